package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Helper;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;

import java.lang.reflect.Array;

/** wrapper for the command GetInfo
 * 
 * 
 */
public class CmGetInfo extends CmCommand<CmGetInfo.CmGetInfoRequest , CmGetInfo.CmGetInfoAnswer> {

	/**
	 * Constructor of command for usage of arrays
	 * @param handle 
	 * @param flCtrl control  value
	 * @param ansType object type in string format like "CMULONGToLong"
	 * @param ansObject optional object which would be filled by serialization 
	 * @param ansLengthSingle byte count of single array object within answer 
	 * @param count count of array based objects
	 */
	CmGetInfo(long handle, long flCtrl,String ansType,Object ansObject, long ansLengthSingle, int count) {
		// The request asks for the whole array in bytes, e.g. 5 entries of 528 bytes give cbDest
		// 2640. A count of 0 asks for 0 bytes.
		super(
				CommandId.GetInfo, 
				handle,
				new CmGetInfoRequest(		handle			, flCtrl			, ansLengthSingle*count)							/**request*/, 
				new CmGetInfoAnswer(		ansObject 		, ansType			, ansLengthSingle  				, false, count)			/**answer*/    );
	}

	/**
	 * Constructor of command for non-array usage
	 * @param handle 
	 * @param flCtrl control  value
	 * @param ansType object type in string format like "CMULONGToLong"
	 * @param ansObject optional object which would be filled by serialization
	 * @param ansLength byte count of single object within answer 
	 */
	public CmGetInfo(long handle, long flCtrl,String ansType,Object ansObject, long ansLength) {
		// Requests exactly one object of ansLength bytes, and the answer is serialized as a single
		// instance.
		super(
				CommandId.GetInfo, 
				handle,
				new CmGetInfoRequest(handle,flCtrl,ansLength)												/**request*/, 
				new CmGetInfoAnswer(ansObject, ansType,ansLength,true,1)									/**answer*/    );
	}
	
	/**
	 * Answer layout: a 4-byte return value, then either one object or an array of fixed-size
	 * elements starting at offset 4.
	 */
	public static class CmGetInfoAnswer extends SerializableAnswerObject{
		
		// answer values
		public Object ansObject;
		private String ansType;
		private long ansLengthSingleInstance;
		private boolean isSingleInstance;
		private int count;
		
		public CmGetInfoAnswer(Object ansObject,String ansType,long ansLengthSingleInstance,boolean isSingleInstance,int count){
			this.ansObject = ansObject;
			this.ansType = ansType;
			this.ansLengthSingleInstance = ansLengthSingleInstance;
			this.isSingleInstance = isSingleInstance;
			this.count = count;
		}
		
		/**
		 * A single object ends at ansLength + 4, e.g. CMBOXSTATUS gives 4 + 4 = 8. An array ends
		 * at 4 + count * element size. Its element count comes from the value 4 bytes before the
		 * array, divided by the element size.
		 */
		public SerializationItem[] getSerializer(){ 
			if(this.isSingleInstance)
				return	new SerializationItem[]{
							new SerializationItem( 0,"retValue"/*ret*/					,"CMULONGToLong"), 		
							new SerializationItem( 4,"ansObject"/*pars*/				,ansType), 								
							new SerializationItem( (int)ansLengthSingleInstance+4)
					};
			else
				return	new SerializationItem[]{
							new SerializationItem(				 		  0,"retValue"/*ret*/					,"CMULONGToLong"), 		
							SerializationItem.getArrayVariableDiv( 		  4,"ansObject"/*pars*/					,ansType 		,-4, ansLengthSingleInstance), 	
							new SerializationItem( (int)(4+count*ansLengthSingleInstance))		
					};

		}
	}
	
	/**
	 * Request layout is three 4-byte fields: handle, flCtrl, cbDest, 12 bytes in all.
	 */
	public static class CmGetInfoRequest extends SerializableRequestObject{
		
        // input values
        public long flCtrl = 0;
        public long cbDest;
        
