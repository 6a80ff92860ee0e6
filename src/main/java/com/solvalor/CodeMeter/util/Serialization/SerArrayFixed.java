/*
 * Serializes an array that always occupies exactly count elements: minimum, maximum and current
 * count are the same constant, so no length is stored in the buffer.
 */
package com.solvalor.CodeMeter.util.Serialization;

/**
 * A SerArrayBase with fixed size.
 */
class SerArrayFixed extends SerArrayBase {

	private int count;

	public SerArrayFixed(SerExtendedBase base, int count) {
		super(base);
		this.count = count;
	}

	/**
	 * Zeroes the unused tail and returns count, so serialize advances over every slot; e.g. count
	 * 4, element length 2, c 3 clears offset+6 up to offset+7.
	 */
	@Override
	public int setCount(int c, byte[] b, int offset) {
		if (c != count) {
			int start = offset + c * base.getLength();
			int stop = offset + count * base.getLength();
			for (int i = start; i < stop; i++)
				b[i] = 0;
		}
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

	@Override
	public int getCurrentCount(byte[] b, int offset) {
		return count;
	}

	/**
	 * Used in Serialization Manager to define datatyoes
	 */
	static class SerConstArrayFixed implements ISerializationExtendedBaseConstructor {

		ISerializationExtendedBaseConstructor base;
		int count;

		SerConstArrayFixed(ISerializationExtendedBaseConstructor base, int count) {
			this.base = base;
			this.count = count;
		}

		@Override
		public SerExtendedBase getSerializer() {
			return new SerArrayFixed(base.getSerializer(), this.count);
		}
	}
}
