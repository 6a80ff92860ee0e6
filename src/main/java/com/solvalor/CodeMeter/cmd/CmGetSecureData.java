package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/** wrapper for the command GetSecureData
 * 
 * 
 */
public class CmGetSecureData extends CmCommand<CmGetSecureData.CmGetSecureDataRequest , CmGetSecureData.CmGetSecureDataAnswer> {

	/** constructor of command wrapper 
	 * @param handle active CodeMeter handle
	 * @param cmSecureData the management data of the encrypted data
	 * @param cmEntryData the encrypted data read from the secure data container 
	 */
	public CmGetSecureData(long handle, CodeMeter.CMSECUREDATA cmSecureData, CodeMeter.CMENTRYDATA cmEntryData) {
		// cmEntryData is filled from the answer; cmSecureData is only sent.
		super(CommandId.GetSecureData,handle,new CmGetSecureDataRequest(handle, cmSecureData), new CmGetSecureDataAnswer(cmEntryData));
	}

	/** helper class to handle serialization correctly
	 *
	 */
	public static class CmGetSecureDataAnswer extends SerializableAnswerObject{
		
		// answer values
		public CodeMeter.CMENTRYDATA cmEntryData;
		
		/**
		 * Answer is a 4-byte return value followed by a 528-byte CMENTRYDATA: 4 + 528 = 532.
		 */
		public CmGetSecureDataAnswer(CodeMeter.CMENTRYDATA cmEntryData){
			this.cmEntryData = cmEntryData;
		}
		
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"retValue"/*ret*/,"CMULONGToLong"), 
				new SerializationItem( 4,"cmEntryData"/*pars*/,"CMENTRYDATA"),
				new SerializationItem(532)
		};}
	}
	
	/** helper class to handle serialization correctly
	 *
	 */
	public static class CmGetSecureDataRequest extends SerializableRequestObject{
	
		// input values
		public CodeMeter.CMSECUREDATA cmSecureData;

		/**
		 * Request is a 4-byte handle followed by CMSECUREDATA, 100 bytes in all, which leaves 96
		 * bytes for the structure.
		 */
		public CmGetSecureDataRequest(long handle,CodeMeter.CMSECUREDATA cmSecureData){
			this.handle = handle;
			this.cmSecureData = cmSecureData;
		}
		
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"handle"/*pars*/,"CMULONGToLong"), 
				new SerializationItem( 4,"cmSecureData"/*pars*/,"CMSECUREDATA"), 
				new SerializationItem(100)			
		};}
	}

}
