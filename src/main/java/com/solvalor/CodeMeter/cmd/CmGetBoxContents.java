package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.CodeMeter.CMBOXENTRY;
import com.solvalor.CodeMeter.CodeMeter.CMBOXENTRY2;
import com.solvalor.CodeMeter.CodeMeter.CMBOXINFO;
import com.solvalor.CodeMeter.CodeMeter.CMTIME;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * CmGetBoxContents cm api
 */
public class CmGetBoxContents extends CmCommandMeta{

	/**
	 * Starting size of the list buffer. If the runtime reports a larger byte count, the request is
	 * sent again with a bigger buffer.
	 */
	private static final int MAX_LIST_BUFFER_LEN = 81920;
	long jHandle;
	long flCtrl;
	long ulFirmCode;
	CMBOXINFO cmBoxInfo;
	CMBOXENTRY2[] cmBoxEntry;

    /**
     * Reads the firm items of a single CmContainer.
     *
     * @param jHandle        Contains a handle to a CmContainer.
     * @param flCtrl         Contains one or several control flags that specify the desired mode of operation.
     * @param ulFirmCode     If provided, contains the desired firm code.
     * @param cmBoxInfo      The container to read; its serial number and box mask are copied into the returned entries.
     * @param cmBoxEntry     If not <code>null</code>, receives the firm items.
     * @return Returns the number of firm items read.
     * @throws CmException if the runtime reports an error.
     */
	public int ExecuteSingleGetBoxContents(long jHandle, long flCtrl, long ulFirmCode,
			CMBOXINFO cmBoxInfo, CMBOXENTRY2[] cmBoxEntry) throws CmException {
		int nElements = 0;

		byte[] list = new byte[MAX_LIST_BUFFER_LEN];

		// The return value is the byte count of the list. A value above the buffer size triggers a
		// second request with a buffer 1024 bytes larger than that count, e.g. 90000 becomes
		// 91024.
		int nReturn = (int) executeSubcommand(new InternalGetBoxContents(jHandle, flCtrl, ulFirmCode, cmBoxInfo, list));
		if (nReturn > MAX_LIST_BUFFER_LEN) {
			list = new byte[nReturn + 1024];

			nReturn = (int) executeSubcommand(new InternalGetBoxContents(jHandle, flCtrl, ulFirmCode, cmBoxInfo, list));
		}

		// This is checked only after the possible retry, so it reflects the request whose data is
		// used below.
		if (CodeMeter.cmGetLastErrorCode() != 0) {
			throw new CmException(CodeMeter.cmGetLastErrorCode(), true);
		}
        StaticLogger.log(Level.FINEST, String.format("GBC: Firmcode %d; return = %d; error = %d",
                ulFirmCode, nReturn, CodeMeter.cmGetLastErrorCode()));
		// The list is trimmed to the reported byte count. An empty list is no error: nothing is
		// parsed and 0 is returned.
		byte[] realList = new byte[nReturn];
		System.arraycopy(list, 0, realList, 0, nReturn);
		list = realList;

		/* ein Boxcontents ohne Eintrag ist bei Cmde keine Fehlermeldung */
		if (list.length > 0 && CodeMeter.cmGetLastErrorCode() == 0) {

			// check if the CodeMeter Runtime is older than 6.10
			boolean isRuntimeOlderThan610 = CodeMeter.cmIsOlderVersion(6, 10, 0);

			// A RuntimeException while parsing is logged and turned into error 303 instead of
			// propagating. The returned count is whatever nElements held when it was thrown, which
			// is 0 if QueryFirmItemList itself failed.
			try {
				// translate the box contents in a more Java friendly format
				nElements = ReadBoxContent.QueryFirmItemList(list, 0, cmBoxEntry, isRuntimeOlderThan610,
						(flCtrl & 1L) == 0);

                // flag 0x1000: the times arrive as UTC and get converted
                if ((flCtrl & 0x1000L) != 0)
                    correctLocalTimes(cmBoxEntry);

				// set the serial number and the box mask if a cmBoxInfo is submitted
				for (int i = 0; i < nElements; i++) {
					// The serial number and box mask are copied only when both the entry array and
					// the container are given.
					if (cmBoxEntry != null && cmBoxInfo != null) {
						cmBoxEntry[i].serialNumber = cmBoxInfo.serialNumber;
						cmBoxEntry[i].boxMask = cmBoxInfo.boxMask;
					}
				}
			} catch (RuntimeException e) {
				StaticLogger.log(e);
				CodeMeter.cmSetLastErrorCode(303);
				return nElements;
			}
		}

		if (cmBoxInfo != null && cmBoxEntry != null) {
            StaticLogger.log(Level.FINEST, String.format("ListBox: %d-%d (#ListBox = %d Bytes)",
					cmBoxInfo.boxMask, cmBoxInfo.serialNumber, list.length));
		} else {
            StaticLogger.log(Level.FINEST, String.format("ListBox: (#ListBox = %d Bytes)", list.length));
		}

		return nElements;
	}

