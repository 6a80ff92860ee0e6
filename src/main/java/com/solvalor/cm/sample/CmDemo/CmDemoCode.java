package com.solvalor.cm.sample.CmDemo;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.CmCreateProductItemOption;
import com.solvalor.CodeMeter.cmd.CmCreateSequence;
import com.solvalor.CodeMeter.cmd.CmGetBoxContents;
import com.solvalor.CodeMeter.cmd.CmGetInfo;
import com.solvalor.CodeMeter.cmd.CmGetLastErrorText;
import com.solvalor.CodeMeter.cmd.CmGetRemoteContext;
import com.solvalor.CodeMeter.cmd.CmGetServers;
import com.solvalor.CodeMeter.cmd.CmListRemoteUpdate;
import com.solvalor.CodeMeter.cmd.CmProgram;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Profiling;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.Arrays;

/**
 * The demos that CmDemoConsole and CmDemoGuiFrame offer. Each runs its steps through the library
 * and reports them through Logging: results as messages, steps as details, and every failed call
 * as an error with its code and text.
 */
public class CmDemoCode {
	/**
	 * Access controls as the library's callers use them: cmAccess2 on a box (Commands), a search
	 * by box mask and serial number (Commands), and firm code 0 allowed (CmAccess).
	 */
	private static final long ACCESS_BOX = 2L;
	private static final long SEARCH_BY_SERIAL = 256L | 65536L;
	private static final long FIRM_CODE_0 = 0x80000L;
	/**
	 * cmGetInfo ids, as CmGetInfo lists them.
	 */
	private static final long INFO_BOXCONTROL = 0;
	private static final long INFO_INTERNALENTRYINFO = 6;
	private static final long INFO_NETINFOUSER = 19;
	/**
	 * Encryption with the AES key the box derives, and its decryption (CmCrypt).
	 */
	private static final long CRYPT_AES_ENCRYPT = 8;
	private static final long CRYPT_AES_DECRYPT = 9;
	/**
	 * Programming commands (CmProgram) and product item option types (CmCreateProductItemOption).
	 */
	private static final long PROGRAM_ADD_FIRMITEM = 0;
	private static final long PROGRAM_DELETE_FIRMITEM = 2;
	private static final long PROGRAM_ADD_PRODUCTITEM = 3;
	private static final long PROGRAM_UPDATE_PRODUCTITEM = 4;
	private static final long PROGRAM_DELETE_PRODUCTITEM = 5;
	private static final long PROGRAM_BOXCONTROL = 6;
	private static final long OPTION_PRODUCTCODE = 0;
	private static final long OPTION_FEATUREMAP = 1;
	private static final long OPTION_TEXT = 10;
	/**
	 * Room for the option buffer a product item sequence returns.
	 */
	private static final int OPTION_BUFFER_SIZE = 4096;

	private final Logging log;
	private CodeMeter.CMBOXINFO[] boxes = new CodeMeter.CMBOXINFO[0];

	public CmDemoCode(CmDemoGuiFrame frame) {
		log = (null == frame) ? new Logging() : new Logging(frame);
	}

	public String getCopyright() {
		return "Copyright (c) solvalor";
	}

	public String getVersion() {
		return "1.0";
	}

	public int getTotalErrors() {
		return log.nTotalErrors;
	}

	public void resetTotalErrors() {
		log.nTotalErrors = 0;
	}

	// ---- helpers ----

	/**
	 * Reports the failed call with the last error code and its text; always false.
	 */
	private boolean failed(String call) {
		log.error(call + " failed with error " + CodeMeter.cmGetLastErrorCode() + ": "
				+ CmGetLastErrorText.cmGetLastErrorText());
		return false;
	}

	private static String serial(int mask, long serial) {
		return mask + "-" + serial;
	}

	private boolean isBox(int box) {
		return box >= 0 && box < boxes.length;
	}

