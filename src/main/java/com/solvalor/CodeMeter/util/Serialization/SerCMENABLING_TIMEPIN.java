/*
 * Converts a CMENABLING_TIMEPIN between its Java object and the buffer layout: a time value, the
 * access-code length, the text length, then the access-code bytes and the UTF-16 text. Each field
 * is handled by serializers looked up by name, with the array and string serializers sized from
 * the stored lengths, so the two lengths must precede the data they describe.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;

public class SerCMENABLING_TIMEPIN extends SerBase {

	@Override
	public int getLength() {
		return 519;
	}

	@Override
	public boolean isPlaceholder() {
		return false;
	}

	@Override
	public int serialize(Object object, byte[] b, int reladdr) {
		CodeMeter.CMENABLING_TIMEPIN data = (CodeMeter.CMENABLING_TIMEPIN) object;
		reladdr = SerializationManager.getSerializerFor("CMULONGToCMTIME").serialize(data.disableTime, b, reladdr);
		reladdr = SerializationManager.getSerializerFor("CMBYTEToInt").serialize(data.enableAccessCode.length, b,
				reladdr);
		reladdr = SerializationManager.getSerializerFor("CMUSHORTToInt").serialize(data.text.length(), b, reladdr);
		reladdr = SerializationConstructor.getArrayFixed("CMBYTE", data.enableAccessCode.length).getSerializer()
				.serialize(data.enableAccessCode, b, reladdr);
		reladdr = SerializationConstructor.getFixedString(SerializationItem.StringFormat.UTF16, data.text.length())
				.getSerializer().serialize(data.text, b, reladdr);
		return reladdr;
	}

	@Override
	public int deserialize(byte[] b, int reladdr, ObjectPointer aref) throws CmException {
		CodeMeter.CMENABLING_TIMEPIN timepin = null;
		if (aref == null || aref.o == null)
			timepin = new CodeMeter.CMENABLING_TIMEPIN();
		else
			timepin = (CodeMeter.CMENABLING_TIMEPIN) aref.o;
		timepin.disableTime = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME")
				.deserialize(b, reladdr);
		// The two-argument deserialize returns a value, not an offset, so the position is advanced
		// by hand past the 4-, 1- and 2-byte header fields.
		reladdr += 4;
		int enableAccessCodeLength = (Integer) SerializationManager.getSerializerFor("CMBYTEToInt").deserialize(b,
				reladdr);
		reladdr += 1;
		int textLength = (Integer) SerializationManager.getSerializerFor("CMUSHORTToInt").deserialize(b, reladdr);
		reladdr += 2;
		// An array of exactly the stored length is supplied so the fixed-array serializer fills it
		// in place rather than receiving a null field.
		if (timepin.enableAccessCode == null || timepin.enableAccessCode.length != enableAccessCodeLength)
			timepin.enableAccessCode = new byte[enableAccessCodeLength];
		reladdr = SerializationConstructor.getArrayFixed("CMBYTE", enableAccessCodeLength).getSerializer()
				.deserialize(b, reladdr, "enableAccessCode", timepin);
		reladdr = SerializationConstructor.getFixedString(SerializationItem.StringFormat.UTF16, textLength)
				.getSerializer().deserialize(b, reladdr, "text", timepin);
		aref.o = timepin;
		return reladdr;
	}
}
