/*
 * Stores a Java byte as one unsigned buffer byte; the object given to serializePrimitive must be a
 * Byte, and deserialize returns the read value narrowed to byte.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serialization-Class for the CodeMeter-CMBYTE, mapped to Java byte.
 */
class SerCMBYTEToByte extends SerPrimitive {

	public SerCMBYTEToByte() {
		super(1, byte.class);
	}

	@Override
	public int serializePrimitive(Object object, byte[] b, int offset) {
		SR_Base.setUint8Value(b, offset, (Byte) object);
		return offset + this.getLength();
	}

	@Override
	public Object deserialize(byte[] b, int offset) {
		return (byte) SR_Base.getUint8Value(b, offset);
	}
}
