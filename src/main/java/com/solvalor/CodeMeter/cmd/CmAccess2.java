/*
 * Opens a license access and yields a handle by sending an Access2 command. The constructor wraps
 * the control flags and the CMACCESS2 structure in the request. beforeRun then adjusts them: it
 * clears or keeps the 0x13 bits of jCtrl and the process id depending on the direct-LAN check,
 * enforces a runtime version when several licenses are requested, sets the ticket bit, and fills
 * the credential. The answer holds only the returned value, which the inherited CmAccessBase.run
 * passes through the handle store.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Helper;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmAccess2 extends CmAccessBase<CmAccess2.CmAccess2Request, CmAccess2.CmAccess2Answer> {

	private static final long CM_ACCESS_TICKET = 0x10000000;

	public CmAccess2(long jCtrl, CodeMeter.CMACCESS2 cmAccess) {
		super(CommandId.Access2, (long)0, new CmAccess2Request(jCtrl, cmAccess), new CmAccess2Answer());
	}
	
	@Override
	protected void beforeRun() throws CmException {

		if (isDirectLanProtocol()) {
			getRequestObj().cmAccess.credential.pid = 0L;
			// In direct-LAN mode the 0x13 bits are removed from jCtrl, and the process id above is
			// sent as 0.
			if ((getRequestObj().jCtrl & 0x13L) != 0) {
				getRequestObj().jCtrl = (getRequestObj().jCtrl & ~0x13L)
						| 0L;
			}

			// Without a firm code and without bit 0x80000 in ctrl, the access is rejected with
			// error 200.
			if (getRequestObj().cmAccess.firmCode == 0 && (getRequestObj().cmAccess.ctrl & 0x80000) == 0) {
				throw new CmException(200, true);
			}

		} else {
			// Otherwise only the 0x13 bits survive, e.g. 0x10000013 becomes 0x13; the ticket bit
			// is added again below.
			getRequestObj().jCtrl = getRequestObj().jCtrl & 0x13L;
			getRequestObj().cmAccess.credential.pid = getIdProcess();
		}

		// A request for more than one license needs a minimum runtime version. A version of 0 is
		// first replaced by 6.20.2110 through setUsedRuntimeVersion.
		if (getRequestObj().cmAccess.licenseQuantity > 1) {
			final long MINIMAL_VERSION = 101976126L;
			if (getRequestObj().cmAccess.usedRuntimeVersion == 0) {
				getRequestObj().cmAccess.setUsedRuntimeVersion(6, 20, 2110);
			}
			if (getRequestObj().cmAccess.usedRuntimeVersion < MINIMAL_VERSION) {
				throw new CmException(105, true);
			}
		}
		// This is set after both branches so that the masking above cannot drop the ticket bit.
		getRequestObj().jCtrl |= CM_ACCESS_TICKET;

		CodeMeter.CMCREDENTIAL credential = getRequestObj().cmAccess.credential;

		// Library type, version and session id are always overwritten. User and domain names are
		// filled only when null or empty.
		credential.libType = 2;
		credential.libVersion = CodeMeter.cmGetVersion(0L);
		credential.session = getTerminalSessionId();
		if (Helper.isStringNullOrEmpty(credential.username)) {
			credential.username = getActiveDirectoryUserName();
		}
		if (Helper.isStringNullOrEmpty(credential.domainName)) {
			credential.domainName = getActiveDirectoryDomainName();
		}

	}

	/**
	 * @return handle for access to the Content License
	 */

	public static long cmAccess2(long jCtrl, CodeMeter.CMACCESS2 cmAccess) {
		return new CmAccess2(jCtrl, cmAccess).execute();
	}

	public static class CmAccess2Request implements SerializableObject {
		public long jCtrl;
		public CodeMeter.CMACCESS2 cmAccess;

		public CmAccess2Request(long jCtrl, CodeMeter.CMACCESS2 cmAccess) {
			this.jCtrl = jCtrl;
			this.cmAccess = cmAccess;
		}

		@Override
		public SerializationItem[] getSerializer() {

			// jCtrl is at offset 0 and the CMACCESS2 structure follows from offset 4; the
			// single-argument item marks the end at 708.
			return new SerializationItem[] { new SerializationItem(0, "jCtrl", "CMULONGToLong"),
					new SerializationItem(4, "cmAccess", "CMACCESS2"), new SerializationItem(708) };
		}

	}

	public static class CmAccess2Answer extends SerializableAnswerObject {

		@Override
		public SerializationItem[] getSerializer() {
			// Only the 4-byte return value at offset 0 is read, ending at offset 4.
			return new SerializationItem[] { new SerializationItem(0, "retValue", "CMULONGToLong"),
					new SerializationItem(4)

			};
		}

	}
}
