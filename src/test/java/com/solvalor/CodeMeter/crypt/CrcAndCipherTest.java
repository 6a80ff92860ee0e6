package com.solvalor.CodeMeter.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;

public class CrcAndCipherTest {

	@Test
	@SuppressWarnings("deprecation")
	public void internalCrcGivesTheStandardCrc32() {
		byte[] data = { '1', '2', '3', '4', '5', '6', '7', '8', '9', (byte) 0x80, (byte) 0xff };
		InternalCRC32 crc = new InternalCRC32();
		crc.Update(data);
		crc.UpdateByte((byte) 0xc3);
		CRC32 expected = new CRC32();
		expected.update(data);
		expected.update(0xc3);
		assertEquals(expected.getValue(), crc.GetCounter());
	}

	@Test
	public void rc4AndAesTouchOnlyTheGivenRange() {
		SymmetricEncryption se = new SymmetricEncryption();
		byte[] alone = new byte[16];
		byte[] buffer = new byte[48];
		se.encryptRC4(alone, 0, 16);
		se.encryptRC4(buffer, 16, 16);
		assertArrayEquals(alone, Arrays.copyOfRange(buffer, 16, 32));
		assertArrayEquals(new byte[16], Arrays.copyOfRange(buffer, 32, 48));

		alone = new byte[16];
		buffer = new byte[48];
		se.encryptAesEcb(alone, 0, 16);
		se.encryptAesEcb(buffer, 16, 16);
		assertArrayEquals(alone, Arrays.copyOfRange(buffer, 16, 32));
		assertArrayEquals(new byte[16], Arrays.copyOfRange(buffer, 32, 48));
	}
}
