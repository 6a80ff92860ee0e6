package com.solvalor.CodeMeter.util.Serialization;

/**
 * One entry of a struct layout: the byte position, the name of the public field it maps to and
 * the constructor of its serializer. An entry without a constructor only marks a position; as the
 * last entry of a layout it gives the total length.
 */
public class SerializationItem {

	/**
	 * Character encoding of string items and the byte size of one character.
	 */
	public enum StringFormat {
		UTF8(1), UTF16(2);

		private int bytesize;

		StringFormat(int bytesize) {
			this.bytesize = bytesize;
		}

		public int getBytesize() {
			return bytesize;
		}
	}

	public final int position;
	public final String varname;
	final ISerializationConstructor constructor;

	/**
	 * End or position marker.
	 */
	public SerializationItem(int position) {
		this(position, null, (ISerializationConstructor) null);
	}

	/**
	 * A single item of a type registered in the SerializationManager, e.g. "CMULONGToLong" or
	 * "CMBOXINFO".
	 */
	public SerializationItem(int position, String varname, String type) {
		this(position, varname, new SerPrimitive.SerConstPrimitive(type));
	}

	/**
	 * A fixed array of count items of the registered type.
	 */
	public SerializationItem(int position, String varname, String type, int count) {
		this(position, varname, new SerArrayFixed.SerConstArrayFixed(new SerPrimitive.SerConstPrimitive(type), count));
	}

	SerializationItem(int position, String varname, ISerializationConstructor constructor) {
		this.position = position;
		this.varname = varname;
		this.constructor = constructor;
	}

	public static SerializationItem getStringFixed(int position, String varname, StringFormat format, int count) {
		return new SerializationItem(position, varname, SerializationConstructor.getFixedString(format, count));
	}

	/**
	 * A string whose character count is stored at countOffset relative to the string. With
	 * reserveMaximum the string always takes maxCount characters, else only its own.
	 */
	public static SerializationItem getStringVariable(int position, String varname, StringFormat format,
			int countOffset, String countType, int maxCount, boolean reserveMaximum) {
		return new SerializationItem(position, varname, new SerStringVariable.SerConstStringVariable(format,
				countOffset, new SerPrimitive.SerConstPrimitive(countType), maxCount, reserveMaximum, String.class));
	}

	public static SerializationItem getStringVariable(int position, String varname, StringFormat format,
			int countOffset, String countType, int maxCount) {
		return getStringVariable(position, varname, format, countOffset, countType, maxCount, false);
	}

	/**
	 * As getStringVariable, but the field is a StringBuffer.
	 */
	public static SerializationItem getStringBufferVariable(int position, String varname, StringFormat format,
			int countOffset, String countType, int maxCount) {
		return new SerializationItem(position, varname, new SerStringVariable.SerConstStringVariable(format,
				countOffset, new SerPrimitive.SerConstPrimitive(countType), maxCount, false, StringBuffer.class));
	}

	/**
	 * An array whose element count is stored at countOffset relative to the array. With
	 * reserveMaximum the array always takes maxCount elements, else only its own; with
	 * allowCreation a missing array is created on deserialization.
	 */
	public static SerializationItem getArrayVariable(int position, String varname, String type, int countOffset,
			String countType, int maxCount, boolean reserveMaximum, boolean allowCreation) {
		return new SerializationItem(position, varname, new SerArrayVariable.SerConstArrayVariable(
				new SerPrimitive.SerConstPrimitive(type), countOffset, new SerPrimitive.SerConstPrimitive(countType),
				maxCount, reserveMaximum ? maxCount : 0, allowCreation));
	}

	public static SerializationItem getArrayVariable(int position, String varname, String type, int countOffset,
			String countType, int maxCount, boolean reserveMaximum) {
		return getArrayVariable(position, varname, type, countOffset, countType, maxCount, reserveMaximum, false);
	}

	public static SerializationItem getArrayVariable(int position, String varname, String type, int countOffset,
			String countType, int maxCount) {
		return getArrayVariable(position, varname, type, countOffset, countType, maxCount, false, false);
	}

	public static SerializationItem getArrayVariable(int position, String varname, String type, int countOffset,
			String countType) {
		return getArrayVariable(position, varname, type, countOffset, countType, Integer.MAX_VALUE);
	}

	/**
	 * An array whose stored count is a byte size, a 32-bit value divided by the element size.
	 */
	public static SerializationItem getArrayVariableDiv(int position, String varname, String type, int countOffset,
			long elementSize) {
		return new SerializationItem(position, varname, new SerArrayVariable.SerConstArrayVariable(
				new SerPrimitive.SerConstPrimitive(type), countOffset,
				new SerCMULONGToIntDiv.SerConstCMULONGToIntDiv(elementSize, 0, 1), Integer.MAX_VALUE));
	}
}
