/*
 * Holds a 16-byte key and IV and applies them in place to a range of the caller's buffer, either
 * as RC4 or through AES in ECB, CBC or CFB mode. The key and IV come from the setters or are
 * derived together by KeyDerivation from a SHA-256 hash of input data. They must be in place
 * before any cipher call, because each call reads them afresh. Each cipher call builds its cipher
 * state anew, so nothing carries over from one call to the next.
 */
package com.solvalor.CodeMeter.crypt;

public class SymmetricEncryption  
{
	public static final int USED_BLOCKSIZE = 16;
	protected byte mabKey[] = new byte[USED_BLOCKSIZE];
	protected byte mabIV[] = new byte[USED_BLOCKSIZE];

	public SymmetricEncryption()
	{
		
	}

	/**
	 * Sets the key. It must have exactly USED_BLOCKSIZE bytes,
	 * otherwise it is ignored.
	 * @param mabKey
	 */
	public void setEncryptKey(byte mabKey[])
	{
		if(mabKey == null || mabKey.length != USED_BLOCKSIZE) return;
		// Keeps the caller's array itself rather than a copy, so later changes to that array, and
		// KeyDerivation writing into it, are shared with the caller.
		this.mabKey = mabKey;
	}
	
	/**
	 * Sets the initial vector. It must have exactly USED_BLOCKSIZE bytes,
	 * otherwise it is ignored.
	 * @param mabIV
	 */
	public void setInitVector(byte mabIV[])
	{
		if(mabIV == null || mabIV.length != USED_BLOCKSIZE) return;
		this.mabIV = mabIV;
	}
	
	public boolean encryptRC4(byte[] buffer, int offset, int length) 
	{
	   try 
	   {
		   // Clamps the range to the end of the buffer: buffer length 10, offset 4 and length 8
		   // process 6 bytes.
		   if(buffer.length - offset < length) {
			   length = buffer.length - offset; 
		   }
		   
		   short[] k = new short[256];
	        for(short i = 0; i < k.length; i++) 
	        {
	            // Repeats the 16 key bytes cyclically over 256 entries; the following if turns a
	            // negative byte into its unsigned value, so -1 (0xFFFF) masks to 0x7F and then
	            // becomes 0xFF, or 255.
	            k[i] = (short)mabKey[i % USED_BLOCKSIZE];
	            
	            // byte is signed in Java. CodeMeter expects unsigned Byte
	            // make neg value a positive value -> byte have to converted to 
	            // unsigned bits
	            if(k[i] < 0)
	            {
	            	//important! bit mask -> byte erwartet CM unsigned byte
	            	k[i] &= 0x7F;
	            	//128 bits setzen -> 
	            	k[i] |= 0x80;
	            }
	        }
	        
	        // RC4 algorithm, setup of the sbox table
	        short[] sbox = new short[256];
	        
	        for(short i = 0; i < sbox.length; i++) 
	        {
	           sbox[i] = i;
	        }
	        
	        short i, j = 0;
	        short t;
	        
	        // Key scheduling permutes the identity table; j stays within 0..255 because every term
	        // in the sum is non-negative.
	        for(i = 0; i < sbox.length; i++) 
	        {	           	     
	           j = (short)((j + sbox[i] + k[i]) % 256);
	           
	           //Tausch
	           t = sbox[i];
	           sbox[i] = sbox[j]; 
	           sbox[j] = t; 
	        }
	        
	        // Both indices restart at zero before keystream generation, as RC4 requires.
	        i = 0;
	        j = 0;
	        
	        // RC4 algorithm
	        for(int l = 0; l < length; l++) 
	        {
	           i = (short)((i + 1) % 256);
	           j = (short)((j + sbox[i]) % 256);
	           
	           //Tausch
	           t = sbox[i];
	           sbox[i] = sbox[j]; 
	           sbox[j] = t; 
	           
	           //special conversion of "unsigned smal type"(C)) into "signed smal" (Java)
	           byte ubyte = (byte)((sbox[i] + sbox[j]) % 256);
	           short keyByte = (short) (0x00FF & ubyte);	           
	           keyByte = sbox[keyByte];	           
	           byte cipherByte = (byte)keyByte;
	           
	           // The XOR in place means the same call also decrypts; because the keystream
	           // restarts on every call, data split over two calls does not give the same result
	           // as one call over all of it.
	           buffer[offset + l] ^= cipherByte;
	        }
	        return true;
	   } 
	   catch (Throwable t) 
	   {
	      	// Any exception, such as from a null buffer or a negative offset, yields false instead
	      	// of being thrown.
	      	return false;
	   }
	}
	
	/**
	 * Copies the range out, runs AES over it with the current key and writes the same number of
	 * bytes back; it returns true whenever it finishes, and errors from the copies or from AES are
	 * thrown to the caller.
	 */
	public boolean encryptAesEcb(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToEncrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToEncrypt, 0, dataToEncrypt.length);	
		byte encryptedData[] = new byte[dataToEncrypt.length];
		
		aes.encryptECB(dataToEncrypt, encryptedData);
				