    /**
     * Converts the activation, expiration and maintenance period times of the entries
     * with {@link #GetLocalTimeFromUtc}.
     *
     * @param curBoxEntries the entries to convert, may be <code>null</code>
     */
    private static void correctLocalTimes(CMBOXENTRY2[] curBoxEntries) {

        if (curBoxEntries==null)
            return;

        for (CMBOXENTRY2 next : curBoxEntries) {
            if (next == null)
                continue;
            if (next.activationTime != null)
                next.activationTime = GetLocalTimeFromUtc(next.activationTime);
            if (next.expirationTime != null)
                next.expirationTime = GetLocalTimeFromUtc(next.expirationTime);
            if (next.maintenancePeriodStart != null)
                next.maintenancePeriodStart = GetLocalTimeFromUtc(next.maintenancePeriodStart);
            if (next.maintenancePeriodEnd != null)
                next.maintenancePeriodEnd = GetLocalTimeFromUtc(next.maintenancePeriodEnd);
        }
    }

    /**
     * Builds a CMTIME from the year, month, day, hour, minute and second fields by way of epoch
     * seconds. CMTIME months are 1-based and Calendar months are 0-based, so month 3 is passed as
     * 2. set() leaves the current millisecond field untouched; dividing by 1000 truncates it, so
     * the result is whole seconds.
     */
    private static CMTIME GetLocalTimeFromUtc(CMTIME curTime)
    {
        // save default time zone in variable
        TimeZone zone = TimeZone.getDefault();

        // the date fields are read as UTC
        Calendar calUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calUtc.set(curTime.year, curTime.month - 1, curTime.day,
                curTime.hours, curTime.minutes, curTime.seconds);
        // computes the time from the fields while the zone is still UTC
        calUtc.getTimeInMillis();
        calUtc.setTimeZone(zone);
        CMTIME cmtime = new CMTIME();
        cmtime.setEpochTimeInSeconds((calUtc.getTimeInMillis())/1000);
        return cmtime;
    }

	public CmGetBoxContents(long jHandle, long flCtrl, long ulFirmCode, CMBOXINFO cmBoxInfo, CMBOXENTRY2[] cmBoxEntry) {
		this.jHandle = jHandle;
		// control flag 0x10000 is always set
		this.flCtrl = flCtrl | 0x10000L;
		this.ulFirmCode = ulFirmCode;
		this.cmBoxInfo = cmBoxInfo;
		this.cmBoxEntry = cmBoxEntry;
	}

    /**
     * Returns a list of firm items (firm code, product code, feature map and unit counter) on the specified CmContainer.
     *
     * @param jHandle        Contains a handle to a CmContainer.
     * @param flCtrl         Contains one or several control flags that specify the desired mode of operation.
     * @param ulFirmCode     If provided, contains the desired firm code.
     * @param cmBoxInfo      If provided, the serial number of the container will be taken from this structure.
     * @param cmBoxEntry     If not <code>null</code>, returns a list of all desired firm items.
     *                       If the array is too short, the last error code is set to 112. If you pass
     *                       <code>null</code> here, just the number of accessible firm items will be returned.
     * @return Returns the number of firm items in the CmContainer or 0 for failure. Refer to
     * {@link CodeMeter#cmGetLastErrorCode} for a more specific error message.
     */
	public static int cmGetBoxContents2(long jHandle, long flCtrl, long ulFirmCode, CMBOXINFO cmBoxInfo,
			CMBOXENTRY2[] cmBoxEntry)
	{
		return (int) new CmGetBoxContents(jHandle, flCtrl, ulFirmCode, cmBoxInfo, cmBoxEntry).execute();
	}

