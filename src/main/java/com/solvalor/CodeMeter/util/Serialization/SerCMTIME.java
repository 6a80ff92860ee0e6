/*
 * Writes and reads a CMTIME as a 16-byte block: year, month, day, hours, minutes and seconds as
 * 16-bit values at offsets 0 to 10, then secondsSince01_01_2000 as a 32-bit value at offset 12.
 * Serialize and deserialize use the same offsets, so both must be changed together.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer for CMTIME items.
 */
public class SerCMTIME extends SerPrimitive {

	public SerCMTIME() {
		super(16, CodeMeter.CMTIME.class);
	}

	
	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		CodeMeter.CMTIME cmt = (CodeMeter.CMTIME) target;
		SR_Base.setUint16Value(b, offset, cmt.year);
		SR_Base.setUint16Value(b, offset + 2, cmt.month);
		SR_Base.setUint16Value(b, offset + 4, cmt.day);
		SR_Base.setUint16Value(b, offset + 6, cmt.hours);
		SR_Base.setUint16Value(b, offset + 8, cmt.minutes);
		SR_Base.setUint16Value(b, offset + 10, cmt.seconds);
		SR_Base.setUint32Value(b, offset + 12, cmt.secondsSince01_01_2000);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		CodeMeter.CMTIME cmt = new CodeMeter.CMTIME();
		// Fields are read only when b.length + offset is at least 16; otherwise the CMTIME is
		// returned as its constructor left it.
		if (b.length + offset >= getLength()) {
			cmt.year = (short)SR_Base.getUint16Value(b, offset + 0);
			cmt.month = (short)SR_Base.getUint16Value(b, offset + 2);
			cmt.day = (short)SR_Base.getUint16Value(b, offset + 4);
			cmt.hours = (short)SR_Base.getUint16Value(b, offset + 6);
			cmt.minutes = (short)SR_Base.getUint16Value(b, offset + 8);
			cmt.seconds = (short)SR_Base.getUint16Value(b, offset + 10);
			cmt.secondsSince01_01_2000 = SR_Base.getUint32Value(b, offset + 12);
		}
		return cmt;
	}
}
