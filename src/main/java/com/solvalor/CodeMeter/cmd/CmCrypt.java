/*
 * Encrypts or decrypts a caller's buffer in place for a handle. Modes 0 and 1 send the buffer
 * straight to the handle as a crypt command. Modes 3 to 9 first use that command to build key
 * material, then run a local RC4 or AES cipher over the data. cmCryptInternal reads the mode from
 * the low four bits of flCtrl, builds the key block and optionally computes or checks a CRC32 kept
 * in cmCrypt.cmBaseCrypt. ExecuteIndirectCrypt then picks the cipher. The nested request and
 * answer classes give the byte layout that execute() exchanges, and most failures set a last error
 * code and return 0.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.crypt.SymmetricEncryption;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.logging.Level;

public class CmCrypt extends CmCommand {
   private static final CommandId id = CommandId.IdCryptReal;

   /**
    * The request and the answer get the same pvDest array, so the answer's data lands in the
    * caller's buffer.
    */
   public CmCrypt(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest) {
      super(id, handle, new CmCrypt.CmCryptRequest(handle, flCtrl, cmCrypt, pvDest), new CmCrypt.CmCryptAnswer(cmCrypt, pvDest));
   }

   public static int cmCryptRun(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest) {
      return (int)(new CmCrypt(handle, flCtrl, cmCrypt, pvDest)).execute();
   }

   /**
    * Works over the whole array, so a null pvDest throws before any mode check.
    */
   public static int cmCrypt(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest) {
      return cmCryptInternal(handle, flCtrl, cmCrypt, pvDest, 0, pvDest.length);
   }

   /**
    * The slice goes into a temporary array so the command sees exactly length bytes; for example,
    * offset 16 and length 16 send bytes 16 to 31. The same length is copied back whatever size the
    * command returns.
    */
   static int ExecuteDirectCryptReal(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest, int offset, int length) {
      byte[] pbData = new byte[length];
      System.arraycopy(pvDest, offset, pbData, 0, length);
      int encSize = cmCryptRun(handle, flCtrl, cmCrypt, pbData);
      System.arraycopy(pbData, 0, pvDest, offset, length);
      return encSize;
   }

   /**
    * Bit 0x100 takes the key material from the first 16 bytes of the data instead of from initKey
    * alone.
    */
   private static boolean useAutokey(long flCtrl) {
      return (flCtrl & 256L) != 0L;
   }

   private static int cmCryptInternal(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest, int offset, int length) {
      // For example, flCtrl 0x104 gives mode 4 with autokey set.
      int mode = (int)(flCtrl & 15L);
      switch(mode) {
      case 0:
      case 1:
         return ExecuteDirectCryptReal(handle, flCtrl, cmCrypt, pvDest, offset, length);
      // Mode 2 and modes 10 to 15 are rejected with error 105.
      case 2:
      default:
         CodeMeter.cmSetLastErrorCode(105);
         assert false;

         return 0;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         boolean autokey = useAutokey(flCtrl);
         // Zero length is always rejected. Modes 4 to 9 need at least 16 bytes, or 32 with autokey
         // so that at least one 16-byte block follows the key block. RC4 (mode 3) has no minimum,
         // so autokey mode 4 with length 20 fails here but mode 3 with length 5 passes.
         if ((3L == mode || length >= (autokey ? 32 : 16)) && 0 != length) {
            if (autokey && mode == 3L) {
               CodeMeter.cmSetLastErrorCode(105);
               return 0;
            }
            long dataLen = length;
            // Bit 0x20000 asks for a CRC32 of the input before the cipher runs, and stores it in
            // cmBaseCrypt.crc.
            if ((cmCrypt.cmBaseCrypt.ctrl & 131072L) != 0L) {
               DigestCRC32 crc32 = new DigestCRC32();
               if (offset == 0) {
                  crc32.update(pvDest, length);
               } else {
                  // The digest is fed from index 0, so a nonzero offset needs a temporary copy.
                  byte[] pbCrcData = new byte[length];
                  System.arraycopy(pvDest, offset, pbCrcData, 0, length);
                  crc32.update(pbCrcData, length);
                  System.arraycopy(pbCrcData, 0, pvDest, offset, length);
               }

               cmCrypt.cmBaseCrypt.crc = crc32.digestValue();
            }
            // Bit 0x10000 asks for a CRC check after the cipher. Both bits are read first and then
            // cleared with the mask ~0x30000, so the nested ExecuteDirectCryptReal calls that send
            // this cmCrypt do not carry them.
            boolean bCheckCrc = (cmCrypt.cmBaseCrypt.ctrl & 65536L) != 0L;
            cmCrypt.cmBaseCrypt.ctrl &= -196609L;
            assert cmCrypt.initKey.length == 16;
            // With autokey, the block holds two 16-byte halves made from the data's first block,
            // followed by initKey at 32. Without autokey, only the first 16 bytes are used:
            // initKey passed through the handle.
            byte[] pcKeyData = new byte[48];
            long cbKeyData = pcKeyData.length;
            if (autokey) {
               long cryptFlags = 0L;
               // Modes 4, 6 and 8 keep the original first block at 0 and put its result under
               // flags 0 at 16. Modes 5, 7 and 9 keep the original at 16 and put its result under
               // flags 1 at 0.
               switch(mode) {
               case 4:
               case 6:
               case 8:
                  cryptFlags = 0L;
                  System.arraycopy(pvDest, offset, pcKeyData, 0, 16);
                  break;
               case 5:
               case 7:
               case 9:
                  cryptFlags = 1L;
                  System.arraycopy(pvDest, offset, pcKeyData, 16, 16);
                  break;
               default:
                  assert false;
               }

               // This replaces the first 16 bytes of pvDest in place, and that replaced block
               // stays in the output.
               if (0 == ExecuteDirectCryptReal(handle, cryptFlags, cmCrypt, pvDest, offset, 16)) {
                  StaticLogger.log(Level.FINEST, "CmCrypt failed!");
                  return 0;
               }

               if (cryptFlags == 0L) {
                  System.arraycopy(pvDest, offset, pcKeyData, 16, 16);
               } else {
                  assert cryptFlags == 1L;
                  System.arraycopy(pvDest, offset, pcKeyData, 0, 16);
               }

               System.arraycopy(cmCrypt.initKey, 0, pcKeyData, 32, cmCrypt.initKey.length);
               // The indirect cipher skips the key block; for example, length 48 ciphers 32 bytes
               // starting at offset+16.
               offset += 16;
               dataLen -= 16L;
            } else {
               System.arraycopy(cmCrypt.initKey, 0, pcKeyData, 0, cmCrypt.initKey.length);
               if (0 == ExecuteDirectCryptReal(handle, 0L, cmCrypt, pcKeyData, 0, 16)) {
                  StaticLogger.log(Level.FINEST, "CmCrypt failed!");
                  return 0;
               }

               cbKeyData = 16L;
            }

            boolean bRet = ExecuteIndirectCrypt(flCtrl, pcKeyData, cbKeyData, pvDest, offset, dataLen);
            if (!bRet) {
               return 0;
            } else {
               // Offset and length are restored so the CRC check and the returned size cover the
               // whole buffer, key block included.
               if (autokey) {
                  offset -= 16;
                  dataLen += 16L;
               }

               // The stored crc may come from the caller or from the 0x20000 step earlier in this
               // call.
               if (bCheckCrc) {
                  DigestCRC32 crc32 = new DigestCRC32();
                  if (offset == 0) {
                     crc32.update(pvDest, (int)dataLen);
                  } else {
                     byte[] pbCrcData = new byte[(int)dataLen];
                     System.arraycopy(pvDest, offset, pbCrcData, 0, (int)dataLen);
                     crc32.update(pbCrcData, (int)dataLen);
                     System.arraycopy(pbCrcData, 0, pvDest, offset, (int)dataLen);
                  }

                  long calculatedCrc = crc32.digestValue();
                  if (cmCrypt.cmBaseCrypt.crc != calculatedCrc) {
                     CodeMeter.cmSetLastErrorCode(203);
                     return 0;
                  }
               }

               if (bRet && dataLen == length) {
                  return (int)dataLen;
               } else {
                  CodeMeter.cmSetLastErrorCode(202);
                  return 0;
               }
            }
         } else {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
         }
      }
   }

   /**
    * Same as the offset overload, starting at index 0.
    */
   static boolean ExecuteIndirectCrypt(long flCtrl, byte[] pcKeyData, long cbKeyData, byte[] pbData, Long cbData) {
      return ExecuteIndirectCrypt(flCtrl, pcKeyData, cbKeyData, pbData, 0, cbData);
   }

   /**
    * Keys are derived from the first cbKeyData bytes. Mode 3 uses RC4, 4 and 5 use AES-ECB, 6 and
    * 7 use AES-CFB, and 8 and 9 use AES-CBC with ciphertext stealing, except that exactly 16 bytes
    * use ECB. Key-derivation or cipher failure sets error 202; an unknown mode sets 105.
    */
   static boolean ExecuteIndirectCrypt(long flCtrl, byte[] pcKeyData, long cbKeyData, byte[] pbData, int offset, Long cbData) {
      boolean bRet = false;
      // cmCryptInternal passes a long here, which is boxed into cbData; a null Long would throw.
      int length = cbData.intValue();
      SymmetricEncryption jsCrypt = new SymmetricEncryption();
      int mode = 0;
      bRet = jsCrypt.KeyDerivation(pcKeyData, cbKeyData);
      if (!bRet) {
         CodeMeter.cmSetLastErrorCode(202);
         return false;
      } else {
         mode = (int)(flCtrl & 15L);
         switch(mode) {
         case 3:
            bRet = jsCrypt.encryptRC4(pbData, offset, length);
            break;
         case 4:
            bRet = jsCrypt.encryptAesEcb(pbData, offset, length);
            break;
         case 5:
            bRet = jsCrypt.decryptAesEcb(pbData, offset, length);
            break;
         case 6:
            bRet = jsCrypt.encryptAesCfb(pbData, offset, length);
            break;
         case 7:
            bRet = jsCrypt.decryptAesCfb(pbData, offset, length);
            break;
         case 8:
            if (length == 16) {
               bRet = jsCrypt.encryptAesEcb(pbData, offset, length);
            } else {
               bRet = jsCrypt.encryptAesCbcCts(pbData, offset, length);
            }
            break;
         case 9:
            if (length == 16) {
               bRet = jsCrypt.decryptAesEcb(pbData, offset, length);
            } else {
               bRet = jsCrypt.decryptAesCbcCts(pbData, offset, length);
            }
            break;
         default:
            CodeMeter.cmSetLastErrorCode(105);
            return false;
         }

         if (!bRet) {
            CodeMeter.cmSetLastErrorCode(202);
         }

         return bRet;
      }
   }

   /**
    * handle goes at 0, flCtrl at 4, cmCrypt at 8 and a 4-byte length slot at 48. The data follows
    * at 52 with another 4-byte slot after it, so a 32-byte pvDest gives 88 bytes in all.
    */
   public static class CmCryptRequest extends SerializableRequestObject {
      public long flCtrl = 0L;
      public CodeMeter.CMCRYPT cmCrypt;
      public byte[] pvDest;

      public CmCryptRequest(long handle, long flCtrl, CodeMeter.CMCRYPT cmCrypt, byte[] pvDest) {
         this.handle = handle;
         this.flCtrl = flCtrl;
         this.cmCrypt = cmCrypt;
         this.pvDest = pvDest;
      }

      public SerializationItem[] getSerializer() {
         return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"), new SerializationItem(4, "flCtrl", "CMULONGToLong"), new SerializationItem(8, "cmCrypt", "CMCRYPT"), new SerializationItem(48, "cbDest", "CMRESERVED", 4), SerializationItem.getArrayVariable(52, "pvDest", "CMBYTE", -4, "CMULONGToInt"), new SerializationItem(52 + this.pvDest.length, "cbDest", "CMRESERVED", 4), new SerializationItem(52 + this.pvDest.length + 4)};
      }
   }

   /**
    * retValue goes at 0, cmCrypt at 4 and the data at 44, so a 32-byte pvDest gives 76 bytes.
    */
   public static class CmCryptAnswer extends SerializableAnswerObject {
      public CodeMeter.CMCRYPT cmCrypt;
      public byte[] pvDest;
      private int length;

      public CmCryptAnswer(CodeMeter.CMCRYPT cmCrypt, byte[] pvDest) {
         this.cmCrypt = cmCrypt;
         this.pvDest = pvDest;
         // The length is fixed here, so the answer layout follows the buffer size given at
         // construction.
         this.length = pvDest.length;
      }

      public SerializationItem[] getSerializer() {
         return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"), new SerializationItem(4, "cmCrypt", "CMCRYPT"), new SerializationItem(44, "pvDest", "CMBYTE", this.length), new SerializationItem(44 + this.length)};
      }
   }
}
