/*
 * Declares the operating-system-specific operations: the default settings source, process lookup,
 * starting CodeMeter, a terminal id, and the directory domain and user.
 */
package com.solvalor.CodeMeter.util.profiling;

/**
 * Abstraction for OS specific Stuff
 */
public interface OsAbstraction {
	public CmProfilingImplInterface getDefaultProfiling();

	public boolean isProcessRunning(String name);

	public String getCodeMeterFileName();

	public boolean startingCodeMeterAllowed();

	public String getTerminalId();

	public boolean startCodeMeter(String path, String filename) throws InterruptedException;

	public String getActiveDirectoryDomainName();

	public String getActiveDirectoryUserName();
}
