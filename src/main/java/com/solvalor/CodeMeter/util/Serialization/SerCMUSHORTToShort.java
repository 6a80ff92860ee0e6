/*
 * Moves a short through a 2-byte field with the 16-bit helpers; writing unboxes a Short, and
 * reading casts the helper's result to short before boxing it.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer for CMUSHORT items.
 */
class SerCMUSHORTToShort extends SerPrimitive {
	
	public SerCMUSHORTToShort() {
		super(2, short.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		SR_Base.setUint16Value(b, offset, ((Short)target).shortValue());
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		return (short) SR_Base.getUint16Value(b, offset);
	}
}
