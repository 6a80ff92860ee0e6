/*
 * Serializes an array whose element count lives in the same buffer at countOffset from the start
 * of the array data, written and read by a separate primitive serializer. The inherited serialize
 * and deserialize loops use setCount and getCurrentCount for that field and bound the element
 * count by maximumCount and minimumCount. SerConstArrayVariable holds the settings and builds a
 * new instance on each getSerializer call.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

/**
 * A SerArrayBase whose element count is stored in the buffer at a (negative) offset relative to the array data.
 */
class SerArrayVariable extends SerArrayBase {

	private int countOffset;
	private SerPrimitive countSer;

	private int maximumCount = Integer.MAX_VALUE;
	private int minimumCount = 0;

	public SerArrayVariable(SerPrimitive base, int countOffset, SerPrimitive countSer, int maximumCount,
			int minimumCount, boolean doCreateIfNull) {
		super(base, doCreateIfNull);

		// A positive offset is only logged, not rejected; the value is stored as given.
		this.countOffset = countOffset;
		if (this.countOffset > 0)
			StaticLogger.log("countOffset for SerVarArray needs to be negative");

		this.countSer = countSer;
		this.maximumCount = maximumCount;
		this.minimumCount = minimumCount;
	}

	/**
	 * Writes c into the count field and returns it unchanged, so the caller advances by max(c,
	 * minimumCount) elements; e.g. c 1, minimum 2, element length 4 advances 8 bytes.
	 */
	@Override
	public int setCount(int c, byte[] buffer, int offset) {
		countSer.serialize(c, buffer, offset + countOffset);
		return c;
	}

	@Override
	public int getMaximumCount() {
		return maximumCount;
	}

	/**
	 * The count serializer must deserialize to an Integer, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public int getCurrentCount(byte[] b, int reladdr) throws CmException {
		return (Integer) countSer.deserialize(b, reladdr + countOffset);
	}

	@Override
	public int getMinimumCount() {
		return minimumCount;
	}

	/**
	 * A subclass for Constants that are stored in the static code.
	 */
	static class SerConstArrayVariable implements ISerializationBaseConstructor {

		SerArrayVariable serArrayVar;

		private SerPrimitive.SerConstPrimitive base;
		private int offsetToCount;
		private ISerializationPrimitiveConstructor countSerializer;
		private int maxcount;
		private int mincount;

		private boolean allowCreationOnDeserialization = false;

		SerConstArrayVariable(SerPrimitive.SerConstPrimitive base, int offsetToCount,
				ISerializationPrimitiveConstructor countSer, int maxcount) {
			this(base, offsetToCount, countSer, maxcount, 0, false);
		}

		SerConstArrayVariable(SerPrimitive.SerConstPrimitive base, int offsetToCount,
				ISerializationPrimitiveConstructor countSer, int maxcount, int mincount,
				boolean allowCreationOnDeserialization) {
			this.base = base;
			this.offsetToCount = offsetToCount;
			this.countSerializer = countSer;
			this.maxcount = maxcount;
			this.mincount = mincount;
			this.allowCreationOnDeserialization = allowCreationOnDeserialization;
		}

		@Override
		public SerBase getSerializer() {
			return new SerArrayVariable(base.getSerializer(), this.offsetToCount,
					countSerializer.getSerializer(), this.maxcount, this.mincount,
					this.allowCreationOnDeserialization);
		}

	}
}
