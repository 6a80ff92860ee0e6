/*
 * Maps one unsigned buffer byte to a Java int: serializePrimitive needs a boxed Integer and
 * returns the offset one past it, deserialize returns the value as int.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serialization-Class for the CodeMeter-CMBYTE, mapped to Java int.
 */
class SerCMBYTEToInt extends SerPrimitive {

	public SerCMBYTEToInt() {
		super(1, int.class);
	}

	@Override
	public int serializePrimitive(Object object, byte[] b, int offset) {
		SR_Base.setUint8Value(b, offset, (Integer) object);
		return offset + this.getLength();
	}

	@Override
	public Object deserialize(byte[] b, int offset) {
		return (int) SR_Base.getUint8Value(b, offset);
	}
}
