/*
 * Turns the integer last-error code of CodeMeter into an English sentence. cmGetLastErrorText
 * reads the code once and looks it up in one large switch of fixed texts. Any code without a case
 * goes to formatErrorCode, which picks decimal or eight-digit hex for the unknown-code text. The
 * listed codes form a block of negative values near 0xd01c0000 and several positive runs, each
 * with gaps that reach the fallback. Nothing is cached, so each call reflects whatever code was
 * last set, for example by CmGetBoxContents, and a Throwable at any point is logged and turned
 * into an empty string.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.StaticLogger;

/**
 * Maps the last error code reported through CodeMeter to a readable sentence. The class holds no
 * state, and its one public entry point is static.
 */
public class CmGetLastErrorText
{
    /**
     * Returns the text for the current last error code. The result is one of three things: a
     * listed text ending in "Error N", an "Unknown error code" text, or an empty string if
     * anything throws.
     */
    public static String cmGetLastErrorText()
    {
        // The try opens before the code is read, so an exception from cmGetLastErrorCode itself
        // goes to the same handler as one raised while a text is chosen or formatted. The method
        // takes no argument and always describes the code current at the moment of the call, so it
        // has to run before any other CodeMeter call that might set a new code.
        try
        {
            // The code is read once, so the switch and the unknown-code fallback both describe the
            // same value.
            int code = CodeMeter.cmGetLastErrorCode();
            // Every case returns at once, so no case falls through into the next. The trailing
            // "Error N" repeats the label in decimal. It is the only thing that tells apart codes
            // with the same wording, such as 77 and 78, 92 to 94, 176 to 191, or 700 to 705.
            switch (code)
            {
                // Negative labels are codes with the top bit set. Their texts quote the same 32
                // bits read as an unsigned number. For example, -803471359 + 4294967296 =
                // 3491495937, which is 0xd01c0001. A new case in this range needs the signed int
                // as its label and the unsigned decimal in its text.
                case -803471359:
                    // The negative block starts here with offsets 0x01 to 0x16 above 0xd01c0000:
                    // labels -803471359 to -803471338, texts 3491495937 to 3491495958. Like every
                    // text in this block except the last one, these give only the number, with no
                    // wording. The 13 values 0xd01c0017 to 0xd01c0023 that separate this run from
                    // the next have no case.
                    return "Error 3491495937.";
                case -803471358:
                    return "Error 3491495938.";
                case -803471357:
                    return "Error 3491495939.";
                case -803471356:
                    return "Error 3491495940.";
                case -803471355:
                    return "Error 3491495941.";
                case -803471354:
                    return "Error 3491495942.";
                case -803471353:
                    return "Error 3491495943.";
                case -803471352:
                    return "Error 3491495944.";
                case -803471351:
                    return "Error 3491495945.";
                case -803471350:
                    return "Error 3491495946.";
                case -803471349:
                    return "Error 3491495947.";
                case -803471348:
                    return "Error 3491495948.";
                case -803471347:
                    return "Error 3491495949.";
                case -803471346:
                    return "Error 3491495950.";
                case -803471345:
                    return "Error 3491495951.";
                case -803471344:
                    return "Error 3491495952.";
                case -803471343:
                    return "Error 3491495953.";
                case -803471342:
                    return "Error 3491495954.";
                case -803471341:
                    return "Error 3491495955.";
                case -803471340:
                    return "Error 3491495956.";
                case -803471339:
                    return "Error 3491495957.";
                case -803471338:
                    return "Error 3491495958.";
                // A run of 18 codes, 0xd01c0024 to 0xd01c0035. Label -803471324 gives 3491495972
                // because -803471324 + 4294967296 = 3491495972 = 0xd01c0000 + 36, and 36 is 0x24.
                case -803471324:
                    return "Error 3491495972.";
                case -803471323:
                    return "Error 3491495973.";
                case -803471322:
                    return "Error 3491495974.";
                case -803471321:
                    return "Error 3491495975.";
                case -803471320:
                    return "Error 3491495976.";
                case -803471319:
                    return "Error 3491495977.";
                case -803471318:
                    return "Error 3491495978.";
                case -803471317:
                    return "Error 3491495979.";
                case -803471316:
                    return "Error 3491495980.";
                case -803471315:
                    return "Error 3491495981.";
                case -803471314:
                    return "Error 3491495982.";
                case -803471313:
                    return "Error 3491495983.";
                case -803471312:
                    return "Error 3491495984.";
                case -803471311:
                    return "Error 3491495985.";
                case -803471310:
                    return "Error 3491495986.";
                case -803471309:
                    return "Error 3491495987.";
                case -803471308:
                    return "Error 3491495988.";
                case -803471307:
                    return "Error 3491495989.";
                // Three codes, 0xd01c003a to 0xd01c003c. The four values 0xd01c0036 to 0xd01c0039
                // before them and the three values 0xd01c003d to 0xd01c003f after them reach the
                // fallback; for example, -803471303 prints as 0xd01c0039.
                case -803471302:
                    return "Error 3491495994.";
                case -803471301:
                    return "Error 3491495995.";
                case -803471300:
                    return "Error 3491495996.";
                // These are 0xd01c0040 and 0xd01c0041: -803471296 + 4294967296 = 3491496000, which
                // is 0xd01c0000 plus 64, hence the offset 0x40.
                case -803471296:
                    return "Error 3491496000.";
                case -803471295:
                    return "Error 3491496001.";
                // These are 0xd01c004a and 0xd01c004b. The eight values 0xd01c0042 to 0xd01c0049
                // before them have no case.
                case -803471286:
                    return "Error 3491496010.";
                case -803471285:
                    return "Error 3491496011.";
                // Four codes, 0xd01c0050 to 0xd01c0053, after the unlisted values 0xd01c004c to
                // 0xd01c004f.
                case -803471280:
                    return "Error 3491496016.";
                case -803471279:
                    return "Error 3491496017.";
                case -803471278:
                    return "Error 3491496018.";
                case -803471277:
                    return "Error 3491496019.";
                // The longest run of the negative block: 25 codes from 0xd01c0060 to 0xd01c0078,
                // labels -803471264 to -803471240, texts 3491496032 to 3491496056. The values
                // 0xd01c0054 to 0xd01c005f before it have no case.
                case -803471264:
                    return "Error 3491496032.";
                case -803471263:
                    return "Error 3491496033.";
                case -803471262:
                    return "Error 3491496034.";
                case -803471261:
                    return "Error 3491496035.";
                case -803471260:
                    return "Error 3491496036.";
                case -803471259:
                    return "Error 3491496037.";
                case -803471258:
                    return "Error 3491496038.";
                case -803471257:
                    return "Error 3491496039.";
                case -803471256:
                    return "Error 3491496040.";
                case -803471255:
                    return "Error 3491496041.";
                case -803471254:
                    return "Error 3491496042.";
                case -803471253:
                    return "Error 3491496043.";
                case -803471252:
                    return "Error 3491496044.";
                case -803471251:
                    return "Error 3491496045.";
                case -803471250:
                    return "Error 3491496046.";
                case -803471249:
                    return "Error 3491496047.";
                case -803471248:
                    return "Error 3491496048.";
                case -803471247:
                    return "Error 3491496049.";
                case -803471246:
                    return "Error 3491496050.";
                case -803471245:
                    return "Error 3491496051.";
                case -803471244:
                    return "Error 3491496052.";
                case -803471243:
                    return "Error 3491496053.";
                case -803471242:
                    return "Error 3491496054.";
                case -803471241:
                    return "Error 3491496055.";
                case -803471240:
                    return "Error 3491496056.";
                // These are 0xd01c0080 to 0xd01c0083, with texts 3491496064 to 3491496067. The
                // seven values 0xd01c0079 to 0xd01c007f before them fall back.
                case -803471232:
                    return "Error 3491496064.";
                case -803471231:
                    return "Error 3491496065.";
                case -803471230:
                    return "Error 3491496066.";
                case -803471229:
                    return "Error 3491496067.";
                // Twelve codes, 0xd01c0090 to 0xd01c009b, labels -803471216 to -803471205. The
                // values 0xd01c0084 to 0xd01c008f have no case.
                case -803471216:
                    return "Error 3491496080.";
                case -803471215:
                    return "Error 3491496081.";
                case -803471214:
                    return "Error 3491496082.";
                case -803471213:
                    return "Error 3491496083.";
                case -803471212:
                    return "Error 3491496084.";
                case -803471211:
                    return "Error 3491496085.";
                case -803471210:
                    return "Error 3491496086.";
                case -803471209:
                    return "Error 3491496087.";
                case -803471208:
                    return "Error 3491496088.";
                case -803471207:
                    return "Error 3491496089.";
                case -803471206:
                    return "Error 3491496090.";
                case -803471205:
                    return "Error 3491496091.";
                // The block skips ahead to 0xd01c0101 to 0xd01c0104 here. Every value from
                // 0xd01c009c up to 0xd01c0100 has no case, so for example -803471104 returns
                // "Unknown error code 0xd01c0100.".
                case -803471103:
                    return "Error 3491496193.";
                case -803471102:
                    return "Error 3491496194.";
                case -803471101:
                    return "Error 3491496195.";
                case -803471100:
                    return "Error 3491496196.";
                // Eight codes, 0xd01c010d to 0xd01c0114: -803471091 + 4294967296 = 3491496205 =
                // 0xd01c0000 + 269, and 269 is 0x10d.
                case -803471091:
                    return "Error 3491496205.";
                case -803471090:
                    return "Error 3491496206.";
                case -803471089:
                    return "Error 3491496207.";
                case -803471088:
                    return "Error 3491496208.";
                case -803471087:
                    return "Error 3491496209.";
                case -803471086:
                    return "Error 3491496210.";
                case -803471085:
                    return "Error 3491496211.";
                case -803471084:
                    return "Error 3491496212.";
                // Six codes, 0xd01c0130 to 0xd01c0135, labels -803471056 to -803471051. The gap
                // 0xd01c0115 to 0xd01c012f before them has no case.
                case -803471056:
                    return "Error 3491496240.";
                case -803471055:
                    return "Error 3491496241.";
                case -803471054:
                    return "Error 3491496242.";
                case -803471053:
                    return "Error 3491496243.";
                case -803471052:
                    return "Error 3491496244.";
                case -803471051:
                    return "Error 3491496245.";
                // Seven codes, 0xd01c0140 to 0xd01c0146, the last run that gives only a number.
                // Between this run and the worded case below lie 0xd01c0147 to 0xd01c0150, none of
                // which has a case.
                case -803471040:
                    return "Error 3491496256.";
                case -803471039:
                    return "Error 3491496257.";
                case -803471038:
                    return "Error 3491496258.";
                case -803471037:
                    return "Error 3491496259.";
                case -803471036:
                    return "Error 3491496260.";
                case -803471035:
                    return "Error 3491496261.";
                case -803471034:
                    return "Error 3491496262.";
                // This label is 0xd01c0151 read as unsigned (-803471023 + 4294967296 =
                // 3491496273). It is the only negative case whose text gives the hex form instead
                // of the unsigned decimal.
                case -803471023:
                    // This is also the only text in the negative block with words besides the
                    // code. Its neighbours have no case, so -803471022, which is 0xd01c0152,
                    // returns "Unknown error code 0xd01c0152.".
                    return "Licensetransfer: license does not allow return, Error 0xd01c0151.";
                // Zero means no error and has its own text, so it never reaches the unknown-code
                // fallback.
                case 0:
                    // CmGetBoxContents.run sets the code to 0 before it starts. This text
                    // therefore follows that call only when nothing during the call set another
                    // code, such as 112 or 200.
                    return "No error occurred, Error 0.";
                case 1:
                    // Codes 1 to 99 are all listed, so none of them reaches the unknown-code text.
                    // The order of the cases does not affect matching, because the labels are
                    // distinct constants. A duplicate label would not compile, so a code cannot be
                    // listed twice by mistake.
                    return "The specified CmDongle command is not defined, Error 1.";
                case 2:
                    return "The specified CmDongle command is not permitted to be used, Error 2.";
                case 3:
                    return "The received CmDongle command sequence is too long, Error 3.";
                case 4:
                    return "The received CmDongle command sequence is wrong, Error 4.";
                case 5:
                    return "The TVB of the CmDongle command sequence is wrong, Error 5.";
                case 6:
                    return "The received CmDongle command sequence is incomplete, Error 6.";
                case 7:
                    return "The CmDongle awaits the restarting of the Encryption Communication Mode, Error 7.";
                case 8:
                    return "The size of the answer buffer was too small to execute the command, Error 8.";
                case 9:
                    return "The specified value is too large, Error 9.";
                case 10:
                    return "The specified option is not defined, Error 10.";
                case 11:
                    return "The specified option is not permitted to be used, Error 11.";
                case 12:
                    return "The specified type is not defined, Error 12.";
                case 13:
                    return "The specified type is wrong, Error 13.";
                case 14:
                    return "The Key Source is not defined, Error 14.";
                case 15:
                    return "The specified Key Source is invalid, Error 15.";
                case 16:
                    return "A required Key Source is not available, Error 16.";
                case 17:
                    return "The specified or required Key Source is of invalid format, Error 17.";
                case 18:
                    return "The specified data is too short, Error 18.";
                case 19:
                    return "The specified data or text is too long, Error 19.";
                case 20:
                    return "The specified data is of invalid format, Error 20.";
                case 21:
                    return "The specified Firm Item Reference is invalid, Error 21.";
                case 22:
                    return "A Firm Item with the specified Firm Code already exists, Error 22.";
                case 23:
                    return "The specified Product Item Reference is invalid, Error 23.";
                case 24:
                    return "The specified Product Item Option is not defined, Error 24.";
                case 25:
                    return "The specified Product Item Option is invalid, Error 25.";
                case 26:
                    return "A required Product Item Option is not available, Error 26.";
                case 27:
                    return "The specified Firm Code is wrong, Error 27.";
                case 28:
                    return "The specified Product Code cannot be used, Error 28.";
                case 29:
                    return "A required Feature Map is not available, Error 29.";
                case 30:
                    return "The specified Feature Code does not match the used Feature Map, Error 30.";
                case 31:
                    return "A Unit Counter is not available - the en-/decryption cannot be performed, Error 31.";
                case 32:
                    return "The Unit Counter is zero - the en-/decryption cannot be performed, Error 32.";
                case 33:
                    return "The Unit Counter would underrun - the en-/decryption cannot be performed, Error 33.";
                case 34:
                    return "An Expiration Time is not available - the en-/decryption cannot be performed, Error 34.";
                case 35:
                    return "The Expiration Time is overrun - the en-/decryption cannot be performed, Error 35.";
                case 36:
                    return "An Activation Time is not available - the en-/decryption cannot be performed, Error 36.";
                case 37:
                    return "The Activation Time is underrun - the en-/decryption cannot be performed, Error 37.";
                case 38:
                    return "The Firm Access Counter is zero - the en-/decryption cannot be performed, Error 38.";
                case 39:
                    return "The Certified Box Clock (CBC) is not updated by a Certified Time Creation Server, Error 39.";
                case 40:
                    return "The encryption operation is not permitted, Error 40.";
                case 41:
                    return "A Diffie Hellman key agreement failed, Error 41.";
                case 42:
                    return "An ECIES decryption failed, Error 42.";
                case 43:
                    return "The specified subcommand is undefined, Error 43.";
                case 44:
                    return "The specified subcommand is not permitted, Error 44.";
                case 45:
                    return "The specified subcommand is incomplete, Error 45.";
                case 46:
                    return "The specified sequence has a wrong structure, Error 46.";
                case 47:
                    return "The Trailing Validation Block (TVB) is wrong, Error 47.";
                case 48:
                    return "The specified Firm Update Counter value is wrong, Error 48.";
                case 49:
                    return "A specified Product Item TVB control flag is invalid, Error 49.";
                case 50:
                    return "A specified Product Item TVB control flag does not match the set flag, Error 50.";
                case 51:
                    return "The specified Enabling Block is used and cannot be deleted, Error 51.";
                case 52:
                    return "The CmDongle is disabled by the Implicit Firm Item, Error 52.";
                case 53:
                    return "The specified Firm Item is disabled, Error 53.";
                case 54:
                    return "The specified Product Item is disabled, Error 54.";
                case 55:
                    return "The specified index is invalid, Error 55.";
                case 56:
                    return "The specified Enabling Level is invalid, Error 56.";
                case 57:
                    return "The size of the destination table is full, Error 57.";
                case 58:
                    return "The permanent memory of the CmDongle is too small, Error 58.";
                case 59:
                    return "The memory content is damaged to execute a specific operation, Error 59.";
                case 60:
                    return "The CRC value for the Queen Memory is wrong, Error 60.";
                case 61:
                    return "The specified Firm Item Reference is damaged (CRC error), Error 61.";
                case 62:
                    return "The used challenge response token is obsolete, Error 62.";
                case 63:
                    return "The CmDongle memory cannot be written, Error 63.";
                case 64:
                    return "The CmDongle is executing a previously started command, Error 64.";
                case 65:
                    return "The specified Feature Code is invalid, Error 65.";
                case 66:
                    return "The specified command is not supported in the current mode, Error 66.";
                case 67:
                    return "The maximum number of Field Updates for a current version is exceeded, Error 67.";
                case 68:
                    return "A write command to Flash memory (Firmware) failed because the memory is damaged, Error 68.";
                case 69:
                    return "The used Access Mode does not support the command or mode, Error 69.";
                case 70:
                    return "A previously attached CmContainer is no longer available, Error 70.";
                case 71:
                    return "The Usage Period has expired - en-/decryption cannot be performed, Error 71.";
                case 72:
                    return "The start time of an Usage Period is not reached - en-/decryption cannot be performed, Error 72.";
                case 73:
                    return "The CmContainer is locked, Error 73.";
                case 74:
                    return "The CmDongle is damaged. Please contact the support, Error 74.";
                case 75:
                    return "The CmDongle is locked, Error 75.";
                case 76:
                    return "The Maintenance Period is missing, Error 76.";
                case 77:
                    return "The Release Date is out of range, Error 77.";
                case 78:
                    return "The Release Date is out of range, Error 78.";
                case 79:
                    return "The Maintenance Period is invalid, Error 79.";
                case 80:
                    return "A general part of the CmDongle memory is damaged (CRC error), Error 80.";
                case 81:
                    return "The BOSS memory is damaged (CRC error), Error 81.";
                case 82:
                    return "The Firmware memory is damaged (CRC error), Error 82.";
                case 83:
                    return "The BOSS and Firmware memory is damaged (CRC error), Error 83.";
                case 84:
                    return "The FUM memory is damaged (CRC error), Error 84.";
                case 85:
                    return "The BOSS and FUM memory are damaged (CRC error), Error 85.";
                case 86:
                    return "The Firmware and FUM memory are damaged (CRC error), Error 86.";
                case 87:
                    return "The BOSS, Firmware and FUM memory are damaged (CRC error), Error 87.";
                case 88:
                    return "The System Time is not set by the CodeMeter Host Service, Error 88.";
                case 89:
                    return "Wrong communication mode with CmDongle is used (see UseUmsDa), Error 89.";
                case 90:
                    return "The limit for using the password function has been reached, Error 90.";
                case 91:
                    return "The limit for using the communication function has been reached, Error 91.";
                case 92:
                    return "An error occurred at the communication level. CmDongle version is too old, Error 92.";
                case 93:
                    return "An error occurred at the communication level. CmDongle version is too old, Error 93.";
                case 94:
                    return "An error occurred at the communication level. CmDongle version is too old, Error 94.";
                // Codes 95 to 98 share one wording, which is that of 92 to 94 without the sentence
                // about an old CmDongle version.
                case 95:
                    return "An error occurred at the communication level, Error 95.";
                case 96:
                    return "An error occurred at the communication level, Error 96.";
                case 97:
                    return "An error occurred at the communication level, Error 97.";
                case 98:
                    return "An error occurred at the communication level, Error 98.";
                case 99:
                    return "The license memory of CmDongle is not formatted, Error 99.";
                case 100:
                    return "A network error occurred, Error 100.";
                case 101:
                    return "CodeMeter License Server not found, Error 101.";
                case 102:
                    return "The request cannot be sent to another CodeMeter License Server, Error 102.";
                case 103:
                    return "The answer from another CodeMeter License Server cannot be received, Error 103.";
                case 104:
                    return "An internal error occurred, Error 104.";
                // CmGetBoxContents.run sets 105 when flag 2 selects a single container but
                // cmBoxInfo is null, and it then returns 0 without sending any request.
                case 105:
                    return "The specified parameter is invalid, Error 105.";
                case 106:
                    return "An invalid handle was specified, Error 106.";
                case 107:
                    return "No more handles are available, Error 107.";
                case 108:
                    return "There is not enough memory available in CodeMeter, Error 108.";
                case 109:
                    return "The exchange of a communication key failed, Error 109.";
                case 110:
                    return "No local CodeMeter License Server is started, Error 110.";
                case 111:
                    return "CodeMeter License Server is not a network server, Error 111.";
                // CmGetBoxContents.run leaves 112 after a nonzero count that did not fit into the
                // caller's array or was asked for with a null array. This text can therefore go
                // with a valid, complete count.
                case 112:
                    return "The data area passed to the CodeMeter driver is too small, Error 112.";
                case 113:
                    return "The given memory address is invalid, Error 113.";
                case 114:
                    return "The given handle is invalid, Error 114.";
                case 115:
                    return "The given handle is of wrong type, Error 115.";
                case 116:
                    return "The given handle specifies an undefined subsystem, Error 116.";
                case 117:
                    return "There is no event set, Error 117.";
                case 118:
                    return "The communication with the given Certified Time Server failed, Error 118.";
                case 119:
                    return "The current operating system is unknown, Error 119.";
                case 120:
                    return "There is no security module available, Error 120.";
                case 121:
                    return "The security module is of wrong type, Error 121.";
                case 122:
                    return "CmDongle has no FSB functionality, Error 122.";
                case 123:
                    return "CmDongle has no CTSB functionality, Error 123.";
                case 124:
                    return "CmDongle has not the correct OEM ID to execute the command, Error 124.";
                case 125:
                    return "The version of the connected CodeMeter License Server is too old, Error 125.";
                case 126:
                    return "The required subsystem (i.e. library) is not available, Error 126.";
                case 127:
                    return "Handle between CodeMeter client and server is inconsistent, Error 127.";
                case 128:
                    return "Using CmActLicenses is deactivated, Error 128.";
                case 129:
                    return "Runtime Version at user site is too old, Error 129.";
                case 130:
                    return "Increased access reliability (triple mode redundancy) for this license does not work, if no matching license on another CodeMeter License Server is available, Error 130.";
                case 131:
                    return "The data area passed to CodeMeter is too small to receive the results of the License Transfer operation. Results can be fetched by sending the same command again with enough memory, Error 131.";
                case 132:
                    return "Access was denied. The set credentials of the Named User License do not match, Error 132.";
                // Code 133 has no case and falls through to the unknown-code text.
                case 134:
                    // 134 and 135 are the only listed codes between the gap at 133 and the gap
                    // from 136 to 175.
                    return "The specified command is not supported for TMR licenses, Error 134.";
                case 135:
                    return "The used communication mode is not supported in TMR-mode, Error 135.";
                // Codes 136 to 175 have no case and get the unknown-code text.
                case 176:
                    return "Internal error., Error 176.";
                case 177:
                    return "Internal error., Error 177.";
                case 178:
                    return "Internal error., Error 178.";
                case 179:
                    return "Internal error., Error 179.";
                case 180:
                    return "Internal error., Error 180.";
                case 181:
                    return "Internal error., Error 181.";
                case 182:
                    return "Internal error., Error 182.";
                case 183:
                    return "Internal error., Error 183.";
                case 184:
                    return "Internal error., Error 184.";
                case 185:
                    return "Internal error., Error 185.";
                case 186:
                    return "Internal error., Error 186.";
                case 187:
                    return "Internal error., Error 187.";
                case 188:
                    return "Internal error., Error 188.";
                case 189:
                    return "Internal error., Error 189.";
                case 190:
                    return "Internal error., Error 190.";
                case 191:
                    return "Internal error., Error 191.";
                // Codes 192 to 199 each have a case. 194 and 198 share one wording and differ only
                // in the number.
                case 192:
                    return "Error is sent from USB controller, if a request could not be sent to CodeMeter chip, Error 192.";
                case 193:
                    return "Error is sent from USB controller, if an answer could not be received from CodeMeter chip, Error 193.";
                case 194:
                    return "Error is sent by CodeMeter chip, Error 194.";
                case 195:
                    return "Error is sent from USB controller to host if protocol version problems appear, Error 195.";
                case 196:
                    return "The communication between CmDongle components is wrong, Error 196.";
                case 197:
                    return "Error is sent from USB controller to host if BlockStatus is 0xff or 0x00, Error 197.";
                case 198:
                    return "Error is sent by CodeMeter chip, Error 198.";
                case 199:
                    return "An answer request is received before a command request has been previously sent, Error 199.";
                // CmGetBoxContents.run skips a container whose read throws with 200, and it sets
                // 200 itself when its total count is 0. After that call, this text means no firm
                // item was found in the containers read.
                case 200:
                    return "CmContainer Entry not found, Error 200.";
                case 201:
                    return "CmContainer not found, Error 201.";
                case 202:
                    return "The en-/decryption of the sequence failed, Error 202.";
                case 203:
                    return "The checksum verification failed, Error 203.";
                case 204:
                    return "There is no Enabling Block available, Error 204.";
                case 205:
                    return "No Product Item Option set for creating a creation sequence, Error 205.";
                case 206:
                    return "The given Firm Key is too short, Error 206.";
                case 207:
                    return "No CmDongle locking/unlocking needed, Error 207.";
                case 208:
                    return "The CmContainer lock state is not changed, Error 208.";
                case 209:
                    return "No dynamic data is available for the specified entry, Error 209.";
                case 210:
                    return "The signed list cannot be created, Error 210.";
                case 211:
                    return "The validation of the given sequence failed, Error 211.";
                case 212:
                    return "The user maximum of the CodeMeter license is reached, Error 212.";
                case 213:
                    return "An exclusive access conflicts with another access from the same client, Error 213.";
                case 214:
                    return "No reserved Firm Item available, Error 214.";
                case 215:
                    return "The content of the CmContainer is not correct, Error 215.";
                case 216:
                    return "The calculation for Field Update Activation failed, Error 216.";
                case 217:
                    return "The license file cannot be created, Error 217.";
                case 218:
                    return "The license or the license file (CmFirm.wbc) is not available, Error 218.";
                case 219:
                    return "The remote activation license request context file could not be written, Error 219.";
                case 220:
                    return "The remote activation license update file could not be read, Error 220.";
                case 221:
                    return "No network license information available, Error 221.";
                case 222:
                    return "An USB reset is required to finish the field update, Error 222.";
                case 223:
                    return "The used Access Mode conflicts with the set Encryption Code Option, Error 223.";
                case 224:
                    return "The addressed CmContainer has an invalid Firmware Version, e.g. too old, Error 224.";
                case 225:
                    return "The CmDongle license is invalid, Error 225.";
                case 226:
                    return "An error during blocking a borrowing license has occurred, Error 226.";
                case 227:
                    return "The borrowed license at the client side is still enabled, Error 227.";
                case 228:
                    return "Update could not be imported. A previous update is missing, Error 228.";
                case 229:
                    return "Update could not be imported. Content of the CmContainer is newer than the update, Error 229.";
                case 230:
                    return "The command failed due to several reasons, Error 230.";
                case 231:
                    return "The access was denied, Error 231.";
                case 232:
                    return "The system time difference between client and server is too large, Error 232.";
                case 233:
                    return "The remote update failed due to several reasons, Error 233.";
                case 234:
                    return "Some remote update actions were skipped because an earlier step failed, Error 234.";
                case 235:
                    return "Command still pending, Error 235.";
                case 236:
                    return "Access over WAN is not allowed for this license, Error 236.";
                case 237:
                    return "A connection to the target server with this username is already established. The new login attempt uses a different password, Error 237.";
                case 238:
                    return "CodeMeter License Server start is still pending, Error 238.";
                case 239:
                    return "Remote access is not allowed for this license, Error 239.";
                // Codes 200 to 240 run without a gap. 240 is the last code before the gap from 241
                // to 253.
                case 240:
                    return "File not found, Error 240.";
                // Codes 241 to 253 have no case and get the unknown-code text.
                case 254:
                    // 254 and 255 are the only codes with a case between 241 and 259.
                    return "Internal CmContainer error, Error 254.";
                case 255:
                    return "Unknown CmContainer error, Error 255.";
                // Codes 256 to 259 have no case and get the unknown-code text.
                case 260:
                    // Codes 260 to 274 follow without a gap. The values 275 to 299 after them have
                    // no case, so for example 280 gives "Unknown error code 280.".
                    return "An internal error occurred (CmActLicense), Error 260.";
                case 261:
                    return "The CmActLicense license is not yet activated, Error 261.";
                case 262:
                    return "The CmActLicense was already activated on this system. It can be activated only once, Error 262.";
                case 263:
                    return "The CmActLicense license has to be activated again, Error 263.";
                case 264:
                    return "The CmActLicense license is invalid, Error 264.";
                case 265:
                    return "This command is invalid for CmActLicense licenses, Error 265.";
                case 266:
                    return "A matching CmActLicense license already exists, Error 266.";
                case 267:
                    return "For CmActLicense the CodeMeter License Server must run as a service, Error 267.";
                case 268:
                    return "CodeMeter cannot bind CmActLicense to this machine, Error 268";
                case 269:
                    return "CodeMeter cannot open the file containing the Firm Item template for CmActLicense, Error 269.";
                case 270:
                    return "It is not permitted to use this CmActLicense with this operating system version, Error 270.";
                case 271:
                    return "CodeMeter cannot find the property required for the CmActLicense binding, Error 271.";
                case 272:
                    return "A severe error occurred in a plug-in, Error 272.";
                case 273:
                    return "It is not permitted to use this license on a virtual machine, Error 273.";
                case 274:
                    return "Some incompatible system software has been found, Error 274.";
                // Codes 300 to 313 run without a gap, right after the gap from 275 to 299.
                case 300:
                    return "The Error Text belonging to the set Error Code  is not available, Error 300.";
                case 301:
                    return "The request to CodeMeter License Server cannot be encrypted, Error 301.";
                case 302:
                    return "The en-/decryption of the communication failed, Error 302.";
                // CmGetBoxContents sets 303 when reading a container's list throws a
                // RuntimeException, and it returns the count reached so far. This text can
                // therefore go with a partial or zero count.
                case 303:
                    return "The execution of the API function failed, Error 303.";
                case 304:
                    return "The API function is not implemented, Error 304.";
                case 305:
                    return "The API function is not supported any more, Error 305.";
                case 306:
                    return "The requested function is not supported, Error 306.";
                case 307:
                    return "Command processing terminated because an unexpected exception occurred, Error 307.";
                case 308:
                    return "The data could not be written to the secure disk partition, Error 308.";
                case 309:
                    return "Due to an overload of CodeMeter License Server the license access could not be processed in time and thus has been rejected, Error 309.";
                case 310:
                    return "Wrong time conversion is used, Error 310.";
                case 311:
                    return "The current operation is not supported for universal licenses, Error 311.";
                case 312:
                    return "Internal Error occurred, Error 312.";
                case 313:
                    return "The CodeMeter library has not been initialized before first using the API, Error 313.";
                // Codes 314 to 406 have no case and get the unknown-code text.
                case 407:
                    // 407 is the only listed code from 314 to 699.
                    return "The CmDongle has been replugged, i.e. unplugged and replugged, while an operation has been performed. Thus the operation has failed. In other cases, it can also inform on a coming replug of the CmDongle, for example, in the field update process, Error 407.";
                // Codes 408 to 699 have no case, so for example 500 gives "Unknown error code
                // 500.".
                case 700:
                    return "Box communication error, Error 700.";
                case 701:
                    return "Box communication error, Error 701.";
                case 702:
                    return "Box communication error, Error 702.";
                case 703:
                    return "Box communication error, Error 703.";
                case 704:
                    return "Box communication error, Error 704.";
                case 705:
                    return "Box communication error, Error 705.";
                case 706:
                    // 706 ends the run of codes that begins at 700.
                    return "Box is in restricted mode, Error 706.";
                // Codes 707 to 710 have no case and get the unknown-code text.
                case 711:
                    // Codes 711 to 713 run without a gap after the gap from 707 to 710.
                    return "The Maximum Encryption Rate has been reached, encryption currently not possible, Error 711.";
                case 712:
                    // Here a second sentence follows the label, so this text does not end with the
                    // code.
                    return "No more resources available for using encryption with PIO Maximum Encryption Rate, Error 712. In order to restore full availability CmDongle must be replugged.";
                case 713:
                    return "CodeMeter Restriction is active -  requested functionality is not allowed, Error 713.";
                // The 16 values 714 to 729 have no case. 730 and 731 are the only listed codes in
                // the 730s.
                case 730:
                    return "The integrity check on CmDongle failed. This CmDongle is defect and has to be replaced, Error 730.";
                case 731:
                    return "The integrity check on CmDongle returned warnings. The CmDongle may become defect in the near future. It is recommended to replace this CmDongle, Error 731.";
                // 780 is the highest positive code with a case. The 48 values 732 to 779 and every
                // value above 780 fall back. Up to 32766 the number prints in decimal and from
                // 32767 in hex, so 1000 gives "Unknown error code 1000." and 40000 gives "Unknown
                // error code 0x00009c40.".
                case 780:
                    return "The dongle has sent data in an unexpected format (HID protocol), Error 780.";
            }
            // Any value without a case ends here, including gaps inside the listed ranges. For
            // example, 133 gives "Unknown error code 133." and -803471337 gives "Unknown error
            // code 0xd01c0017."
            return "Unknown error code " + formatErrorCode(code) + ".";
        }
        catch (Throwable e)
        {
            // Catching Throwable covers Errors as well as exceptions, so nothing thrown while
            // reading or mapping the code reaches the caller. getMessage can return null, which
            // the concatenation renders as the text "null".
            StaticLogger.log("  catch exception: " + e.getMessage());
            // The throwable itself is logged as well, so its details are kept even when the
            // message line above only shows "null".
            StaticLogger.log(e);
        }
        // Reached only after the catch, because every path inside the try returns. The result is
        // therefore never null. An empty string here means the lookup itself failed, not that
        // CodeMeter reported an empty message.
        return "";
    }

    // Small non-negative codes are shown in decimal, all others as 32-bit hex.
    private static String formatErrorCode(int code) {
        // The upper bound is exclusive, so 32767 itself is printed as "0x00007fff". Every negative
        // code takes the hex branch.
        if (code >= 0 && code < 32767) {
            // Only codes 0 to 32766 arrive here, so Integer.toString yields bare digits with no
            // sign or padding: 133 becomes "133" and 32766 stays "32766". This helper is reached
            // only from the unknown-code fallback, never for a listed code.
            return Integer.toString(code);
        } else {
            // %x formats an Integer by its two's-complement bits, so -1 prints as "0xffffffff" and
            // -803471359 as "0xd01c0001". %08x pads to eight digits, so 40000 prints as
            // "0x00009c40".
            return String.format("0x%08x", Integer.valueOf(code));
        }
    }

}
