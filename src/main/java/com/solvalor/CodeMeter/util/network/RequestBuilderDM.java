/*
 * Derives the AES key and IV from the current Unix time rather than a negotiated secret, so both
 * ends only match when their clocks are close. getEncryptKey uses the present second, and
 * decryptAnswer retries decrypt over nearby seconds until the base class CRC check passes.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.crypt.DigestSHA1;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

public class RequestBuilderDM extends RequestBuilderBase
{

    public RequestBuilderDM()
    {
        super(ClientProtocolType.ProtocolTypeDM.getCommMode());
    }

    @Override
    protected long calculateReceiveCrc(byte[] in, long length)
    {
        DigestCRC32 digestCRC32 = new DigestCRC32();
        // The CRC covers as many leading bytes as the received length field states, capped at the
        // buffer size, so a corrupted length cannot run past the array.
        digestCRC32.update(in, Math.min(in.length, Math.abs((int)length)));
        return digestCRC32.digestValue();
    }

    @Override
    protected long calculateSendCrc(byte[] in, long length)
    {
        DigestCRC32 digestCRC32 = new DigestCRC32();
        // length is the payload size, so adding 4 covers session id plus payload, matching the
        // length field the base class writes.
        digestCRC32.update(in, (int)length + 4);
        return digestCRC32.digestValue();
    }

    @Override
    public byte[] decryptAnswer(byte[] answer) throws CmNetworkException
    {
        long cur_time = (System.currentTimeMillis() / 1000) & 0xFFFFFFFFL;
        long t = cur_time;
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        
        byte[] answerCopy = new byte[answer.length];

        // The first pass uses the current second, and each later pass uses the t set at the end of
        // the previous one, so the tries are cur_time, then cur_time-1000 through cur_time+999,
        // 2001 in all.
        for (int deviation = -1000; deviation <= 1000; ++deviation)
        {
        	// For t = 1000: 1,000,000 after masking, and 1,000,000 / 1009 = 991, which is hashed
        	// as a 4-byte value.
        	long counter = ((t * 1000) & 0xFFFFFFFFL) / 1009;
            byte[] ctr = new byte[4];
            SR_Base.setUint32Value(ctr, 0, counter);
                
            byte[] hash = null;
            try
            {
                hash = DigestSHA1.calculateDigest(ctr);
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new CmNetworkException(103, "sha1 not found");
            }
            System.arraycopy(hash, 0, key, 0, 16); // key = sha1[0..15]
            System.arraycopy(hash, 4, iv, 0, 16); // iv = sha1[4..19]
            
            System.arraycopy(answer, 0, answerCopy, 0, answer.length);

            byte[] result = decrypt(key, iv, answerCopy);
            if(result != null)
            {
                return result;
            }
            t = cur_time + deviation;

        }
        throw new CmNetworkException(103, "decryption failed");
    }

    @Override
    protected AesKey getEncryptKey()
    {
        // ENCRYPT
        
        long cur_time = (System.currentTimeMillis() / 1000) & 0xFFFFFFFFL;
        long counter = ((cur_time * 1000) & 0xFFFFFFFFL) / 1009;
        byte[] ctr = new byte[4];

        SR_Base.setUint32Value(ctr, 0, counter);
                
        byte[] hash = null;
        
        try
        {
            hash = DigestSHA1.calculateDigest(ctr);
        }
        catch (NoSuchAlgorithmException e)
        {
            StaticLogger.log(Level.FINER, "Cannot get sha1");
            return null;
        }
        
        byte[] key = new byte[16];
        byte[] iv = new byte[16];

    
        System.arraycopy(hash, 0, key, 0, 16); // key = sha1[0..15]
        System.arraycopy(hash, 4, iv, 0, 16); // iv = sha1[4..19]
        return new AesKey(key, iv);
    }

}
