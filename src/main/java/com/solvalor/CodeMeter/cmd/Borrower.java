package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.SymmetricEncryption;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.Serialization.SerializationConstructor;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.logging.Level;

/**
 * This class handles access to a protected server license. It checks the
 * availability of a server license by calling CmAccess2. If access is possible
 * it also checks out the client. To lock/unlock the client, symmetric
 * encryption "Enabling" is performed on the client.
 * 
 * Implementation note: This class stores the client handle, the server name
 * and the handle of the currently accessed server license.
 */
class Borrower {
	/**
	 * Client handle; every client-side cmGetInfo and cmProgram call goes through getClient().
	 */
	private final long hcmse;
	private final String server;
	/**
	 * Handle of the currently open server access. It is a field so errorHandler can release it; 0
	 * means nothing is open.
	 */
	long hServer = 0;

	/**
	 * Use this constant as the disable time to prevent the client from being
	 * disabled automatically when using Enabling with a time pin updater.
	 */
	public static final long CmEBINoDisableTime = 0xFFFFFFFFL;

	private static final long CM_ACCESS_BORROW_SERVER_ONLY = 0x00400000;

	public Borrower(long hcmse, String server) 
	{
		this.hcmse = hcmse;
		this.server = server;
	}

	public long getClient() 
	{
		return this.hcmse;
	}

	public String getServer() 
	{
		return this.server;
	}

