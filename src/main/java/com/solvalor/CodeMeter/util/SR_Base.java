package com.solvalor.CodeMeter.util;

import java.io.UnsupportedEncodingException;

/**
 * Reads and writes unsigned values in little-endian byte order, the order of the CodeMeter
 * structures.
 */
public class SR_Base {

	public static short getUint8Value(byte[] buffer, int offset) {
		return (short) (buffer[offset] & 0xFF);
	}

	public static byte getUint8ValueToByte(byte[] buffer, int offset) {
		return buffer[offset];
	}

	public static int getUint16Value(byte[] buffer, int offset) {
		return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8);
	}

	public static long getUint32Value(byte[] buffer, int offset) {
		return (getUint16Value(buffer, offset) | ((long) getUint16Value(buffer, offset + 2) << 16)) & 0xFFFFFFFFL;
	}

	public static void setUint8Value(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) value;
	}

	public static void setUint16Value(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
	}

	public static void setUint32Value(byte[] buffer, int offset, long value) {
		setUint16Value(buffer, offset, (int) value);
		setUint16Value(buffer, offset + 2, (int) (value >> 16));
	}

	/**
	 * The eight bytes of value, least significant first.
	 */
	public static byte[] toByteArray_long(long value) {
		byte[] result = new byte[8];
		setUint32Value(result, 0, value);
		setUint32Value(result, 4, value >> 32);
		return result;
	}

	/**
	 * UTF-16 little endian without byte order mark, two bytes per character.
	 */
	public static byte[] from_UTF_16_String_toByteArray(String text) throws UnsupportedEncodingException {
		return text.getBytes("UTF-16LE");
	}
}
