/*
 * Wraps java.util.zip.CRC32 to build a 4-byte CRC-32 checksum from the bytes passed to the update
 * methods. digestValue reads the checksum and reset clears it.
 */
package com.solvalor.CodeMeter.crypt;

import java.util.zip.CRC32;

public class DigestCRC32
{
	/**
	 * Name of digest
	 */
	private String szName;

	/**
	 * Size of digest in byte
	 */
	private int nHashSize;

	private CRC32 crc32;

	public DigestCRC32()
	{
		szName = "CRC-32";
		nHashSize = 4;

		crc32 = new CRC32();	
		crc32.reset();
	}

	public String name()
	{
		return szName;
	}

	public int hashSize()
	{
		return nHashSize;
	}

	public void reset()
	{
		crc32.reset();
	}

	public void update(byte value)
	{
		byte values[] = new byte[1];
		values[0] = value;
		crc32.update(values);
	}

	public void update(byte value[], int length)
	{
		// Caps the count at the array size, so a length of 10 on a 4-byte array feeds only 4
		// bytes.
		int maxLength = length;
		if(maxLength > value.length){
			maxLength = value.length;
		}

		crc32.update(value, 0, maxLength);
	}
	
	public long digestValue(){
		return crc32.getValue();
	}
}
