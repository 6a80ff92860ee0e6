package com.solvalor.CodeMeter.util.Serialization;

/**
 * Serializer for CMRESERVED Items. This is only a placeholder, which is only there to
 * keep the structure and not to transport information.
 */
public class SerCMRESERVED extends SerPrimitive {
	public SerCMRESERVED() {
		super(1, byte.class);
	}

	@Override
	public boolean isPlaceholder() {
		return true;
	}
	
	/**
	 * Writes nothing and leaves the byte as it is, but still advances one byte so later items keep
	 * their positions.
	 */
	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		return offset + getLength();
	}

	@Override
	public Object deserialize(byte[] b, int offset) {
		return null;
	}
}
