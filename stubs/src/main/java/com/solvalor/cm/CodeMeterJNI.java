package com.solvalor.cm;

/**
 * Stand-in for the licence runtime's native bridge, which is not part of this project. No native
 * library is present here, so isLibraryLoaded() is false and callers keep reporting that the
 * runtime library is missing (error 126).
 */
public class CodeMeterJNI {

	public boolean isLibraryLoaded() {
		return false;
	}

	/**
	 * Never reached while isLibraryLoaded() is false.
	 */
	public static byte[] cmUniversalCall(byte[] stream, int streamSize) {
		throw new UnsatisfiedLinkError("no native licence runtime library");
	}
}
