package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.SymmetricEncryption;

/**
 * Local AES-CBC decryption of a buffer whose length is a multiple of 16, using a 16-byte key.
 */
public class CmDecryptPioData {

    /**
     * Decrypts the given pioData in place with AES-CBC using the supplied crypto key.
     *
     * @param pioData data to decrypt, a multiple of 16 bytes long
     * @param cryptKey 16 byte crypto key
     * @return true if the data was decrypted, false otherwise.
     */
    public static boolean cmDecryptPioData(byte[]  pioData, byte[] cryptKey)
    {
        // Check input parameters
        if ((null == pioData) || null == cryptKey)
        {
            // A null argument returns before the last error is reset to 0.
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }

        // Init Out parameter
        CodeMeter.cmSetLastErrorCode(0);

        // Check input parameters
        if ((pioData.length % 16) != 0)
        {
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }
        if ( cryptKey.length != 16)
        {
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }

        // Any Throwable during decryption is reported as error 202 and false.
        try
        {
            DecryptPioData(pioData, cryptKey);
        }
        catch (Throwable e)
        {
            CodeMeter.cmSetLastErrorCode(202);
            return false;
        }
        
        return true;
    }

    /**
     * An empty array passes the public checks (0 % 16 == 0) and returns here after setting 105.
     * cmDecryptPioData still returns true.
     */
    private static void DecryptPioData(byte[] data, byte[] key) {
        // check preconditions
        if (data.length < 16 || (data.length % 16) != 0
                || key.length < 16) {
            CodeMeter.cmSetLastErrorCode(105);
            return;
        }
        
        SymmetricEncryption aes = new SymmetricEncryption();
      
        aes.setEncryptKey(key);
        // The IV is a new 16-byte array, so every call uses the same IV.
        aes.setInitVector(new byte [16]);
        aes.decryptAesCbc(data, 0, data.length);
    }
}