	/**
	 * Accesses firmCode:productCode, on the box of the index if there is one, else wherever it is.
	 *
	 * @return the handle, 0 on error
	 */
	private long access(long firmCode, long productCode, int box) {
		CodeMeter.CMACCESS2 access = new CodeMeter.CMACCESS2();
		access.firmCode = firmCode;
		access.productCode = productCode;
		access.ctrl = (0 == firmCode) ? FIRM_CODE_0 : 0;
		String where = "";
		if (isBox(box)) {
			access.ctrl |= SEARCH_BY_SERIAL;
			access.boxMask = boxes[box].boxMask;
			access.serialNumber = boxes[box].serialNumber;
			where = " on " + serial(access.boxMask, access.serialNumber);
		}
		long handle = CodeMeter.cmAccess2(isBox(box) ? ACCESS_BOX : 0L, access);
		if (0 == handle) {
			failed("Access to " + firmCode + ":" + productCode + where);
		} else {
			log.detailed("Access to " + firmCode + ":" + productCode + where + ", handle " + handle);
		}
		return handle;
	}

	private void release(long handle) {
		if (0 != handle && 0 == CodeMeter.cmRelease(handle)) {
			failed("Release of handle " + handle);
		}
	}

	/**
	 * The entry of the firm item, or of the product item, that the handle accesses.
	 */
	private CodeMeter.CMINTERNALENTRYINFO entryInfo(long handle) {
		CodeMeter.CMINTERNALENTRYINFO[] entry = { new CodeMeter.CMINTERNALENTRYINFO() };
		if (0 == CmGetInfo.cmGetInfoArray(handle, 0, entry, INFO_INTERNALENTRYINFO)) {
			failed("CmGetInfo(internal entry info)");
			return null;
		}
		return entry[0];
	}

	private CodeMeter.CMCREATEITEM createItem(long firmCode, int box) {
		CodeMeter.CMCREATEITEM item = new CodeMeter.CMCREATEITEM();
		item.firmCode = firmCode;
		item.cmBoxInfoUser = boxes[box];
		return item;
	}

	/**
	 * The handle that creates the programming sequences: the box itself for firm code 0, else the
	 * firm item of firmCode on the Firm Security Box.
	 */
	private long sequenceHandle(long firmCode, long boxHandle) {
		return (0 == firmCode) ? boxHandle : access(firmCode, 0, -1);
	}

	/**
	 * Releases the handle and, where it is another one, the sequence handle.
	 */
	private void release(long handle, long sequenceHandle) {
		release(handle);
		if (sequenceHandle != handle) {
			release(sequenceHandle);
		}
	}

	/**
	 * The programming demos need a connected box.
	 */
	private boolean programmingBox(String demo, int box) {
		log.message("==== " + demo + " ====");
		if (!isBox(box)) {
			log.error(demo + ": no CmContainer with index " + box + " is connected");
			return false;
		}
		return true;
	}

	// ---- demos ----

	/**
	 * Reads the connected CmContainers.
	 *
	 * @return one "mask-serial" entry per box, never null
	 */
	public StringBuffer[] BeforeStart() {
		boxes = new CodeMeter.CMBOXINFO[0];
		long handle = access(0, 0, -1);
		if (0 != handle) {
			int count = CodeMeter.cmGetBoxes(handle, 0, null);
			CodeMeter.CMBOXINFO[] found = new CodeMeter.CMBOXINFO[count];
			count = CodeMeter.cmGetBoxes(handle, 0, found);
			if (0 == count) {
				failed("CmGetBoxes");
			}
			boxes = Arrays.copyOf(found, Math.min(count, found.length));
			release(handle);
		}
		StringBuffer[] list = new StringBuffer[boxes.length];
		for (int i = 0; i < boxes.length; i++) {
			list[i] = new StringBuffer(serial(boxes[i].boxMask, boxes[i].serialNumber));
		}
		return list;
	}

	public void accessDemo() {
		log.message("==== Access Demo ====");
		long handle = access(0, 0, -1);
		if (0 == handle) {
			return;
		}
		CodeMeter.CMVERSION version = new CodeMeter.CMVERSION();
		if (CodeMeter.cmGetInfo(handle, 0, version)) {
			log.message("Runtime version " + version.version + "." + version.subVersion + " build " + version.build);
		} else {
			failed("CmGetInfo(version)");
		}
		release(handle);
		log.message("Access released");
	}

