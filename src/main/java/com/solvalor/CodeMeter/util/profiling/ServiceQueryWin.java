/*
 * Queries a Windows service through sc.exe and turns the text reply into enum values. getStartType
 * parses START_TYPE from sc qc, and getStatus parses STATE from sc query. Each call starts a new
 * process, so every poll reflects the current state. A reply that does not match, or a word that
 * names no constant, maps to Other.
 */
package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.common.external.ExternalProcessResult;
import com.solvalor.common.external.ExternalProcessRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceQueryWin {

	public enum StartType {
		AUTO_START, DEMAND_START, DISABLED, Other;

		/**
		 * Matches the word against the constant names exactly; an unknown word becomes Other
		 * instead of an exception.
		 */
		public static StartType fromString(String string) {
			StartType value = null;
			try {
				value = valueOf(string);
			} catch(IllegalArgumentException e) {
				value = null;
			}
			if(value == null) {
				value = StartType.Other;
			}

			return value;
		}
	}

	public enum Status {
		STOPPED, START_PENDING, STOP_PENDING, RUNNING, Other;

		public static Status fromString(String string) {
			Status value = null;
			try {
				value = valueOf(string);
			} catch(IllegalArgumentException e) {
				value = null;
			}
			if(value == null) {
				value = Status.Other;
			}

			return value;
		}
	}

	private String serviceName;

	ServiceQueryWin(String serviceName) {
		this.serviceName = serviceName;
	}

	public StartType getStartType() {
		final String qcResult = getScResult(new String[] {"sc.exe", "qc", serviceName});
		// Takes the word after the numeric code, so "START_TYPE : 2 AUTO_START" gives AUTO_START;
		// with no match the result is Other.
		final Pattern p = Pattern.compile("\\s+START_TYPE\\s+:\\s+(\\d+)\\s+(\\w+)");
		final Matcher m = p.matcher(qcResult);

		if(m.find()) {
			return StartType.fromString(m.group(2));
		}
		return StartType.Other;
	}

	public Status getStatus() {
		final String queryResult = getScResult(new String[] {"sc.exe", "query", serviceName});
		// "STATE : 4 RUNNING" gives RUNNING; any further words on that line are ignored.
		final Pattern p = Pattern.compile("\\s+STATE\\s+:\\s+(\\d+)\\s+(\\w+)");
		final Matcher m = p.matcher(queryResult);

		if(m.find()) {
			return Status.fromString(m.group(2));
		}
		return Status.Other;
	}

	private String getScResult(String[] commandLine) {
		final ExternalProcessRunner runner = new ExternalProcessRunner(commandLine);

		final ExternalProcessResult res = runner.runSynchronously(0L);
		// Only the collected output text is used; the exit code is not examined.
		return res.getOutput().toString();
	}

	/**
	 * test only cases
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Prints the start type and state of the CodeMeter.exe service.
		ServiceQueryWin test = new ServiceQueryWin("CodeMeter.exe");
		System.out.println(test.getStartType());
		System.out.println(test.getStatus());

	}
}
