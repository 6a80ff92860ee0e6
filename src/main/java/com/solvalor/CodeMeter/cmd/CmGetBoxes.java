package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/** wrapper for the command GetBoxes 
 * 
 * 
 */
public class CmGetBoxes extends CmCommand<CmGetBoxes.CmGetBoxesRequest , CmGetBoxes.CmGetBoxesAnswer> {

	/** Constructor of command 
	 * @param handle
	 * @param idPort current port
	 * @param cmBoxInfo pass null to check only the count of available CodeMeter boxes or an array with a capacity matching the count of CodeMeter boxes
	 */
	public CmGetBoxes(long handle,long idPort,CodeMeter.CMBOXINFO[] cmBoxInfo) {
		// A null array sends a count of 0, so the call returns only the number of boxes and fills
		// nothing. Otherwise the array's length is the most entries the answer may fill.
		super(CommandId.GetBoxes,handle, new CmGetBoxesRequest(handle, idPort,cmBoxInfo != null?cmBoxInfo.length:0), new CmGetBoxesAnswer(cmBoxInfo));
	}

	/** Helper for wrapepr_generator
	 */
	public static class CmGetBoxesAnswer extends SerializableAnswerObject{
		
		// answer values
		public CodeMeter.CMBOXINFO[] cmBoxInfo;

		/**
		 * Answer layout: return value at offset 0, then the box array at offset 4, with its
		 * element count read as CMULONGToInt from 4 bytes back (offset 0). Each entry is 144
		 * bytes, so 3 boxes need 4 + 3*144 = 436 bytes.
		 */
		public CmGetBoxesAnswer(CodeMeter.CMBOXINFO[] cmBoxInfo){
			this.cmBoxInfo = cmBoxInfo;
		}
		
		/** Helper for wrapepr_generator
		 */
		public SerializationItem[] getSerializer(){int count = cmBoxInfo == null?0:cmBoxInfo.length;return new SerializationItem[]{
				new SerializationItem( 0,"retValue"/*ret*/,"CMULONGToLong"), 
				SerializationItem.getArrayVariable(4,"cmBoxInfo"/*pars*/,"CMBOXINFO"/*pars*/,-4,"CMULONGToInt",count),
				new SerializationItem(4+count*144)
		};}
	}
	
	/** Helper for wrapepr_generator
	 */
	public static class CmGetBoxesRequest extends SerializableRequestObject{
	
		// input values
		public long idPort;
		/**
		 * Holds the number of CMBOXINFO entries the caller's array can take, not a byte count.
		 */
		public long cbBoxInfo;

		public CmGetBoxesRequest(long handle,long idPort,long cbBoxInfo){
			this.handle = handle;
			this.idPort = idPort;
			this.cbBoxInfo = cbBoxInfo;
		}
		
		/** Helper for wrapper_generator 
		 */
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"handle"/*pars*/,"CMULONGToLong"), 
				new SerializationItem( 4,"idPort"/*pars*/,"CMULONGToLong"), 
				new SerializationItem( 8,"cbBoxInfo"/*pars*/,"CMULONGToLong"),
				new SerializationItem(12)
		};}
	}

}
