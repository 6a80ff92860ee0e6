/*
 * Fallback that supports nothing. It gives no settings source, file name or terminal id (all
 * null), never reports a running process, always refuses to start CodeMeter, and returns empty
 * domain and user names.
 */
package com.solvalor.CodeMeter.util.profiling;

public class OsAbstractionNone implements OsAbstraction {

	@Override
	public CmProfilingImplInterface getDefaultProfiling() {
		return null;
	}

	@Override
	public boolean isProcessRunning(String name) {
		return false;
	}

	@Override
	public String getCodeMeterFileName() {
		return null;
	}

	@Override
	public boolean startingCodeMeterAllowed() {
		return false;
	}

	@Override
	public String getTerminalId() {
		return null;
	}

	@Override
	public boolean startCodeMeter(String path, String filename) {
		return false;
	}

	@Override
	public String getActiveDirectoryDomainName() {
		return "";
	}

	@Override
	public String getActiveDirectoryUserName() {
		return "";
	}

}
