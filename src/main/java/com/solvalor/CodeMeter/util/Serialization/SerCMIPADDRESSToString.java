/*
 * Maps a dotted text address to four 16-bit values in the byte array and back. Serialize parses
 * the four parts with Short.parseShort and writes them two bytes apart; deserialize reads the same
 * four slots and joins them with dots.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.SR_Base;

/**
 * Serializer for an IP address stored as four 16 bit values, mapped to a dotted String.
 */
public class SerCMIPADDRESSToString extends SerPrimitive {
	public SerCMIPADDRESSToString() {
		super(16, String.class);
	}

	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		String ipaddress = (String) target;
		short[] data = new short[4];
		if (null != ipaddress) {
			String[] items = ipaddress.split("\\.");
			// Input without exactly four parts writes nothing, yet the returned offset still
			// advances by the declared length.
			if (items.length == 4) {
				int i = 0;
				for (String s : items) {
					data[i++] = Short.parseShort(s);
				}
				for (i = 0; i < data.length; i++) {
					SR_Base.setUint16Value(b, offset + 2*i, data[i]);
				}
			}
		}
		return offset + getLength();
	}
	
	@Override
	public String deserialize(byte[] b, int offset) {
		short[] data = new short[4];
		String ipaddress = "";
		for (int i=0;i<data.length;i++) {
			ipaddress += Short.toString((short) SR_Base.getUint16Value(b, offset + 2*i));
			if (i < 3) ipaddress += ".";
		}
		return ipaddress;
	}
}
