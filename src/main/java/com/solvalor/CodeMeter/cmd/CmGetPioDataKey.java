/*
 * Derives a key by copying the 16-byte received random into the caller's key buffer and encrypting
 * it in place through encryptAesCbcCts, keyed by the used random with a zero IV; the public method
 * checks inputs and records the last error code.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.SymmetricEncryption;

/** localized helper for the command GetPioDataKey
 * 
 * 
 */
public class CmGetPioDataKey  {

	public static boolean cmGetPioDataKey(byte[] bKey, byte[] bRandomUsed,
			byte[] bRandomReceived) {
		if (null == bRandomUsed || null == bRandomReceived) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}

		// Cleared first so a successful call leaves error 0.
		CodeMeter.cmSetLastErrorCode(0);
		

		if (bRandomUsed.length == 16 && bRandomReceived.length == 16) { // verify
																		// length
			try {
				internalGetPioDataKey(bKey, bRandomUsed, bRandomReceived);
				return true;
			} catch (Throwable e) {
				// Failures during derivation, such as a null or shorter-than-16-byte bKey making
				// arraycopy throw, become error 202.
				CodeMeter.cmSetLastErrorCode(202);
				return false;
			}
		} else {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
	}

	public static void internalGetPioDataKey(byte[] bKey, byte[] bRandomUsed,
			byte[] bRandomReceived) {
		if ((bRandomUsed.length < 16 || bRandomReceived.length < 16)
				|| bRandomUsed.length != bRandomReceived.length) {
			CodeMeter.cmSetLastErrorCode(105);
			return;
		}

		SymmetricEncryption enc = new SymmetricEncryption();
		byte[] encIv = new byte[16];

		// null iv
		enc.setEncryptKey(bRandomUsed);
		enc.setInitVector(encIv);

		// The whole of bKey is encrypted, so any bytes past 16 are included.
		System.arraycopy(bRandomReceived, 0, bKey, 0, bRandomReceived.length);
		enc.encryptAesCbcCts(bKey, 0, bKey.length);
	}

}
