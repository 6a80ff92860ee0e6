package com.solvalor.common.util;

/**
 * Base64 of RFC 4648; decode also takes text without padding.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
