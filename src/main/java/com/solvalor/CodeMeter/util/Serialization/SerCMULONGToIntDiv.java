/*
 * Reads and writes a 4-byte field as a scaled integer using the div, add and mul set per instance;
 * writing subtracts add, multiplies by div and then divides by mul.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

public class SerCMULONGToIntDiv extends SerPrimitive {
	private long div = 1;
	private long add = 0;
	private long mul = 1;
	
	public SerCMULONGToIntDiv(long div, long add, long mul) {
		super(4, long.class);
		// A div of zero or less is ignored and div stays 1, so deserialize never divides by zero.
		if (div > 0) this.div = div;
		this.add = add;
		this.mul = mul;
	}
	
	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		SR_Base.setUint32Value(b, offset, (((Number)target).longValue() - add)*div/mul);
		return offset + getLength();
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		// Computes raw*mul/div + add. For example, raw 120 with mul 1, div 60, add 0 gives 2, and
		// serialize writes (2-0)*60/1 = 120 back.
		return (int) (SR_Base.getUint32Value(b, offset)*mul/div + add) ;
	}


	/**
	 * Factory that keeps the three parameters and builds a fresh serializer on each call.
	 */
	static class SerConstCMULONGToIntDiv implements ISerializationPrimitiveConstructor {
		long mul, add, div;
		SerConstCMULONGToIntDiv(long div, long add, long mul) {
			this.div = div;
			this.add = add;
			this.mul = mul;
		}
		@Override
		public SerPrimitive getSerializer() {
			return new SerCMULONGToIntDiv(div, add, mul);
		}
	}
}
