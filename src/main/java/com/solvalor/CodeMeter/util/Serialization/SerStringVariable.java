/*
 * Serializes a string whose character count is kept in a separate field of the buffer, at
 * countOffset from where the string itself starts. The count is read and written through its own
 * primitive serializer, and the nested constructor builds a fresh instance with the format's
 * character size.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;

/**
 * A string whose character count is stored in the buffer at countOffset relative to the string.
 */
class SerStringVariable extends SerStringBase {
	private int countOffset;
	private SerPrimitive countSer;
	private int maximumCount;
	private int minimumCount;

	SerStringVariable(int basesize, int countOffset, SerPrimitive countSer, int maximumCount, int minimumCount,
			Class<?> type) {
		super(basesize, type);
		this.countOffset = countOffset;
		this.countSer = countSer;
		this.maximumCount = maximumCount;
		this.minimumCount = minimumCount;
	}

	@Override
	public int setCount(int targetCount, byte[] b, int offset) {
		// The count is written as given, with no clamping to maximumCount, and is returned
		// unchanged.
		countSer.serialize(targetCount, b, offset + countOffset);
		return targetCount;
	}

	@Override
	public int getCount(byte[] b, int offset) throws CmException {
		// A stored count above maximumCount is cut down to it, e.g. stored 300 with a maximum of
		// 255 gives 255. The count serializer must yield an Integer, or the cast throws.
		return Math.min((Integer) countSer.deserialize(b, offset + countOffset), maximumCount);
	}

	@Override
	public int getMaximumCount() {
		return maximumCount;
	}

	@Override
	public int getMinimumCount() {
		return minimumCount;
	}

	static class SerConstStringVariable implements ISerializationBaseConstructor {
		private SerializationItem.StringFormat format;
		private int countOffset;
		private ISerializationPrimitiveConstructor countSer;
		private int maximumCount;
		private boolean reserveMaximum;
		private Class<?> type;

		SerConstStringVariable(SerializationItem.StringFormat format, int countOffset,
				ISerializationPrimitiveConstructor countSer, int maximumCount, boolean reserveMaximum, Class<?> type) {
			this.format = format;
			this.countOffset = countOffset;
			this.countSer = countSer;
			this.maximumCount = maximumCount;
			this.reserveMaximum = reserveMaximum;
			this.type = type;
		}

		@Override
		public SerBase getSerializer() {
			// The character byte size is 1 for UTF8 and 2 for UTF16. The minimum count is
			// maximumCount when reserveMaximum is set, and 0 otherwise.
			return new SerStringVariable(format.getBytesize(), countOffset, countSer.getSerializer(), maximumCount,
					reserveMaximum ? maximumCount : 0, type);
		}
	}
}