	/**
	 * Encrypts a text with the key of firmCode:productCode, decrypts it again and compares.
	 */
	public void encryptionDemo(long firmCode, long productCode, int box) {
		log.message("==== Encryption Demo ====");
		long handle = access(firmCode, productCode, box);
		if (0 == handle) {
			return;
		}
		byte[] plain = "CmDemo encrypts this sample text".getBytes();
		byte[] data = plain.clone();
		CodeMeter.CMCRYPT crypt = new CodeMeter.CMCRYPT();
		crypt.cmBaseCrypt.featureCode = 0;
		if (0 == CodeMeter.cmCrypt(handle, CRYPT_AES_ENCRYPT, crypt, data)) {
			failed("CmCrypt(encrypt)");
		} else {
			log.detailed("Encrypted:" + StaticLogger.toHexArray(data));
			if (0 == CodeMeter.cmCrypt(handle, CRYPT_AES_DECRYPT, crypt, data)) {
				failed("CmCrypt(decrypt)");
			} else if (Arrays.equals(plain, data)) {
				log.message("Decrypted text equals the original: " + new String(data));
			} else {
				log.error("Decrypted text differs from the original");
			}
		}
		release(handle);
	}

	/**
	 * The entries of firmCode on the box, or null on error.
	 */
	private CodeMeter.CMBOXENTRY[] boxContents(long firmCode, int box) {
		if (!isBox(box)) {
			log.error("No CmContainer with index " + box + " is connected");
			return null;
		}
		long handle = access(0, 0, box);
		if (0 == handle) {
			return null;
		}
		// flag 2: only the box given
		int count = CmGetBoxContents.cmGetBoxContents(handle, 2, firmCode, boxes[box], null);
		CodeMeter.CMBOXENTRY[] entries = new CodeMeter.CMBOXENTRY[count];
		if (0 == count || 0 == CmGetBoxContents.cmGetBoxContents(handle, 2, firmCode, boxes[box], entries)) {
			failed("CmGetBoxContents(" + firmCode + ")");
			entries = null;
		}
		release(handle);
		return entries;
	}

	public void listFirmItem(long firmCode, int box) {
		log.message("==== List Firm Item " + firmCode + " ====");
		CodeMeter.CMBOXENTRY[] entries = boxContents(firmCode, box);
		if (null != entries) {
			log.message("Firm Item " + entries[0].firmCode + " \"" + entries[0].firmItemText + "\", update counter "
					+ entries[0].firmUpdateCounter + ", " + entries.length + " entries");
		}
	}

	public void listProductItem(long firmCode, long productCode, int box) {
		log.message("==== List Product Item " + firmCode + ":" + productCode + " ====");
		CodeMeter.CMBOXENTRY[] entries = boxContents(firmCode, box);
		if (null == entries) {
			return;
		}
		boolean found = false;
		for (CodeMeter.CMBOXENTRY entry : entries) {
			if (null != entry && entry.productCode == productCode) {
				found = true;
				log.message("Product Item " + entry.firmCode + ":" + entry.productCode + ", feature map "
						+ entry.featureMap + ", unit counter " + entry.unitCounter);
			}
		}
		if (!found) {
			log.error("Product Item " + firmCode + ":" + productCode + " not found");
		}
	}

	public void boxListingDemo() {
		log.message("==== CmContainer Listing ====");
		StringBuffer[] list = BeforeStart();
		log.message(list.length + " CmContainer(s) connected");
		for (int i = 0; i < list.length; i++) {
			log.message("CmContainer " + list[i] + ", version " + boxes[i].majorVersion + "."
					+ boxes[i].minorVersion);
		}
	}

	public void getInformationDemo() {
		log.message("==== Information Demo ====");
		long handle = access(0, 0, -1);
		if (0 == handle) {
			return;
		}
		CodeMeter.CMSYSTEM system = new CodeMeter.CMSYSTEM();
		if (CodeMeter.cmGetInfo(handle, 0, system)) {
			log.message("System " + system.computerName + " (" + system.ipAddress + "), platform " + system.idPlatform);
		} else {
			failed("CmGetInfo(system)");
		}
		CodeMeter.CMVERSION version = new CodeMeter.CMVERSION();
		if (CodeMeter.cmGetInfo(handle, 0, version)) {
			log.message("Runtime version " + version.version + "." + version.subVersion + " build " + version.build);
		} else {
			failed("CmGetInfo(version)");
		}
		release(handle);
	}

