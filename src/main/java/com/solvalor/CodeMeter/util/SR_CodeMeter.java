/*
 * Holds the byte sizes of serialized structures and maps each structure class to its size. The
 * static map is filled once by initSerMap during class initialization, mostly from the Size
 * constants and for a few classes from literal values. getSerSizeFor is the lookup and returns -1
 * for any class not put into the map. Some constants are declared long and are narrowed to int
 * when stored.
 */
package com.solvalor.CodeMeter.util;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.CodeMeterAct;

import java.util.HashMap;
import java.util.Map;

public class SR_CodeMeter {
	/**
	 * Each Size constant is a length in bytes; getSerSizeFor returns it for the class that
	 * initSerMap pairs with it.
	 */
	public static final int SizeCmUsbChipInfo = 520;

	/**
	 * A CMBOXSTATUS lookup returns this value, 4.
	 */
	public static final int SizeCmBoxStatus = 4;

	public static final int SizeCmBorrowManage = 64;

	public static final int SizeCmBorrowItem = 64;

	public static final int SizeCmBorrowClient = 216;

	public static final int SizeCmBorrowData = 256;

	public static final int SizeCmAccess = 176;

	public static final int SizeCmAccess2 = 704;

	public static final int SizeCmFas = 144;

	public static final int SizeInitKey = 16;

	public static final int SizeCmCrypt = 40;

	public static final int SizeCmCrypt2 = 144;

	public static final int SizeCmBaseCrypt = 24;

	public static final int SizeCmBaseCrypt2 = 80;

	public static final int SizeCmBoxInfo = 144;

	public static final int SizeCmVersion = 16;

	public static final int SizeCmChipInfo = 32;

	public static final int SizeCmCredential = 240;

	public static final int SizeCmBoxSecurity = 16;

	public static final int SizeCmSecurityVersion = 32;

	public static final int SizeCmMemInfo = 16;

	public static final int SizeCmMemInfo2 = 40;

	public static final int SizeCmTime = 16;

	public static final int SizeCmCryptSim = 88;

	public static final int SizeCmNetInfoCluster = 56;

	public static final int SizeCmSignedTime = 64;

	public static final int SizeCmNetInfoUser = 64;

	public static final int SizeCmEntryData = 528;

	public static final int SizeCmNetInfoUserExt = 352;

	public static final int SizeCmInternalEntryInfo = 16;

	public static final int SizeCmResetTime = 8;

	public static final int SizeCmCloudLicenseInfo = 1112;

	public static final int SizeCmEntryData_data = 256;

	public static final int SizeCmBoxEntry = 588;

	public static final int SizeCmBoxEntry2 = 1024;

	public static final int SizeCmSerial = 8;

	public static final int SizeCmAuthenticate = 200;

	public static final int SizeCmBoxControl = 8;

	public static final int SizeCmEnablingContext = 678;

	public static final int SizeCmBoxTime = 48;

	public static final int SizeCmActLicenseInfo = 17136;

	public static final int SizeCmActLicenseInfo2 = 16532;

	public static final int SizeCmActErrorInfo = 520;

	/**
	 * This constant is declared long, so initSerMap casts it to int; the value fits in an int, so
	 * the cast keeps it unchanged.
	 */
	public static final long SizeCmHardwareInfo = 764;

	public static final int SizeCmEnableblockItemList = 523;

	public static final int SizeCMENABLING_ENABLELOOKUPENTRY = 8;

	public static final int SizeCmLicenseInfo = 536;

	/**
	 * This constant and the next three longs are also cast to int in initSerMap.
	 */
	public static final long SizeCmSystemStatus = 80;

	public static final long SizeCmCommunication = 544;

	public static final long SizeCmCMLTTRANSFEROPTIONS = 320;

	public static final long SizeCmCMNAMEDUSER = 192;

	public static final int SizeCmCMPIENTRYBASE = 256;

	public static final int SizeCmCMLTHISTORY = 104;

	public static final int SizeCmCMLTLicenseInfo = 104;

	public static final int SizeCmUsagePeriod = 20;

	/**
	 * Assigned from initSerMap during static initialization; the int Size fields are compile-time
	 * constants, so their values are already available when it runs.
	 */
	private static Map<Class<?>, Integer> map = initSerMap();

