/*
 * Carries key-exchange traffic without encryption: getEncryptedRequest only frames the payload and
 * decryptAnswer returns the answer unchanged. executeKeyExchangeRequest writes a request, reads a
 * fixed-size header, then reads a body of the length that header gives.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.util.NotImplementedException;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.StaticLogger;

public class RequestBuilderPure extends RequestBuilderBase
{
    public RequestBuilderPure()
    {
        super(ClientProtocolType.ProtocolTypePure.getCommMode());
    }

    @Override
    protected long calculateReceiveCrc(byte[] in, long length)
    {
        DigestCRC32 digestCRC32 = new DigestCRC32();
        digestCRC32.update(in, Math.min(in.length, Math.abs((int)length)));
        return digestCRC32.digestValue();
    }
    
    @Override
    protected long calculateSendCrc(byte[] in, long length)
    {
        throw new NotImplementedException();
    }
    
    @Override
    public byte[] decryptAnswer(byte[] answer) throws CmNetworkException
    {
        return answer;
    }

    @Override
    protected AesKey getEncryptKey()
    {
        throw new NotImplementedException();
    }
    
    byte[] executeKeyExchangeRequest(NetworkConnectionInterface conn, byte[] request) throws CmNetworkException
    {    
        conn.writeBytes(request);
        byte[] answer = conn.readBytes(CmCommHeader.CM_LAN_COMM_HEADER_SIZE);
        // Read and parse failures after the write yield null instead of an exception; only
        // writeBytes and this first readBytes can still throw.
        if(answer == null || answer.length < CmCommHeader.CM_LAN_COMM_HEADER_SIZE)
        {
            return null;
        }
        CmCommHeader header;
        try
        {
            header = CmCommHeader.readCmCommHeaderFromByteArray(answer);
        }
        catch (CmNetworkException cmNe)
        {
            return null;
        }
        if (header == null)
            return null;
        
        byte[] body = null;
        try
        {
            body = conn.readBytes((int) header.ch_length);
        }
        catch (CmNetworkException e)
        {
            StaticLogger.log("Reading Bytes failed (CmNe)");
            return null;
        }
        return body;

    }

    @Override
    public byte[] getEncryptedRequest(long session_id, byte[] bytes,
            CmCommHeader header) throws CmNetworkException
    {
        // The fixed 58-byte frame holds 5 in byte 0, an unset byte 1 and up to 56 payload bytes
        // from offset 2; a longer payload makes the copy throw.
        byte[] result = new byte[58];
        SR_Base.setUint8Value(result, 0, 5); //Algorithm
        System.arraycopy(bytes, 0, result, 2, bytes.length);
        return result;
    }
}
