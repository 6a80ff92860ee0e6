package com.solvalor.CodeMeter.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 over the data given to update; digest and getResult both finish and reset it.
 */
public class DigestSHA256
{
	private MessageDigest sha256;

	public DigestSHA256()
	{
		try {
			sha256 = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-256
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] input)
	{
		sha256.update(input);
	}

	public void update(byte[] input, int offset, int length)
	{
		sha256.update(input, offset, length);
	}

	public byte[] digest()
	{
		return sha256.digest();
	}

	public byte[] getResult()
	{
		return digest();
	}
}
