package com.solvalor.CodeMeter.util.Serialization;

/**
 * Builds serializer constructors for layouts that are only known at run time.
 */
public class SerializationConstructor {

	static ISerializationExtendedBaseConstructor getArrayFixed(String type, int count) {
		return new SerArrayFixed.SerConstArrayFixed(new SerPrimitive.SerConstPrimitive(type), count);
	}

	public static ISerializationBaseConstructor getFixedString(SerializationItem.StringFormat format, int count) {
		return new SerConstStringFixed(format, count, String.class);
	}
}
