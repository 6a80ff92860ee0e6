/*
 * Maps a 4 byte field to and from a long value, using the SR_Base 32 bit helpers for both writing
 * and reading.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

class SerCMULONGToLong extends SerPrimitive {
	public SerCMULONGToLong() {
		super(4, long.class);
	}
	
	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		// The target must be a Long, because an Integer or other Number fails this cast.
		SR_Base.setUint32Value(b, offset, (Long)target);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		return SR_Base.getUint32Value(b, offset);
	}
}
