package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Helper;

/**
 * Implements the mapping between the native structure CMENABLING_WRITEADD and the Java representation
 * CMENABLING_WRITEADD. Write functions have an optional trailer to pad the request to multiple of 16 bytes. The padding
 * is implemented as byte[] inside the Java class and is used as raw bytes in the buffer given to the write-functions.
 */
public class SerCMENABLING_WRITEADD {

	/**
	 * Body followed by the trailer: the caller's raw internal bytes, or zero bytes when internal
	 * is null.
	 */
	public static byte[] serialize(CodeMeter.CMENABLING_WRITEADD writeadd) {
		byte[] body = SerializationManager.serialize(writeadd, "CMENABLING_WRITEADD");
		int bodylength = body.length;
		int totalLength = bodylength;
		int paddingLength;

		if (writeadd.internal == null) {
			// Makes the total length getPaddedLengthFor(bodylength + 10, 16) + 6, where 10 is 16 -
			// 6. The padding bytes stay zero.
			paddingLength = Helper.getPaddedLengthFor(bodylength + 16 - 6, 16) + 6 - bodylength;
			totalLength += paddingLength;
		} else {
			totalLength += writeadd.internal.length;
			paddingLength = writeadd.internal.length;
		}

		byte[] result = new byte[totalLength];
		System.arraycopy(body, 0, result, 0, bodylength);
		if (writeadd.internal != null)
			System.arraycopy(writeadd.internal, 0, result, bodylength, paddingLength);
		return result;
	}

	public static void deserialize(CodeMeter.CMENABLING_WRITEADD object, byte[] b, int reladdr, int limit)
			throws CmException {
		SerPrimitive ser = SerializationManager.getSerializerFor("CMENABLING_WRITEADD_BASE");
		ObjectPointer aref = new ObjectPointer();
		aref.o = object;
		int newOffset = ser.deserialize(b, reladdr, aref);
		// Bytes between the end of the base structure and limit are kept raw in internal. If the
		// structure ends past limit, internal is left unchanged.
		if (limit == newOffset) {
			object.internal = null;
		} else if (limit > newOffset) {
			object.internal = new byte[limit - newOffset];
			System.arraycopy(b, newOffset, object.internal, 0, limit - newOffset);
		}
	}
}
