/*
 * Sends a Control command: a source byte buffer goes to the server with control flags and a
 * declared output size, and the reply is read into the caller's output buffer. CmCommand.beforeRun
 * replaces the request handle with the stored one before serialization, and execute returns the
 * answer's retValue.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmControl extends CmCommand<CmControl.CmControlRequest,CmControl.CmControlAnswer> {
	private final static CommandId id = CommandId.Control;
	
	public static class CmControlRequest extends SerializableRequestObject{
		public CmControlRequest(long handle, long flCtrl, long cbDest, byte[] abSrc) {
			super();
			this.handle = handle;
			this.flCtrl = flCtrl;
			// cbSrc is always taken from abSrc, so the length field matches the bytes that follow.
			// An 8-byte abSrc gives cbSrc 8 and a 24-byte request.
			this.cbSrc = abSrc.length;
			this.cbDest = cbDest;
			this.abSrc = abSrc;
		}
// @formatter:off
		// ULONG flCtrl: control flags
		// ULONG cbSrc: Size of abSrc
		// ULONG cbDest: Maximum buffer size of abDest
		// CMBYTE abSrc[cbSrc]: Input byte array
		public long flCtrl;
		public long cbSrc;
		public long cbDest;
		public byte[] abSrc;
		
		@Override
		public SerializationItem[] getSerializer() {
			// The four 4-byte fields fill offsets 0 to 15, so abSrc always starts at 16 and the
			// terminating item marks 16 plus its length.
			return new SerializationItem[] {
					new SerializationItem(0
							,"handle","CMULONGToLong"
					)
					,new SerializationItem(4
							,"flCtrl","CMULONGToLong"
					)
					,new SerializationItem(8
							,"cbSrc","CMULONGToLong"
					)
					,new SerializationItem(12
							,"cbDest","CMULONGToLong"
					)
					,new SerializationItem(16
							,"abSrc"
							,"CMBYTE"
							,this.abSrc.length
					)
					
					// This terminates the whole expression
					,new SerializationItem(16 + this.abSrc.length // total
					)
			};
		}
		// @formatter:on
	}
	
	public static class CmControlAnswer extends SerializableAnswerObject{
		public CmControlAnswer(byte[] abDest) {
			super();
			this.abDest = abDest;
		}

		public byte[] abDest;
		
		@Override
		public SerializationItem[] getSerializer() {
			return new SerializationItem[] {
					new SerializationItem(0
							,"retValue","CMULONGToLong"
					)
					// CMBYTE abDest[cbDest]: Output byte array
					,new SerializationItem(4
							,"abDest"
							,"CMBYTE"
							,this.abDest.length
					)
					,new SerializationItem(4 + this.abDest.length // total
					)
			};
		}
	}
	
	/**
	 * cbDest comes from abDest.length, so the limit sent to the server equals the answer buffer. A
	 * 32-byte abDest gives cbDest 32 and a 36-byte answer layout.
	 */
	public CmControl(long jHandle, long flCtrl, byte[] abSrc, byte[] abDest) {
		super(id, jHandle, new CmControlRequest(jHandle, flCtrl, abDest.length, abSrc), new CmControlAnswer(abDest));
	}
}