	private static Map<Class<?>, Integer> initSerMap() {
		// Only initSerMap writes to this map; afterwards it is only read through getSerSizeFor.
		Map<Class<?>, Integer> map = new HashMap<Class<?>, Integer>();
		// Keys are Class objects, which compare by identity, so a lookup needs the exact class; a
		// subclass or a similarly named class yields -1.
		map.put(CodeMeter.CMUSBCHIPINFO.class, SizeCmUsbChipInfo);
		map.put(CodeMeter.CMBOXSTATUS.class, SizeCmBoxStatus);
		map.put(CodeMeter.CMBORROWMANAGE.class, SizeCmBorrowManage);
		map.put(CodeMeter.CMBORROWITEM.class, SizeCmBorrowItem);
		map.put(CodeMeter.CMBORROWCLIENT.class, SizeCmBorrowClient);
		map.put(CodeMeter.CMBORROWDATA.class, SizeCmBorrowData);
		map.put(CodeMeter.CMACCESS.class, SizeCmAccess);
		map.put(CodeMeter.CMACCESS2.class, SizeCmAccess2);
		map.put(CodeMeter.CMFAS.class, SizeCmFas);
		map.put(CodeMeter.CMCRYPT.class, SizeCmCrypt);
		map.put(CodeMeter.CMCRYPT2.class, SizeCmCrypt2);
		map.put(CodeMeter.CMBASECRYPT.class, SizeCmBaseCrypt);
		map.put(CodeMeter.CMBASECRYPT2.class, SizeCmBaseCrypt2);
		map.put(CodeMeter.CMBOXINFO.class, SizeCmBoxInfo);
		map.put(CodeMeter.CMVERSION.class, SizeCmVersion);
		map.put(CodeMeter.CMCHIPINFO.class, SizeCmChipInfo);
		map.put(CodeMeter.CMCREDENTIAL.class, SizeCmCredential);
		map.put(CodeMeter.CMBOXSECURITY.class, SizeCmBoxSecurity);
		map.put(CodeMeter.CMSECURITYVERSION.class, SizeCmSecurityVersion);
		map.put(CodeMeter.CMMEMINFO.class, SizeCmMemInfo);
		map.put(CodeMeter.CMMEMINFO2.class, SizeCmMemInfo2);
		map.put(CodeMeter.CMTIME.class, SizeCmTime);
		map.put(CodeMeter.CMCRYPTSIM.class, SizeCmCryptSim);
		map.put(CodeMeter.CMNETINFOCLUSTER.class, SizeCmNetInfoCluster);
		map.put(CodeMeter.CMSIGNEDTIME.class, SizeCmSignedTime);
		map.put(CodeMeter.CMNETINFOUSER.class, SizeCmNetInfoUser);
		map.put(CodeMeter.CMENTRYDATA.class, SizeCmEntryData);
		map.put(CodeMeter.CMNETINFOUSER_EXT.class, SizeCmNetInfoUserExt);
		map.put(CodeMeter.CMINTERNALENTRYINFO.class, SizeCmInternalEntryInfo);
		map.put(CodeMeter.CMBOXENTRY.class, SizeCmBoxEntry);
		map.put(CodeMeter.CMBOXENTRY2.class, SizeCmBoxEntry2);
		map.put(CodeMeter.CMSERIAL.class, SizeCmSerial);
		map.put(CodeMeter.CMAUTHENTICATE.class, SizeCmAuthenticate);
		map.put(CodeMeter.CMBOXCONTROL.class, SizeCmBoxControl);
		map.put(CodeMeter.CMENABLING_CONTEXT.class, SizeCmEnablingContext);
		map.put(CodeMeter.CMBOXTIME.class, SizeCmBoxTime);
		// These entries use the CodeMeterAct nested classes instead of the CodeMeter ones.
		map.put(CodeMeterAct.CMACTLICENSEINFO.class, SizeCmActLicenseInfo);
		map.put(CodeMeterAct.CMACTLICENSEINFO2.class, SizeCmActLicenseInfo2);
		map.put(CodeMeterAct.CMACTERRORINFO.class, SizeCmActErrorInfo);
		// This cast and the later ones narrow the long constants to fit the Integer value type.
		map.put(CodeMeter.CMHARDWAREINFO.class, (int) SizeCmHardwareInfo);
		map.put(CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST.class, SizeCmEnableblockItemList);
		map.put(CodeMeter.CMENABLING_ENABLELOOKUPENTRY.class, SizeCMENABLING_ENABLELOOKUPENTRY);
		map.put(CodeMeter.CMLICENSEINFO.class, SizeCmLicenseInfo);
		map.put(CodeMeter.CMSYSTEMSTATUS.class, (int) SizeCmSystemStatus);
		map.put(CodeMeter.CMCOMMUNICATION.class, (int) SizeCmCommunication);
		// This entry and the next one have literal sizes with no named constant, so changing them
		// means editing these lines.
		map.put(CodeMeter.CMLTREQUEST.class, 256);
		map.put(CodeMeter.CMLTTRANSFER.class, 264);
		map.put(CodeMeter.CMLTTRANSFEROPTIONS.class, (int) SizeCmCMLTTRANSFEROPTIONS);
		map.put(CodeMeter.CMNAMEDUSER.class, (int) SizeCmCMNAMEDUSER);
		map.put(CodeMeter.CMPIENTRYBASE.class, SizeCmCMPIENTRYBASE);
		map.put(CodeMeter.CMLTHISTORY.class, SizeCmCMLTHISTORY);
		// --- Disc functions ---
		map.put(CodeMeter.CM_DISC_SECTOR.class, 64);
		// The disc entries also use literal sizes that appear nowhere else in this class.
		map.put(CodeMeter.CM_DISC_STATUS.class, 80);
		map.put(CodeMeter.CM_DISC_CONFIGURATION.class, 44);
		return map;
	}

	/**
	 * This method returns the size of items that are identified by the passed
	 * serializable class.
	 * 
	 * @param serClass
	 *            a serializable class that needs to be handled during the
	 *            execution of a specific function
	 * @return the size of the item in bytes otherwise -1
	 */
	public static int getSerSizeFor(Class<?> serClass) {
		// An unmapped class gives null, e.g. String.class leads to -1, while CMBOXSTATUS gives 4.
		Integer size = map.get(serClass);
		if (size == null)
			return -1;
		// Unboxing is safe here because the null case has already returned.
		return size;
	}

}
