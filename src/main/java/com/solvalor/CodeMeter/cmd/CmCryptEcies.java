package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.ecc.Ecies224;
import com.solvalor.CodeMeter.util.StaticLogger;

public class CmCryptEcies {
   public static int cmCryptEcies(byte[] key, byte[] dataInOut) {
      if (null != dataInOut) {
         Ecies224 ecies = new Ecies224();
         byte[] clientPrivateKey = ecies.generatePrivateKey();

         int iv = dataInOut.length - 64;
         byte[] oldBackupClient = new byte[64];
         System.arraycopy(dataInOut, iv, oldBackupClient, 0, oldBackupClient.length);
         try {
            ecies.encrypt(key, clientPrivateKey, dataInOut, iv, oldBackupClient);
         } catch (Exception e) {
            StaticLogger.log(e);
            return 0;
         }
         System.arraycopy(oldBackupClient, 0, dataInOut, iv, oldBackupClient.length);
         return dataInOut.length;
      } else {
         CodeMeter.cmSetLastErrorCode(105);
         return 0;
      }
   }
}