    /**
     * Returns a list of firm items (firm code, product code, feature map and unit counter) on the specified CmContainer.
     * <p>
     * The returned CMBOXENTRY items are of legacy type. Use {@link #cmGetBoxContents2} for new projects.
     * </p>
     * @param jHandle        Contains a handle to a CmContainer.
     * @param flCtrl         Contains one or several control flags that specify the desired mode of operation.
     * @param ulFirmCode     If provided, contains the desired firm code.
     * @param cmBoxInfo      If provided, the serial number of the container will be taken from this structure.
     * @param cmBoxEntry     If not <code>null</code>, returns a list of all desired firm items.
     *                       If the array is too short, the last error code is set to 112. If you pass
     *                       <code>null</code> here, just the number of accessible firm items will be returned.
     * @return Returns the number of firm items in the CmContainer or 0 for failure. Refer to
     * {@link CodeMeter#cmGetLastErrorCode} for a more specific error message.
     */
	public static int cmGetBoxContents(long jHandle, long flCtrl, long ulFirmCode, CMBOXINFO cmBoxInfo,
			CMBOXENTRY[] cmBoxEntry)
	{
		// The legacy call runs the CMBOXENTRY2 version with a work array of the same length, then
		// converts each slot. Slots left null stay null.
		CMBOXENTRY2[] cmBoxEntry2 = null;
		if (null != cmBoxEntry) {
			cmBoxEntry2 = new CMBOXENTRY2[cmBoxEntry.length];
		}

		int result = cmGetBoxContents2(jHandle, flCtrl, ulFirmCode, cmBoxInfo, cmBoxEntry2);

		if (null != cmBoxEntry) {
			for (int i = 0; i < cmBoxEntry.length; i++) {
				cmBoxEntry[i] = boxEntry2ToBoxEntry(cmBoxEntry2[i]);
			}
		}

		return result;
	}

	/**
	 * Returns null for a null entry. The maintenance period fields, serial number and box mask are
	 * not carried over.
	 */
	private static CMBOXENTRY boxEntry2ToBoxEntry(CMBOXENTRY2 cmBoxEntry2)
	{
		CMBOXENTRY res = null;
		if (cmBoxEntry2 != null) {
			res = new CMBOXENTRY();
			res.fiCtrl = cmBoxEntry2.fiCtrl;
			res.firmCode = cmBoxEntry2.firmCode;
			res.firmAccessCounter = cmBoxEntry2.firmAccessCounter;
			res.firmUpdateCounter = cmBoxEntry2.firmUpdateCounter;
			res.firmPreciseTime = cmBoxEntry2.firmPreciseTime;
			res.firmItemText = cmBoxEntry2.firmItemText;
			res.setPios = cmBoxEntry2.setPios;
			res.productCode = cmBoxEntry2.productCode;
			res.featureMap = cmBoxEntry2.featureMap;
			res.unitCounter = cmBoxEntry2.unitCounter;
			res.expirationTime = cmBoxEntry2.expirationTime;
			res.activationTime = cmBoxEntry2.activationTime;
			res.dependencyPC = cmBoxEntry2.dependencyPC;
			res.dependencyFM = cmBoxEntry2.dependencyFM;
			res.dependencyUC = cmBoxEntry2.dependencyUC;
			res.dependencyET = cmBoxEntry2.dependencyET;
			res.dependencyAT = cmBoxEntry2.dependencyAT;
			res.productItemRef = cmBoxEntry2.productItemRef;
		}
		return res;
	}

