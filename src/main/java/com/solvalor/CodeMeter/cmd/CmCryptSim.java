/*
 * Encrypts or decrypts a buffer region through a container handle using a simulated identity.
 * cmCryptSim picks the path from the low four bits of flCrypt. Modes 0 to 2 send the region as one
 * command through ExecuteDirectCryptSim. Modes 3 to 9 first have the container run a sim to build
 * a work key, then pass that key to CmCrypt.ExecuteIndirectCrypt, with an optional CRC created
 * before and checked after. Every command of one call shares the caller's CMCRYPTSIM structure,
 * and the nested request and answer classes fix the command's byte layout.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.StaticLogger;

public class CmCryptSim extends CmCommand<CmCryptSim.CmCryptSimRequest, CmCryptSim.CmCryptSimAnswer> {
    /**
     * 1 << 26 is 0x4000000, so fAesRid holds only when ctrl bits 24 to 26 equal exactly this
     * pattern.
     */
    private static long CM_CRYPT_AES_RID = 1 << 26;

    /**
     * Command CmCryptSim which encrypts or decrypts data using a simulated CmIdentity.
     *
     * @param handle     Container handle.
     * @param flCrypt    Control word of the command.
     * @param cmCryptSim CmCryptSim structure.
     * @param data       A byte array which should be encrypted/decrypted.
     */
    public CmCryptSim(long handle, long flCrypt, CodeMeter.CMCRYPTSIM cmCryptSim, byte[] data) {
        // Request and answer get the same data array; ExecuteDirectCryptSim passes an exact-length
        // slice here and copies that array back after execute.
        super(CommandId.CryptSim, handle, new CmCryptSimRequest(handle, flCrypt, cmCryptSim, data),
                new CmCryptSimAnswer(cmCryptSim, data));
    }

    /**
     * Returns the number of bytes processed, or 0 after setting the last error. A null structure
     * or a buffer shorter than offset + length gives error 105.
     */
    public static int cmCryptSim(long hCmCif, long flCrypt, CodeMeter.CMCRYPTSIM pCMCryptSim, byte[] pvData, int offset, long length) {
        if (pCMCryptSim == null || pvData.length < offset + length) {
            // invalid parameter
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }

        // Masking leaves values 0 to 15, and 10 to 15 fall to the default branch; the other bits
        // of flCrypt are passed on unchanged.
        long mode = flCrypt & 0xfL;

        switch ((int) mode) {
            case 0:
            case 1:
            case 2:
                // these modes are run by the container directly on the data
                return ExecuteDirectCryptSim(hCmCif, flCrypt, pCMCryptSim, pvData, offset, (int) length);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // A custom sim needs at least 32 bytes (16 header bytes plus at least 16 data
                // bytes), other modes 16, and mode 3 any non-zero length. Custom mode 4 with
                // length 20 fails with 105, while mode 3 with length 5 passes.
                boolean fCustomSim = (flCrypt & 0x100L) != 0;
                // 1. Init
                if ((length < ((fCustomSim) ? 32 : 16) && 3L != mode) || 0 == length) {
                    CodeMeter.cmSetLastErrorCode(105);
                    return 0;
                }

                // 1.1 A custom sim is not allowed with mode 3
                if (fCustomSim && 3L == mode) {
                    CodeMeter.cmSetLastErrorCode(105);
                    return 0;
                }

                // 1.2 Creating CRC
                long dwDataLen = length;
                // The CRC covers the plain region before any key work. update is given an array
                // and a count, so a non-zero offset needs a slice copy.
                if ((pCMCryptSim.cmBaseCrypt.ctrl & 0x20000L) != 0) {
                    DigestCRC32 crc32 = new DigestCRC32();
                    if (offset == 0) {
                        crc32.update(pvData, (int) dwDataLen);
                    } else {
                        byte[] data = new byte[(int) dwDataLen];
                        System.arraycopy(pvData, offset, data, 0, (int) dwDataLen);
                        crc32.update(data, (int) dwDataLen);
                        System.arraycopy(data, 0, pvData, offset, (int) dwDataLen);
                    }
                    pCMCryptSim.cmBaseCrypt.crc = crc32.digestValue();
                }

                // Check if the resulted crc must be check
                boolean check_crc = (pCMCryptSim.cmBaseCrypt.ctrl & 0x10000L) != 0;

                // clear the CRC flags
                pCMCryptSim.cmBaseCrypt.ctrl = pCMCryptSim.cmBaseCrypt.ctrl
                        & ~(0x20000L | 0x10000L);
                // The cleared CRC bits travel in the structure that the sim commands below send.
                // For a custom sim, work_key holds header and sim output in bytes 0 to 31 and
                // initKey in 32 to 47; the known-sim path uses only its first 16 bytes.
                byte[] work_key = new byte[48];
                long dwWorkKeyLen = work_key.length;
                boolean fAesRid = (pCMCryptSim.cmBaseCrypt.ctrl & 0x7000000L) == CM_CRYPT_AES_RID;

                boolean bResult = true;
                // 2. check, if wo use a known sim or custom sim
                if (fCustomSim) {
                    // this is a custum sim
                    long flSimCrypt = 0;

                    // Even modes 4, 6 and 8 run sim mode 0 and keep the raw header in work_key 0
                    // to 15. Odd modes 5, 7 and 9 run sim mode 1 and keep it in 16 to 31.
                    switch ((int) mode) {
                        case 4:
                        case 6:
                        case 8:
                            flSimCrypt = 0;
                            System.arraycopy(pvData, offset, work_key, 0, 16);
                            break;
                        case 5:
                        case 7:
                        case 9:
                            flSimCrypt = 1;
                            System.arraycopy(pvData, offset, work_key, 16, 16);
                            break;
                        default:
                            break;
                    }
                    // 32 bytes leave room for an AES-RID sim; only the first 16 come from the
                    // header, and the rest stay zero.
                    byte[] in_key = new byte[32];
                    System.arraycopy(pvData, offset, in_key, 0, 16);
                    bResult = ExecuteDirectCryptSim(hCmCif, flSimCrypt, pCMCryptSim, in_key, 0, fAesRid ? 32 : 16) != 0;
                    if (bResult == false) {
                        StaticLogger.log("CmCryptSim failed!");
                        return 0;
                    }
                    // The copy that follows takes these sim output bytes as the second key half.
                    System.arraycopy(in_key, 0, pvData, offset, 16);
                    // The sim output now sits in the caller's buffer in place of the header, and
                    // it fills the half the header did not. Mode 4 gives header, sim output,
                    // initKey.
                    if (flSimCrypt == 0) {
                        System.arraycopy(pvData, offset, work_key, 16, 16);
                    } else {
                        System.arraycopy(pvData, offset, work_key, 0, 16);
                    }
                    // initKey must hold at least 16 bytes here.
                    System.arraycopy(pCMCryptSim.initKey, 0, work_key, 32, 16);
                    // The indirect crypt skips the header: offset 0 with length 48 processes bytes
                    // 16 to 47.
                    offset += 16;
                    dwDataLen -= 16;
                } else {
                    // initKey may be at most 48 bytes; the sim transforms it in place, and only
                    // the first 16 bytes become the key.
                    System.arraycopy(pCMCryptSim.initKey, 0, work_key, 0, pCMCryptSim.initKey.length);
                    bResult = ExecuteDirectCryptSim(hCmCif, 0, pCMCryptSim, work_key, 0, fAesRid ? 32 : 16) != 0;
                    if (bResult == false) {
                        StaticLogger.log("CmCryptSim failed!");
                        return 0;
                    }
                    dwWorkKeyLen = 16;
                } // 3. Call CMCT CryptCif
                // A failure here returns 0 without setting an error code in this method.
                bResult = CmCrypt.ExecuteIndirectCrypt(flCrypt, work_key, dwWorkKeyLen, pvData, offset, dwDataLen);
                if (bResult == false) {
                    return 0;
                }
                // 3.1 Correct offset and length
                if (fCustomSim) {
                    // The CRC check and the return value then cover the header too, so the example
                    // above returns 48.
                    dwDataLen += 16;
                    offset -= 16;
                }
                // 4. Perform CRC Check
                if (check_crc) {
                    // A mismatch with cmBaseCrypt.crc sets error 203.
                    DigestCRC32 crc32 = new DigestCRC32();
                    if (offset == 0) {
                        crc32.update(pvData, (int) dwDataLen);
                    } else {
                        byte[] data = new byte[(int) dwDataLen];
                        System.arraycopy(pvData, offset, data, 0, (int) dwDataLen);
                        crc32.update(data, (int) dwDataLen);
                        System.arraycopy(data, 0, pvData, offset, (int) dwDataLen);
                    }
                    long dwCRC = crc32.digestValue();
                    if (pCMCryptSim.cmBaseCrypt.crc != dwCRC) {
                        CodeMeter.cmSetLastErrorCode(203);
                        return 0;
                    }
                }
                // 5. Evaluate result of ExecuteIndirectCrypt
                if (bResult == true && dwDataLen == length) {
                    // Returns the full requested length, including the 16 header bytes of a custom
                    // sim.
                    return (int) dwDataLen;
                }
                CodeMeter.cmSetLastErrorCode(202);
                return 0;
            }
            default:
                // Unsupported Sim mode
                CodeMeter.cmSetLastErrorCode(105);
                // Covers modes 10 to 15.
                return 0;
        }
    }

    //
