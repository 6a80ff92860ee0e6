/*
 * Gives the activation commands an object entry point and defines the plain data holders they
 * exchange. Both instance methods only pass their arguments to static overloads of
 * CmActLicenseControl and return the result unchanged; they keep no state between calls. The
 * nested classes have only public fields and no behaviour. Every String field starts as an empty
 * string, and every array field with an initializer starts at a fixed length, filled with zeros
 * or, for object arrays, with null slots.
 */
package com.solvalor.CodeMeter;

import com.solvalor.CodeMeter.cmd.CmActLicenseControl;

/**
 * The activation structs, named as the SerializationContainer layouts CMACT*, and the calls of the
 * activation commands.
 */
public class CodeMeterAct {

	/**
	 * This overload is chosen when the source is a CMACTREQUEST and the destination a byte array,
	 * and it returns the int from the static call as it is.
	 */
	public int cmActLicenseControl(long handle, long flCtrl, CMACTREQUEST pbSrc, byte[] pbDest) {
		return CmActLicenseControl.cmActLicenseControl(handle, flCtrl, pbSrc, pbDest);
	}

	/**
	 * This overload is chosen for a byte-array source and a CMACTFILEINFO destination. Its boolean
	 * comes straight from the static call, so the two overloads report their results in different
	 * types.
	 */
	public boolean cmActLicenseControl(long handle, long flCtrl, byte[] pbSrc, CMACTFILEINFO cmActFileInfo) {
		return CmActLicenseControl.cmActLicenseControl(handle, flCtrl, pbSrc, cmActFileInfo);
	}

	public static class CMACTACTIVATION {
		public long ctrl;
		public String installationId = "";
		public String productSerialNumber = "";
		public byte[] symKeyPhone = new byte[16];
		public byte[] clientSecKey = new byte[6];
		public int boxMask;
		public long serialNumber;
		public long productIdMinor;
		public long generation;
		public int paPuCount;
	}

	public static class CMACTDIGEST {
		public int paPuCount;
		public int digestCount;
		/**
		 * Four 32-byte slots are allocated up front. digestCount is a separate field, so the array
		 * length stays 4 whatever count is stored.
		 */
		public byte[][] digest = new byte[4][32];
	}

	public static class CMACTERRORINFO {
		public long errorCode;
		public String additionalInfo = "";
	}

	public static class CMACTFILEINFO {
		public long fileType;
		public long firmCode;
		public String productName = "";
		public int boxMask;
		public long serialNumber;
		public long productIdMinor;
		public String productIdMajor = "";
		public long generation;
		public String productSerialNumber = "";
		public byte[] licensorInfo = new byte[4096];
		public long status;
		public String pluginName = "";
		public long licenseOptions;
		public long platform;
		public int numberOfProductDescriptions;
		/**
		 * The 2000 slots start as null references. numberOfProductDescriptions is kept apart from
		 * the array length, so a reader has to go by the count and can still meet null slots.
		 */
		public CMACTPRODUCTDESCRIPTION[] productDescriptions = new CMACTPRODUCTDESCRIPTION[2000];
		/**
		 * Each holder gets its own two CMACTSYMKEY instances, so writing into symKeyBoxMemory
		 * leaves symKeyDynData untouched.
		 */
		public CMACTSYMKEY symKeyBoxMemory = new CMACTSYMKEY();
		public CMACTSYMKEY symKeyDynData = new CMACTSYMKEY();
	}

	public static class CMACTFILEINFO2 {
		public long fileType;
		public long firmCode;
		public String productName = "";
		public int boxMask;
		public long serialNumber;
		public long telephoneId;
		public String cmActId = "";
		public long generation;
		public String productSerialNumber = "";
		public byte[] licensorInfo = new byte[4096];
		public long status;
		public String pluginName = "";
		public long licenseOptions;
		public long platform;
		public int numberOfProductDescriptions;
		public byte[] asbNameHash = new byte[20];
		public CMACTPRODUCTDESCRIPTION[] productDescriptions = new CMACTPRODUCTDESCRIPTION[2000];
		public CMACTSYMKEY symKeyBoxMemory = new CMACTSYMKEY();
		public CMACTSYMKEY symKeyDynData = new CMACTSYMKEY();
		public String hostInfoName = "";
		public int[] hostInfoFingerPrint = new int[4];
	}

