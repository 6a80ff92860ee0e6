/*
 * Encrypts dataInOut in place with Ecies224 under the given key, using a freshly generated private
 * key. The last 64 bytes are treated as a separate tail area: they are copied out, passed with the
 * leading bytes to encrypt, and copied back afterwards. Returns the full buffer length, or 0 when
 * the buffer is null (error 105) or encryption throws (logged).
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.ecc.Ecies224;
import com.solvalor.CodeMeter.util.StaticLogger;

public class CmCryptEcies {
   public static int cmCryptEcies(byte[] key, byte[] dataInOut) {
      if (null != dataInOut) {
         Ecies224 ecies = new Ecies224();
         byte[] clientPrivateKey = ecies.generatePrivateKey();

         // A buffer shorter than 64 bytes makes dataSize negative, and the next copy, outside the
         // try, throws.
         int dataSize = dataInOut.length - 64;
         byte[] clientPublicKey = new byte[64];
         System.arraycopy(dataInOut, dataSize, clientPublicKey, 0, clientPublicKey.length);
         try {
            ecies.encrypt(key, clientPrivateKey, dataInOut, dataSize, clientPublicKey);
         } catch (Exception e) {
            StaticLogger.log(e);
            return 0;
         }
         System.arraycopy(clientPublicKey, 0, dataInOut, dataSize, clientPublicKey.length);
         return dataInOut.length;
      } else {
         CodeMeter.cmSetLastErrorCode(105);
         return 0;
      }
   }
}