	/**
	 * Switches the first indicator of the first box and back.
	 */
	public void ledDemo() {
		log.message("==== LED Demo ====");
		long handle = access(0, 0, isBox(0) ? 0 : -1);
		if (0 == handle) {
			return;
		}
		CodeMeter.CMBOXCONTROL control = new CodeMeter.CMBOXCONTROL();
		if (!CmGetInfo.cmGetInfoSingle(handle, 0, control, INFO_BOXCONTROL)) {
			failed("CmGetInfo(box control)");
		} else {
			CodeMeter.CMPROGRAM_BOXCONTROL program = new CodeMeter.CMPROGRAM_BOXCONTROL();
			for (int flags : new int[] { control.indicatorFlags ^ 1, control.indicatorFlags }) {
				program.indicatorFlags = flags;
				if (!CmProgram.cmProgram(handle, PROGRAM_BOXCONTROL, program, null)) {
					failed("CmProgram(box control)");
					break;
				}
				log.message("Indicator flags set to " + flags);
			}
		}
		release(handle);
	}

	/**
	 * Lists the servers of the network and the users of the runtime.
	 */
	public void networkDemo() {
		log.message("==== Network Demo ====");
		StringBuffer servers = new StringBuffer();
		int count = CmGetServers.cmGetServers(0, servers);
		if (0 == count) {
			failed("CmGetServers");
		} else {
			log.message(count + " server(s): " + servers);
		}
		long handle = access(0, 0, -1);
		if (0 == handle) {
			return;
		}
		int users = CmGetInfo.cmGetInfoArray(handle, 0, null, INFO_NETINFOUSER);
		CodeMeter.CMNETINFOUSER[] user = new CodeMeter.CMNETINFOUSER[users];
		users = CmGetInfo.cmGetInfoArray(handle, 0, user, INFO_NETINFOUSER);
		log.message(users + " network user(s)");
		for (int i = 0; i < Math.min(users, user.length); i++) {
			log.message("User " + user[i].clientIP + " on " + user[i].firmCode + ":" + user[i].productCode);
		}
		release(handle);
	}

	/**
	 * Provokes errors on purpose and shows their texts; they count as no error of the demo.
	 */
	public void errorDemo() {
		log.message("==== Error Demo ====");
		CodeMeter.cmRelease(0xFFFF);
		log.message("Release of an invalid handle: " + CmGetLastErrorText.cmGetLastErrorText());
		CodeMeter.cmGetInfo(0xFFFF, 0, new CodeMeter.CMBOXINFO());
		log.message("Information on an invalid handle: " + CmGetLastErrorText.cmGetLastErrorText());
		long handle = CodeMeter.cmAccess2(0, new CodeMeter.CMACCESS2());
		log.message("Access to firm code 0 without permission: " + CmGetLastErrorText.cmGetLastErrorText());
		release(handle);
	}

	public void createFirmItem(long firmCode, int box) {
		if (!programmingBox("Create Firm Item " + firmCode, box)) {
			return;
		}
		long boxHandle = access(0, 0, box);
		if (0 == boxHandle) {
			return;
		}
		long sequenceHandle = sequenceHandle(firmCode, boxHandle);
		CodeMeter.CMRESERVEFI reserved = new CodeMeter.CMRESERVEFI();
		if (0 == sequenceHandle) {
			// access() has reported it
		} else if (!CodeMeter.cmReserveFirmItem(boxHandle, firmCode, reserved)) {
			failed("CmReserveFirmItem(" + firmCode + ")");
		} else {
			CodeMeter.CMPROGRAM_ADD_FIRMITEM firmItem = new CodeMeter.CMPROGRAM_ADD_FIRMITEM();
			firmItem.firmItemReference = reserved.firmItemRef;
			firmItem.sessionId = reserved.sessionId;
			firmItem.text = "CmDemo";
			programmed(CmCreateSequence.cmCreateSequence(sequenceHandle, PROGRAM_ADD_FIRMITEM, createItem(firmCode, box), firmItem)
					&& CmProgram.cmProgram(boxHandle, PROGRAM_ADD_FIRMITEM, firmItem, null), "Firm Item " + firmCode + " created");
		}
		release(boxHandle, sequenceHandle);
	}

