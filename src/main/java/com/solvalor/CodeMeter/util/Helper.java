package com.solvalor.CodeMeter.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * General collection of Helper functions. A grab&use collection for everyone.  
 *
 */
public class Helper {
	/**
	 * Returns true if the bitwise AND conjunction of value and bitmask is
	 * contained in the list of values.
	 * 
	 * @param value		value to check
	 * @param bitmask	bitmask to apply
	 * @param list		list to check for contained value in
	 * @return          true if the given long value fit in the list. false
	 *                  otherwise
	 */
	public static boolean isContainedInListMasked(long value, long bitmask, long[] list) {
		// The whole list is scanned even after a match. An empty list gives false.
		long valueMasked = value & bitmask; 
		boolean found = false;
		for (long listItem : list)
			if (valueMasked == listItem)
				found = true;
		return found;
	}

	/**
	 * Returns true if the bitwise AND conjunction of value and bitmask is
	 * equal to the given single value.
	 * 
	 * @param value		value to check
	 * @param bitmask	bitmask to apply
	 * @param  expected	value to compare the masked value with
	 * @return          true if the masked value equals the given value. false
	 *                  otherwise
	 */
	public static boolean isContainedInListMasked(long value, long bitmask, long expected) {
		// The last parameter is a single value compared after masking, e.g. value 0x1234 with mask
		// 0xFF matches 0x34.
		long valueMasked = value & bitmask;
		return valueMasked == expected;
	}
	
	/**
	 * Calculates a length to which a byte array needs to be extended to be
	 * an integral multiple of the needed byte alignment.
	 * 
	 * @param  originalLength target length of byte array
	 * @param  byteAlignment  needed byte alignment
	 * @return  		      the padded length
	 */
	public static int getPaddedLengthFor(int originalLength, int byteAlignment) {
		// Rounds up to the next multiple of byteAlignment: (10, 8) gives 16, (16, 8) gives 16, and
		// (0, 8) gives 0. A byteAlignment of 0 throws ArithmeticException.
		return (originalLength / byteAlignment + ((originalLength % byteAlignment == 0) ? 0 : 1)) * byteAlignment;
	}

	/**
	 * Calculates a length to which a byte array needs to be extended to be
	 * an integral multiple of the needed byte alignment.
	 * 
	 * @param originalLength target length of byte array
	 * @param byteAlignment  needed byte alignment
	 * @param headerSize	 size of the header of the byte array, which is not encoded, e.g. prepended data
	 * @return 	             the padded length
	 */
	public static int getPaddedLengthFor(int originalLength, int byteAlignment, int headerSize) {
		// Only the part after the header is padded. (21, 8, 4) pads 17 to 24 and returns 28, while
		// (20, 8, 4) returns 20.
		return (getPaddedLengthFor(originalLength - headerSize, byteAlignment) + headerSize);
	}
		
	/**
	 * Reads until end of stream in 1024-byte steps. A read of 0 bytes just loops again, and the
	 * stream is left open.
	 */
	public static byte[] inputStreamToByteArray(InputStream istream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		int count =0;
		while (-1 != (count = istream.read(buffer))) {
			ostream.write(buffer, 0, count);
		}
		return ostream.toByteArray();
	}

	/** Check if the string is empty or null
	 * 
	 * @param configString a string to check
	 * @return true if configString is null or empty 
	 */
	public static boolean isStringNullOrEmpty(String configString) {
		if(configString == null) {
			return true;
		}
		return configString.isEmpty();

	}

	/**
	 * Add a null term if the string hasn't one at the end. Directly returns a
	 * null string.
	 * 
	 * @param possibleNullterminatedString a string to add a \0 if necessary
	 * @return the string with a trailing \0, or null if the input was null
	 */
	public static String addTrailingNullTerm(String possibleNullterminatedString){
		String newString = possibleNullterminatedString;
		// Only a string lacking a final '\0' gets one added, e.g. "abc" becomes "abc\0" while
		// "abc\0" is returned as is.
		if(possibleNullterminatedString != null && possibleNullterminatedString.endsWith("\0") == false){
			newString += "\0";
		}
		return newString;
	}


	/**
	 * Add a null term if the array has not one at the end. Directly returns a
	 * null array; an empty array is extended by one zero byte.
	 * 
	 * @param possibleNullterminatedString byte-array to add a '\0'
	 * @return Possibly extended byte array with a trailing zero byte
	 */
	public static byte[] addTrailingNullTerm(byte[] possibleNullterminatedString) {
		byte[] array = possibleNullterminatedString;
		if (array != null) {
			// Arrays.copyOf pads with a zero byte, which supplies the terminator. An empty array
			// becomes {0}.
			if (array.length == 0 || array[array.length - 1] != '\0') {
				array = Arrays.copyOf(array, array.length + 1);
			}
		}
		return array;
	}
}