	@Override
	protected long run() throws CmException
	{
		int ulReturn = 0;
		// The error code is cleared first, so every code checked below comes from this call.
		CodeMeter.cmSetLastErrorCode(0);

		// flag 2: read only the container given in cmBoxInfo
		if ((flCtrl & 2L) != 0) {
			if (cmBoxInfo == null) {
				CodeMeter.cmSetLastErrorCode(105);
				return 0;
			}
			ulReturn = ExecuteSingleGetBoxContents(jHandle, flCtrl, ulFirmCode, cmBoxInfo, cmBoxEntry);
		}
		else {
			// The first call with a null array only counts the containers. Zero or a negative
			// result is returned unchanged. The loop uses the count from the second, filling call.
			int boxCount = CodeMeter.cmGetBoxes(jHandle, 0L, null);
			if (boxCount <= 0) {
				return boxCount;
			}
			CMBOXINFO[] boxInfos = new CMBOXINFO[boxCount];
			boxCount = CodeMeter.cmGetBoxes(jHandle, 0L, boxInfos);
			CodeMeter.CMBOXENTRY2[] tmpBoxEntry2 = null;
			int curCompletePos = 0;
			for (int j = 0; j < boxCount; j++) {
				tmpBoxEntry2 = null;
				if (cmBoxEntry != null) {
					// Each container gets a fresh work array as long as the caller's array, and
					// its entries are appended to cmBoxEntry afterwards.
					tmpBoxEntry2 = new CodeMeter.CMBOXENTRY2[cmBoxEntry.length];
				}
				int ulTmpReturn = 0;
				try {
					ulTmpReturn = ExecuteSingleGetBoxContents(jHandle, flCtrl, ulFirmCode, boxInfos[j], tmpBoxEntry2);
				} catch (CmException e) {
                    // A container that fails with error 200 is skipped; any other error aborts the
                    // whole enumeration.
                    if (e.getError() == 200)
						continue; // ignore this
					// throw all other errors
                    throw e;
				}

				// Errors 103 and 100 end the enumeration with 0. Error 200 is cleared so an empty
				// container does not leave it set.
				if (CodeMeter.cmGetLastErrorCode() == 103
						|| CodeMeter.cmGetLastErrorCode() == 100) {
					return 0;
				}
				else if (CodeMeter.cmGetLastErrorCode() == 200) {
					CodeMeter.cmSetLastErrorCode(0);
				}
				if (cmBoxEntry != null && ulTmpReturn > 0) {
					// Copying stops when the caller's array is full, but ulReturn still counts
					// every item, so the overflow shows up below as error 112.
					int nElementsToCopy = Math.min(cmBoxEntry.length - curCompletePos, ulTmpReturn);
					System.arraycopy(tmpBoxEntry2, 0, cmBoxEntry, curCompletePos, nElementsToCopy);
					curCompletePos += nElementsToCopy;
				}
				ulReturn += ulTmpReturn;
			}
		}
		// Error 112 is also set when only counting (cmBoxEntry null). The full count is returned
		// in both cases.
		if (ulReturn > 0 && (cmBoxEntry == null || ulReturn > cmBoxEntry.length)) {
			CodeMeter.cmSetLastErrorCode(112);
		}
		if (ulReturn == 0) {
			CodeMeter.cmSetLastErrorCode(200);
		}
		return ulReturn;
	}

	public static class InternalGetBoxContents
	extends CmCommand<InternalGetBoxContents.CmGetBoxContentsRequest, InternalGetBoxContents.CmGetBoxContentsAnswer> {
		public InternalGetBoxContents(long jHandle,long flCtrl, long ulFirmCode, CMBOXINFO cmBoxInfo, byte[] list) {
			super(CommandId.BoxContents2,
					jHandle,
					new CmGetBoxContentsRequest(jHandle, flCtrl, ulFirmCode, cmBoxInfo),
					new CmGetBoxContentsAnswer(list, list.length));
		}

		public static  class CmGetBoxContentsRequest extends SerializableRequestObject
		{
			public long flCtrl;
			public long ulFirmCode;
			public CMBOXINFO cmBoxInfo;

			public CmGetBoxContentsRequest(long jHandle, long flCtrl, long ulFirmCode, CMBOXINFO cmBoxInfo)
			{
				this.handle = jHandle;
				this.flCtrl = flCtrl;
				this.ulFirmCode = ulFirmCode;
				this.cmBoxInfo = cmBoxInfo;
			}

			@Override
			public SerializationItem[] getSerializer()
			{
				// Request layout: handle at 0, flCtrl at 4, firm code at 8, CMBOXINFO at 12. The
				// total of 156 bytes leaves 144 bytes for CMBOXINFO.
				return new SerializationItem[] {
						new SerializationItem(0, "handle", "CMULONGToLong"),
						new SerializationItem(4, "flCtrl", "CMULONGToLong"),
						new SerializationItem(8, "ulFirmCode", "CMULONGToLong"),
						new SerializationItem(12, "cmBoxInfo", "CMBOXINFO"),
						new SerializationItem(156)
				};
			}
		}

		public static class CmGetBoxContentsAnswer extends SerializableAnswerObject
		{
			public byte[] list;
			private int maxCount = 1;

			public CmGetBoxContentsAnswer(byte[] list, int maxCount)
			{
				this.list = list;
				this.maxCount = maxCount;
			}

			@Override
			public SerializationItem[] getSerializer()
			{
				// Answer layout: 4-byte return value, then up to maxCount list bytes. With the
				// default buffer this is 4 + 81920 = 81924 bytes.
				return new SerializationItem[] {
						new SerializationItem(0, "retValue", "CMULONGToLong"),
						SerializationItem.getArrayVariable(4, "list", "CMBYTE", -4, "CMULONGToInt", maxCount),
						new SerializationItem(4 + maxCount)
				};
			}
		}
	}

}
