/*
 * Computes a SHA-256 digest locally, with no command sent, and copies it into destination. It
 * returns the digest length, 32, even when destination is too short; then error 112 is set and
 * destination is left unchanged.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CmCalculateDigest {
	
	public static int cmCalculateDigest(byte[] data, byte[] destination) {
		// Reset first so that a successful call leaves error 0.
		CodeMeter.cmSetLastErrorCode(0);
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");

		} catch (NoSuchAlgorithmException e) {
			CodeMeter.cmSetLastErrorCode(303);
			return 0;
		}
		// A null data array would fail here, since it is passed unchecked.
		md.update(data);
		byte[] digest = md.digest();
		
		if (destination.length < digest.length) {
			StaticLogger.log("CmCalculateDigest: digest length mismatch " + destination.length + " instead of " + digest.length);
			CodeMeter.cmSetLastErrorCode(112);
		} else {
			System.arraycopy(digest, 0, destination, 0, digest.length);
		}

		return digest.length;
	}

	
}
