package com.solvalor.CodeMeter.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helper {
	
	/**
	 * Checks whether (value & mask) is contained in the list of long values 
	 * @param value
	 * @param mask
	 * @param items
	 * @return
	 */
	public static boolean isContainedInListMasked(long value, long mask, long[] items){
		boolean result = false;
		final long maskedValue = (value & mask);
		// Empty items gives false.
		for(long l : items){
			if(maskedValue == l){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks whether (value & mask) equals the given value 
	 * @param value
	 * @param mask
	 * @param item
	 * @return
	 */
	public static boolean isContainedInListMasked(long value, long mask, long item) {
		final long maskedValue = (value & mask);
		return maskedValue == item;
	}
	
	/**
	 * Rounds valueLen up to the next multiple of blockSize.
	 * @param valueLen
	 * @param blockSize
	 * @return
	 */
	public static int getPaddedLengthFor(final int valueLen, final int blockSize) {
		// Integer division plus one extra block for any remainder rounds up, e.g. 10 with block 8
		// gives 16 and 16 stays 16; blockSize 0 throws ArithmeticException.
		return (valueLen / blockSize + (0 == (valueLen % blockSize) ? 0 : 1)) * blockSize;
	}
	
	/**
	 * Pads everything after the first headerLen bytes to a multiple of blockSize.
	 * @param valueLen
	 * @param blockSize
	 * @param headerLen
	 * @return
	 */
	public static int getPaddedLengthFor(final int valueLen, final int blockSize, final int headerLen) {
		// The header is left unpadded, e.g. 22 bytes, block 8, header 5 pads 17 to 24, giving 29.
		return getPaddedLengthFor(valueLen-headerLen, blockSize) + headerLen;		
	}
	
	/**
	 * Returns a byte array representation of the InputStream.
	 * @param stream InputStream object
	 * @return Data
	 */
	public static byte[] inputStreamToByteArray(InputStream stream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int read = 0;
        // Reads until end of stream (-1); the stream is not closed here.
        while (-1 != (read = (stream.read(buffer)))) {
        	outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();		
	}
}
