/*
 * Stores only the secondsSince01_01_2000 field of a CMTIME as one 32-bit value, and on reading
 * builds a new CMTIME by passing that value to setTimeInSeconds.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer to deserialize a32 bit integer to a CMTIME Object.
 */
public class SerCMULONGToCMTIME extends SerPrimitive {

	public SerCMULONGToCMTIME() {
		super(4, CodeMeter.CMTIME.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		CodeMeter.CMTIME cmt = (CodeMeter.CMTIME) target;
		// Only this field is written; year, month and the other fields take no space in the 4
		// bytes.
		SR_Base.setUint32Value(b, offset, cmt.secondsSince01_01_2000);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		CodeMeter.CMTIME cmt = new CodeMeter.CMTIME();
		if (b.length + offset >= getLength()) {
			cmt.setTimeInSeconds(SR_Base.getUint32Value(b, offset));
		}
		return cmt;
	}
}