	/**
	 * A programming step on an entry that exists: it gets the entry's handle, the handle that
	 * creates the sequences, and the entry's references.
	 */
	private interface Programming {
		void program(long handle, long sequenceHandle, CodeMeter.CMINTERNALENTRYINFO entry);
	}

	/**
	 * Accesses firmCode:productCode on the box and runs the programming step on it.
	 */
	private void programEntry(String demo, long firmCode, long productCode, int box, Programming programming) {
		if (!programmingBox(demo, box)) {
			return;
		}
		long handle = access(firmCode, productCode, box);
		if (0 == handle) {
			return;
		}
		long sequenceHandle = sequenceHandle(firmCode, handle);
		CodeMeter.CMINTERNALENTRYINFO entry = entryInfo(handle);
		if (0 != sequenceHandle && null != entry) {
			programming.program(handle, sequenceHandle, entry);
		}
		release(handle, sequenceHandle);
	}

	/**
	 * Reports the result of creating a sequence and programming it.
	 */
	private void programmed(boolean done, String what) {
		if (done) {
			log.message(what);
		} else {
			failed("Programming");
		}
	}

	public void deleteFirmItem(final long firmCode, final int box) {
		programEntry("Delete Firm Item " + firmCode, firmCode, 0, box, new Programming() {
			@Override
			public void program(long handle, long sequenceHandle, CodeMeter.CMINTERNALENTRYINFO entry) {
				CodeMeter.CMPROGRAM_DELETE_FIRMITEM delete = new CodeMeter.CMPROGRAM_DELETE_FIRMITEM();
				delete.firmItemReference = entry.firmItemReference;
				programmed(CmCreateSequence.cmCreateSequence(sequenceHandle, PROGRAM_DELETE_FIRMITEM, createItem(firmCode, box), delete)
						&& CmProgram.cmProgram(handle, PROGRAM_DELETE_FIRMITEM, delete, null), "Firm Item " + firmCode + " deleted");
			}
		});
	}

	/**
	 * Adds productCode to the firm item, with a text.
	 */
	public void createProductItem(final long firmCode, final long productCode, final int box) {
		programEntry("Create Product Item " + firmCode + ":" + productCode, firmCode, 0, box, new Programming() {
			@Override
			public void program(long handle, long sequenceHandle, CodeMeter.CMINTERNALENTRYINFO entry) {
				CodeMeter.CMCPIO_PRODUCTCODE code = new CodeMeter.CMCPIO_PRODUCTCODE();
				code.firmItemReference = entry.firmItemReference;
				code.productCode = productCode;
				CodeMeter.CMCPIO_TEXT text = new CodeMeter.CMCPIO_TEXT();
				text.text = "CmDemo";
				CodeMeter.CMPROGRAM_ADD_PRODUCTITEM item = new CodeMeter.CMPROGRAM_ADD_PRODUCTITEM();
				item.firmItemReference = entry.firmItemReference;
				item.productItemOptionBuffer = new byte[OPTION_BUFFER_SIZE];
				programmed(CmCreateProductItemOption.cmCreateProductItemOption(sequenceHandle, OPTION_PRODUCTCODE, code)
						&& CmCreateProductItemOption.cmCreateProductItemOption(sequenceHandle, OPTION_TEXT, text)
						&& CmCreateSequence.cmCreateSequence(sequenceHandle, PROGRAM_ADD_PRODUCTITEM, createItem(firmCode, box), item)
						&& CmProgram.cmProgram(handle, PROGRAM_ADD_PRODUCTITEM, item, null),
						"Product Item " + firmCode + ":" + productCode + " created");
			}
		});
	}

