package com.solvalor.CodeMeter;

import com.solvalor.CodeMeter.cmd.CmAccess;
import com.solvalor.CodeMeter.cmd.CmAccess2;
import com.solvalor.CodeMeter.cmd.CmCalculateDigest;
import com.solvalor.CodeMeter.cmd.CmCrypt;
import com.solvalor.CodeMeter.cmd.CmEnablingGetChallenge;
import com.solvalor.CodeMeter.cmd.CmGetBoxes;
import com.solvalor.CodeMeter.cmd.CmGetInfo;
import com.solvalor.CodeMeter.cmd.CmGetVersion;
import com.solvalor.CodeMeter.cmd.CmLtCreateContext;
import com.solvalor.CodeMeter.cmd.CmProgram;
import com.solvalor.CodeMeter.cmd.CmRelease;
import com.solvalor.CodeMeter.cmd.CmReserveFirmItem;

/**
 * The CodeMeter API: the last error code, the structs the commands exchange and the static calls
 * that run the commands of the cmd package. The public fields of each struct are named as the
 * items of the SerializationContainer layout of the same name.
 */
public class CodeMeter {

	private static volatile int lastErrorCode = 0;

	public static int cmGetLastErrorCode() {
		return lastErrorCode;
	}

	public static void cmSetLastErrorCode(int errorCode) {
		lastErrorCode = errorCode;
	}

	/**
	 * Option bits of a product item entry (setPios). Those that are also GlobalEntryOption2 bits
	 * in ReadBoxContent take that bit; the others take bits above them.
	 */
	public static final long CM_BE_EXTPROTDATA = 0x40L;
	public static final long CM_BE_LICENSEQUANTITY = 0x1000L;
	public static final long CM_BE_BORROWCLIENT = 0x2000L;
	public static final long CM_BE_BORROWSERVER = 0x4000L;
	public static final long CM_BE_COLI = 0x8000L;
	public static final long CM_BE_UNIVERSALDATA = 0x20000L;
	public static final long CM_BE_LINGERTIME = 0x40000L;
	public static final long CM_BE_MINIMUMVERSION = 0x80000L;
	public static final long CM_BE_NAMEDUSER = 0x100000L;
	public static final long CM_BE_HISTORY = 0x200000L;
	public static final long CM_BE_TRANSFEROPTIONS = 0x400000L;
	public static final long CM_BE_RETURNINFO = 0x800000L;
	public static final long CM_BE_BORROWEXPIRATIONTIME = 0x1000000L;
	public static final long CM_BE_STATUS = 0x2000000L;
	public static final long CM_BE_MODULE_ITEM = 0x4000000L;
	public static final long CM_BE_ACCEPTSPULL = 0x8000000L;
	public static final long CM_BE_ACCESS_PASSWORD = 0x10000000L;

	/**
	 * Firm item control bit (fiCtrl) beside the bits 0x1, 0x4 and 0x8000 ReadBoxContent sets.
	 */
	public static final long CM_GF_FI_ALLOWED_TO_PULL = 0x2L;

	// ---- Calls; each runs the matching command of the cmd package ----

	public static long cmAccess(long flCtrl, CMACCESS cmAccess) {
		return CmAccess.cmAccess(flCtrl, cmAccess);
	}

	public static long cmAccess2(long flCtrl, CMACCESS2 cmAccess) {
		return CmAccess2.cmAccess2(flCtrl, cmAccess);
	}

	/**
	 * @return 1 once the handle is released, else 0
	 */
	public static int cmRelease(long handle) {
		return (int) new CmRelease(handle).execute();
	}

	/**
	 * @return the number of boxes; cmBoxInfo, if not null, receives as many as it holds
	 */
	public static int cmGetBoxes(long handle, long idPort, CMBOXINFO[] cmBoxInfo) {
		return (int) new CmGetBoxes(handle, idPort, cmBoxInfo).execute();
	}

	public static long cmGetVersion(long handle) {
		return new CmGetVersion(handle).execute();
	}

	/**
	 * True if the version cmGetVersion(0) reports is below major.minor.build.
	 */
	public static boolean cmIsOlderVersion(int major, int minor, int build) {
		return cmGetVersion(0L) < version(major, minor, build);
	}

