/*
 * Shared Unix behaviour for the Linux, Mac and Sun variants, which add only the file name and ini
 * path. Process detection scans ps output, and starting CodeMeter is never allowed. The directory
 * domain comes from scutil and is cached in domainName after the first call. The terminal id is
 * composed from DISPLAY and SSH environment variables.
 */
package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.Helper;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

abstract class OsAbstractionUnix implements OsAbstraction {

	private String domainName;

	@Override
	public boolean isProcessRunning(String name) {
		final String cmd = "/bin/ps -a -ef";
		final List<String> lines = new ArrayList<>();
		Process p;
		try {
			p = Runtime.getRuntime().exec(cmd);
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				is = p.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line = null;
				do {
					line = br.readLine();
					if(line != null) {
						lines.add(line);
					}
				} while(line != null);
				// The exit status is checked only after stdout has been drained; a nonzero status
				// just logs both streams at FINEST and does not change the result.
				p.waitFor();
				final int exitValue = p.exitValue();
				if(exitValue != 0) {
					StaticLogger.log(Level.FINEST, "'" + cmd + "' returns value " + exitValue);
					StaticLogger.log(Level.FINEST, " -> STDOUT: " + String.join("\n", lines));
					byte[] errStream = Helper.inputStreamToByteArray(p.getErrorStream());
					StaticLogger.log(Level.FINEST, " -> STDERR: " + new String(errStream));
				}
			} finally {
				if(br != null) {
					br.close();
				}
				if(isr != null) {
					isr.close();
				}
				if(is != null) {
					is.close();
				}
			}
		} catch(Exception e) {
			StaticLogger.log(e);
		}
		for(String line : lines) {
			if(line.contains(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean startingCodeMeterAllowed() {
		return false;
	}

	@Override
	public boolean startCodeMeter(String path, String filename) {
		return false;
	}

	@Override
	public String getActiveDirectoryDomainName() {
		// Domain lookup on the first call; an empty string is stored before the attempt, so a
		// failure is cached too and scutil runs only once per instance.
		if(domainName == null) {
			domainName = "";
			try {
				Process p = Runtime.getRuntime().exec("scutil");
				OutputStream os = p.getOutputStream();
				byte[] command = "show com.apple.opendirectoryd.ActiveDirectory".getBytes();
				os.write(command);
				// Closing stdin ends scutil's input so it can print and exit.
				os.close();
				InputStream is = p.getInputStream();
				String ret = getInputAsString(is);
				// Takes the text after the first colon on a DomainNameFlat line, so
				// "DomainNameFlat : CORP" gives CORP; a later matching line overwrites an earlier
				// one.
				for(String s : ret.split("\n")) {
					if(s.contains("DomainNameFlat")) {
						if(s.split(":").length > 1) {
							domainName = s.split(":")[1].trim();
						}
					}
				}
			} catch(Exception e) {
				StaticLogger.log(e);
			}
		}
		return domainName;
	}

	@Override
	public String getActiveDirectoryUserName() {
		String username = System.getProperty("user.name");
		return username != null ? username : "";
	}

	/**
	 * Each line is followed by a newline; on a read error, the text gathered so far is returned.
	 */
	private static String getInputAsString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;

			while((line = br.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
		} catch(Exception e) {
			StaticLogger.log(e);
		}
		return sb.toString();

	}

	/**
	 * Starts from DISPLAY or :0.0 when unset or empty, then appends SSH_CONNECTION when set and
	 * SSH_TTY when nonempty. For example, DISPLAY ":1" with SSH_TTY "/dev/pts/0" and no
	 * SSH_CONNECTION gives ":1/dev/pts/0".
	 */
	@Override
	public String getTerminalId() {
		String display = System.getenv("DISPLAY");
		if(display == null || display.isEmpty()) {
			display = ":0.0";
		}
		String sshConnection = System.getenv("SSH_CONNECTION");
		if(sshConnection != null && !display.isEmpty()) {
			display += sshConnection;
		}
		String sshTty = System.getenv("SSH_TTY");
		if(sshTty != null && !sshTty.isEmpty()) {
			display += sshTty;
		}
		return display;
	}

}
