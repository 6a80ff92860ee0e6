/*
 * Moves an int through a 2-byte field with the 16-bit helpers; writing unboxes an Integer, and
 * reading returns the 16-bit value boxed as an Integer.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer for CMUSHORT items.
 */
public class SerCMUSHORTToInt extends SerPrimitive {
	
	public SerCMUSHORTToInt() {
		super(2, int.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		SR_Base.setUint16Value(b, offset, (Integer)target);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		return (int) SR_Base.getUint16Value(b, offset);
	}
}
