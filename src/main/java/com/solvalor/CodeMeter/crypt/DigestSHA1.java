/*
 * Computes SHA-1 digests through the platform MessageDigest.
 */
package com.solvalor.CodeMeter.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestSHA1 
{
	public DigestSHA1()
	{
		
	}
	
	/**
	 * Hashes the whole input in one pass and returns the 20-byte digest; the checked exception
	 * only arises if no provider supplies SHA-1.
	 */
	public static byte[] calculateDigest(byte[] input) throws NoSuchAlgorithmException 
	{
		// init message digest
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		
		// update message with data
		sha1.update(input);
		
		// generate result
		return sha1.digest();
	}

	public void Digest_ausgabe(byte[] HashBin)
	{
		byte[] HashBin_ = new byte[HashBin.length];
		
		for(int i=0; i< HashBin.length; i++)
		{
			HashBin_[i] = HashBin[i];
			
		}
	}
}
