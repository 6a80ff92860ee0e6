package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.util.StaticLogger;

/** wrapper for the command GetRemoteContextBuffer 
 * 
 * 
 */
public class CmGetRemoteContextBuffer {

	/** wraps the activation command GetRemoteContextBuffer and executes the command in a try-catch-block 
	 * @param idFirmCode firmcode
	 * @param idProductCode productcode
	 * @param out receives the context data
	 * @return result of the activation command, 0 on error
	 */
	public static int cmGetRemoteContextBuffer(final long idFirmCode, final long idProductCode, long[]idProducts, StringBuffer out){
		// A null output buffer sets error 112 and returns 0 without calling the command.
		if(out == null){ CodeMeter.cmSetLastErrorCode(112);return 0;}
		// Any exception is logged and returns 0. Error 303 is set only if no earlier error code
		// exists.
		try { return Commands.cmGetRemoteContextBuffer( idFirmCode,  idProductCode, idProducts, out);
		} catch (Throwable t) {	StaticLogger.log( t);if(CodeMeter.cmGetLastErrorCode()==0)CodeMeter.cmSetLastErrorCode(303);return 0;}
	}
}
