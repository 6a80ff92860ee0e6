/*
 * Narrows the serializer constructor contract so getSerializer returns a SerPrimitive.
 */
package com.solvalor.CodeMeter.util.Serialization;

interface ISerializationPrimitiveConstructor extends ISerializationExtendedBaseConstructor {
	public SerPrimitive getSerializer();
}
