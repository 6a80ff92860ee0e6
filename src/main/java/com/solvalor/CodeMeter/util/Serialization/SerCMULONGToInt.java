/*
 * Moves an int through a 4-byte field using the 32-bit helpers; the long that is read is cast to
 * int, which keeps its low 32 bits.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

class SerCMULONGToInt extends SerPrimitive {
	public SerCMULONGToInt() {
		super(4, int.class);
	}
	
	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		SR_Base.setUint32Value(b, offset, (Integer)target);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		return (int) SR_Base.getUint32Value(b, offset);
	}
}
