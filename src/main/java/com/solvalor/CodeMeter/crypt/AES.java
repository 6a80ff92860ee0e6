package com.solvalor.CodeMeter.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB, CBC and CFB mode on whole buffers, without padding. In CBC a tail shorter than a
 * block is encrypted by ciphertext stealing when cts is set, and copied unchanged otherwise; ECB
 * copies such a tail unchanged.
 */
public class AES
{
	private static final int BLOCKSIZE = 16;

	private SecretKeySpec key;

	public void setKey(byte[] key)
	{
		this.key = new SecretKeySpec(key, "AES");
	}

	private byte[] run(String transformation, int mode, byte[] iv, byte[] in, int length)
	{
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			if (null == iv) {
				cipher.init(mode, key);
			} else {
				cipher.init(mode, key, new IvParameterSpec(iv, 0, BLOCKSIZE));
			}
			return cipher.doFinal(in, 0, length);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int wholeBlocks(int length)
	{
		return length - length % BLOCKSIZE;
	}

	public void encryptECB(byte[] in, byte[] out)
	{
		int whole = wholeBlocks(in.length);
		byte[] tail = copyTail(in, whole);
		System.arraycopy(run("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, null, in, whole), 0, out, 0, whole);
		System.arraycopy(tail, 0, out, whole, tail.length);
	}

	public void decryptECB(byte[] in, byte[] out)
	{
		int whole = wholeBlocks(in.length);
		byte[] tail = copyTail(in, whole);
		System.arraycopy(run("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, null, in, whole), 0, out, 0, whole);
		System.arraycopy(tail, 0, out, whole, tail.length);
	}

	public void encryptCFB(byte[] in, byte[] iv, byte[] out)
	{
		System.arraycopy(run("AES/CFB/NoPadding", Cipher.ENCRYPT_MODE, iv, in, in.length), 0, out, 0, in.length);
	}

	public void decryptCFB(byte[] in, byte[] iv, byte[] out)
	{
		System.arraycopy(run("AES/CFB/NoPadding", Cipher.DECRYPT_MODE, iv, in, in.length), 0, out, 0, in.length);
	}

	private static byte[] copyTail(byte[] in, int whole)
	{
		byte[] tail = new byte[in.length - whole];
		System.arraycopy(in, whole, tail, 0, tail.length);
		return tail;
	}

	/**
	 * in and out may be the same array.
	 */
	public void encryptCBC(byte[] in, byte[] iv, byte[] out, boolean cts)
	{
		int whole = wholeBlocks(in.length);
		byte[] tail = copyTail(in, whole);
		byte[] encrypted = run("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, iv, in, whole);
		if (cts && tail.length > 0 && whole > 0) {
			// the last whole cipher block is cut to the tail's length and moved to the end; the
			// tail, padded with that block's remaining bytes, is encrypted in its place
			byte[] last = new byte[BLOCKSIZE];
			System.arraycopy(encrypted, whole - BLOCKSIZE, last, 0, BLOCKSIZE);
			for (int i = 0; i < tail.length; i++) {
				last[i] ^= tail[i];
			}
			byte[] stolen = run("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, null, last, BLOCKSIZE);
			System.arraycopy(encrypted, whole - BLOCKSIZE, tail, 0, tail.length);
			System.arraycopy(stolen, 0, encrypted, whole - BLOCKSIZE, BLOCKSIZE);
		}
		System.arraycopy(encrypted, 0, out, 0, whole);
		System.arraycopy(tail, 0, out, whole, tail.length);
	}

	/**
	 * in and out may be the same array.
	 */
	public void decryptCBC(byte[] in, byte[] iv, byte[] out, boolean cts)
	{
		int whole = wholeBlocks(in.length);
		byte[] tail = copyTail(in, whole);
		byte[] cipherText = new byte[whole];
		System.arraycopy(in, 0, cipherText, 0, whole);
		if (cts && tail.length > 0 && whole > 0) {
			// undo the stealing: the moved block decrypts to the cut block xor the tail
			byte[] padded = new byte[BLOCKSIZE];
			System.arraycopy(cipherText, whole - BLOCKSIZE, padded, 0, BLOCKSIZE);
			padded = run("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, null, padded, BLOCKSIZE);
			byte[] restored = new byte[BLOCKSIZE];
			System.arraycopy(tail, 0, restored, 0, tail.length);
			System.arraycopy(padded, tail.length, restored, tail.length, BLOCKSIZE - tail.length);
			for (int i = 0; i < tail.length; i++) {
				tail[i] = (byte) (padded[i] ^ restored[i]);
			}
			System.arraycopy(restored, 0, cipherText, whole - BLOCKSIZE, BLOCKSIZE);
		}
		System.arraycopy(run("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, iv, cipherText, whole), 0, out, 0, whole);
		System.arraycopy(tail, 0, out, whole, tail.length);
	}
}
