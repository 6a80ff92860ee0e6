/*
 * Encrypts or decrypts part of a buffer through a container handle, with a simulated identity
 * described by a CMCRYPTSIM2 structure. In cmCryptSim2 the low four bits of flCrypt decide the
 * path. Modes 0 to 2 go to the container in a single command via ExecuteDirectCryptSim2. Modes 3
 * to 9 derive a work key with one sim command, encrypt locally through
 * CmCrypt.ExecuteIndirectCrypt, and may create a CRC first and check it afterward. The caller's
 * structure is sent with every command of a call, and the nested classes give the command's wire
 * layout.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.StaticLogger;

public class CmCryptSim2 extends CmCommand<CmCryptSim2.CmCryptSim2Request, CmCryptSim2.CmCryptSim2Answer> {
    /**
     * Equals 0x4000000; matching it against ctrl masked with 0x7000000 sets fAesRid only for that
     * exact pattern of bits 24 to 26.
     */
    private static long CM_CRYPT_AES_RID = 1 << 26;

    /**
     * Command CmCryptSim2 which encrypts or decrypts data using a simulated CmIdentity.
     * @param hCmCif Container handle.
     * @param flCrypt Control word of the command.
     * @param pCMCryptSim2 CmCryptSim2 structure.
     * @param pvData A byte array which should be encrypted/decrypted.
     */
    public CmCryptSim2(long hCmCif, long flCrypt, CodeMeter.CMCRYPTSIM2 pCMCryptSim2, byte[] pvData) {
        // pvData goes to both request and answer; the answer's data size and the request's end
        // offset follow from its length.
        super(CommandId.CryptSim2, hCmCif, new CmCryptSim2Request(hCmCif, flCrypt, pCMCryptSim2, pvData),
                new CmCryptSim2Answer(pCMCryptSim2, pvData));
    }


    /**
     * The result is the number of bytes handled, or 0 with the last error set. Error 105 covers a
     * null structure, a buffer shorter than offset + length, bad lengths and modes 10 to 15.
     */
    public static int cmCryptSim2(long hCmCif, long flCrypt, CodeMeter.CMCRYPTSIM2 pCMCryptSim2, byte[] pvData, int offset, long length) {
        if (null == pCMCryptSim2 || pvData.length < offset + length) {
            // invalid parameter
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }

        // Masking with 0xf leaves 0 to 15, so modes 10 to 15 reach the default branch.
        long mode = flCrypt & 0xfL;

        switch ((int) mode) {
            case 0:
            case 1:
            case 2:
                // these modes are run by the container directly on the data
                return ExecuteDirectCryptSim2(hCmCif, flCrypt, pCMCryptSim2, pvData, offset, length);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // Bit 0x100 selects a custom sim, which needs 32 bytes or more; other modes need
                // 16, and mode 3 only a non-zero length. Custom mode 5 with length 16 fails with
                // 105.
                boolean fCustomSim = (flCrypt & 0x100L) != 0;
                // 1. Init
                if ((length < ((fCustomSim) ? 32 : 16) && 3L != mode)
                        || 0 == length) {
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
                // Bit 0x20000 of ctrl asks for the CRC of the plain region to be created now and
                // stored in cmBaseCrypt.crc. A non-zero offset is hashed through a slice copy,
                // since update takes an array and a count.
                if ((pCMCryptSim2.cmBaseCrypt.ctrl & 0x20000L) != 0) {
                    DigestCRC32 crc32 = new DigestCRC32();
                    if (offset == 0) {
                        crc32.update(pvData, (int) dwDataLen);
                    } else {
                        byte[] data = new byte[(int) dwDataLen];
                        System.arraycopy(pvData, offset, data, 0, (int) dwDataLen);
                        crc32.update(data, (int) dwDataLen);
                        System.arraycopy(data, 0, pvData, offset, (int) dwDataLen);
                    }
                    pCMCryptSim2.cmBaseCrypt.crc = crc32.digestValue();
                }

                // Check if the resulted crc must be check
                boolean fCheckCRC = (pCMCryptSim2.cmBaseCrypt.ctrl & 0x10000L) != 0;

                // clear the CRC flags
                pCMCryptSim2.cmBaseCrypt.ctrl = pCMCryptSim2.cmBaseCrypt.ctrl
                        & ~(0x20000L | 0x10000L);
                // The CRC bits are already cleared here, and the structure goes out with the sim
                // command in that state, while fCheckCRC keeps the check request. A custom sim
                // fills all 48 bytes of work_key; the known sim fills only the first 16 that
                // count.
                byte[] work_key = new byte[48];
                long dwWorkKeyLen = work_key.length;
                // Decides whether the sim command works on 32 or 16 bytes; the key length passed
                // to ExecuteIndirectCrypt does not depend on it.
                boolean fAesRid = (pCMCryptSim2.cmBaseCrypt.ctrl & 0x7000000L) == CM_CRYPT_AES_RID;

                boolean bResult = true;
                // 2. check, if wo use a known sim or custom sim
                if (fCustomSim) {
                    // this is a custum sim
                    long flSimCrypt = 0;

                    // Even modes pair with sim mode 0 and keep the raw header in work_key 0 to 15.
                    // Odd modes pair with sim mode 1 and keep it in 16 to 31.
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
                    // The bytes past the 16-byte header stay zero and are only processed when
                    // fAesRid asks for 32.
                    byte[] in_key = new byte[32];
                    System.arraycopy(pvData, offset, in_key, 0, 16);
                    bResult = ExecuteDirectCryptSim2(hCmCif, flSimCrypt, pCMCryptSim2, in_key, 0, (fAesRid) ? 32 : 16) != 0;
                    if (bResult == false) {
                        StaticLogger.log("CmCryptSim2 failed!");
                        return 0;
                    }
                    // The next copy reads these sim output bytes as the other key half.
                    System.arraycopy(in_key, 0, pvData, offset, 16);
                    // Sim output has replaced the caller's header and now fills the other half.
                    // Mode 5 gives sim output, header, initKey.
                    if (flSimCrypt == 0) {
                        System.arraycopy(pvData, offset, work_key, 16, 16);
                    } else {
                        System.arraycopy(pvData, offset, work_key, 0, 16);
                    }
                    // initKey must hold at least 16 bytes here.
                    System.arraycopy(pCMCryptSim2.initKey, 0, work_key, 32, 16);
                    // The local crypt starts after the header: offset 8 with length 40 works on 24
                    // bytes starting at 24.
                    offset += 16;
                    dwDataLen -= 16;
                } else {
                    // Copies all of initKey, so it cannot exceed 48 bytes; after the mode-0 sim
                    // works on it in place, 16 bytes serve as the key.
                    System.arraycopy(pCMCryptSim2.initKey, 0, work_key, 0, pCMCryptSim2.initKey.length);
                    bResult = ExecuteDirectCryptSim2(hCmCif, 0, pCMCryptSim2, work_key, 0, (fAesRid) ? 32 : 16) != 0;
                    if (bResult == false) {
                        StaticLogger.log("CmCryptSim2 failed!");
                        return 0;
                    }
                    dwWorkKeyLen = 16;
                } // 3. Call CMCT CryptCif
                // flCrypt goes on whole, mode bits included; a false result returns 0 with no
                // error code set here.
                bResult = CmCrypt.ExecuteIndirectCrypt(flCrypt, work_key, dwWorkKeyLen, pvData, offset, dwDataLen);
                if (bResult == false) {
                    return 0;
                }
                // 3.1 Correct offset and length
                if (fCustomSim) {
                    // Undoing the shift lets the CRC check and the result include the header, so
                    // the example above returns 40.
                    dwDataLen += 16;
                    offset -= 16;
                }
                // 4. Perform CRC Check
                if (fCheckCRC) {
                    // The CRC over the region after crypting must equal cmBaseCrypt.crc, or error
                    // 203 is set.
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
                    if (pCMCryptSim2.cmBaseCrypt.crc != dwCRC) {
                        CodeMeter.cmSetLastErrorCode(203);
                        return 0;
                    }
                }
                // 5. Evaluate result of ExecuteIndirectCrypt
                if (bResult == true && dwDataLen == length) {
                    // The full requested length is returned, with the header included for a custom
                    // sim.
                    return (int) dwDataLen;
                } else {
                    CodeMeter.cmSetLastErrorCode(202);
                    return 0;
                }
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
        static int ExecuteDirectCryptSim2(long hCmCif, long flCrypt, CodeMeter.CMCRYPTSIM2 pCMCryptSim2,
                                         byte []bufferToEncrypt, int startPos, long length) {
        
        
        // Request and answer size their data fields from the array, so a copy of exactly length
        // bytes is sent; the copy back then puts the result at startPos.
        byte []data = new byte [(int)length]; 
        System.arraycopy(bufferToEncrypt, startPos, data, 0, (int)length);
        
        // cmCryptSim2 treats a return of 0 as failure.
        int result = (int) new CmCryptSim2(hCmCif, flCrypt, pCMCryptSim2, data).execute();
        
        // copy result back at correct position
        System.arraycopy(data, 0, bufferToEncrypt, startPos, (int)length);
        
        return result;
    }


    /**
     * Serialization Object of CmCryptSim2 Answer.
     */
    public static class CmCryptSim2Answer extends SerializableAnswerObject {

        /**
         * The CmCryptSim2 structure.
         */
        public CodeMeter.CMCRYPTSIM2 cmCryptSim2;
        /**
         * The array of the encrypted or decrypted data.
         */
        public byte[] pvDest;
        /**
         * Set from pvDest at construction and used for the answer's data and end offsets.
         */
        private int length = 0;
        /**
         * Sets the values of the CmCryptSim2 Answer.
         * @param cmCryptSim2 The CmCryptSim2 structure.
         * @param pvDest The byte array.
         */
        public CmCryptSim2Answer(CodeMeter.CMCRYPTSIM2 cmCryptSim2, byte[] pvDest) {
            this.cmCryptSim2 = cmCryptSim2;
            this.pvDest = pvDest;
            this.length = pvDest.length;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The structure spans bytes 4 to 179 and the data starts at 180, so a 16-byte buffer
            // gives 196 bytes.
            return new SerializationItem[] {
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4, "cmCryptSim2", "CMCRYPTSIM2"),
                    new SerializationItem(180, "pvDest", "CMBYTE", length),
                    new SerializationItem(180 + length)
            };
        }
    }

    /**
     * Serialization Object of CmCryptSim2 Request.
     */
    public static class CmCryptSim2Request extends SerializableRequestObject {
        public CodeMeter.CMCRYPTSIM2 cmCryptSim2;
        public long flCtrl;
        public byte[] pvDest;
        public CmCryptSim2Request(long handle, long flCtrl, CodeMeter.CMCRYPTSIM2 cmCryptSim2, 
                byte[] pvDest) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.cmCryptSim2 = cmCryptSim2;
            this.pvDest = pvDest;
        }


        @Override
        public SerializationItem[] getSerializer() {
            // The structure spans bytes 8 to 183, and a 4-byte cbDest slot sent as reserved sits
            // at 184 before the data at 188. Four reserved bytes end it, so 32 data bytes give
            // 224.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "cmCryptSim2", "CMCRYPTSIM2"),
                    new SerializationItem(184, "cbDest", "CMRESERVED", 4),
                    SerializationItem.getArrayVariable(188, "pvDest", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(188 + pvDest.length, "reserved", "CMRESERVED", 4),
                    new SerializationItem(188 + pvDest.length  + 4)
            };
        }
    }

}
