/*
 * Reads CodeMeter server settings from the Windows registry by running the system32 reg tool once
 * per value and parsing its text output. Each load method builds a quoted key path plus a /v value
 * name. readRegistryValueWow64Compatible runs that query in the default view and, if that fails,
 * once more with /reg:64. The text after the type token is then returned as a string or passed to
 * CmProfilingConverter for an Integer or Boolean.
 */
package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

class CmProfilingImplWinRegistry extends CmProfilingImplBase {

	// we query for the registry using the windows own "reg.exe" query tool
	private static final String REGQUERY_UTIL = "reg";

	/**
	 * Subcommand placed between the tool path and the quoted key path.
	 */
	private static final String REGQUERY_CMD_QUERY = "query";

	/**
	 * Type tokens searched for in the reg output; the value text follows the token on the same
	 * line.
	 */
	private static final String REGSTR_TOKEN = "REG_SZ";

	private static final String REGDWORD_TOKEN = "REG_DWORD";

	// registries to read

	private static final String registryDirectory = "HKLM\\SOFTWARE\\WIBU-SYSTEMS\\CodeMeter\\Server\\CurrentVersion";

	// 1. Portnumber
	private static final String cmd_portnummer = '"' + registryDirectory + "\" /v NetworkPort";

	// 2. BindAdress
	private static final String cmd_bindadress = '"' + registryDirectory + "\" /v BindAddress";

	// 3. Networktimeout
	private static final String cmd_networkTimeout = '"' + registryDirectory + "\" /v NetworkTimeout";

	// 4. StartAlways
	private static final String cmd_startAlways = '"' + registryDirectory + "\" /v StartAlways";

	// 5. ExePath
	private static final String cmd_exePath = '"' + registryDirectory + "\" /v ExePath";

	// 6. CmLanDirect
	private static final String cmd_cmLanDirect = '"' + registryDirectory + "\" /v CmLanDirect";

	// 7. cmLanServer pre CM5
	private static final String cmd_cmLanServerOld = '"' + registryDirectory + "\" /v Server";

	// 8. cmLanServer post CM5
	private static final String cmd_cmLanServerNewPath = '"' + registryDirectory + "\\ServerSearchList\\Server";

	/**
	 * Value names read under each numbered ServerSearchList key. cmd_cmLanServerNewPath leaves its
	 * quote open so that the key number and the closing quote can be appended.
	 */
	private static final String cmd_cmLanServerNewAddress = "Address";

	private static final String cmd_cmLanServerNewUser = "User";

	// 9. apiCommunicationMode
	private static final String cmd_apiCommuncationMode = '"' + registryDirectory + "\" /v ApiCommunicationMode";

	// 10. jni Entry allowed
	private static final String cmd_entryJniAllowed = '"' + registryDirectory + "\" /v JavaApiJniAllowed";

	// 11. jni Entry forced
	private static final String cmd_entryJniForced = '"' + registryDirectory + "\" /v JavaApiJniForced";

	/**
	 * Appended after the whole query as the second attempt, selecting the 64-bit registry view.
	 */
	private static final String switchWin64 = " /reg:64";

	/**
	 * Folder holding reg; the tool is always run by its absolute path, not through a PATH search.
	 */
	private File system32Dir;

	/**
	 * Radix handed to the converter for every DWORD value.
	 */
	private static final int defaultRadix = 16;

	public CmProfilingImplWinRegistry(File system32Dir) {
		this.system32Dir = system32Dir;
		StaticLogger.log("Using Windows Registry Profiling");
	}

	/**
	 * Reads value+1, value+2 and so on as strings and stops at the first one that is missing or
	 * empty, so a gap ends the list. With Server1 and Server3 present, only Server1 is returned.
	 * The number is appended to the whole command, so value must end with the value name.
	 */
	private List<String> readStringList(final String value) {
		final List<String> returnValue = new LinkedList<>();
		boolean readSucessful;
		int runCount = 1;
		do {
			final String readValue = readString(value + runCount);
			readSucessful = readValue != null && !readValue.isEmpty();
			if (readSucessful) {
				returnValue.add(readValue);
			}
			runCount++;
		} while (readSucessful);
		return returnValue;
	}

	private String readRegistryValue(final String cmd) {
		Process p;
		try {
			// Builds one command line such as <system32>\reg query "HKLM\...\CurrentVersion" /v
			// NetworkPort.
			p = Runtime.getRuntime()
					.exec(new StringBuilder().append(new File(system32Dir, REGQUERY_UTIL).getAbsolutePath())
							.append(" ").append(REGQUERY_CMD_QUERY).append(" ").append(cmd).toString());
			// Waits for exit first so the exit code can be checked before any output is read; a
			// nonzero code yields null.
			p.waitFor();
			final int exitValue = p.exitValue();
			if (exitValue != 0) {
				return null;
			}
			return inputStreamToString(p.getInputStream());
		} catch (Exception e) {
			StaticLogger.log("reading from registry " + cmd + " failed");
		}
		return null;
	}

