package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/** This is a wrapper for the command GetLicenseInfo
 * 
 * @see CmCommand
 */
public class CmGetLicenseInfo extends CmCommand<CmGetLicenseInfo.CmGetLicenseInfoRequest , CmGetLicenseInfo.CmGetLicenseInfoAnswer> {

	/** Contructor of command wrapper 
	 * @param handle active CodeMeter handle
	 * @param cmLicenseInfo array with a capacity equivalent to the count of licenses on the CmActLicense or null to check only the count of available licenses on the CmActLicense 
	 */
	public CmGetLicenseInfo(long handle,CodeMeter.CMLICENSEINFO[] cmLicenseInfo) {
		// A null array sends 0, so the call returns only the number of licenses.
		super(CommandId.GetLicenseInfo,handle, new CmGetLicenseInfoRequest(handle, cmLicenseInfo != null ? cmLicenseInfo.length : 0),  new CmGetLicenseInfoAnswer(cmLicenseInfo));
	}

	/** Serialization wrapper for answer of the command 
	 * 
	 *
	 */
	public static class CmGetLicenseInfoAnswer extends SerializableAnswerObject{
		
		// answer values
		public CodeMeter.CMLICENSEINFO[] cmLicenseInfo;
		/**
		 * Fixed when the answer is built. The serializer sizes the answer from this value, not
		 * from the current array.
		 */
		private int maxCount;
		
		public CmGetLicenseInfoAnswer(CodeMeter.CMLICENSEINFO[] licenseInfo){
			this.cmLicenseInfo = licenseInfo;
			maxCount = licenseInfo != null ? licenseInfo.length : 0;
		}
		
		/** Helper for wrapper_generator
		 */
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"retValue"/*ret*/,"CMULONGToLong"), 
				SerializationItem.getArrayVariable(4,"cmLicenseInfo",				/*pars*/"CMLICENSEINFO",-4,"CMULONGToInt",maxCount),		
				new SerializationItem(4+536*maxCount)};
		}
	}
	
	/** Serialization wrapper for request of the command 
	 * 
	 *
	 */
	public static class CmGetLicenseInfoRequest extends SerializableRequestObject{
	
		// input values
		public long cbNumberOfLicenses;
		
		/**
		 * count is the number of license entries the caller's array can take.
		 */
		public CmGetLicenseInfoRequest(long handle,int count){
			this.handle = handle;
			cbNumberOfLicenses = count;
		}
		
		/** Helpers for wrapper_generator
		 */
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"handle"/*pars*/,"CMULONGToLong"), 
				new SerializationItem( 4,"cbNumberOfLicenses"/*pars*/,"CMULONGToLong"), 
				new SerializationItem(8)
		};}
	}

}