	public static class CMACTLICENSEDATA {
		public long ctrl;
		public int boxMask;
		public short smartBindHeuristic;
		public short smartBindRedundancyLevel;
		public long serialNumber;
		public long firmCode;
		public long bindingFlags;
		public long numberOfRequiredBindingFlags;
		public long licenseOptions;
		public long generation;
		public long replacesGeneration;
		public byte[] symKeyPhone = new byte[16];
		public byte[] licensorPubKey = new byte[64];
		public byte[] sigLicensorPubKey = new byte[64];
		public String productName = "";
		public long productIdMinor;
		public String productIdMajor = "";
		public long preferredActivationMethod;
		public String productNameExt = "";
		public String vendorName = "";
		public String vendorPhone = "";
		public String vendorEMail = "";
		public String vendorWebPortal = "";
		public String vendorWebService = "";
		public String pluginName = "";
		public int numberOfProductDescriptions;
		public CMACTPRODUCTDESCRIPTION[] productDescriptions = new CMACTPRODUCTDESCRIPTION[2000];
		public byte[] boxTemplateKey = new byte[16];
		/**
		 * Here symKeyBoxMemory and symKeyDynData are 16-byte arrays, while CMACTFILEINFO and
		 * CMACTFILEINFO2 use CMACTSYMKEY objects under the same names, so values cannot be moved
		 * between them by plain field assignment.
		 */
		public byte[] symKeyBoxMemory = new byte[16];
		public byte[] symKeyDynData = new byte[16];
		public long numberOfPermittedPlatforms;
		/**
		 * The length of ten is fixed, and numberOfPermittedPlatforms is stored apart from it.
		 */
		public long[] permittedPlatforms = new long[10];
	}

	public static class CMACTLICENSEINFO {
		public int boxMask;
		public long serialNumber;
		public long firmCode;
		public long status;
		public long licenseOptions;
		public long preferredActivationMethod;
		public String productName = "";
		public String productNameExt = "";
		public String vendorName = "";
		public String vendorPhone = "";
		public String vendorEMail = "";
		public String vendorWebPortal = "";
		public String vendorWebService = "";
		public String pluginName = "";
		public long productIdMinor;
		public String productIdMajor = "";
		public int numberOfProductDescriptions;
		/**
		 * Unlike the file info and license data holders, this array has no initializer and stays
		 * null until assigned, as does the one in CMACTLICENSEINFO2.
		 */
		public CMACTPRODUCTDESCRIPTION[] productDescriptions;
		public String productSerialNumber = "";
	}

	public static class CMACTLICENSEINFO2 {
		public int boxMask;
		public long serialNumber;
		public long firmCode;
		public long status;
		public long licenseOptions;
		public String productName = "";
		public String pluginName = "";
		public byte[] asbNameHash = new byte[20];
		public long telephoneId;
		public String cmActId = "";
		public int numberOfProductDescriptions;
		public CMACTPRODUCTDESCRIPTION[] productDescriptions;
		public String productSerialNumber = "";
	}

	public static class CMACTPRODUCTDESCRIPTION {
		public long productCode;
		public long featureMask;
	}

	public static class CMACTREQUEST {
		public String productSerialNumber = "";
		public long productSubType;
		public byte[] licensorData = new byte[4096];
	}

	public static class CMACTSIGNATURE {
		public int paPuCount;
		public int signatureCount;
		public byte[][] signature = new byte[4][64];
	}

	public static class CMACTSYMKEY {
		public byte[] symKey = new byte[16];
		public byte[] ephemeralPoint = new byte[64];
	}
}