// wrapper to perform a CryptSim function on a part of an given buffer
//
    static int ExecuteDirectCryptSim(long hCmCif, long flCrypt, CodeMeter.CMCRYPTSIM pCMCryptSim,
                                             byte[] bufferToEncrypt, int startPos, int length) {

        // An exact-length copy is needed because request and answer size their data field from the
        // array. startPos plus length must lie within bufferToEncrypt, or arraycopy throws.
        byte[] data = new byte[length];
        System.arraycopy(bufferToEncrypt, startPos, data, 0, length);

        // Callers treat a result of 0 as failure.
        int result = (int) new CmCryptSim(hCmCif, flCrypt, pCMCryptSim, data).execute();

        // copy result back at correct position
        System.arraycopy(data, 0, bufferToEncrypt, startPos, length);

        return result;
    }


    /**
     * Serialization Object of CmCryptSim Answer.
     */
    public static class CmCryptSimAnswer extends SerializableAnswerObject {

        /**
         * The CmCryptSim structure.
         */
        public CodeMeter.CMCRYPTSIM cmCryptSim;
        /**
         * The array of the encrypted or decrypted data.
         */
        public byte[] pvDest;
        /**
         * Taken from pvDest at construction; it places the answer's end marker.
         */
        private int length = 0;

        /**
         * Sets the values of the CmCryptSim Answer.
         *
         * @param cmCryptSim The CmCryptSim structure.
         * @param pvDest The byte array.
         */
        public CmCryptSimAnswer(CodeMeter.CMCRYPTSIM cmCryptSim, byte[] pvDest) {
            this.cmCryptSim = cmCryptSim;
            this.pvDest = pvDest;
            this.length = pvDest.length;
        }


        @Override
        public SerializationItem[] getSerializer() {
            // The structure fills bytes 4 to 91; a 32-byte buffer gives an answer of 124 bytes.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4, "cmCryptSim", "CMCRYPTSIM"),
                    new SerializationItem(92, "pvDest", "CMBYTE", length),
                    new SerializationItem(92 + length)
            };
        }

    }

    /**
     * Serialization Object of CmCryptSim Request.
     */
    public static class CmCryptSimRequest extends SerializableRequestObject {
        public CodeMeter.CMCRYPTSIM cmCryptSim;
        public long flCtrl;
        public byte[] pvDest;
        public CmCryptSimRequest(long handle, long flCtrl, CodeMeter.CMCRYPTSIM cmCryptSim,
                          byte[] pvDest) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.cmCryptSim = cmCryptSim;
            this.pvDest = pvDest;
        }


        @Override
        public SerializationItem[] getSerializer() {
            // The structure fills bytes 8 to 95, and a 4-byte cbDest slot sent as reserved
            // precedes the data at 100. Four reserved bytes follow, so 16 data bytes give 120 in
            // total.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "cmCryptSim", "CMCRYPTSIM"),
                    new SerializationItem(96, "cbDest", "CMRESERVED", 4),
                    SerializationItem.getArrayVariable(100, "pvDest", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(100 + pvDest.length, "reserved", "CMRESERVED", 4),
                    new SerializationItem(100 + pvDest.length + 4)
            };
        }
    }

}