	/**
	 * A version as the runtime gives it: major in bits 24-31, minor in 16-23 and build in 0-15.
	 */
	private static long version(int major, int minor, int build) {
		return ((major & 0xFFL) << 24) | ((minor & 0xFFL) << 16) | (build & 0xFFFFL);
	}

	public static int cmCrypt(long handle, long flCtrl, CMCRYPT cmCrypt, byte[] pvDest) {
		return CmCrypt.cmCrypt(handle, flCtrl, cmCrypt, pvDest);
	}

	public static int cmCalculateDigest(byte[] data, byte[] destination) {
		return CmCalculateDigest.cmCalculateDigest(data, destination);
	}

	public static long cmEnablingGetChallenge(long handle, CMENABLING_APPCONTEXT cmAppContext, byte[] pbChallenge) {
		return new CmEnablingGetChallenge(handle, cmAppContext, pbChallenge).execute();
	}

	public static boolean cmReserveFirmItem(long handle, long ulFirmCode, CMRESERVEFI cmReserveFi) {
		return new CmReserveFirmItem(handle, ulFirmCode, cmReserveFi).execute() != 0;
	}

	public static boolean cmProgram(long handle, long flCtrl, byte[] abCtrl, byte[] abVerify) {
		return CmProgram.cmProgramBoolean(handle, flCtrl, abCtrl, abVerify);
	}

	public static boolean cmProgram(long handle, long flCtrl, CMPROGRAM_DELETE_FIRMITEM pDel, byte[] abVerify) {
		return CmProgram.cmProgram(handle, flCtrl, pDel, abVerify);
	}

	/**
	 * Room for the update a license transfer context returns, as CmActLicenseControl gives its
	 * context.
	 */
	private static final int LT_UPDATE_SIZE = 168960;

	/**
	 * @return the update of the license transfer context, or null on error
	 */
	public static byte[] CmLtCreateContext(long handle, long flCtrl, CMLTREQUEST request, byte[] pContextForPull) {
		byte[] update = new byte[LT_UPDATE_SIZE];
		int length = (int) new CmLtCreateContext(handle, flCtrl, request, pContextForPull, update).execute();
		return (0 == length) ? null : java.util.Arrays.copyOf(update, Math.min(length, update.length));
	}

	// cmGetInfo: the type of dest selects the information; the low byte of flCtrl is set to its id.

