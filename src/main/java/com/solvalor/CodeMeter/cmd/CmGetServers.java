/*
 * Fetches the server list from the runtime in one call or hands it out one entry per call,
 * emulating the C API's single-entry mode. A call with flag 1 queries the runtime, stores the
 * "|"-separated list in static fields and returns the first entry. Each following call with flag 2
 * returns the next stored entry. A call with neither flag returns the whole list at once. When
 * both bits of 0x210 are set, each server takes two list parts, which are joined and counted as
 * one server.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * CmGetServers cm api
 */
public class CmGetServers extends CmCommandDefaultAnswer<CmGetServers.CmGetServersRequest, CmGetServers.CmGetServersAnswer> {

	public CmGetServers(long ctrl, StringBuffer servers, long maxLength){
		super(CommandId.GetServers, 0, new CmGetServersRequest(ctrl, maxLength), new CmGetServersAnswer(servers, maxLength));
	}

	@Override
	protected void beforeRun() { }

	//++ state for handing out the server list one entry per call
	private static boolean fSingleFirstCalled = false;
	/**
	 * Index of the next stored entry to hand out; it is reset to 0 whenever the list is exhausted.
	 */
	private static int mindxCurrentPos = -1;
	private static String[] mstrServerList = null;
	//-- These Vars are needed to emulate the behaviour of the C-API Function CmGetServers
	public static int cmGetServers(long ctrl, StringBuffer servers) {
		long ulCtrl = ctrl;
		if(servers == null) {
			CodeMeter.cmSetLastErrorCode(105);
			return 0;
		}
		else {
			int nReturn = 0;
			//reset single interface feature
			if((ulCtrl & 1L) != 0) {
				// the request is sent without flags 1 and 2
				ctrl = ulCtrl & ~3L;
				mstrServerList = new String[0];
				mindxCurrentPos = 0;
				fSingleFirstCalled = true;
			} else {
				if((ulCtrl & 2L) != 0) {
					if(null != mstrServerList && mstrServerList.length != 0) {
						fSingleFirstCalled = false;
						String strTmp = "";
						// Error 101 means every stored entry has already been handed out.
						if(mindxCurrentPos >= mstrServerList.length) {
							CodeMeter.cmSetLastErrorCode(101);
							return 0;
						}
						else {
							nReturn = 1;
							strTmp = mstrServerList[mindxCurrentPos++];
							if(nameAndIpFlagisSet(ulCtrl)) {
								String strTmp2 = "";
								// Pairs start at even indexes. After the flag-1 call returns
								// n0|i0, the index is 1, so the next call reads i0, skips it
								// because the index is now even, and returns n1|i1.
								if(mindxCurrentPos + 1 <= mstrServerList.length) {
									if(mindxCurrentPos % 2 == 0) {
										strTmp2 = mstrServerList[mindxCurrentPos++];
									}
									else {
										strTmp2 = strTmp;
									}
									strTmp = String.join("|", strTmp2, mstrServerList[mindxCurrentPos++]);
								}
							}

							// An exhausted list is emptied, so the next flag-2 call falls through
							// to the branch below.
							if(mindxCurrentPos >= mstrServerList.length ) {
								mstrServerList = new String[0];
								mindxCurrentPos = 0;
							}
							if(null != servers) {
								servers.replace(0, servers.length(), strTmp);
                            }
							return nReturn;
						}
					} else {
						// An empty list gives 101 only on the first flag-2 call after a flag-1
						// call; any other flag-2 call with no list gives 105.
						if(!fSingleFirstCalled) {
							CodeMeter.cmSetLastErrorCode(105);
						}
						else {
							fSingleFirstCalled = false;
							CodeMeter.cmSetLastErrorCode(101);
						}
						return 0;
					}
				}
			}
		}
		//parm2 and the other control bits are valid.
		//we should (re)fill the single interface list.
		StringBuffer tmpServers = new StringBuffer();
		CmGetServers tmp = new CmGetServers(ctrl, tmpServers, 1000*1000);
		long tmpResult = tmp.execute();
		// A 303 from the runtime is reported to the caller as 101.
		if (CodeMeter.cmGetLastErrorCode() == 303) {
			CodeMeter.cmSetLastErrorCode(101);
			return 0;
		} else if (CodeMeter.cmGetLastErrorCode() != 0) {
			return 0;
		}

		// A zero result sets 101, but the code still goes on to fill the caller's buffer.
		if(0 == tmpResult) {
			CodeMeter.cmSetLastErrorCode(101);
		}
		// Splitting an empty string yields one element, so the next check sets the count to 0.
		int origLength = tmp.getAnswerObj().servers.toString().split("\\|").length;
		if(tmp.getAnswerObj().servers.toString().isEmpty()) {
			origLength = 0;
		}
		if((ulCtrl & 1L) != 0) {
			// keep the list for the following next calls
			mstrServerList = tmp.getAnswerObj().servers.toString().split("\\|");
			if(mstrServerList.length == 0) {
				CodeMeter.cmSetLastErrorCode(101);
				return 0;
			}
			mindxCurrentPos = 0;
			String strTmp = mstrServerList[mindxCurrentPos++];
			// The first pair is built without moving the index past the second part.
			if(mindxCurrentPos < mstrServerList.length && nameAndIpFlagisSet(ulCtrl)) {
				 strTmp = String.join("|", strTmp, mstrServerList[mindxCurrentPos]);
			}
			if(mindxCurrentPos >= mstrServerList.length) {
				mstrServerList = new String[0];
				mindxCurrentPos = 0;
			}

			if(null != servers) {
				servers.replace(0, servers.length(), strTmp);
        	}
		}
		else {
			if(null != servers) {
				servers.replace(0, servers.length(), tmp.getAnswerObj().servers.toString());
        	}
		}

		if(nameAndIpFlagisSet(ulCtrl)) {
			return origLength / 2;
		}

		return origLength;
	}

	private static boolean nameAndIpFlagisSet(long flCtrl) {
        // Both bits 0x200 and 0x10 must be set; either one alone does not count.
        return (flCtrl & 0x210L) == 0x210L;
    }

    public static class CmGetServersRequest implements SerializableObject {
		public long ctrl;
		public long cbServer;

		public CmGetServersRequest(long ctrl, long cbServer) {
		    this.ctrl = ctrl;
		    this.cbServer = 60 * 1024;
		}

		@Override
		public SerializationItem[] getSerializer() {
			return new SerializationItem[] {
					new SerializationItem(0, "ctrl", "CMULONGToLong"),
					new SerializationItem(4, "cbServer", "CMULONGToLong"),
					new SerializationItem(8)
			};
		}
	}

	public static class CmGetServersAnswer extends SerializableAnswerObject {
		public StringBuffer servers;
		private long maxLength;
		public long nNumberOfServers;
		public byte[] serverByte;

		public CmGetServersAnswer(StringBuffer servers, long maxLength){
			this.servers = servers;
			this.maxLength = maxLength;
			serverByte = new byte[(int) maxLength];
		}
		@Override
		public SerializationItem[] getSerializer() {
			// The answer block is 8 + maxLength bytes, and the string starts at offset 8.
			return new SerializationItem[]{
					new SerializationItem(0, "retValue" , "CMULONGToLong"),
					new SerializationItem(4, "nNumberOfServers", "CMULONGToLong"),
					SerializationItem.getStringBufferVariable(8, "servers", SerializationItem.StringFormat.UTF8, -8, "CMULONGToInt", (int) maxLength),
					new SerializationItem((int) (8 + maxLength))
			};
		}
	}

}
