/*
 * Linux variant of the shared Unix behaviour: settings come from the Server.ini under /etc/wibu,
 * and the executable is CodeMeterLin.
 */
package com.solvalor.CodeMeter.util.profiling;

class OsAbstractionLin extends OsAbstractionUnix {
	private final static String serverIni = "/etc/wibu/CodeMeter/Server.ini";

	@Override
	public String getCodeMeterFileName() {
		return "CodeMeterLin";
	}

	@Override
	public CmProfilingImplInterface getDefaultProfiling() {
		return new CmProfilingImplIni(serverIni);
	}

}