	/**
	 * Sets the feature map of the product item to 1.
	 */
	public void updateProductItem(final long firmCode, final long productCode, final int box) {
		programEntry("Update Product Item " + firmCode + ":" + productCode, firmCode, productCode, box, new Programming() {
			@Override
			public void program(long handle, long sequenceHandle, CodeMeter.CMINTERNALENTRYINFO entry) {
				CodeMeter.CMPROGRAM_UPDATE_PRODUCTITEM item = new CodeMeter.CMPROGRAM_UPDATE_PRODUCTITEM();
				item.firmItemReference = entry.firmItemReference;
				item.productItemReference = entry.productItemReference;
				item.productItemOptionBuffer = new byte[OPTION_BUFFER_SIZE];
				programmed(CmCreateProductItemOption.cmCreateProductItemOption(sequenceHandle, OPTION_FEATUREMAP, 1L)
						&& CmCreateSequence.cmCreateSequence(sequenceHandle, PROGRAM_UPDATE_PRODUCTITEM, createItem(firmCode, box), item)
						&& CmProgram.cmProgram(handle, PROGRAM_UPDATE_PRODUCTITEM, item, null),
						"Product Item " + firmCode + ":" + productCode + " updated");
			}
		});
	}

	public void deleteProductItem(final long firmCode, final long productCode, final int box) {
		programEntry("Delete Product Item " + firmCode + ":" + productCode, firmCode, productCode, box, new Programming() {
			@Override
			public void program(long handle, long sequenceHandle, CodeMeter.CMINTERNALENTRYINFO entry) {
				CodeMeter.CMPROGRAM_DELETE_PRODUCTITEM delete = new CodeMeter.CMPROGRAM_DELETE_PRODUCTITEM();
				delete.firmItemReference = entry.firmItemReference;
				delete.productItemReference = entry.productItemReference;
				programmed(CmCreateSequence.cmCreateSequence(sequenceHandle, PROGRAM_DELETE_PRODUCTITEM, createItem(firmCode, box), delete)
						&& CmProgram.cmProgram(handle, PROGRAM_DELETE_PRODUCTITEM, delete, null),
						"Product Item " + firmCode + ":" + productCode + " deleted");
			}
		});
	}

	/**
	 * Writes the remote context of firmCode on the box into fileName.
	 */
	public void createRemoteContextFile(String fileName, int box, long firmCode) {
		log.message("==== Create Remote Context File " + fileName + " ====");
		if (!isBox(box)) {
			log.error("No CmContainer with index " + box + " is connected");
			return;
		}
		long handle = access(0, 0, box);
		if (0 == handle) {
			return;
		}
		// CmGetRemoteContext takes the file, the flags, the handle and the firm codes
		if (0 == CmGetRemoteContext.cmGetRemoteContext(fileName, 0L, handle, new long[] { firmCode })) {
			failed("CmGetRemoteContext");
		} else {
			log.message("Remote context written to " + fileName);
		}
		release(handle);
	}

	/**
	 * Executes the update file on each box it names.
	 */
	public void executeRemoteUpdateFile(String fileName) {
		log.message("==== Execute Remote Update File " + fileName + " ====");
		CodeMeter.CMSERIAL[] serials = new CodeMeter.CMSERIAL[CmListRemoteUpdate.cmListRemoteUpdate(fileName, new CodeMeter.CMSERIAL[0])];
		if (0 == serials.length || serials.length != CmListRemoteUpdate.cmListRemoteUpdate(fileName, serials)) {
			failed("CmListRemoteUpdate(" + fileName + ")");
			return;
		}
		for (CodeMeter.CMSERIAL box : serials) {
			log.detailed("Update for CmContainer " + serial(box.mask, box.serial));
			CodeMeter.CMACCESS2 access = new CodeMeter.CMACCESS2();
			access.ctrl = FIRM_CODE_0 | SEARCH_BY_SERIAL;
			access.boxMask = box.mask;
			access.serialNumber = box.serial;
			long handle = CodeMeter.cmAccess2(ACCESS_BOX, access);
			if (0 == handle) {
				failed("Access to " + serial(box.mask, box.serial));
			} else {
				if (0 == Commands.SetRemoteUpdate(fileName, null, handle, Profiling.Mode.IniFile, false)) {
					failed("Remote update of " + serial(box.mask, box.serial));
				} else {
					log.message("Remote update executed on " + serial(box.mask, box.serial));
				}
				release(handle);
			}
		}
	}

	/**
	 * The place for your own code: here an access to firmCode:productCode and its release.
	 */
	public void myCode(long firmCode, long productCode, int box) {
		long handle = access(firmCode, productCode, box);
		if (0 != handle) {
			log.message("MyCode: access to " + firmCode + ":" + productCode + " granted");
			release(handle);
		}
	}
}
