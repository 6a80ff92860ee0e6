/*
 * Mac variant of the shared Unix behaviour: settings come from a Server.ini under
 * /Library/Preferences, and the executable is CodeMeterMacX.
 */
package com.solvalor.CodeMeter.util.profiling;

class OsAbstractionMac extends OsAbstractionUnix {

	private final static String serverIni = "/Library/Preferences/com.solvalor.CodeMeter.Server.ini";

	@Override
	public CmProfilingImplInterface getDefaultProfiling() {
		return new CmProfilingImplIni(serverIni);
	}

	@Override
	public String getCodeMeterFileName() {
		return "CodeMeterMacX";
	}
}
