/*
 * Frames a payload as session id, payload, length and CRC, then AES-CBC encrypts it, and undoes
 * this for answers; subclasses choose the key and IV and how much each CRC covers. getRequest
 * forwards to getEncryptedRequest, and decrypt checks the CRC through calculateReceiveCrc before
 * it uses the length field.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.AES;
import com.solvalor.CodeMeter.util.SR_Base;

public abstract class RequestBuilderBase
{
    static class AesKey
    {
        public AesKey(byte[] key, byte[] iv)
        {
            this.key = key;
            this.iv = iv;
        }
        byte[] key;
        byte[] iv;
    }

    private byte commMode;
    protected abstract AesKey getEncryptKey();

    public abstract byte[] decryptAnswer(byte[] answer) throws CmNetworkException;
    public RequestBuilderBase(byte commMode)
    {
        this.commMode = commMode;
    }
    
    protected byte[] decrypt(byte[] key, byte[] iv, byte[] answer)
    {
        // DECRYPT

        AES aes = new AES();
        byte[] cipherText = new byte[answer.length];
        byte[] plainText = new byte[answer.length];
        System.arraycopy(answer, 0, cipherText, 0, answer.length);
        aes.setKey(key);    
        aes.decryptCBC(cipherText, iv, plainText, true);
        // The last 8 bytes hold the length of status plus payload, then the CRC; a stored length
        // of 12 yields an 8-byte result copied from offset 4.
        long length = SR_Base.getUint32Value(plainText, plainText.length - 8);
        long crc = SR_Base.getUint32Value(plainText, plainText.length - 4);
        long calcCrc = calculateReceiveCrc(plainText, length);

        if (crc == calcCrc)
        {
            // The first 4 bytes become the error code only after a CRC match; a mismatch returns
            // null, which makes RequestBuilderDM try its next time value.
            CodeMeter.cmSetLastErrorCode((int) SR_Base.getUint32Value(plainText, 0));
            byte[] result = new byte[(int) length - 4];
            System.arraycopy(plainText, 4, result, 0, ((int) length) - 4);
            return result;
        }
        return null;
    }

    protected abstract long calculateReceiveCrc(byte[] in, long length);
    protected abstract long calculateSendCrc(byte[] in, long length);
    protected byte[] getEncryptedRequest(long session_id, byte[] bytes, CmCommHeader header) throws CmNetworkException
    {
        // ENCRYPT
        byte[] result = new byte[(int) header.ch_length - 1];
        SR_Base.setUint32Value(result, 0, session_id);
        System.arraycopy(bytes, 0, result, 4, bytes.length);
        SR_Base.setUint32Value(result, result.length - 8, bytes.length + 4L);
        long crc = calculateSendCrc(result, bytes.length);
        SR_Base.setUint32Value(result, result.length - 4, crc);

        AesKey key = getEncryptKey();
        if (key == null)
            throw new CmNetworkException(103, "no key received");

        AES aes = new AES();
        aes.setKey(key.key);
        aes.encryptCBC(result, key.iv, result, true);

        return result;
    }
    
    public byte getCommMode()
    {
        return commMode;
    }
    
    public byte[] getRequest(long session_id, byte[] data, CmCommHeader header) throws CmNetworkException
    {
        return getEncryptedRequest(session_id, data, header);
    }

}
