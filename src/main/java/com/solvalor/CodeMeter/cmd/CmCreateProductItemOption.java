/*
 * Creates a product item option on the server from one typed value. A public overload picks the
 * type name and the expected option type. The generic method checks that type against flCtrl,
 * serializes the value into a byte buffer and sends it as a CreateProductItemOption command. The
 * request carries the buffer with a length prefix and four reserved bytes after it. The answer
 * carries only retValue, and a nonzero retValue counts as success.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;

public class CmCreateProductItemOption
		extends
		CmCommand<CmCreateProductItemOption.CmCreateProductItemOptionRequest, CmCreateProductItemOption.CmCreateProductItemOptionAnswer> {
	public static class CmCreateProductItemOptionRequest extends
			SerializableRequestObject {

		public long flCtrl;
		public long cbPio;
		public byte[] abPio;
		public String pioSer;

		public CmCreateProductItemOptionRequest(long handle, long flCtrl,
				byte[] abPio) {
			this.handle = handle;
			this.flCtrl = flCtrl;
			this.abPio = abPio;
			// cbPio is derived from abPio, so the length field and the byte block stay in step.
			this.cbPio = abPio.length;
		}

		// @formatter:off
		public SerializationItem[] getSerializer() {
			// The fixed header is 12 bytes. For a 20-byte abPio, the reserved bytes sit at offset
			// 32 and the request is 36 bytes.
			return new SerializationItem[] {
					new SerializationItem(0
							, "handle", "CMULONGToLong"
					),
					new SerializationItem(4
							, "flCtrl", "CMULONGToLong"
					),
					new SerializationItem(8
							, "cbPio", "CMULONGToLong"
					),
					// Fixed part ends here

					new SerializationItem(12
							, "abPio", "CMBYTE",this.abPio.length
					),
					new SerializationItem(12+this.abPio.length
							, "reserved", "CMRESERVED", 4
					),
					// This terminates the whole expression
					new SerializationItem( 12 + this.abPio.length + 4 // total
					) };
		}
		// @formatter:on
	}

	public static class CmCreateProductItemOptionAnswer extends
			SerializableAnswerObject {
		@Override
		public SerializationItem[] getSerializer() {
			// Only the four-byte retValue is read back, so the answer layout ends at offset 4.
			return new SerializationItem[] {
					new SerializationItem(0
							, "retValue", "CMULONGToLong"
					), new SerializationItem(4) };
		}
	}

	private final static CommandId id = CommandId.CreateProductItemOption;

	public CmCreateProductItemOption(long jHandle, long flCtrl, byte[] abPio) {
		super(id, jHandle, new CmCreateProductItemOptionRequest(jHandle,
				flCtrl, abPio), new CmCreateProductItemOptionAnswer());
	}
	
	// The low 4 bits of flCtrl select the option type; 105 is reported for a mismatching type
	public static boolean cmCreateProductItemOption(long handle, long flCtrl, Object object, String typeName, Long expectedType) {
		// A null expectedType skips this check; the CMTIME and long overloads pass null after
		// their own switch. With expectedType 5, flCtrl 0x25 passes and 0x26 fails.
		if(null !=expectedType && (flCtrl & 0xfL) != expectedType) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;			
		}
		byte[] abPio = SerializationManager.serialize(object, typeName);
		CmCommand<?, ?> command = new CmCreateProductItemOption(handle, flCtrl, abPio);
		// execute yields the answer's retValue, or 0 when run throws. Only a nonzero value is
		// reported as true.
		if(0 !=command.execute()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMTIME cmtime) {
		// CMTIME values are accepted only for option types 2 and 3. Any other low nibble sets 105
		// without building a command.
		switch ((int) (flCtrl & 0xfL)){
		case 2:
		case 3:
			return cmCreateProductItemOption(handle, flCtrl, cmtime, "CMTIME", null);			
		default:
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}		
	}
	
	/**
	 * Each structured overload pins one expected type for the generic check: 0 here, then 14, 5,
	 * 6, 7, 8, 9 and 10 for the overloads that follow.
	 */
	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_PRODUCTCODE productcode) {
		return cmCreateProductItemOption(handle, flCtrl, productcode, "CMCPIO_PRODUCTCODE", 0L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, long ulongField) {
		// A plain number is accepted for types 1, 4, 12 and 13. For example, flCtrl 0x1C has low
		// nibble 12 and is sent, serialized as CMULONGToLong.
		switch ((int) (flCtrl & 0xfL)){
		case 1:
		case 4:
		case 12:
		case 13:
			return cmCreateProductItemOption(handle, flCtrl, ulongField, "CMULONGToLong", null);			
		default:
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}		

	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_MAINTENANCEPERIOD maintenanceperiod) {
		return cmCreateProductItemOption(handle, flCtrl, maintenanceperiod, "CMCPIO_MAINTENANCEPERIOD", 14L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_PROTDATA protdata) {
		return cmCreateProductItemOption(handle, flCtrl, protdata, "CMCPIO_PROTDATA", 5L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_EXTPROTDATA extprotdata) {
		return cmCreateProductItemOption(handle, flCtrl, extprotdata, "CMCPIO_EXTPROTDATA", 6L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_HIDDENDATA hiddendata) {
		return cmCreateProductItemOption(handle, flCtrl, hiddendata, "CMCPIO_HIDDENDATA", 7L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_SECRETDATA secretdata) {
		return cmCreateProductItemOption(handle, flCtrl, secretdata, "CMCPIO_SECRETDATA", 8L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_USERDATA userdata) {
		return cmCreateProductItemOption(handle, flCtrl, userdata, "CMCPIO_USERDATA", 9L);		
	}

	public static boolean cmCreateProductItemOption(long handle, long flCtrl, CodeMeter.CMCPIO_TEXT text) {
		return cmCreateProductItemOption(handle, flCtrl, text, "CMCPIO_TEXT", 10L);		
	}

}
