package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

/**
 * Base abstraction for a command
 */
public abstract class CmCommandMeta {
	/**
	 * Never throws. Failures become the last error code (303 for anything but CmException, Errors
	 * included), and the result is then 0.
	 */
	public long execute() {
		long result = 0;
		try {
			result = run();
		} catch (CmException e) {
			StaticLogger.log(e);
			CodeMeter.cmSetLastErrorCode(e.getError());
		} catch (Throwable e) {
			StaticLogger.log(e);
			CodeMeter.cmSetLastErrorCode(303);
		}
		return result;
	}

	/**
	 * @param command
	 *            The command to run
	 * @return The result of the command being executed
	 * @throws CmException
	 *             If the command's error requires aborting
	 */
	protected long executeSubcommand(CmCommandMeta command)
			throws CmException {
		long result = 0;
		try {
			result = command.run();
		} catch (CmException e) {
			StaticLogger.log(e);
			if (e.doAbort()) {
				throw e;
			}
			CodeMeter.cmSetLastErrorCode(e.getError());
		} catch (Exception e) {
			CodeMeter.cmSetLastErrorCode(303);
		}
		return result;
	}

	protected abstract long run() throws CmException;
}