		System.arraycopy(encryptedData, 0, buffer, offset, encryptedData.length);
		return true;
	}
	
	public boolean decryptAesEcb(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToDecrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToDecrypt, 0, dataToDecrypt.length);
		byte decryptedData[] = new byte[dataToDecrypt.length];
		
		aes.decryptECB(dataToDecrypt, decryptedData);
		
		System.arraycopy(decryptedData, 0, buffer, offset, decryptedData.length);
		return true;
	}
	
	/**
	 * Uses the same copy-out, transform and copy-back flow as the ECB methods, but in CBC with the
	 * flag set to true and mabIV as the starting vector; decryptAesCbcCts passes the same flag.
	 */
	public boolean encryptAesCbcCts(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToEncrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToEncrypt, 0, dataToEncrypt.length);	
		byte encryptedData[] = new byte[dataToEncrypt.length];
		
		aes.encryptCBC(dataToEncrypt, mabIV, encryptedData, true);
		
		System.arraycopy(encryptedData, 0, buffer, offset, encryptedData.length);
		
		return true;
	}
	
	public boolean encryptAesCbc(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToEncrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToEncrypt, 0, dataToEncrypt.length);	
		byte encryptedData[] = new byte[dataToEncrypt.length];
		
		aes.encryptCBC(dataToEncrypt, mabIV, encryptedData, false);
				
		System.arraycopy(encryptedData, 0, buffer, offset, encryptedData.length);
		return true;
	}
	
	public boolean decryptAesCbc(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToDecrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToDecrypt, 0, dataToDecrypt.length);
		byte decryptedData[] = new byte[dataToDecrypt.length];
		
		aes.decryptCBC(dataToDecrypt, mabIV, decryptedData, false);
		
		System.arraycopy(decryptedData, 0, buffer, offset, decryptedData.length);
		return true;
	}
	
	public boolean decryptAesCbcCts(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToDecrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToDecrypt, 0, dataToDecrypt.length);
		byte decryptedData[] = new byte[dataToDecrypt.length];
		
		aes.decryptCBC(dataToDecrypt, mabIV, decryptedData, true);
		
		System.arraycopy(decryptedData, 0, buffer, offset, decryptedData.length);
		return true;
	}
	
	public boolean encryptAesCfb(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToEncrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToEncrypt, 0, dataToEncrypt.length);	
		byte encryptedData[] = new byte[dataToEncrypt.length];
		
		aes.encryptCFB(dataToEncrypt, mabIV, encryptedData);
		
		System.arraycopy(encryptedData, 0, buffer, offset, encryptedData.length);
		return true;
	}
	
	public boolean decryptAesCfb(byte[] buffer, int offset, long length)
	{
		AES aes = new AES();
		aes.setKey(mabKey);
		
		byte[] dataToDecrypt = new byte[(int)length];
		System.arraycopy(buffer, offset, dataToDecrypt, 0, dataToDecrypt.length);
		byte decryptedData[] = new byte[dataToDecrypt.length];
		
		aes.decryptCFB(dataToDecrypt, mabIV, decryptedData);
		System.arraycopy(decryptedData, 0, buffer, offset, decryptedData.length);
		return true;
	}

	/**
	 * Always reports true; the derived key and IV overwrite the current ones.
	 */
	public boolean KeyDerivation(byte[] buffer, long length)
	{
		KeyDerivationKEY_P1363(buffer, length);	
		return true;
	}
	
	private void KeyDerivationKEY_P1363(byte[] buffer, long length)
	{		
		byte[] salt = new byte[0];
		
		// Holds the input plus a 4-byte counter, so for length 20 the digest covers 24 bytes
		// ending in 00 00 00 01.
		byte[] kdfInput = new byte[(int)(length + 4)];
		
		// Copie Data into extended data buffer
		System.arraycopy(buffer, 0, kdfInput, 0, (int)length);

		DigestSHA256 sha256 = new DigestSHA256();
		long i = 1;
		
		// append the big-endian block counter
		kdfInput[(int)length]       = (byte)((i >> 24) & 0xff);
		kdfInput[(int)length + 1]   = (byte)((i >> 16) & 0xff);
		kdfInput[(int)length + 2]   = (byte)((i >>  8) & 0xff);
		kdfInput[(int)length + 3]   = (byte)(i & 0xff);
		
		// feed data to digest
        sha256.update(kdfInput, 0, kdfInput.length);
        
        // result 32 bytes
        byte[] lepResult = sha256.digest();
                       
		// With the salt empty, data2 is exactly the 32-byte digest, which splits evenly into the
		// key and the IV.
		byte[] data = new byte[salt.length];
		System.arraycopy(salt, 0, data, 0, salt.length);
		byte[] data2 = new byte[data.length + lepResult.length];
		System.arraycopy(data, 0, data2, 0, data.length);
		System.arraycopy(lepResult, 0, data2, data.length, lepResult.length);
       
		// sets up the AES 128 key - 16 bytes
		System.arraycopy(data2, 0, mabKey, 0, USED_BLOCKSIZE);
       
		// sets up the initial vector - 16 bytes
		System.arraycopy(data2, USED_BLOCKSIZE, mabIV, 0, USED_BLOCKSIZE);
	}
}