	/**
	 * Sizes the buffer from available() at call time and decodes it with the platform charset.
	 * Returns null when nothing is available, when the stream ends before that many bytes, or on
	 * IOException.
	 */
	private static String inputStreamToString(final InputStream src) {
		int readBytes = 0;
		int count = 0;
		int availbytes = 0;
		try {
			availbytes = src.available();
			final byte[] dataBuffer = new byte[availbytes];
			while (readBytes < availbytes) {
				count = src.read(dataBuffer, readBytes, availbytes - readBytes);
				if (count > 0) {
					readBytes += count;
					StaticLogger.log(Level.FINEST, "read");
				} else {
					break;
				}
			}

			if (availbytes > 0 && availbytes == readBytes) {
				return new String(dataBuffer);
			}

		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * A null from the plain query, whether from an error exit or empty output, triggers the
	 * /reg:64 retry; the second result is returned as is.
	 */
	private String readRegistryValueWow64Compatible(final String cmd) {
		String returnValue = readRegistryValue(cmd);
		if (returnValue == null) {
			returnValue = readRegistryValue(cmd + switchWin64);
		}
		return returnValue;
	}

	private String readString(final String cmd) {
		return readAndSeparateRegistryValue(cmd, REGSTR_TOKEN);
	}

	/**
	 * Finds the first occurrence of token in the output and returns the trimmed text after it.
	 * Returns null when both queries failed or the token is absent.
	 */
	private String readAndSeparateRegistryValue(final String cmd, final String token) {
		final String shellResult = readRegistryValueWow64Compatible(cmd);
		if (shellResult == null) {
			return null;
		}
		final int tokenPos = shellResult.indexOf(token);
		if (tokenPos == -1) {
			return null;
		}
		return shellResult.substring(tokenPos + REGDWORD_TOKEN.length()).trim();
	}

	private Integer readInt(final String cmd) {
		return CmProfilingConverter.getPropertyInteger(readAndSeparateRegistryValue(cmd, REGDWORD_TOKEN), defaultRadix);
	}

	private Boolean readBoolean(final String cmd) {
		return CmProfilingConverter.getPropertyBoolean(readAndSeparateRegistryValue(cmd, REGDWORD_TOKEN),
				defaultRadix);
	}

	@Override
	public String loadBindAddress() {
		return readString(cmd_bindadress);
	}

	@Override
	public Integer loadPortNumber() {
		return readInt(cmd_portnummer);
	}

	@Override
	public Integer loadCmLanDirect() {
		return readInt(cmd_cmLanDirect);
	}

	@Override
	protected List<String> loadCmLanDirectServersPreCm5() {
		return readStringList(cmd_cmLanServerOld);
	}

	/**
	 * Walks numbered keys Server1, Server2 and so on under ServerSearchList and stops at the first
	 * key without a nonempty Address. Entries that also carry a nonempty User are logged and left
	 * out, but the loop continues past them.
	 */
	@Override
	protected List<String> loadCmLanDirectServersPostCm5() {
		final List<String> returnValue = new ArrayList<>();

		boolean isValid;
		int runCount = 1;

		do {
			// For runCount 2 the command ends ...\ServerSearchList\Server2" /v Address, closing
			// the quote left open in the path constant.
			final String address = readString(cmd_cmLanServerNewPath + runCount + "\" /v " + cmd_cmLanServerNewAddress);
			isValid = address != null && !address.isEmpty();

			if (isValid) {
				final String user = readString(cmd_cmLanServerNewPath + runCount + "\" /v " + cmd_cmLanServerNewUser);

				if (user != null && !user.isEmpty()) {
					// this is a CmWAN entry, and CmWAN is not supported in
					// CmJava
					StaticLogger.log("Skipping CmWAN connection " + address);
				} else {
					// this is a normal entry
					returnValue.add(address);
				}
			}

			runCount++;
		} while (isValid);

		return returnValue;
	}

	@Override
	public String loadExePath() {
		return readString(cmd_exePath);
	}

	@Override
	public Integer loadStartAlways() {
		return readInt(cmd_startAlways);
	}

	@Override
	public Integer loadNetworkTimeout() {
		return readInt(cmd_networkTimeout);
	}

	@Override
	public Integer loadApiCommunicationMode() {
		return readInt(cmd_apiCommuncationMode);
	}

	@Override
	public Boolean loadJniForced() {
		return readBoolean(cmd_entryJniForced);
	}

	@Override
	public Boolean loadJniAllowed() {
		return readBoolean(cmd_entryJniAllowed);
	}

}
