/*
 * Wraps a control word and a CMACCESS structure in an Access command. beforeRun adjusts both for
 * the protocol in use before the request is sent. cmAccess returns whatever execute yields, and
 * the answer layout holds one 4-byte retValue.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmAccess extends CmAccessBase<CmAccess.CmAccessRequest, CmAccess.CmAccessAnswer>
{
	public CmAccess(long jCtrl, CodeMeter.CMACCESS cmAccess)
	{
		super(CommandId.Access, 0, new CmAccessRequest(jCtrl, cmAccess), new CmAccessAnswer());
	}

	/**
	 * Over the direct LAN protocol the process id is zeroed and the two low jCtrl bits are
	 * cleared. A zero firm code then fails with error 200 unless ctrl bit 0x80000 is set.
	 */
	protected void beforeRun() throws CmException
	{
		if (isDirectLanProtocol())
		{
			getRequestObj().cmAccess.idProcess = 0;
			if ((getRequestObj().jCtrl & 3L) != 0L)
			{
				// clear the access mode bits
				getRequestObj().jCtrl = (getRequestObj().jCtrl & ~3L) | 0L;
			}

			if(getRequestObj().cmAccess.firmCode == 0 && (getRequestObj().cmAccess.ctrl & 0x80000L) == 0)
			{
				throw new CmException(200, true);
			}
		}
		else
			getRequestObj().cmAccess.idProcess = getIdProcess();

		// This runs on both branches.
		getRequestObj().jCtrl = getRequestObj().jCtrl | 0x10000000L;
		getRequestObj().cmAccess.session = getTerminalSessionId();
	}

	public static long cmAccess(long jCtrl, CodeMeter.CMACCESS cmAccess)
	{
		CmAccess cmAccessCmd = new CmAccess(jCtrl, cmAccess);
		return cmAccessCmd.execute();
	}

	public static class CmAccessRequest implements SerializableObject
	{
		// request
		public long jCtrl;
		public CodeMeter.CMACCESS cmAccess;

		public CmAccessRequest(long jCtrl, CodeMeter.CMACCESS cmAccess)
		{
			this.jCtrl = jCtrl;
			this.cmAccess = cmAccess;
		}

		/**
		 * jCtrl fills bytes 0–3 and CMACCESS starts at 4, so the end item sits at 180 (4 + 176).
		 */
		public SerializationItem[] getSerializer()
		{
			return new SerializationItem[] 
			{ new SerializationItem(0, "jCtrl", "CMULONGToLong"),
			  new SerializationItem(4, "cmAccess", "CMACCESS"),
			  new SerializationItem(4 + 176)
			 };
		}
	}

	public static class CmAccessAnswer extends  SerializableAnswerObject
	{
		public SerializationItem[] getSerializer()
		{
			return new SerializationItem[] 
			{ new SerializationItem(0, "retValue", "CMULONGToLong"),
			  new SerializationItem(4)
			};
		}
	}
}
