package com.solvalor.common.util;

import java.nio.ByteBuffer;

public class ByteOperations {

	/**
	 * True if the bytes from the buffer's current position on begin with pattern. The buffer's
	 * position moves on by what was compared.
	 */
	public static boolean isContainedInFromCurrentPosition(byte[] pattern, ByteBuffer buffer) {
		if (buffer.remaining() < pattern.length) {
			return false;
		}
		for (byte b : pattern) {
			if (b != buffer.get()) {
				return false;
			}
		}
		return true;
	}
}
