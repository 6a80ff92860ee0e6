/*
 * Asks the server to build a programming or enabling sequence for a create item. A control buffer,
 * usually serialized from a typed structure, is sent along with the flags and the CMCREATEITEM.
 * The answer layout reads a CMCREATEITEM and a byte block back into the same objects the request
 * was built from. Typed overloads supply a type name and an expected type code, which is checked
 * against the low seven bits of flCtrl. The boolean and long variants deserialize the buffer back
 * into the caller's structure, while the enabling variants return the raw buffer.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerCMENABLING_WRITEADD;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;

public class CmCreateSequence extends
		CmCommand<CmCreateSequence.CmCreateSequenceRequest, CmCreateSequence.CmCreateSequenceAnswer> {
	private final static CommandId id = CommandId.CreateSequence;

	public static class CmCreateSequenceRequest extends SerializableRequestObject {

		public long flCtrl;

		public CodeMeter.CMCREATEITEM cmCreateItem;

		/**
		 * cbCtrl is sent as given and can differ from abCtrl.length; only abCtrl.length sizes the
		 * serialized byte block.
		 */
		public long cbCtrl;

		public byte[] abCtrl;

		public CmCreateSequenceRequest(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, byte[] abCtrl,
				int cbCtrl) {
			super();
			this.handle = handle;
			this.flCtrl = flCtrl;
			this.cmCreateItem = cmCreateItem;
			this.cbCtrl = cbCtrl;
			this.abCtrl = abCtrl;
		}

		// @formatter:off
		public SerializationItem[] getSerializer() {
			// CMCREATEITEM spans offsets 8 to 176, so abCtrl starts at 180. A 100-byte abCtrl puts
			// the reserve at 280 and makes the request 284 bytes.
			return new SerializationItem[] {
					new SerializationItem(0
							, "handle", "CMULONGToLong"
					),
					new SerializationItem(4
							, "flCtrl", "CMULONGToLong"
					),
					new SerializationItem(8
							, "cmCreateItem", "CMCREATEITEM"
					),
					new SerializationItem( 176
							, "cbCtrl", "CMULONGToLong"
					),
					new SerializationItem( 180
							, "abCtrl", "CMBYTE",this.abCtrl.length
					),
					new SerializationItem( 180 + this.abCtrl.length
							, "reserve", "CMRESERVED", 4
					),
					// This terminates the whole expression
					new SerializationItem( 180 + this.abCtrl.length + 4 // total
					) };
		}
		// @formatter:on
	}

	public static class CmCreateSequenceAnswer extends SerializableAnswerObject {

		public CodeMeter.CMCREATEITEM cmCreateItem;

		public byte[] abCtrl;

		public CmCreateSequenceAnswer(CodeMeter.CMCREATEITEM cmCreateItem, byte[] abCtrl) {
			super();
			this.cmCreateItem = cmCreateItem;
			this.abCtrl = abCtrl;
		}

		// @formatter:off
		public SerializationItem[] getSerializer() {
			// The answer mirrors the request without the handle and length fields. It holds
			// retValue, then CMCREATEITEM from 4 to 172, then abCtrl, whose entry comes from
			// getArrayVariable rather than using a fixed length. The terminating item still counts
			// abCtrl.length bytes.
			return new SerializationItem[] {
					new SerializationItem(0
							, "retValue", "CMULONGToLong"
					),
					new SerializationItem(4
							, "cmCreateItem", "CMCREATEITEM"
					),

					SerializationItem.getArrayVariable(172, "abCtrl", "CMBYTE", -172, "CMULONGToInt"),
					
					// This terminates the whole expression
					new SerializationItem(172 + this.abCtrl.length // total
					) };
		}
		// @formatter:on
	}

	public CmCreateSequence(long jHandle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, byte[] abCtrl, int cbCtrl) {
		// The request and answer are built around the same cmCreateItem and abCtrl objects the
		// caller passed in.
		super(id, jHandle, new CmCreateSequenceRequest(jHandle, flCtrl, cmCreateItem, abCtrl, cbCtrl), new CmCreateSequenceAnswer(cmCreateItem, abCtrl));
	}

	public CmCreateSequence(long jHandle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, byte[] abCtrl) {
		// This shorter form declares the whole buffer, so cbCtrl equals abCtrl.length.
		this(jHandle, flCtrl, cmCreateItem, abCtrl, abCtrl.length);
	}
	
	
	/**
	 * Runs CmCreateSequence on an already serialized control buffer.
	 * 
	 * @return the control buffer, or null if the type in flCtrl doesn't match expectedType
	 */
	public static byte[] cmCreateSequenceByteArray(long handle, long flCtrl,  CodeMeter.CMCREATEITEM cmCreateItem, byte[] abCtrl, Long expectedType) {
		// Seven bits are masked here, not the four used for product item options. For example,
		// flCtrl 0x8A gives 10 and matches the write-add variant.
		if(null !=expectedType && (flCtrl & 0x7fL) != expectedType) {
			CodeMeter.cmSetLastErrorCode(105);
			return null;
		}
		CmCommand<?, ?> command = new CmCreateSequence(handle, flCtrl, cmCreateItem, abCtrl);
		// The result of execute is dropped. Failures show only through the last error code, and
		// abCtrl is returned either way.
		command.execute();
		return abCtrl;
	}
	
	/**
	 * Serializes obj, runs CmCreateSequence and deserializes the buffer back into obj.
	 * 
	 * @return the result of the command, or 0 on error
	 */
	public static long cmCreateSequenceLong(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, Object obj, String typeName, Long expectedType) {
		if(null !=expectedType && (flCtrl & 0x7fL) != expectedType) {
			CodeMeter.cmSetLastErrorCode(105);
			return 0;
		}
		// obj is flattened into a fresh buffer using typeName. After execute, that same buffer is
		// deserialized back into obj, so obj reflects whatever the buffer holds at that point.
		byte[] abCtrl = SerializationManager.serialize(obj, typeName);
		CmCommand<?, ?> command = new CmCreateSequence(handle, flCtrl, cmCreateItem, abCtrl);
		// result is the answer's retValue and is returned unchanged on success. A CmException
		// while deserializing turns the return into 0 and records that error instead.
		long result = command.execute();
		byte[] dest = new byte[(int) result];
		System.arraycopy(abCtrl, 0, dest, 0, (int) result);
		try {
			SerializationManager.deserialize(abCtrl, obj);
			return  result;
		} catch (CmException e) {
			CodeMeter.cmSetLastErrorCode(e.getError());
			return 0;
		}
	}

	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, Object obj, String typeName, Long expectedType) {
		return 0 !=cmCreateSequenceLong( handle,  flCtrl,  cmCreateItem,  obj,  typeName,  expectedType);
	}
	
	// WRAPPER for specified arguments
	public static boolean cmCreateSequence(long handle, long flCtrl,  CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_ADD_FIRMITEM firmitem) {
		// The expected type codes are 0, 1 and 2 for the firm item overloads, 3, 4 and 5 for the
		// product item ones, and 7 for the box lock.
		return cmCreateSequence(handle, flCtrl, cmCreateItem, firmitem, "CMPROGRAM_ADD_FIRMITEM", 0L);

	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_UPDATE_FIRMITEM firmitem) {
		return cmCreateSequence(handle, flCtrl, cmCreateItem, firmitem, "CMPROGRAM_UPDATE_FIRMITEM", 1L);
	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_DELETE_FIRMITEM firmitem) {
		return cmCreateSequence(handle, flCtrl, cmCreateItem, firmitem, "CMPROGRAM_DELETE_FIRMITEM", 2L);
	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_ADD_PRODUCTITEM productitem) {
		// On success the option buffer is cut to result minus 4 bytes, so a result of 36 leaves 32
		// bytes.
		long result = cmCreateSequenceLong(handle, flCtrl, cmCreateItem, productitem, "CMPROGRAM_ADD_PRODUCTITEM", 3L);
		if(0L !=result) {
			byte[] newTrimmedItem =  new byte[(int) result - 4];
			System.arraycopy(productitem.productItemOptionBuffer, 0, newTrimmedItem, 0, (int) result - 4);
			productitem.productItemOptionBuffer = newTrimmedItem;
		}
		
		return 0 !=result;
	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_UPDATE_PRODUCTITEM productitem) {
		long result = cmCreateSequenceLong(handle, flCtrl, cmCreateItem, productitem, "CMPROGRAM_UPDATE_PRODUCTITEM", 4L);
		if(0L !=result) {
			// This update variant subtracts 6 instead, so a result of 40 leaves 34 bytes.
			byte[] newTrimmedItem = new byte[(int) result - 6];
			System.arraycopy(productitem.productItemOptionBuffer, 0, newTrimmedItem, 0, (int) result - 6);
			productitem.productItemOptionBuffer = newTrimmedItem;
		}
		return 0 !=result;
	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_DELETE_PRODUCTITEM productitem) {
		return cmCreateSequence(handle, flCtrl, cmCreateItem, productitem, "CMPROGRAM_DELETE_PRODUCTITEM", 5L);
	}
	public static boolean cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMPROGRAM_BOXLOCK boxlock) {
		return cmCreateSequence(handle, flCtrl, cmCreateItem, boxlock, "CMPROGRAM_BOXLOCK", 7L);
	}
	/**
	 * The enabling variants pass an already serialized buffer and return it, or null on a type
	 * mismatch. The argument is serialized before the check runs; write-add uses its own
	 * serializer and the others use SerializationManager.
	 */
	public static byte[] cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMENABLING_WRITEADD writeadd) {
		return cmCreateSequenceByteArray(handle, flCtrl,cmCreateItem, SerCMENABLING_WRITEADD.serialize(writeadd), 10L );
	}
	public static byte[] cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMENABLING_WRITEDELETE writedelete) {
		return cmCreateSequenceByteArray(handle, flCtrl,cmCreateItem, SerializationManager.serialize(writedelete), 12L );
	}
	public static byte[] cmCreateSequence(long handle, long flCtrl, CodeMeter.CMCREATEITEM cmCreateItem, CodeMeter.CMENABLING_WRITEATTACHDETACH writeattachdetach) {
		return cmCreateSequenceByteArray(handle, flCtrl,cmCreateItem, SerializationManager.serialize(writeattachdetach), 13L );
	}
	
	
}
