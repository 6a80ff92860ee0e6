/*
 * Holds a string format, a unit count and a target type, and builds a new SerStringFixed on each
 * call, using the format's byte size as the unit size.
 */
package com.solvalor.CodeMeter.util.Serialization;

class SerConstStringFixed implements ISerializationBaseConstructor {
	private SerializationItem.StringFormat stringformat;
	private int count;
	private Class<?> type;
	public SerConstStringFixed(SerializationItem.StringFormat stringformat, int count, Class<?> type) {
		this.stringformat = stringformat;
		this.count = count;
		this.type = type;
	}
	@Override
	public SerBase getSerializer() {
		return new SerStringFixed(stringformat.getBytesize(), count, type);
	}
}
