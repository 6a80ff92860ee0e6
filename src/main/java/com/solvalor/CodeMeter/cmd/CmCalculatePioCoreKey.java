/*
 * Sends a CalculatePioCoreKey command with the handle, a CMPIOCK structure and the caller's buffer
 * length. The answer writes the result bytes into the caller's abPioCK array. That array's length
 * sets both the requested size and the answer layout, so it must be non-null.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmCalculatePioCoreKey extends CmCommand<CmCalculatePioCoreKey.CmCalculatePioCoreKeyRequest, CmCalculatePioCoreKey.CmCalculatePioCoreKeyAnswer> {

	public CmCalculatePioCoreKey(long handle, CodeMeter.CMPIOCK cmPioCK, byte[] abPioCK) {
		// abPioCK.length becomes cbPioCK, and the same array is handed to the answer to receive
		// the bytes.
		super(CommandId.CalculatePioCoreKey, handle, new CmCalculatePioCoreKeyRequest(handle, cmPioCK, abPioCK.length),
				new CmCalculatePioCoreKeyAnswer(abPioCK));

	}

	public static class CmCalculatePioCoreKeyRequest extends SerializableRequestObject {

		public CodeMeter.CMPIOCK cmPioCK;
		public long cbPioCK;

		public CmCalculatePioCoreKeyRequest(long handle, CodeMeter.CMPIOCK cmPioCK, long cbPioCK) {

			this.cmPioCK = cmPioCK;
			this.cbPioCK = cbPioCK;
			this.handle = handle;
		}

		@Override
		public SerializationItem[] getSerializer() {
			// The handle is at 0, CMPIOCK fills offsets 4 to 103, cbPioCK is at 104, and the
			// request ends at 108.
			return new SerializationItem[] { new SerializationItem(0, "handle", "CMULONGToLong"),
					new SerializationItem(4, "cmPioCK", "CMPIOCK"),
					new SerializationItem(104, "cbPioCK", "CMULONGToLong"), new SerializationItem(108),

			};
		}
	}

	public static class CmCalculatePioCoreKeyAnswer extends SerializableAnswerObject {

		public byte[] abPioCK;

		public CmCalculatePioCoreKeyAnswer(byte[] abPioCK) {
			this.abPioCK = abPioCK;
		}

		@Override
		public SerializationItem[] getSerializer() {
			// The return value is followed by exactly abPioCK.length bytes; a 32-byte buffer puts
			// the end at 36.
			return new SerializationItem[] { new SerializationItem(0, "retValue", "CMULONGToLong"),
					new SerializationItem(4, "abPioCK", "CMBYTE", this.abPioCK.length),
					new SerializationItem(4 + abPioCK.length)

			};
		}

	}
}
