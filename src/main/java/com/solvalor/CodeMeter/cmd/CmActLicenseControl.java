/*
 * Wraps the ActLicenseControl command, which sends a control code with a source byte block and
 * receives a destination byte block. Each public cmActLicenseControl overload accepts only the
 * flCtrl values that fit its argument types. Otherwise it sets error 105 and returns false, 0 or
 * null without sending anything. Structured arguments are serialized to bytes and passed through
 * internalCmActLicenseControl to Commands. Structured results are deserialized from the
 * destination bytes back into the caller's object. The request records the byte lengths of both
 * blocks.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.CodeMeterAct;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.nio.charset.Charset;

public class CmActLicenseControl extends CmCommand<CmActLicenseControl.CmActLicenseControlRequest, CmActLicenseControl.CmActLicenseControlAnswer> {

	public CmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, byte[] pbDest) {
		// cbDest is the caller's buffer length, or 0 when no destination buffer is given.
		super(CommandId.ActLicenseControl, handle, new CmActLicenseControlRequest(handle, flCtrl, pbDest != null ? pbDest.length : 0, pbSrc),
				new CmActLicenseControlAnswer(pbDest));
	}

	public static int internalCmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, byte[] pbDest) {
		// The int result is treated as success when nonzero by all boolean wrappers below.
		return Commands.internalCmActLicenseControl(handle, flCtrl, pbSrc, pbDest);
	}
	
	//Helper
	
	public static int internalCmActLicenseControlInt(long handle, long flCtrl, Object pbSrc, byte[] pbDest) {
		// The structured source is turned into its serialized bytes before being sent.
		return internalCmActLicenseControl(handle, flCtrl, SerializationManager.serialize(pbSrc), pbDest);
	}
	
	public static boolean internalCmActLicenseControl(long handle, long flCtrl, Object pbSrc, byte[] pbDest) {
		return internalCmActLicenseControlInt(handle, flCtrl, pbSrc, pbDest) != 0; 
	}
	
	public static boolean internalCmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, Object pbDest) {
		// The destination buffer is sized from the serialized size of pbDest. It is deserialized
		// even when the call returned 0, and a deserialization error turns the result into false
		// with that error's code.
		byte[] data = new byte[SerializationManager.getSizeOfSerialization(pbDest)];
		int retCode = internalCmActLicenseControl(handle, flCtrl, pbSrc, data);
		try {
			SerializationManager.deserialize(data,pbDest);
		} catch (CmException e) {
			CodeMeter.cmSetLastErrorCode(e.getError());
			return false;
		}
		
		return retCode != 0;
	}

	
	public static boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc) {
		// Only code 21 is accepted; no destination buffer is passed.
		if(flCtrl != 21L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, pbSrc, null) != 0 ;
	}

	public static boolean cmActLicenseControl(long handle, long flCtrl, boolean state) {
		if(flCtrl != 29L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		// The flag is sent as a serialized 1 or 0, and only with code 29.
		return internalCmActLicenseControl(handle, flCtrl, SerializationManager.serialize(state?1L:0L, "CMULONGToLong"), null) != 0;
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTLICENSEDATA cmActLicenseData) {
		// At most 10 platforms are allowed. A nonzero count needs an array of exactly that length,
		// so a count of 3 with 2 entries is rejected with 105. These checks run before the flCtrl
		// check.
		if (cmActLicenseData.numberOfPermittedPlatforms > 10) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		
		if(cmActLicenseData.numberOfPermittedPlatforms != 0 && (cmActLicenseData.permittedPlatforms == null || cmActLicenseData.permittedPlatforms.length != cmActLicenseData.numberOfPermittedPlatforms)) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		
		// Codes 18 and 22 are both accepted for this argument type.
		if (flCtrl != 18L && flCtrl != 22L ) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, cmActLicenseData, null);
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, CodeMeterAct.CMACTFILEINFO cmActFileInfo) {
		if(flCtrl != 30L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, pbSrc, cmActFileInfo); 
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, CodeMeterAct.CMACTFILEINFO2 cmActFileInfo) {
		if(flCtrl != 35L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, pbSrc, cmActFileInfo); 
	}
	
	/**
	 * Code 17 sends the license data and fills the caller's byte buffer.
	 */
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTLICENSEDATA cmActLicenseData, byte[] pbDest) {
		if(flCtrl != 17L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, cmActLicenseData, pbDest);
	}
	
	/**
	 * Returns the raw int result instead of a boolean, and 0 for a wrong code.
	 */
	public static int cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTREQUEST pbSrc, byte[] pbDest) {
		if(flCtrl != 25L) {
			CodeMeter.cmSetLastErrorCode(105);
			return 0;
		}
		return internalCmActLicenseControlInt(handle, flCtrl, pbSrc, pbDest); 
	}
	
	public byte[] cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTREQUEST pbSrc) {
		// Allocates a 168960-byte result buffer. If the call fails without recording an error, 303
		// is set so the caller still sees a cause.
		byte[] pbDest = new byte[168960];
		if(flCtrl != 25L) {
			CodeMeter.cmSetLastErrorCode(105);
			return null;
		}
		if(!internalCmActLicenseControl(handle, flCtrl, pbSrc, pbDest)) {
			
			if(CodeMeter.cmGetLastErrorCode() == 0) {
				CodeMeter.cmSetLastErrorCode(303);
			}
			return null;
		}
		
		return pbDest; 
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTDIGEST digest) {
		
		if(flCtrl != 19L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		
		// The cast picks the overload that fills digest from the answer, with no source bytes.
		return internalCmActLicenseControl(handle, flCtrl, (byte[])null, digest);
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTSIGNATURE cmActSignature, byte[] pbDest) {
		
		if (flCtrl != 20L && flCtrl != 28L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		// Codes 20 and 28 are both accepted here.
		return internalCmActLicenseControl(handle, flCtrl, cmActSignature, pbDest);
	}

	public static boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, CodeMeterAct.CMACTSYMKEY symKey) {
		if (flCtrl != 26L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, pbSrc, symKey);
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, CodeMeterAct.CMACTDIGEST digest) {
		if (flCtrl != 27L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		return internalCmActLicenseControl(handle, flCtrl, pbSrc, digest);
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTACTIVATION activation) {
		if(flCtrl != 31L && flCtrl != 32L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		byte[] data = SerializationManager.serialize(activation);
		// The same array is passed as source and destination and then read back into activation. A
		// deserialization error is only logged and does not change the returned result.
		int retVal = internalCmActLicenseControl(handle, flCtrl, data, data);
		try {
			SerializationManager.deserialize(data, activation);
		} catch (CmException e) {
			StaticLogger.log(e);
		}
		return retVal != 0;
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, CodeMeterAct.CMACTACTIVATION activation, StringBuffer otx) {
		if(flCtrl != 23L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		// All 64 bytes are decoded as UTF-8 and appended to otx, whatever the call returned.
		byte[] data = new byte[64];
		boolean result = internalCmActLicenseControl(handle, flCtrl, activation, data);
		otx.append(new String(data, Charset.forName("UTF-8")));
		return result;
		
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, String pbSrc) {
		if(flCtrl != 24L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		// The string is sent as its UTF-8 bytes; a null string fails here with
		// NullPointerException.
		return internalCmActLicenseControl(handle, flCtrl, pbSrc.getBytes(Charset.forName("UTF-8")), null) != 0;
	}
	
	public static boolean cmActLicenseControl(long handle, long flCtrl, long flRealTime, byte[] pbDest) {
		if(flCtrl != 33L) {
			CodeMeter.cmSetLastErrorCode(105);
			return false;
		}
		// flRealTime is serialized as a 4-byte unsigned value and sent as the source block.
		return internalCmActLicenseControl(handle, flCtrl, SerializationManager.serialize(flRealTime, "CMULONGToLong"), pbDest) != 0;
	}
	
	public static class CmActLicenseControlRequest extends SerializableRequestObject {

		public long flCtrl;
		public long cbSrc;
		public long cbDest;
		public byte[] pbSrc;

		public CmActLicenseControlRequest(long handle, long flCtrl, long cbDest, byte[] pbSrc) {
			this.handle = handle;
			this.flCtrl = flCtrl;
			this.cbDest = cbDest;
			this.pbSrc = pbSrc;
			// cbSrc always follows pbSrc, with 0 for null, so the layout below stays consistent.
			this.cbSrc = pbSrc != null ? pbSrc.length : 0;

		}

		@Override
		public SerializationItem[] getSerializer() {
			// Four 4-byte fields sit at offsets 0 to 12, then the source bytes, then 4 reserved
			// bytes. For example, a 10-byte source puts the reserved bytes at 26 and the end at
			// 30.
			return new SerializationItem[] { new SerializationItem(0, "handle", "CMULONGToLong"),

					new SerializationItem(4, "flCtrl", "CMULONGToLong"),
					new SerializationItem(8, "cbSrc", "CMULONGToLong"),
					new SerializationItem(12, "cbDest", "CMULONGToLong"),
					new SerializationItem(16, "pbSrc", "CMBYTE", (int) cbSrc),
					new SerializationItem(16 + (int) cbSrc, "reserved", "CMRESERVED", 4),
					new SerializationItem(16 + (int) cbSrc + 4)

			};
		}

	}
	
	public static class CmActLicenseControlAnswer extends SerializableAnswerObject {
	    
	    public byte[] pbDest; 
		
		public CmActLicenseControlAnswer(byte[] pbDest) {
			this.pbDest = pbDest;
		}

		@Override
		public SerializationItem[] getSerializer() {
			// The return value is at offset 0 and the destination bytes follow from offset 4 as a
			// variable-length array.
			return new SerializationItem[] {
					new SerializationItem(0, "retValue", "CMULONGToLong"),
					SerializationItem.getArrayVariable(4,"pbDest", "CMBYTE", -4, "CMULONGToInt")
					
			};
		}

	}
}
