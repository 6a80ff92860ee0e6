/*
 * Encodes text into a buffer of basesize-byte units, UTF-8 for 1 and UTF-16LE for 2, while
 * subclasses supply the unit count and its bounds. Serialize cuts the text to the maximum count
 * and lets setCount record or pad it; deserialize decodes getCount units, ends at the first NUL
 * and returns a String or a StringBuffer.
 */
package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.UnsupportedEncodingException;

public abstract class SerStringBase extends SerBase {
	protected int basesize;
	private Class<?> type = null;
	
	abstract public int setCount(int targetCount, byte[] b, int offset);
	abstract public int getCount(byte[] b, int offset) throws CmException;
	abstract public int getMaximumCount();
	abstract public int getMinimumCount();
	
	SerStringBase(int basesize) { this(basesize, String.class); }
	SerStringBase(int basesize, Class<?> type) {
		// A basesize other than 1 or 2 stays 0, and a type other than String or StringBuffer stays
		// null, so in that case deserialize returns a plain String.
		if (basesize == 1 || basesize == 2) this.basesize = basesize;
		if (type == String.class || type == StringBuffer.class) this.type = type;
	}
	@Override
	public boolean isPlaceholder() {
		return false;
	}
	
	
	@Override
	public int serialize(Object objIn, byte[] b, int offset) {
		String input;
		Class<?> inputType = null;
		if (null != objIn) inputType = objIn.getClass();
		if (inputType != null && inputType.equals(StringBuffer.class)) {
			input = ((StringBuffer) objIn).toString();
		} else if (inputType != null && inputType.equals(String.class)) {
			input = (String) objIn;
		} else {
			input = null;
		}
		// Null input or input that is not text only calls setCount with the maximum and skips the
		// full capacity.
		if (null == input) {
			setCount(getMaximumCount(), b, offset);
			return offset + (getMaximumCount()*basesize);
		}
		byte[] bytes = null;
		try {
			if (2 == basesize) {
				bytes = input.getBytes("UTF-16LE");
			} else if (1 == basesize) {
				bytes = input.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {

		}
		int count = getMaximumCount();
		// Example: basesize 2, maximum 4 and the text "hello" give 10 bytes, capped to 8, so count
		// becomes 4.
		int length = Math.min(count*basesize, bytes.length);
		// A cut UTF-8 text ends before the character it would split.
		while (1 == basesize && length < bytes.length && (bytes[length] & 0xC0) == 0x80) length--;
		System.arraycopy(bytes, 0, b, offset, length);
		if (2 == basesize) count = length/2;
		count = setCount(count, b, offset);
		
		// Short text still advances by the minimum; e.g. minimum 8, count 3 and basesize 2 move
		// the offset by 16 bytes.
		int needed = getMinimumCount()-count;
		if (needed > 0) {
			return offset + ((count+needed)*basesize);
		} else {
			return offset + (count * basesize);
		}
	}

	@Override
	public int getLength() {
		return basesize * getMaximumCount();
	}
	
	@Override
	public int deserialize(byte[] b, int offset, ObjectPointer o) throws CmException {
		String strout = null;
		int currentLength = (getCount(b, offset) * basesize);
		int maxLength     = (currentLength > (getMinimumCount() * basesize)) ? currentLength : (getMinimumCount() * basesize);
		
		try {
			if (1 == basesize) {
				strout = new String(b, offset, currentLength, "UTF-8");
			} else if (2 == basesize) {
				strout = new String(b, offset, currentLength, "UTF-16LE");
			}
		} catch (UnsupportedEncodingException e) {
			strout = null;
			StaticLogger.log(e);
		}
		
		// Decoding stops at the first NUL, so zero padding is dropped, while the returned offset
		// still covers maxLength.
		if (strout.contains("\000")) strout = strout.substring(0, strout.indexOf("\000"));
		if (StringBuffer.class == type) {
			o.o = new StringBuffer(strout);
		} else {
			o.o = strout;
		}

		return offset + maxLength;
	}
}