        public CmGetInfoRequest(long handle,long flCtrl,long cbDest){
			this.handle = handle;
			this.flCtrl = flCtrl;
			this.cbDest = cbDest;
		}
		
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"handle"/*pars*/					,"CMULONGToLong"), 
				new SerializationItem( 4,"flCtrl"/*pars*/					,"CMULONGToLong"), 
				new SerializationItem( 8,"cbDest"/*pars*/					,"CMULONGToLong"),
				new SerializationItem(12)
		};}
	}

	/** generic proxy command for cmGetInfo CodeMeter api command, reading the box status
	 * @param handle active CodeMeter handle
	 * @param flCtrl control value
	 * @param dest destination object which will be filled
	 * @return true/false
	 */
	public static boolean cmGetInfo(long handle,long flCtrl,CodeMeter.CMBOXSTATUS dest){
		// 16 selects the CMBOXSTATUS entry (4 bytes) in cmGetInfoSingle.
		boolean value = cmGetInfoSingle(handle, flCtrl, dest,16 /*CMBOXSTATUS*/ );
		// Runs after execute() has filled dest.value, so the status fields are derived from the
		// received raw value.
		dest.setFromLong(dest.value);			
		return value;
		}
	
	/**
	 * Replaces the low byte of flCtrl with cmGetInfoId and keeps the upper bits, e.g. flCtrl
	 * 0x1234 with id 16 gives 0x1210. An unknown id sets error 105 and returns false without
	 * sending anything.
	 */
	public static boolean cmGetInfoSingle(long handle,long flCtrl,Object dest,long cmGetInfoId){
		
		String type  = "";
		long lengthToCopy = 0;
		// low byte of the control value carries the info id
		long flCtrl2 = (0xFFFFFFFFFFFFFF00L & flCtrl) | (cmGetInfoId&0xFF);
		
		switch((int)cmGetInfoId){
			case  0:type = "CMBOXCONTROL";				lengthToCopy = 8;				break;//CMBOXCONTROL
			case  3:type = "CMBOXTIME";					lengthToCopy = 48;				break;//CMBOXTIME
			case  66:type = "CMRESETTIME";				lengthToCopy = 8;				break;//CMRESETTIME
			// The CMSYSTEM size is computed from its serialized form instead of a fixed number.
			case  10:type = "CMSYSTEM";					lengthToCopy = SerializationManager.getSizeOfSerialization(CodeMeter.CMSYSTEM.class);		break;//CMSYSTEM
			case  17:type = "CMUSBCHIPINFO";			lengthToCopy = 520;				break;//CMUSBCHIPINFO
			case  15:type = "CMCHIPINFO";				lengthToCopy = 32;				break;//CMCHIPINFO
			case  16:type = "CMBOXSTATUS";				lengthToCopy = 4;				break;//CMBOXSTATUS
			case  7:type = "CMMEMINFO";					lengthToCopy = 16;				break;//CMMEMINFO
			case  5:type = "CMBOXENTRY";				lengthToCopy = 588;				break;//CMBOXENTRY
			case  2:type = "CMBOXSECURITY";				lengthToCopy = 16;				break;//CMBOXSECURITY
			case  1:type = "CMBOXINFO";					lengthToCopy = 144;				break;//CMBOXINFO
			case  21:type = "CMSECURITYVERSION";		lengthToCopy = 32;				break;//CMSECURITYVERSION
			case  24:type = "CMACTLICENSEINFO";			lengthToCopy = 17136;			break;//CMACTLICENSEINFO
			case  25:type = "CMACTERRORINFO";			lengthToCopy = 520;				break;//CMACTERROR_INFO
			case  23:type = "CMMEMINFO2";				lengthToCopy = 40;				break;//CMMEMINFO2
			case  11:type = "CMVERSION";				lengthToCopy = 16;				break;//CMVERSION
			case  53:type= "CMACTLICENSEINFO2";			lengthToCopy = 16532;				break;//CMACTLICENSEINFO2
			case  49:type= "CMBORROWDATA";				lengthToCopy = 256;				break;//CMBORROWDATA
			case  54:type= "CMSYSTEMSTATUS";			lengthToCopy = 80;				break;//CMSYSTEMSTATUS
			case  51:type= "CMBOXENTRY2";				lengthToCopy = 1024;				break;//CMBOXENTRY2
			case  55:type= "CMCOMMUNICATION";			lengthToCopy = 544;				break;//CMCOMMUNICATION
			case  20:type= "CMCREDENTIAL";				lengthToCopy = 240;				break;//CMCREDENTIAL
			case  48:type= "CMBORROWCLIENT";			lengthToCopy = 216;				break;//CMBORROWCLIENT
			case  50:type= "CMBORROWITEM";				lengthToCopy = 64;				break;//CMBORROWITEMS
			case  64:type= "CMNAMEDUSER";				lengthToCopy = 192;				break;//CMNAMEDUSER
			case  68:type= "CMCLOUDLICENSEINFO";		lengthToCopy = 1112;				break;//CMCLOUDLICENSEINFO
			case  65:type= "CMENTRYDATA";				lengthToCopy = 528;				break;//CMENTRYDATA
			case  33:type= "CMHARDWAREINFO";			lengthToCopy = 764;				break;//CMHARDWAREINFO
			case  9:
				type  = "CMSIGNEDTIME";
				lengthToCopy = 64;
				break;
			
			default:
				CodeMeter.cmSetLastErrorCode(105);
				return false;
		}
		
		long ret = new CmGetInfo(handle, flCtrl2, type,dest,lengthToCopy).execute();		
		// Succeeds only if the server returned exactly the expected byte count and no error code
		// was recorded. A short answer counts as failure.
		return ret == lengthToCopy && CodeMeter.cmGetLastErrorCode() == 0;
	}
	
	public static int cmGetInfoArray(long handle,long flCtrl,Object dest,long[]types){
		
		// Only the low byte of flCtrl is compared against the allowed ids. An id missing from
		// types sets error 105 before the switch is reached.
		if (!Helper.isContainedInListMasked(flCtrl, 0xFF, types) /*is not contained*/){
			CodeMeter.cmSetLastErrorCode(105);
			return 0;
		}
		 
		String type = "";
		int ansLength = 0; 	   
		// Unlike the other overload, flCtrl is sent unchanged, so its low byte must already hold
		// the id. Ids 4 and 65 map to the same type, as do 13 and 14. Ids outside the switch set
		// error 11 rather than 105.
		switch((int)(flCtrl&0xFF)){
			case 50 :type = "CMBORROWITEM";						ansLength = 64;		break;//CMBORROWITEM
			case 4 :type = "CMENTRYDATA";						ansLength = 528;		break;//CMENTRYDATA
			case 65 :type = "CMENTRYDATA";						ansLength = 528;		break;//CMENTRYDATA
			case 58 :type = "CMPIENTRYBASE";					ansLength = 256;		break;//CMPIENTRYBASE
			case 18 :type = "CMNETINFOCLUSTER";					ansLength = 56;		break;//CMNETINFOCLUSTER
			case 22 :type = "CMNETINFOUSER_EXT";				ansLength = 352;		break;//CMNETINFOUSER_EXT
			case 6 :type = "CMINTERNALENTRYINFO";				ansLength = 16;		break;//CMINTERNALENTRYINFO
			case 19 :type = "CMNETINFOUSER";					ansLength = 64;		break;//CMNETINFOUSER
			case 8 :type = "CMBYTE";							ansLength = 1;			break;//CMBYTE
			case 12 :type = "CMENABLING_ENABLEBLOCKITEM_LIST";	ansLength = 523;		 		break;//CMENABLING_ENABLEBLOCKITEM_LIST
			case 52 :type = "CMENABLING_CONTEXT";				ansLength = 678;		 		break;//CMENABLING_CONTEXT
			case 13 :
			case 14 :type = "CMENABLING_ENABLELOOKUPENTRY";		ansLength = 8;		 			break;//CMENABLING_ENABLELOOKUPENTRY
			default:
				CodeMeter.cmSetLastErrorCode(11);
				return 0;
		}
		
		// A null or non-array dest requests zero entries.
		int count = 0;  
		if (dest != null && dest.getClass().isArray())
			count = Array.getLength(dest);
	
		CmGetInfo getInfoArray = new CmGetInfo(handle, flCtrl, type, dest, ansLength, count);
		
		long unitInBytes = getInfoArray.execute(); 
		// Converts the returned byte count into an entry count, e.g. 1056 bytes of 528-byte
		// entries gives 2.
		return (int)unitInBytes/ansLength;
	} 

	/**
	 * Same as the masked variant, but the id is passed separately and merged into the low byte of
	 * flCtrl. This variant also accepts id 56.
	 */
	public static int cmGetInfoArray(long handle,long flCtrl,Object dest,long cmGetInfoId){
		String type  = "";
		int ansLength = 0; 
		// low byte of the control value carries the info id
		long flCtrl2 = (0xFFFFFFFFFFFFFF00L & flCtrl) | (cmGetInfoId&0xFF);
		
		switch((int)cmGetInfoId){
			case 50 :type = "CMBORROWITEM";						ansLength = 64;		break;//CMBORROWITEM
			case 4 :type = "CMENTRYDATA";						ansLength = 528;		break;//CMENTRYDATA
			case 65 :type = "CMENTRYDATA";						ansLength = 528;		break;//CMENTRYDATA
			case 58 :type = "CMPIENTRYBASE";					ansLength = 256;		break;//CMPIENTRYBASE
			case 18 :type = "CMNETINFOCLUSTER";					ansLength = 56;		break;//CMNETINFOCLUSTER
			case 22 :type = "CMNETINFOUSER_EXT";				ansLength = 352;		break;//CMNETINFOUSER_EXT
			case 6 :type = "CMINTERNALENTRYINFO";				ansLength = 16;		break;//CMINTERNALENTRYINFO
			case 19 :type = "CMNETINFOUSER";					ansLength = 64;		break;//CMNETINFOUSER
			case 8 :type = "CMBYTE";							ansLength = 1;			break;//CMBYTE
			case 12 :type = "CMENABLING_ENABLEBLOCKITEM_LIST";	ansLength = 523;		 		break;//CMENABLING_ENABLEBLOCKITEM_LIST
			case 52 :type = "CMENABLING_CONTEXT";				ansLength = 678;		 		break;//CMENABLING_CONTEXT
			case 13 :
			case 14 :type = "CMENABLING_ENABLELOOKUPENTRY";		ansLength = 8;		 			break;//CMENABLING_ENABLELOOKUPENTRY
			case 56 :type = "CMLTHISTORY";						ansLength = 104;		 		break;//CMLTHISTORY
			default:
				CodeMeter.cmSetLastErrorCode(11);
				return 0;
		}
	
		int count = 0;  
		if (dest != null && dest.getClass().isArray())
			count = Array.getLength(dest);
		
		CmGetInfo getInfoArray = new CmGetInfo(handle, flCtrl2, type, dest, ansLength, count);
		long unitInBytes = getInfoArray.execute();
		// Returns the number of entries received: bytes divided by the entry size.
		return (int)unitInBytes/ansLength;
	}

}
