/*
 * Windows behaviour: settings come from the registry through CmProfilingImplWinRegistry, and
 * running processes are found with tasklist. startCodeMeter asks ServiceQueryWin for the start
 * type and state of the service named after the executable file. An auto or demand start type
 * leads to the service path, which runs the executable with /i and polls the state. Any other
 * start type leads to a plain start through cmd.exe followed by a fixed wait.
 */
package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.Helper;
import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.common.external.ExternalProcessResult;
import com.solvalor.common.external.ExternalProcessRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OsAbstractionWin implements OsAbstraction {

	/**
	 * Filters tasklist by exact image name in CSV form and matches the name case-insensitively in
	 * the output.
	 */
	public boolean isProcessRunning(String name) {
		final String cmd = new File(getSystem32Directory(), "tasklist.exe").getAbsolutePath() + " /FI \"IMAGENAME eq "
				+ name + "\" /FO csv";

		try {
			final Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
			final String out = new String(Helper.inputStreamToByteArray(p.getInputStream()));
			final String err = new String(Helper.inputStreamToByteArray(p.getErrorStream()));
			p.getOutputStream().close();
			p.getInputStream().close();
			p.getErrorStream().close();
			final boolean result = out.toLowerCase().contains(name.toLowerCase());
			if(result) {
				return result;
			}
			// When the name is absent and stderr is empty, the answer is false. When stderr has
			// text, the method answers true so the caller goes on to a connection attempt with
			// timeout. An exception gives false.
			if(err.isEmpty()) {
				StaticLogger.log("CodeMeter.exe not found: '" + out + "'.");
				return result;
			} else {
				StaticLogger
						.log("Error looking for CodeMeter.exe: '" + err + "' - trying to connect with timeout.");
				return true;
			}
		} catch(final Exception e) {
			StaticLogger.log(e);
		}
		return false;
	}

	public CmProfilingImplInterface getDefaultProfiling() {
		return new CmProfilingImplWinRegistry(getSystem32Directory());
	}

	/**
	 * Built from WINDIR; if that is unset, the parent is null and the File is just the relative
	 * path system32.
	 */
	public File getSystem32Directory() {
		return new File(System.getenv("WINDIR"), "system32");
	}

	@Override
	public String getCodeMeterFileName() {
		return "CodeMeter.exe";
	}

	/**
	 * Produces cmd.exe /c "<path>" followed by the options; with /i, for example: cmd.exe, /c,
	 * "C:\CM\CodeMeter.exe", /i. The quotes keep a path with spaces as one argument.
	 */
	private String[] getExecCommandLine(final String codeMeterPath, final String... userOptions) {
		// if user.exe shall be started, the commandline shall be
		// cmd /c "path\CodeMeter.exe"

		final ArrayList<String> commandList = new ArrayList<>();
		commandList.add("cmd.exe");
		commandList.add("/c");
		commandList.add('"' + codeMeterPath + '"');
		commandList.addAll(Arrays.asList(userOptions));
		return commandList.toArray(new String[0]);
	}

	@Override
	public boolean startingCodeMeterAllowed() {
		return true;
	}

	@Override
	public String getTerminalId() {
		// Only a session name starting with RDP-Tcp counts as a terminal; a console or unset
		// session gives null.
		final String sessionName = System.getenv("SESSIONNAME");
		if(sessionName != null && sessionName.startsWith("RDP-Tcp")) {
			return sessionName;
		}
		return null;
	}

	/**
	 * A nonzero return value is checked before a recorded exception; either means failure.
	 */
	private boolean startCodeMeterExe(String[] cmdLine) {
		final ExternalProcessResult ret = new ExternalProcessRunner(cmdLine).run();
		if(ret.getReturnValue() != 0) {
			StaticLogger.log("Starting CodeMeter.exe - Return value " + ret.getReturnValue());
			return false;
		}
		if(ret.getException() != null) {
			StaticLogger.log("Starting CodeMeter.exe - Exception " + ret.getException());
			return false;
		}
		return true;
	}

	/**
	 * Polls every 500 ms while the service is START_PENDING, with no upper bound, and succeeds
	 * only if the next state read is RUNNING. An interrupt is logged, the flag restored, and false
	 * returned.
	 */
	private boolean startCodeMeterAsService(final String codeMeterPath) {
		try {
			final ServiceQueryWin service = new ServiceQueryWin(getCodeMeterFileName());
			if(!startCodeMeterExe(getExecCommandLine(codeMeterPath, "/i"))) {
				return false;
			}

			while(service.getStatus() == ServiceQueryWin.Status.START_PENDING) {
				Thread.sleep(500);
			}

			return service.getStatus() == ServiceQueryWin.Status.RUNNING;

		} catch(final InterruptedException e) {
			StaticLogger.log(e);
			Thread.currentThread().interrupt();
		}
		return false;
	}

	private boolean startCodeMeterAsUser(final String codeMeterPath) {
		try {
			if(!startCodeMeterExe(getExecCommandLine(codeMeterPath))) {
				return false;
			}
			// Waits a fixed 8 seconds and reports success without checking that the process is up.
			Thread.sleep(8000);

			return true;

		} catch(final InterruptedException e) {
			StaticLogger.log(e);
			Thread.currentThread().interrupt();
		}
		return false;
	}

	public boolean startCodeMeter(final String codeMeterPath, final String codeMeterFile)
			throws InterruptedException {
		// The directory and file are joined with the platform separator; the file name alone also
		// serves as the service name.
		final String completeCodeMeterExe = codeMeterPath + File.separator + codeMeterFile;

		final ServiceQueryWin service = new ServiceQueryWin(codeMeterFile);
		final ServiceQueryWin.StartType startType = service.getStartType();
		if(startType == ServiceQueryWin.StartType.AUTO_START || startType == ServiceQueryWin.StartType.DEMAND_START) {
			final ServiceQueryWin.Status status = service.getStatus();
			if(status == ServiceQueryWin.Status.RUNNING) {
				return true;
			}
			if(status == ServiceQueryWin.Status.STOPPED) {
				return startCodeMeterAsService(completeCodeMeterExe);
			}
		} else {
			// if we can't find a code meter service, we try to start it as a
			// user
			return startCodeMeterAsUser(completeCodeMeterExe);
		}
		// Reached when the service has an auto or demand start type but is neither RUNNING nor
		// STOPPED, e.g. START_PENDING.
		return false;
	}

	@Override
	public String getActiveDirectoryDomainName() {
		// Unlike the Unix version, these two return null when the variable is unset.
		return System.getenv("USERDOMAIN");
	}

	@Override
	public String getActiveDirectoryUserName() {
		return System.getenv("USERNAME");
	}

}
