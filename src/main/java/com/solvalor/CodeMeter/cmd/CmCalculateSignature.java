/*
 * Sends a CalculateSignature command with the handle, a CMAUTHENTICATE structure and the caller's
 * signature buffer length. The answer writes the signature bytes into the caller's abSignature
 * array. The array length fixes both the size sent and how many bytes are read back, so the array
 * must be non-null.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmCalculateSignature extends CmCommand<CmCalculateSignature.CmCalculateSignatureRequest, CmCalculateSignature.CmCalculateSignatureAnswer> {

	public CmCalculateSignature(long handle, CodeMeter.CMAUTHENTICATE cmAuth, byte[] abSignature) {
		// abSignature.length is sent as cbSignature, and the same array receives the answer bytes.
		super(CommandId.CalculateSignature, handle,
				new CmCalculateSignatureRequest(handle, cmAuth, abSignature.length),
				new CmCalculateSignatureAnswer(abSignature));
	}

	public static class CmCalculateSignatureRequest extends SerializableRequestObject {
		public CodeMeter.CMAUTHENTICATE cmAuth;
		public long cbSignature;

		public CmCalculateSignatureRequest(long handle, CodeMeter.CMAUTHENTICATE cmAuth, long cbSignature) {
			this.handle = handle;
			this.cmAuth = cmAuth;
			this.cbSignature = cbSignature;
		}

		@Override
		public SerializationItem[] getSerializer() {
			// The handle is at 0, CMAUTHENTICATE fills offsets 4 to 203, cbSignature is at 204,
			// and the request ends at 208.
			return new SerializationItem[] { new SerializationItem(0, "handle", "CMULONGToLong"),
					new SerializationItem(4, "cmAuth", "CMAUTHENTICATE"),
					new SerializationItem(204, "cbSignature", "CMULONGToLong"), new SerializationItem(208)

			};
		}
	}

	public static class CmCalculateSignatureAnswer extends SerializableAnswerObject {

		public byte[] abSignature;

		public CmCalculateSignatureAnswer(byte[] abSignature) {
			this.abSignature = abSignature;
		}

		@Override
		public SerializationItem[] getSerializer() {
			// The return value is followed by exactly abSignature.length bytes; a 64-byte buffer
			// ends the answer at 68.
			return new SerializationItem[] { new SerializationItem(0, "retValue", "CMULONGToLong"),
					new SerializationItem(4, "abSignature", "CMBYTE", this.abSignature.length),
					new SerializationItem(4 + abSignature.length)

			};
		}

		

	}

}
