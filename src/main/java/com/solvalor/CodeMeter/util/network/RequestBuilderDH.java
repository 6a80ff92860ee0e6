/*
 * Sets up a per-connection AES key by elliptic-curve key agreement, run while the builder is
 * constructed. The constructor sends a fresh public key unencrypted through a handler built on
 * RequestBuilderPure and extracts the peer's key from the reply. It then hashes the shared secret
 * with SHA-256 and splits the digest into the key and IV. getEncryptKey and decryptAnswer reuse
 * that pair for every later message.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.crypt.DigestCRC32;
import com.solvalor.CodeMeter.crypt.DigestSHA256;
import com.solvalor.CodeMeter.crypt.ecc.Ecies224;
import com.solvalor.CodeMeter.util.StaticLogger;

public class RequestBuilderDH extends RequestBuilderBase
{
    /**
     * These stay null until generateDerivedKey runs; the constructor either fills them or throws.
     */
    private byte[] encrIv = null;
    private byte[] encrKey = null;
    
    public RequestBuilderDH(NetworkConnectionInterface conn) throws CmNetworkException
    {
        super(ClientProtocolType.ProtocolTypeDH.getCommMode());
        onConnectionCreate(conn);
    }

    /**
     * Both CRCs cover the whole buffer except its last 4 bytes and ignore the length argument, so
     * the length field is covered as well.
     */
    @Override
    protected long calculateReceiveCrc(byte[] in, long length)
    {
        DigestCRC32 digestCRC32 = new DigestCRC32();
        digestCRC32.update(in, in.length - 4);
        return digestCRC32.digestValue();
    }

    @Override
    protected long calculateSendCrc(byte[] in, long length)
    {
        DigestCRC32 digestCRC32 = new DigestCRC32();
        digestCRC32.update(in, in.length - 4);
        return digestCRC32.digestValue();
    }

    @Override
    public byte[] decryptAnswer(byte[] answer)
    {
        return decrypt(encrKey, encrIv, answer);
    }

    @Override
    protected AesKey getEncryptKey()
    {
        return new AesKey(encrKey, encrIv);
    }
    
    /**
     * Hashes the input followed by a big-endian 32-bit counter of 1 with SHA-256, giving 32 bytes,
     * enough for a 16-byte key and a 16-byte IV.
     */
    public static byte[] c_kdf_p1363_2(byte[] buffer)
    {
        DigestSHA256 digest = new DigestSHA256();
        byte[]magic_counter = {0x00, 0x00, 0x00, 0x01};
        digest.update(buffer);
        digest.update(magic_counter);
        return digest.digest();                 
    }
    
    private static byte[] cmlan_key_derivation(Ecies224 ecies, byte[] privkey, byte[] pubkey)
    {
        return c_kdf_p1363_2(ecies.agree(privkey, pubkey, true));
    }
    
    private void onConnectionCreate(NetworkConnectionInterface conn) throws CmNetworkException
    {
        StaticLogger.log("New DH Connection");
        Ecies224 ecies = new Ecies224();

        byte[] privateKey = ecies.generatePrivateKey();
        byte[] pubkey = ecies.generatePublicKey(privateKey);

        RequestBuilderPure rb = new RequestBuilderPure();
        ConnectionHandlerNetwork<RequestBuilderPure> keyExchangeHandler = 
            new ConnectionHandlerNetwork<RequestBuilderPure>(conn, rb);

        byte[] recPubKey = null;
        if(pubkey == null)
        {
            throw new CmNetworkException(202, "Key exchange failed - encryption impossible");
        }
        else
        {
            recPubKey = keyExchangeHandler.executeRequest(5, pubkey, 0);
            
        }
        if (recPubKey == null)
        {
            throw new CmNetworkException(202, "Key exchange failed - no answer received");
        }
        
        if (generateDerivedKey(privateKey, recPubKey) == false)
        {
            throw new CmNetworkException(202, "Key exchange failed - no key agreement");
        }
    }
    
    
    private boolean generateDerivedKey(byte[] privateKey, byte[] recPubKey)
    {
        Ecies224 ecies = new Ecies224();
        byte[] peerPublicKey = new byte[56];
        byte[] keydata = null;
        // The peer's 56-byte public key starts at offset 9 of the reply; a reply shorter than 65
        // bytes makes this copy throw.
        System.arraycopy(recPubKey, 9, peerPublicKey, 0, peerPublicKey.length);
        
        keydata = cmlan_key_derivation(ecies, privateKey, peerPublicKey);
        
        this.encrKey = new byte[16];
        this.encrIv = new byte[16];
        
        // Digest bytes 0-15 become the AES key and bytes 16-31 the IV.
        System.arraycopy(keydata, 0, this.encrKey, 0, this.encrKey.length);
        System.arraycopy(keydata, this.encrKey.length, this.encrIv, 0, this.encrIv.length);
        
        return true;
    }

}
