package com.solvalor.CodeMeter.util.Serialization;

/**
 * Constructor for the serializer methods that only allow serializer that ar SerExtendedBase
 * 
 */
interface ISerializationExtendedBaseConstructor extends ISerializationBaseConstructor {
	/**
	 * Narrows the return type so that array serializers can use the result as an element type.
	 */
	public SerExtendedBase getSerializer();
}