	/**
	 * Borrow a server item. This method includes checkout of the client. If an
	 * error occurs this method returns a non-zero value, the last error code
	 * of CodeMeter.
	 * 
	 * @param borrowTime
	 *            borrow time in minutes.
	 * @return 0 if successful.
	 * @see CodeMeter#cmGetLastErrorCode
	 * @see CodeMeter#cmTakeLastErrorCode
	 */
	public int borrow(int borrowTime) 
	{
		// check borrow limit
		if ((borrowTime & ~0x00FFFFFF) != 0) 
		{
			StaticLogger.log("BorrowTime too large, maximum 24 bits");
			CodeMeter.cmSetLastErrorCode(105);
		}
		int lastError = 0;
		// get CmBorrowClient
		CodeMeter.CMBORROWCLIENT cmbc = new CodeMeter.CMBORROWCLIENT();
		if (!CodeMeter.cmGetInfo(getClient(), 48L, cmbc))
			return errorHandler("CodeMeter.cmGetInfo(48) failed");
		// get CmBorrowData
		CodeMeter.CMBORROWDATA cmbd = new CodeMeter.CMBORROWDATA();
		if (!CodeMeter.cmGetInfo(getClient(), 49L, cmbd))
			return errorHandler("CodeMeter.cmGetInfo(49) failed");
		// If neither bit of 0x101 is set in the borrow status, this fails with 227 before any
		// server access, so there is nothing to release.
		if (((cmbd.status & 0x101L) == 0)) 
		{
			CodeMeter.cmSetLastErrorCode(227);
			return 227;
		}
		// access ProtectedItem (who has the borrowed licenses)
		StaticLogger.log(Level.FINEST, "Access to server license (" + getServer() + " " + cmbc.firmCode + ":" + cmbc.productCode + ")"); 
		CodeMeter.CMACCESS2 cmaccess2 = new CodeMeter.CMACCESS2();
		cmaccess2.ctrl = 0x01000000L;
		cmaccess2.firmCode = cmbc.firmCode;
		cmaccess2.productCode = cmbc.productCode;
		cmaccess2.borrowData = cmbd;
		cmaccess2.credential.maxLifeTime = borrowTime;
		if (borrowTime > 0)
			cmaccess2.setUsedRuntimeVersion(5,20);
		
		// Overwrite server name and check server name length
		if (getServer() != null && getServer().length() > 0) 
		{
			// An explicit server name may not be longer than the name already stored in the client
			// entry. If the entry has no name, any length passes.
			if (cmbc.serverName != null && cmbc.serverName.length() != 0 
					&& getServer().length() > cmbc.serverName.length())
				return errorHandler("Given server name too long (" + getServer().length()
						+ " instead of " + cmbc.serverName.length() + ")");
			cmaccess2.servername = getServer(); 
		}
		// From here on the handle sits in hServer, so every failure path through errorHandler
		// releases it.
		if ((hServer = CodeMeter.cmAccess2(2L, cmaccess2)) == 0)
			return errorHandler("CodeMeter.cmAccess2(CodeMeter.CM_ACCESS_BORROW_ACCESS, " + cmaccess2.firmCode + ":" + cmaccess2.productCode + ") failed");
		// get system info
		CodeMeter.CMSYSTEM cmsystem = new CodeMeter.CMSYSTEM();
		if (!CodeMeter.cmGetInfo(hServer, 10L, cmsystem))
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_SYSTEM) failed");
		// get box info of the client
		CodeMeter.CMBOXINFO cmbi = new CodeMeter.CMBOXINFO();
		if (!CodeMeter.cmGetInfo(getClient(), 1L, cmbi) || cmbi == null)
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_BOXINFO) failed");
		// create entry for user
		byte[] keyBuffer = new byte[16];
		// keyBuffer receives the 16 bytes that updateEB uses as the AES key for the enabling data.
		if ((lastError = createAccessKeyUser(hServer, cmaccess2.firmCode, cmaccess2.productCode, 
				cmbd.firmCode, cmbd.productCode, cmbd.featureMap, 
				cmbi.boxMask, cmbi.serialNumber, keyBuffer)) != 0) 
		{
			return errorHandler("Create access key user failed with " + lastError);
		}
		// unlock client
		long disableTime = getDisableTime(hServer, borrowTime);
		// The time pin comes from getDisableTime. For example, borrowTime 60 against a checkout
		// duration of 120 gives 60 minutes.
		if ((lastError = updateEB(true, cmbc.enableBlock, keyBuffer, disableTime)) != 0) 
		{
			return errorHandler("Client entry enabling failed with " + lastError);
		}
		// check out, get boxmask an serial from server
		CodeMeter.CMBOXINFO cmbiserver = new CodeMeter.CMBOXINFO();
		if (!CodeMeter.cmGetInfo(hServer, 1L, cmbiserver))
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_BOXINFO) failed");
		// set CmBorrowCheckoutData
		CmBorrowCheckoutData bcod = new CmBorrowCheckoutData();
		bcod.serverBoxMask = cmbiserver.boxMask;
		bcod.serverBoxSerial = cmbiserver.serialNumber;
		// Truncate the server name in case it is longer than the protected server license entry.
		int l = (cmsystem.computerName.length() > cmbc.serverName.length()) ? cmbc.serverName.length() : cmsystem.computerName.length(); 
		// Only min(computer name length, stored server name length) characters are written into
		// the 128-byte serverName. For example, a 20-character computer name against a
		// 12-character stored name keeps 12.
		SerializationConstructor.getFixedString(SerializationItem.StringFormat.UTF8, l).getSerializer()
				.serialize(cmsystem.computerName, bcod.serverName, 0);
		// The serialized data is 134 bytes: mask at 0, serial at 2, name at 6.
		byte[] checkoutBuffer = SerializationManager.serialize(bcod, bcod.getSerializer());
		// check out
		if (!CodeMeter.cmProgram(getClient(), 95L, checkoutBuffer, null))
			return errorHandler("CmProgram(CodeMeter.CM_GF_UPDATECHECKOUT_BORROW) failed");
		
		// Release and reset hServer so no later errorHandler call releases this handle a second
		// time.
		CodeMeter.cmRelease(hServer);
		hServer = 0;
		return 0;
	}

	/**
	 * Return this server item. This method includes checkdown of the server.
	 * Checkdown is triggered by the stored server name within the client. If an
	 * error occurs this method returns a non-zero value, the last error code
	 * of CodeMeter.
	 * 
	 * @return 0 if successfull.
	 * @see CodeMeter#cmGetLastErrorCode
	 * @see CodeMeter#cmTakeLastErrorCode
	 */
	public int returnLicense() 
	{
		int lastError = 0; // assume success
		// get CmBorrowClient
		CodeMeter.CMBORROWCLIENT cmbc = new CodeMeter.CMBORROWCLIENT();
		if (!CodeMeter.cmGetInfo(getClient(), 48L, cmbc)) 
		{
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_BORROWCLIENT) failed");
		}
		// access server
		CodeMeter.CMACCESS2 cmaccess2 = new CodeMeter.CMACCESS2();
		// Reopens the server recorded in the client entry by box mask, serial and name, not by the
		// name given to the constructor.
		cmaccess2.ctrl = (0x00000100L | CM_ACCESS_BORROW_SERVER_ONLY);
		cmaccess2.firmCode = cmbc.firmCode;
		cmaccess2.productCode = cmbc.productCode;
		cmaccess2.boxMask = cmbc.serverBoxMask;
		cmaccess2.serialNumber = cmbc.serverBoxSerial;
		cmaccess2.servername = cmbc.serverName;
		hServer = CodeMeter.cmAccess2(2L, cmaccess2);
		if (hServer == 0)
			return errorHandler("CodeMeter.cmAccess2(" + cmaccess2.firmCode + ":" + cmaccess2.productCode + ") failed");
		// get box info of the client
		CodeMeter.CMBOXINFO cmbi = new CodeMeter.CMBOXINFO();
		if (!CodeMeter.cmGetInfo(getClient(), 1L, cmbi)) 
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_BOXINFO) failed");
		// check down
		byte[] checkoutBuffer = null;
		// Checkdown sends all-zero checkout data: mask 0, serial 0 and an empty 128-byte name.
		CmBorrowCheckoutData bcod = new CmBorrowCheckoutData(); // init member vars to 0
		byte[] b = SerializationManager.serialize(bcod, bcod.getSerializer());
		if (!CodeMeter.cmProgram(getClient(), 95L, b, checkoutBuffer)) 
			return errorHandler("CmProgram(CodeMeter.CM_GF_UPDATECHECKOUT_BORROW) failed");
		// get borrow entry
		CodeMeter.CMBOXENTRY cmbe = new CodeMeter.CMBOXENTRY();
		if (!CodeMeter.cmGetInfo(getClient(), 52L, cmbe)) 
		{
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_ENTRYINFO) failed");
		}
		// create key
		byte[] keyBuffer = new byte[16];
		// The key is derived from the client's borrow entry (info 52) plus the client's own box
		// mask and serial. These are the same kinds of inputs used at borrow time.
		if (createAccessKeyUser(hServer, cmaccess2.firmCode, cmaccess2.productCode, 
				cmbe.firmCode, cmbe.productCode, cmbe.featureMap, 
				cmbi.boxMask, cmbi.serialNumber, keyBuffer) != 0) 
		{
			return errorHandler("Create access key user failed");
		}
		// disable EB
		if ((lastError = updateEB(false, cmbc.enableBlock, keyBuffer, CmEBINoDisableTime)) != 0) 
		{
			return errorHandler("Client entry disabling failed");
		}
		// get borrow data
		CodeMeter.CMBORROWDATA cmbd = new CodeMeter.CMBORROWDATA();
		if (!CodeMeter.cmGetInfo(getClient(), 49L, cmbd)) 
		{
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_BORROWDATA) failed");
		}
		// release the borrowed license at the protected server license entry.
		CodeMeter.cmRelease(hServer);
		// cmaccess2 is reused, so firm, product, box and server fields carry over; only ctrl and
		// borrowData change for the second access.
		hServer = 0;
		cmaccess2.ctrl = 0x02000000L;
		cmaccess2.borrowData = cmbd;
		hServer = CodeMeter.cmAccess2(2L, cmaccess2);
		if (hServer == 0) 
			return errorHandler("CodeMeter.cmAccess2(CodeMeter.CM_ACCESS_BORROW_RELEASE, " + cmaccess2.firmCode + ":" + cmaccess2.productCode + ") failed (Error = %d)");
		// release
		CodeMeter.cmRelease(hServer);
		hServer = 0;
		// lastError is 0 here, since the disable step returned 0.
		return lastError;
	}

	/**
	 * Validate a borrowed server item. This method checks if the client has
	 * stored server credentials and may access the product item identified by
	 * the <firmCode,productCode> pair. If an error occurs this method returns a
	 * non-zero value, the last error code of CodeMeter.
	 * 
	 * @return 0 if successful.
	 * @see CodeMeter#cmGetLastErrorCode
	 * @see CodeMeter#cmTakeLastErrorCode
	 */
	public int validate() 
	{
		// get CmBorrowClient
		CodeMeter.CMBORROWCLIENT cmbc = new CodeMeter.CMBORROWCLIENT();
		if (!CodeMeter.cmGetInfo(getClient(), 48L, cmbc)) 
			return errorHandler("CodeMeter.cmGetInfo(48) failed");
		// get CmBorrowData
		CodeMeter.CMBORROWDATA cmbd = new CodeMeter.CMBORROWDATA();
		if (!CodeMeter.cmGetInfo(getClient(), 49L, cmbd)) 
			return errorHandler("CodeMeter.cmGetInfo(49) failed");
		// access
		CodeMeter.CMACCESS2 cmaccess2 = new CodeMeter.CMACCESS2();
		cmaccess2.ctrl = 0x04000000L;
		cmaccess2.firmCode = cmbc.firmCode;
		cmaccess2.productCode = cmbc.productCode;
		cmaccess2.borrowData = cmbd;
		// A local handle, not hServer, so errorHandler does not release it. It is released
		// directly below on success.
		long hs = CodeMeter.cmAccess2(2L, cmaccess2);
		if (hs == 0)
			return errorHandler("CodeMeter.cmAccess2(CodeMeter.CM_ACCESS_BORROW_VALIDATE, " + cmaccess2.firmCode + ":" + cmaccess2.productCode + ") failed");
		CodeMeter.cmRelease(hs);
		hs = 0;
		return 0;
	}

	/**
	 * Get the disable time for the enable block of the client. The server item
	 * is accessed by the handle given. Information about the requested license
	 * feature are retrieved from the boxentry on the client, which allows
	 * access to the server item. The usable access time and the given
	 * borrowTime are compared and the calculated disable time returned.
	 * 
	 * @param hSourceItem
	 *            handle of accessed server product item.
	 * @param borrowTime
	 *            time in minutes.
	 * @return number of minutes for disabling enable block.
	 */
	protected long getDisableTime(long hSourceItem, int borrowTime) 
	{
		// get the first box entry of the client
		CodeMeter.CMBOXENTRY cmboxentry = new CodeMeter.CMBOXENTRY();
		// Without a readable box entry, the enable block gets no disable time.
		if (!CodeMeter.cmGetInfo(getClient(), 5L, cmboxentry)) 
			return CmEBINoDisableTime;
		// get usable access time for this boxentry source item
		CodeMeter.CMBORROWITEM[] cmborrowitems = new CodeMeter.CMBORROWITEM[8];
		// Reads into 8 slots first. A larger returned count means the list is read again into an
		// array of exactly that size.
		int i = CodeMeter.cmGetInfo(hSourceItem, 50L, cmborrowitems);
		if (i > 8) 
		{
			cmborrowitems = new CodeMeter.CMBORROWITEM[i];
			CodeMeter.cmGetInfo(hSourceItem, 50L, cmborrowitems);
		}

		// if user uses a boxentry with same feature caclulate time
		if (cmborrowitems != null && cmborrowitems.length > 0 && i > 0) 
		{
			for (int j = 0, i1 = cmborrowitems.length; j < i1; j++) 
			{
				// Matches when firm and product codes are equal and every feature bit of the box
				// entry is also set in the item. For example, entry 0x5 matches item 0x7 but not
				// item 0x4.
				if (cmborrowitems[j].firmCode == cmboxentry.firmCode
						&& cmborrowitems[j].productCode == cmboxentry.productCode
						&& (cmboxentry.featureMap & cmborrowitems[j].featureMap) == cmboxentry.featureMap) 
				{
					// A positive borrowTime can only shorten the checkout duration; zero or a
					// negative value uses the duration as is.
					if (borrowTime > 0)
						return Math.min(cmborrowitems[j].checkoutDuration, borrowTime);
					else
						return cmborrowitems[j].checkoutDuration;
				}
			}
		}
		// With no matching item there is no disable time.
		return CmEBINoDisableTime;
	}

	/**
	 * Update the enable block on the client. A time pin is set corresponding
	 * to the disable time when enabling. When disabling, the specific enable
	 * block is disabled. Enabling data is encrypted with the key given by
	 * keyBuffer before programming takes place. For the encryption of the
	 * enabling information an Application Context and a challenge are used.
	 * 
	 * @param enable
	 *            true to enable the enable block, false to disable it.
	 * @param enableBlockIndex
	 *            index of enable block to update.
	 * @param keyBuffer
	 *            key used for enabling encryption.
	 * @param disableTime
	 *            disable time in minutes.
	 * @return 0 if successful.
	 */
	protected int updateEB(boolean enable, int enableBlockIndex, byte[] keyBuffer, long disableTime) 
	{
		// get internal enabling information for the client
		CodeMeter.CMINTERNALENTRYINFO cmInternalEntries[] = new CodeMeter.CMINTERNALENTRYINFO[CodeMeter.cmGetInfo(getClient(), 6L, (CodeMeter.CMINTERNALENTRYINFO[])null)];
		// The first call with a null array returns the entry count used to size the array; the
		// second call fills it. A count of 0 is treated as failure.
		if (CodeMeter.cmGetInfo(getClient(), 6L, cmInternalEntries) == 0 || cmInternalEntries == null || cmInternalEntries.length == 0) 
			return errorHandler("CodeMeter.cmGetInfo(CodeMeter.CM_GEI_INTERNALENTRYINFO) failed");
		// fill CmEnablingWriteUpdate for updating enable block of client by
		// enabling
		CodeMeter.CMENABLING_WRITEUPDATE cmew = new CodeMeter.CMENABLING_WRITEUPDATE();
		// Only the low 8 bits of the index are kept; for example, 257 becomes 1.
		cmew.enableBlockIndex = (byte) enableBlockIndex;
		cmew.ctrl = 9;
		// Uses the update counter of the first internal entry.
		cmew.firmUpdateCounter = cmInternalEntries[0].firmUpdateCounter;
		cmew.enableBlockItem.index = (byte) enableBlockIndex;
		// Option 0 enables the block, 1 disables it.
		cmew.enableBlockItem.option = enable ? 0 : 1;
		cmew.enableBlockItem.type = 16;

		// CmEnablingTimePin
		CodeMeter.CMTIME time = new CodeMeter.CMTIME();
		CodeMeter.CMENABLING_TIMEPIN cmTimePin = new CodeMeter.CMENABLING_TIMEPIN();
		// When enabling, the pin is now plus disableTime minutes; for example, 90 minutes adds
		// 5400 seconds. When disabling, the pin is the raw CmEBINoDisableTime value.
		if (enable) 
		{
			// disable after the given number of minutes from now
			time.setEpochTimeInSeconds(System.currentTimeMillis() / 1000L + disableTime * 60L);			
			cmTimePin.disableTime = time;
		} 
		else 
		{
			time.setTimeInSeconds(CmEBINoDisableTime);
			cmTimePin.disableTime = time;
		}
		cmew.enableBlockItem.enablingType = cmTimePin;

		// calculate length of answer
		byte challenge[] = new byte[16];
		// Answer length: 7 + 4 + 7 + 16 = 34 bytes.
		long l = 7 + 4 + 7 + challenge.length;
		CodeMeter.CMENABLING_APPCONTEXT ac = new CodeMeter.CMENABLING_APPCONTEXT();
		if (CodeMeter.cmEnablingGetChallenge(getClient(), ac, challenge) == 0)
			return errorHandler("CmEnablingGetChallenge() failed");

		// encrypt and send
		long blockLen = 16;
		// length rounded up to full blocks, plus one leading unencrypted byte
		long paddedLen = blockLen * (l / blockLen + (((l % blockLen) == 0) ? 0 : 1));
		// With l = 34, paddedLen is 48 (three 16-byte blocks) and bufferLen is 49.
		long bufferLen = paddedLen + 1;
		// b is 49 bytes. The serialized write update starts at offset 0 and must end before the
		// challenge.
		byte[] b = new byte[(int) (bufferLen - blockLen + challenge.length)];
		byte[] serializedObject = SerializationManager.serialize(cmew);
		System.arraycopy(serializedObject, 0, b, 0, serializedObject.length);

		// The challenge fills the last block, offsets 33 to 48, so it is encrypted together with
		// the data.
		System.arraycopy(challenge, 0, b, (int) (bufferLen - blockLen), challenge.length);

		// encrypt buffer content
		byte[] e = new byte[(int) paddedLen];
		// Byte 0 stays unencrypted. Bytes 1 to 48 are AES-CBC encrypted with keyBuffer and copied
		// back in place.
		System.arraycopy(b, 1, e, 0, e.length);
		SymmetricEncryption se = new SymmetricEncryption();
		se.setEncryptKey(keyBuffer);
		se.encryptAesCbc(e, 0, e.length);
		System.arraycopy(e, 0, b, 1, e.length);
		
		if (!CodeMeter.cmProgram(getClient(), 11L, b, (byte[])null)) 
			return errorHandler("CmProgram(CodeMeter.CM_GF_UPDATE_ENABLEBLOCK) failed");
		return 0;
	}

	/**
	 * Create an encryption key and store it in keyBuffer. A digest over the
	 * given codes, feature map, box mask and serial number is encrypted with
	 * the access key user of the item accessed by the given handle.
	 * 
	 * @param handle
	 *            handle of the accessed item.
	 * @param firmCode
	 *            firm code of the accessed item.
	 * @param productCode
	 *            product code of the accessed item.
	 * @param itemFirm
	 *            boxEntry with features used.
	 * @param itemProd
	 *            boxEntry with features used.
	 * @param featureMap
	 *            specific features used.
	 * @param boxMask
	 *            boxmask of boxentry.
	 * @param serialNumber
	 *            serialnumber bound to boxentry.
	 * @param keyBuffer
	 *            receives the created key.
	 * @return 0 if successful.
	 */
	protected int createAccessKeyUser(long handle, long firmCode, long productCode, long itemFirm, long itemProd, long featureMap, int boxMask, long serialNumber, byte[] keyBuffer) 
	{
		// 26 bytes: five 32-bit values at 0 to 19, the 16-bit box mask at 20, and the serial at 22
		// to 25.
		byte[] inBufferU = new byte[(8 + 8 + 8 + 2)]; // buffer for calculating digest
		SR_Base.setUint32Value(inBufferU, 0, firmCode); // local firmcode
		SR_Base.setUint32Value(inBufferU, 4, productCode); // local productcode
		SR_Base.setUint32Value(inBufferU, 8, itemFirm); // item firmcode
		SR_Base.setUint32Value(inBufferU, 12, itemProd); // item productcode
		SR_Base.setUint32Value(inBufferU, 16, featureMap); // feature map
		SR_Base.setUint16Value(inBufferU, 20, boxMask); // boxmask good for
															// client or server
		SR_Base.setUint32Value(inBufferU, 22, serialNumber); // box serialnumber

		// calculate digest
		int digestLen = 32;
		byte[] digest = new byte[digestLen];
		int len = 0;
		// The digest must be exactly 32 bytes; any other length fails.
		if (digestLen != (len = CodeMeter.cmCalculateDigest(inBufferU, digest))) 
			return errorHandler("CmCalculateDigest returned wrong length " + len);

		CodeMeter.CMCRYPT cry = new CodeMeter.CMCRYPT();
		cry.cmBaseCrypt.ctrl = 0x03000002L;
		cry.cmBaseCrypt.keyExtType = 137L;

		byte[] b = new byte[16];
		// Only the first 16 digest bytes, one AES block, are encrypted with the item's key.
		System.arraycopy(digest, 0, b, 0, b.length);
		// use key to encrypt (ExtType) digest
		if (0 == CodeMeter.cmCrypt(handle, 0L, cry, b))
			return errorHandler("CmCrypt() failed (Error = %d)");
		// keyBuffer must hold at least 16 bytes.
		System.arraycopy(b, 0, keyBuffer, 0, 16);
		return 0;
	}

	/**
	 * Log error and release handle.
	 * 
	 * @param err
	 *            error string to log.
	 * @return error id.
	 */
	private int errorHandler(String err) 
	{
		// The code is read first, before cmRelease runs, so the caller gets the code of the failed
		// call.
		int i = CodeMeter.cmGetLastErrorCode();
		StaticLogger.log(err + " (Error = " + i + ")");
		// Closes any open server access on every failure path. The local handle in validate is not
		// covered.
		if (hServer != 0) 
		{
			CodeMeter.cmRelease(hServer);
			hServer = 0;
		}
		return i;
	}

	public static class CmBorrowCheckoutData 
	{
		public int serverBoxMask; // CM_USHORT
		public long serverBoxSerial; // CM_ULONG
		public byte[] serverName = new byte[128]; // CM_BYTE[CM_MAX_SERVERNAME]

		public SerializationItem[] getSerializer() 
		{
			// Layout: 2-byte mask at 0, 4-byte serial at 2, 128-byte name at 6; total size 134,
			// following serverName.length.
			return new SerializationItem[] 
					{
					new SerializationItem(0, "serverBoxMask", "CMUSHORTToInt"),
					new SerializationItem(2, "serverBoxSerial", "CMULONGToLong"),
					new SerializationItem(6, "serverName", "CMBYTE", serverName.length), 
					new SerializationItem(6 + serverName.length)};
		}
	}
}
