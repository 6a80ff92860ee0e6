package com.solvalor.CodeMeter.crypt.ecc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Ecies224Test {

	private static byte[] slots(byte[] point) {
		byte[] slots = new byte[64];
		System.arraycopy(point, 0, slots, 0, 28);
		System.arraycopy(point, 28, slots, 32, 28);
		return slots;
	}

	@Test
	public void bothSidesAgreeAndAMessageDecrypts() {
		Ecies224 ecies = new Ecies224();
		byte[] privateA = ecies.generatePrivateKey();
		byte[] privateB = ecies.generatePrivateKey();
		byte[] publicA = ecies.generatePublicKey(privateA);
		byte[] publicB = ecies.generatePublicKey(privateB);
		assertArrayEquals(ecies.agree(privateA, publicB, true), ecies.agree(privateB, publicA, true));

		byte[] message = "sixteen byte msg".getBytes();
		byte[] cipher = message.clone();
		byte[] ephemeralPoint = new byte[64];
		ecies.encrypt(slots(publicB), ecies.generatePrivateKey(), cipher, cipher.length, ephemeralPoint);
		assertFalse(java.util.Arrays.equals(message, cipher));
		assertTrue(ecies.decrypt(privateB, ephemeralPoint, cipher, cipher.length));
		assertArrayEquals(message, cipher);
	}

	@Test
	public void aPointOffTheCurveIsRefused() {
		Ecies224 ecies = new Ecies224();
		byte[] point = slots(ecies.generatePublicKey(ecies.generatePrivateKey()));
		point[40] ^= 1;
		assertFalse(ecies.decrypt(ecies.generatePrivateKey(), point, new byte[16], 16));
	}
}