	public static boolean cmGetInfo(long handle, long flCtrl, CMBOXINFO dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 1);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMBOXENTRY dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 5);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMSYSTEM dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 10);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMVERSION dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 11);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMBOXSTATUS dest) {
		return CmGetInfo.cmGetInfo(handle, flCtrl, dest);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMHARDWAREINFO dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 33);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMBORROWCLIENT dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 48);
	}

	public static boolean cmGetInfo(long handle, long flCtrl, CMBORROWDATA dest) {
		return CmGetInfo.cmGetInfoSingle(handle, flCtrl, dest, 49);
	}

	/**
	 * @return the number of entries; dest, if not null, receives as many as it holds
	 */
	public static int cmGetInfo(long handle, long flCtrl, CMINTERNALENTRYINFO[] dest) {
		return CmGetInfo.cmGetInfoArray(handle, flCtrl, dest, 6);
	}

	public static int cmGetInfo(long handle, long flCtrl, byte[] dest) {
		return CmGetInfo.cmGetInfoArray(handle, flCtrl, dest, 8);
	}

	public static int cmGetInfo(long handle, long flCtrl, CMBORROWITEM[] dest) {
		return CmGetInfo.cmGetInfoArray(handle, flCtrl, dest, 50);
	}

	/**
	 * A point in time in UTC, as calendar fields and as seconds since 2000-01-01 00:00:00.
	 */
	public static class CMTIME {
		/**
		 * Seconds from 1970-01-01 to 2000-01-01.
		 */
		private static final long EPOCH_2000 = 946684800L;
		public short year;
		public short month;
		public short day;
		public short hours;
		public short minutes;
		public short seconds;
		public long secondsSince01_01_2000;

		public void setTimeInSeconds(long secondsSince01_01_2000) {
			this.secondsSince01_01_2000 = secondsSince01_01_2000;
			java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
			calendar.setTimeInMillis((secondsSince01_01_2000 + EPOCH_2000) * 1000L);
			year = (short) calendar.get(java.util.Calendar.YEAR);
			month = (short) (calendar.get(java.util.Calendar.MONTH) + 1);
			day = (short) calendar.get(java.util.Calendar.DAY_OF_MONTH);
			hours = (short) calendar.get(java.util.Calendar.HOUR_OF_DAY);
			minutes = (short) calendar.get(java.util.Calendar.MINUTE);
			seconds = (short) calendar.get(java.util.Calendar.SECOND);
		}

		public void setEpochTimeInSeconds(long secondsSince01_01_1970) {
			setTimeInSeconds(secondsSince01_01_1970 - EPOCH_2000);
		}
	}

	/**
	 * A universal data entry of a product item, as ReadBoxContent unpacks it.
	 */
	public static class CMENTRYUVDATA {
		public int musIndex;
		public byte mbStatus;
		public int mfsSecurity;
		public byte mbContentType;
		public int musSubContentType;
		public int musReadPassword1;
		public int musReadPassword2;
		public int musWritePassword1;
		public int musWritePassword2;
		public int musUsePassword1;
		public int musUsePassword2;
		public long mcbPayLoad;
	}

	public static class CMACCESS {
		public long ctrl;
		public long firmCode;
		public long productCode;
		public long featureCode;
		public long usedRuntimeVersion;
		public long idProcess;
		public int productItemReference;
		public int session;
		public byte[] ipv4address = new byte[4];
		public CMBOXINFO cmBoxInfo = new CMBOXINFO();
	}

	public static class CMACCESS2 {
		public long ctrl;
		public long firmCode;
		public long productCode;
		public long featureCode;
		public long usedRuntimeVersion;
		public long productItemReference;
		public short minBoxMajorVersion;
		public short minBoxMinorVersion;
		public int boxMask;
		public long serialNumber;
		public long licenseQuantity;
		public String servername = "";
		public CMTIME releaseDate = new CMTIME();
		public CMBORROWDATA borrowData = new CMBORROWDATA();
		public CMCREDENTIAL credential = new CMCREDENTIAL();

		public void setUsedRuntimeVersion(int major, int minor, int build) {
			usedRuntimeVersion = version(major, minor, build);
		}

		public void setUsedRuntimeVersion(int major, int minor) {
			setUsedRuntimeVersion(major, minor, 0);
		}
	}

	public static class CMAUTHENTICATE {
		public long ctrl;
		public long keyExtType;
		public long firmCode;
		public long productCode;
		public long encryptionCodeOptions;
		public long featureCode;
		public CMBOXINFO cmBoxInfo = new CMBOXINFO();
		public byte[] digest = new byte[32];
	}

	public static class CMBASECRYPT {
		public long ctrl;
		public long keyExtType;
		public long encryptionCode;
		public long encryptionCodeOptions;
		public long featureCode;
		public long crc;
	}

	public static class CMBASECRYPT2 {
		public long ctrl;
		public long keyExtType;
		public long encryptionCode;
		public long encryptionCodeOptions;
		public long featureCode;
		public CMTIME releaseDate = new CMTIME();
		public long crc;
	}

	public static class CMBORROWCLIENT {
		public long status;
		public int enableBlock;
		public int cps;
		public long firmCode;
		public long productCode;
		public byte[] updateProgSeq = new byte[32];
		public byte[] serverID = new byte[8];
		public int serverBoxMask;
		public long serverBoxSerial;
		public String serverName = "";
	}

	public static class CMBORROWDATA {
		public long status;
		public int enableBlock;
		public int cps;
		public long firmCode;
		public long productCode;
		public long featureMap;
		public int boxMask;
		public long boxSerial;
		public byte[] serialPublicKey = new byte[64];
		public byte[] serverID = new byte[8];
		public String clientName = "";
		public byte[] trailingValidationBlock = new byte[16];
		public long clientRequestTime;
		public CMTIME maintenancePeriodStart = new CMTIME();
		public CMTIME maintenancePeriodEnd = new CMTIME();
	}

	/**
	 * Borrow management data; no caller reads its fields, SR_CodeMeter gives its size.
	 */
	public static class CMBORROWMANAGE {
	}

	public static class CMBORROWITEM {
		public int cps;
		public long firmCode;
		public long productCode;
		public long featureMap;
		public long licenseQuantity;
		public long checkoutDuration;
		public byte[] serverID = new byte[8];
		public int usedLicenses;
		public int freeLicenses;
	}

	public static class CMBOXCONTROL {
		public int indicatorFlags;
		public int switchFlags;
	}

	public static class CMBOXENTRY {
		public long fiCtrl;
		public long firmCode;
		public int firmAccessCounter;
		public long firmUpdateCounter;
		public long firmPreciseTime;
		public String firmItemText = "";
		public long setPios;
		public long productCode;
		public long featureMap;
		public long unitCounter;
		public CMTIME expirationTime = new CMTIME();
		public CMTIME activationTime = new CMTIME();
		public byte dependencyPC;
		public byte dependencyFM;
		public byte dependencyUC;
		public byte dependencyET;
		public byte dependencyAT;
		public int productItemRef;
	}

	public static class CMBOXENTRY2 {
		public long fiCtrl;
		public long firmCode;
		public int firmAccessCounter;
		public long firmUpdateCounter;
		public long firmPreciseTime;
		public String firmItemText = "";
		public long licenseTransferUpdateCounter;
		public int boxMask;
		public long serialNumber;
		public long setNativePios;
		public long setEffectivePios;
		public long setPios;
		public long productCode;
		public long featureMap;
		public CMTIME maintenancePeriodStart = new CMTIME();
		public CMTIME maintenancePeriodEnd = new CMTIME();
		public long unitCounter;
		public CMTIME expirationTime = new CMTIME();
		public CMTIME activationTime = new CMTIME();
		public long usagePeriodLifeTime;
		public CMTIME usagePeriodStartTime = new CMTIME();
		public long licenseQuantity;
		public long lingerTime;
		public CMVERSION minimumRuntimeVersion = new CMVERSION();
		public long licenseQuantityFlags;
		public long licenseTag;
		public long transferStatus;
		public byte[] productItemId = new byte[10];
		public int maxEncryptionRate;
		public byte dependencyPC;
		public byte dependencyFM;
		public byte dependencyMP;
		public byte dependencyUC;
		public byte dependencyET;
		public byte dependencyAT;
		public byte dependencyUP;
		public byte dependencyLQ;
		public byte dependencyLT;
		public byte dependencyMV;
		public int moduleRef;
		public int productItemRef;
		public int transferBoxMask;
		public long transferSerialNumber;
		public CMTIME transferBorrowExpirationTime = new CMTIME();
		public byte[] transferId = new byte[10];
		public java.util.List<CMENTRYUVDATA> cmEntryUniversalData = new java.util.ArrayList<CMENTRYUVDATA>();
	}

	public static class CMBOXINFO {
		public short majorVersion;
		public short minorVersion;
		public int boxMask;
		public long serialNumber;
		public int boxKeyId;
		public int userKeyId;
		public byte[] boxPublicKey = new byte[64];
		public byte[] serialPublicKey = new byte[64];
		public long extendedSerial;
	}

	public static class CMBOXSECURITY {
		public long idOem;
		public long fsbFirmCode;
		public long ctsbFirmCode;
	}

	public static class CMBOXSTATUS {
		public long value;

		public void setFromLong(long value) {
			this.value = value;
		}
	}

	public static class CMBOXTIME {
		public CMTIME cmCertifiedTime = new CMTIME();
		public CMTIME cmBoxTime = new CMTIME();
		public CMTIME cmSystemTime = new CMTIME();
	}

	public static class CMCHIPINFO {
		public long firmwareBuild;
		public long firmwareBuildTop;
		public long mdfaLba;
		public int chipType;
		public int siliconRevision;
		public int idFactory;
		public int productYear;
		public int lotNumber;
		public int idWafer;
		public int idChipOnWafer;
		public int downgradeCount;
	}

	public static class CMCLOUDLICENSEINFO {
		public int boxMask;
		public long serialNumber;
		public long extendedSerial;
		public long firmCode;
		public long status;
		public String url = "";
		public String cmActId = "";
	}

	public static class CMCOMMUNICATION {
		public long serverFeatures;
		public short apiCommunicationMode;
		public String domainName = "";
		public String ipV4Address = "";
		public String ipV6Address = "";
		public String computerName = "";
	}

	public static class CMCPIO_EXTPROTDATA {
		public short extType;
		public byte[] data;
	}

	public static class CMCPIO_HIDDENDATA {
		public short extType;
		public short cbTotal;
		public long hiddenDataAccessCode;
		public byte[] data;
	}

	public static class CMCPIO_MAINTENANCEPERIOD {
		public CMTIME startPeriod = new CMTIME();
		public CMTIME endPeriod = new CMTIME();
	}

	public static class CMCPIO_PRODUCTCODE {
		public long tvbCtrl;
		public int firmItemReference;
		public int productItemReference;
		public long productCode;
		public short majorVersion;
		public short minorVersion;
	}

	public static class CMCPIO_PROTDATA {
		public byte[] data;
	}

	public static class CMCPIO_SECRETDATA {
		public short extType;
		public short total;
		public byte[] data;
	}

	public static class CMCPIO_TEXT {
		public String text = "";
	}

	public static class CMCPIO_USERDATA {
		public byte[] data;
	}

	public static class CMCREATEITEM {
		public long firmCode;
		public long firmItemType;
		public CMBOXINFO cmBoxInfoUser = new CMBOXINFO();
		public long firmUpdateCounter;
		public long productCode;
		public long idOem;
		public long firmwareBuild;
	}

	public static class CMCREDENTIAL {
		public long pid;
		public long session;
		public long cleanupTime;
		public long maxLifeTime;
		public long creationTime;
		public long accessCtrl;
		public long expirationTime;
		public long userDefinedID;
		public String userDefinedText = "";
		public String username = "";
		public long otherBorrowFirmCode;
		public long otherBorrowProductCode;
		public long otherBorrowFeatureMap;
		public long otherBorrowSerial;
		public int otherBorrowMask;
		public byte libType;
		public short compatibilitySession;
		public String domainName = "";
		public long libVersion;
	}

	public static class CMCRYPT {
		public CMBASECRYPT cmBaseCrypt = new CMBASECRYPT();
		public byte[] initKey = new byte[16];
	}

	public static class CMCRYPT2 {
		public CMBASECRYPT2 cmBaseCrypt = new CMBASECRYPT2();
		public byte[] directAesKey = new byte[16];
		public byte[] initKey = new byte[16];
	}

	public static class CMCRYPTSIM {
		public long ctrl;
		public long firmCode;
		public long productCode;
		public CMBASECRYPT cmBaseCrypt = new CMBASECRYPT();
		public byte[] initKey = new byte[16];
		public byte[] extFirmKey;
	}

	public static class CMCRYPTSIM2 {
		public long ctrl;
		public long firmCode;
		public long productCode;
		public CMBASECRYPT2 cmBaseCrypt = new CMBASECRYPT2();
		public byte[] initKey = new byte[16];
		public byte[] extFirmKey;
	}

	public static class CMENABLING_APPCONTEXT {
		public long firmCode;
		public long productCode;
		public CMBOXINFO boxInfo = new CMBOXINFO();
		public long ctrl;
		public int enableBlockItem;
		public long firmUpdateCounter;
		public long identity;
		public String companyName = "";
	}

	public static class CMENABLING_CONTEXT {
		public long firmcode;
		public long productcode;
		public int option;
		public int index;
		public int type;
		public CMTIME disableTime = new CMTIME();
		public String text = "";
		public int flags;
		public int itemType;
		public byte[] enableAccessCode;
		public String enablePassword = "";
		public int enableLevel;
		public int disableLevel;
	}

	public static class CMENABLING_ENABLEBLOCKITEM {
		public int option;
		public short index;
		public short type;
		public Object enablingType;
	}

	public static class CMENABLING_ENABLEBLOCKITEM_LIST {
		public int option;
		public short index;
		public short type;
		public Object enablingListType;
	}

	public static class CMENABLING_ENABLELOOKUPENTRY {
		public int option;
		public short enableBlockIndex;
		public short enableLevel;
		public short disableLevel;
		public short type;
		public int status;
	}

	public static class CMENABLING_SIMPLEPIN {
		public byte[] enableAccessCode;
	}

	public static class CMENABLING_SIMPLEPIN_LIST {
		public short cbEnableAccessCode;
		public byte[] enableAccessCode;
	}

	public static class CMENABLING_TIMEPIN {
		public CMTIME disableTime = new CMTIME();
		public short cbEnableAccessCode;
		public int[] cchText = new int[2];
		public byte[] enableAccessCode = new byte[0];
		public String text = "";
	}

	public static class CMENABLING_TIMEPIN_LIST {
		public CMTIME disableTime = new CMTIME();
		public short cbEnableAccessCode;
		public String mausText = "";
	}

	public static class CMENABLING_WRITEADD {
		public long length;
		public int firmItemReference;
		public CMENABLING_ENABLEBLOCKITEM enableBlockItem = new CMENABLING_ENABLEBLOCKITEM();
		/**
		 * Raw trailer after the struct; null pads the request to whole blocks.
		 */
		public byte[] internal;
	}

	public static class CMENABLING_WRITEATTACHDETACH {
		public short enableBlockIndex;
		public int firmItemReference;
		public int productItemReference;
		public long firmUpdateCounter;
		public CMENABLING_ENABLELOOKUPENTRY enableLookupEntry = new CMENABLING_ENABLELOOKUPENTRY();
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMENABLING_WRITEDELETE {
		public int firmItemReference;
		public short enableBlockIndex;
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMENABLING_WRITEUPDATE {
		public short enableBlockIndex;
		public int ctrl;
		public long firmUpdateCounter;
		public CMENABLING_ENABLEBLOCKITEM enableBlockItem = new CMENABLING_ENABLEBLOCKITEM();
	}

	public static class CMENTRYDATA {
		public long ctrl;
		public long dependency;
		public byte[] data;
	}

	public static class CMFAS {
		public long select;
		public long itemType;
		public long serial;
		public long mask;
		public long firmCode;
		public byte[] mabDeviceId = new byte[64];
		public long result;
	}

	public static class CMHARDWAREINFO {
		public short firmwareMajor;
		public short firmwareMinor;
		public int boxMask;
		public long serialNumber;
		public long hardwareType;
		public long licenseCapability;
		public int[] articleNumber = new int[4];
		public int[] musArticleRes = new int[2];
		public int hwFirmwareMajor;
		public int hwFirmwareMinor;
		public long flashSize;
		public long res;
		public int featureFlags;
		public int internal0;
		public long internal1;
		public long internal2;
		public long internal3;
		public long internal4;
		public long internalC1;
		public long internalC2;
		public long internalC3;
		public long internalC4;
		public long internalC5;
		public long internalC6;
		public long internalC7;
		public long internalC8;
		public long firmwareBuild;
		public long firmwareBuildTop;
		public long mdfaLba;
		public int chipType;
		public int siliconRevision;
		public int factory;
		public int productYear;
		public int lotNumber;
		public int wafer;
		public int chipOnWafer;
		public int downgradeCount;
		public long internalC9;
		public long internalC10;
		public int[] internal = new int[58-30];
		public short mbIsRegionInfoValid;
		public short mbUsageState1;
		public short mbRegionType1;
		public short mbRegionValid1;
		public short mbInterface1;
		public short mbFwBetaVersion1;
		public short mbFwMinorVersion1;
		public short mbFwMajorVersion1;
		public short mbUsageState2;
		public short mbRegionType2;
		public short mbRegionValid2;
		public short mbInterface2;
		public short mbFwBetaVersion2;
		public short mbFwMinorVersion2;
		public short mbFwMajorVersion2;
		public short mbUsbInterfaceType;
		public long internalC11;
		public int[] reserved6 = new int[22];
		public String nodeDescription = "";
		public String nodes = "";
	}

	public static class CMINTERNALENTRYINFO {
		public int firmItemReference;
		public int productItemReference;
		public long firmItemType;
		public long firmUpdateCounter;
	}

	public static class CMLICENSEINFO {
		public long ctrl;
		public long firmCode;
		public long idOem;
		public long fsbFirmCode;
		public long fsbProductCode;
		public String description = "";
		public String firmItemText = "";
	}

	public static class CMLTHISTORY {
		public int musIndex;
		public byte mbStatus;
		public byte mbTransferType;
		public long mulUnitCounter;
		public long mulLicenseQuantity;
		public long mulReturnedQuantity;
		public CMTIME mcmTimeStamp = new CMTIME();
		public CMTIME mcmBorrowExpirationTime = new CMTIME();
		public byte[] mabTransferId = new byte[10];
		public byte[] mabConfirmedTransferId = new byte[10];
		public long mulSerialNumber;
		public long mulLtUpdateCounter;
		public int musBoxMask;
	}

	public static class CMLTLICENSEINFO {
		public int musIndex;
		public short mbStatus;
		public short mbTransferType;
		public long mulUnitCounter;
		public long mulLicenseQuantity;
		public long mulReturnedQuantity;
		public CMTIME mcmTimeStamp = new CMTIME();
		public CMTIME mcmBorrowExpirationTime = new CMTIME();
		public byte[] mabTransferId = new byte[10];
		public byte[] mabConfirmedTransferId = new byte[10];
		public long mulSerialNumber;
		public long mulLtUpdateCounter;
		public int musBoxMask;
		public byte[] mabReserved = new byte[26];
	}

	public static class CMLTREQUEST {
		public long ctrl;
		public long firmCode;
	}

	public static class CMLTTRANSFER {
		public long ctrl;
		public long unitsToTransfer;
		public long licenseQuantityToTransfer;
		public CMTIME borrowExpirationTime = new CMTIME();
		public int pioHistory;
	}

	public static class CMLTTRANSFEROPTIONS {
		public byte mbFlags;
		public byte mbTransferType;
		public byte mcbTargetIds;
		public byte mcbLtkTargetIds;
		public byte[] mabTargetIds = new byte[112];
		public byte[] mabLtkTargetIds = new byte[112];
		public long mulMaxBorrowPeriod;
		public int musTransferDepth;
	}

	public static class CMMEMINFO {
		public int free4ByteBlock;
		public int free8ByteBlock;
		public int free16ByteBlock;
		public int free32ByteBlock;
		public int free64ByteBlock;
		public int free128ByteBlock;
		public int free256ByteBlock;
		public int free512ByteBlock;
	}

	public static class CMMEMINFO2 {
		public int free4ByteBlock;
		public int free8ByteBlock;
		public int free16ByteBlock;
		public int free32ByteBlock;
		public int free64ByteBlock;
		public int free128ByteBlock;
		public int free256ByteBlock;
		public int free512ByteBlock;
		public long totalBytesFree;
		public long capacity;
	}

	public static class CMNAMEDUSER {
		public int musPioType;
		public int musIndex;
		public long mflDependency;
		public long mcbEntryData;
		public byte[] mabTag = new byte[4];
		public byte mbVersion;
		public byte mbNextIndex;
		public byte mbfModeFlags;
		public long mulCrc32;
		public long mulNameListId;
		public byte[] mabHash = new byte[32];
		public byte[] mabPlaintext = new byte[128];
	}

	public static class CMNETINFOCLUSTER {
		public long serial;
		public int mask;
		public int productItemReference;
		public long firmCode;
		public long productCode;
		public long featureMap;
		public long userLimitLicenses;
		public long noUserLimitLicenses;
		public long exclusiveLicenses;
		public long stationShareLicenses;
		public long usedLicenses;
		public long freeLicenses;
		public long totalLicenses;
		public long licenseQuantity;
		public long accessPermissions;
	}

	public static class CMNETINFOUSER {
		public long serial;
		public int mask;
		public int productItemReference;
		public long firmCode;
		public long productCode;
		public long featureMap;
		public long id;
		public long accessMode;
		public long ulCreationTime;
		public String clientIP = "";
	}

	public static class CMNETINFOUSER_EXT {
		public int mask;
		public int ctrl;
		public long serial;
		public long productItemReference;
		public long firmCode;
		public long productCode;
		public long featureMap;
		public long id;
		public long accessMode;
		public long lastAccessTime;
		public long usedLicenseQuantity;
		public long stationShareSlot;
		public String clientAddress = "";
		public CMCREDENTIAL credential = new CMCREDENTIAL();
	}

	public static class CMPIENTRYBASE {
		public long mulProductCode;
		public long mulFeatureMap;
		public long mflSetEffectivePios;
		public long mflSetNativePios;
		public long mulMaintenancePeriodStartSecondsSince01_01_2000;
		public long mulMaintenancePeriodEndSecondsSince01_01_2000;
		public long mulUnitCounter;
		public long mulExpirationTimeSecondsSince01_01_2000;
		public long mulActivationTimeSecondsSince01_01_2000;
		public long mulUsagePeriodLifeTime;
		public long mulUsagePeriodStartTimeSecondsSince01_01_2000;
		public long mulLicenseQuantity;
		public long mulMinimumRuntimeVersion;
		public long mflLicenseQuantityFlags;
		public CMNAMEDUSER mcmNamedUserEntry = new CMNAMEDUSER();
		public int musProductItemRef;
		public long mflTransferStatus;
	}

	public static class CMPIOCK {
		public CMSECUREDATA cmSecureData = new CMSECUREDATA();
		public long ctrl;
		public long firmCode;
		public long productCode;
		public long hiddenDataAccessCode;
		public byte[] extFirmKey;
	}

	public static class CMPROGRAM_ADD_FIRMITEM {
		public int firmItemReference;
		public int firmItemTypePlain;
		public byte[] publicLicensorKey = new byte[64];
		public int firmItemTypeEncrypted;
		public int firmAccessCounter;
		public long firmUpdateCounter;
		public long firmPreciseTime;
		public long reserved;
		public byte[] firmKey = new byte[32];
		public byte[] sessionId = new byte[16];
		public String text = "";
	}

	public static class CMPROGRAM_ADD_PRODUCTITEM {
		public int firmItemReference;
		public int productItemSuccessorReference;
		public byte[] productItemOptionBuffer = new byte[0xF000];
	}

	public static class CMPROGRAM_BOXCONTROL {
		public long ctrl;
		public int indicatorFlags;
	}

	public static class CMPROGRAM_BOXLOCK {
		public long ctrl;
		public byte[] userKey = new byte[32];
	}

	public static class CMPROGRAM_BOXPASSWORD {
		public String oldPassword = "";
		public String newPassword = "";
	}

	public static class CMPROGRAM_DELETE_FIRMITEM {
		public int firmItemReference;
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMPROGRAM_DELETE_PRODUCTITEM {
		public int firmItemReference;
		public int productItemReference;
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMPROGRAM_UPDATE_FIRMITEM {
		public int firmItemReference;
		public int ctrl;
		public int firmAccessCounter;
		public long firmUpdateCounter;
		public long firmPreciseTime;
		public String text = "";
	}

	public static class CMPROGRAM_UPDATE_PRODUCTITEM {
		public int firmItemReference;
		public int productItemReference;
		public int ctrl;
		public byte[] productItemOptionBuffer = new byte[0xF000];
	}

	public static class CMRESERVEFI {
		public int firmItemRef;
		public byte[] sessionId = new byte[16];
	}

	public static class CMRESETTIME {
		public long cmResetTime;
	}

	public static class CMSECUREDATA {
		public CMBASECRYPT cmBaseCrypt = new CMBASECRYPT();
		public int pioType;
		public int extType;
		public byte[] pioEncryptionKey = new byte[16];
	}

	public static class CMSECURITYVERSION {
		public int version;
		public int subVersion;
		public int build;
		public int count;
		public int year;
		public int month;
		public int day;
		public int usType;
	}

	public static class CMSERIAL {
		public long serial;
		public int mask;
	}

	public static class CMSIGNEDTIME {
		public CMBOXTIME cmBoxTime = new CMBOXTIME();
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMSYSTEM {
		public long idPlatform;
		public long systemKernelVersion;
		public String ipAddress = "";
		public String computerName = "";
	}

	public static class CMSYSTEMSTATUS {
		public long statusFlags;
		public long serverStartTimeInSecondsSince01_01_2000;
	}

	public static class CMUSAGEPERIOD {
		public long period;
		public CMTIME cmStartTime = new CMTIME();
	}

	public static class CMUSBCHIPINFO {
		public int firmwareMajor;
		public int firmwareMinor;
		public long flashSize;
		public String nodeDescription = "";
		public String nodes = "";
	}

	public static class CMVALIDATE_DELETEFI {
		public long fiCtrl;
		public long firmCode;
		public long systemTime;
		public long firmUpdateCounter;
		public byte[] trailingValidationBlock = new byte[16];
	}

	public static class CMVERSION {
		public int version;
		public int subVersion;
		public int build;
		public int count;
		public int year;
		public int month;
		public int day;
	}

	public static class CM_DISC_STATUS {
		public long mulErrorCode;
		public long mulEnablingBits;
		public long mulDiscSectorsTotal;
		public long mulWriteOnceCount;
	}

	public static class CM_DISC_SECTOR {
		public long mulNumberOfRequestedSectors;
		public long mulSectorOffset;
	}

	public static class CM_DISC_CONFIGURATION {
		public int mbMajorFirmwareRevision;
		public int mbMinorFirmwareRevision;
		public int musBytesPerSector;
		public long mulLengthOfBlock0;
		public long mulLengthOfBlock1;
		public long mulLengthOfBlock2;
		public long mulLengthOfBlock3;
		public long mulFlashSize;
		public long mulSerialNumber;
		public long mulEnablingStatus;
	}
}
