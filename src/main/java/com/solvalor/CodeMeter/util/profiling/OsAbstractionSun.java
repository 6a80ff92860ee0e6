/*
 * Solaris-style variant of the shared Unix behaviour: settings come from the Server.ini under
 * /etc/opt/CodeMeter, and the executable is CodeMeterSun.
 */
package com.solvalor.CodeMeter.util.profiling;

class OsAbstractionSun extends OsAbstractionUnix {

	private final static String serverIni = "/etc/opt/CodeMeter/Server.ini";

	@Override
	public CmProfilingImplInterface getDefaultProfiling() {
		return new CmProfilingImplIni(serverIni);
	}

	@Override
	public String getCodeMeterFileName() {
		return "CodeMeterSun";
	}
}
