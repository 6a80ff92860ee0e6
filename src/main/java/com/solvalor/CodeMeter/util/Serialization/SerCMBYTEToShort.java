/*
 * Maps one unsigned buffer byte to a Java short field type; serializePrimitive needs a boxed
 * Short, else the cast throws, and returns the offset one byte further.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serialization-Class for the CodeMeter-CMBYTE-type, mapping to Java short.
 */
class SerCMBYTEToShort extends SerPrimitive {
	public SerCMBYTEToShort() {
		super(1, short.class);
	}

	@Override
	public int serializePrimitive(Object object, byte[] b, int offset) {
		SR_Base.setUint8Value(b, offset, (Short) object);
		return offset + this.getLength();
	}

	@Override
	public Object deserialize(byte[] buffer, int offset) {
		return SR_Base.getUint8Value(buffer, offset);
	}
}
