package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.util.StaticLogger;

/** wrapepr for the command GetRemoteContext 
 * 
 * 
 */
public class CmGetRemoteContext {

	/** wraps the activation command GetRemoteContext and executes the command in a try-catch-block 
	 * @param idProductCode productcode
	 * @param idFirmCode firmcode
	 * @return result of the activation command, 0 on error
	 */
	public static int cmGetRemoteContext(String concurrency,  long idProductCode, long idFirmCode,long[] idProducts){
		// Arguments are passed in a different order: firm code before product code, with
		// concurrency last. Error 303 is set only if no other code was recorded, so a more
		// specific error survives.
		try { return Commands.cmGetRemoteContext( idFirmCode,  idProductCode,idProducts,  concurrency);
		} catch (Throwable t) {	StaticLogger.log( t);if(CodeMeter.cmGetLastErrorCode()==0)CodeMeter.cmSetLastErrorCode(303);return 0;}
	}
}
