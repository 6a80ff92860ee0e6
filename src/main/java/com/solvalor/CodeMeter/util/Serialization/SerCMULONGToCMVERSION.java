/*
 * Packs a CMVERSION into one 32-bit value and unpacks it again: version in bits 24 to 31,
 * subVersion in bits 16 to 23 and build in bits 0 to 15. The private helpers do the shifting and
 * masking for both directions.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer to deserialize a32 bit integer to a CMVERSION Object.
 */
public class SerCMULONGToCMVERSION extends SerPrimitive {

	public SerCMULONGToCMVERSION() {
		super(4, CodeMeter.CMVERSION.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		CodeMeter.CMVERSION cmv = (CodeMeter.CMVERSION) target;
		SR_Base.setUint32Value(b, offset, getVersion(cmv));
		return offset + getLength();
	}
	
	private int getMajorVersion(long version) {
		return (int) ((version >> 24) & 0xFFL);
	}
	private int getMinorVersion(long version) {
		return (int) ((version >> 16) & 0xFFL);
	}
	private int getBuildVersion(long version) {
		return (int) (version & 0xFFFFL);
	}
	
	private long getVersion(CodeMeter.CMVERSION cmv) {
		return getVersion(cmv.version, cmv.subVersion, cmv.build);
	}
	
	private long getVersion(int major, int minor, int build) {
		// Each part is masked to its width, so larger values lose their high bits; e.g. 6, 90,
		// 1234 packs to 0x065A04D2 and unpacks back to 6, 90, 1234.
		return (((major & 0xFF) << 24) | ((minor & 0xFF) << 16) | (build & 0xFFFF)) ;
	}
	
	@Override
	public Object deserialize(byte[] b, int offset) {
		CodeMeter.CMVERSION cmv = new CodeMeter.CMVERSION();
		if (b.length + offset >= getLength()) {
			long version = SR_Base.getUint32Value(b, offset);
			cmv.version = getMajorVersion(version);
			cmv.subVersion = getMinorVersion(version);
			cmv.build = getBuildVersion(version);
		}
		return cmv;
	}
}
