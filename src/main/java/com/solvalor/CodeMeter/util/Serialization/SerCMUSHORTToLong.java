/*
 * Moves a long through a 2-byte field: writing narrows the Long to int before calling the 16-bit
 * helper, and reading widens the 16-bit value to a boxed Long.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer for CMUSHORT items.
 */
public class SerCMUSHORTToLong extends SerPrimitive {
	
	public SerCMUSHORTToLong() {
		super(2, long.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		SR_Base.setUint16Value(b, offset, (int) ((Long)target).longValue());
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		return (long) SR_Base.getUint16Value(b, offset);
	}
}
