/*
 * Fixes the unit count of a string field: getCount, getMaximumCount and getMinimumCount all return
 * count, so each field spans count*basesize bytes.
 */
package com.solvalor.CodeMeter.util.Serialization;

public class SerStringFixed extends SerStringBase {
	private int count = 0;

	public SerStringFixed(int basesize, int count, Class<?> type) {
		super(basesize, type);
		this.count = count;
	}

	@Override
	public int setCount(int targetCount, byte[] b, int offset) {
		// Zeroes the units from targetCount up to count; e.g. count 8, basesize 2 and target 3
		// clear bytes offset+6 to offset+15.
		if (targetCount != count) {
			int ptr = offset + targetCount*basesize;
			while (ptr < offset + count*basesize) {
				b[ptr++] = 0;
			}
		}
		return count;
	}

	@Override
	public int getCount(byte[] b, int offset) {
		return count;
	}

	@Override
	public int getMaximumCount() {
		return count;
	}

	@Override
	public int getMinimumCount() {
		return count;
	}
}
