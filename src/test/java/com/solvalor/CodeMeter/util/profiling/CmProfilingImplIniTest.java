/*
 * Checks that CmProfilingImplIni reads the network port, the CmLanDirect flag, the bind address
 * and the list of LAN servers from an ini file. Each test writes its own file into a temporary
 * folder and builds a fresh reader on that path. The folder rule deletes the files after each
 * test.
 */
package com.solvalor.CodeMeter.util.profiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmProfilingImplIniTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes text as US-ASCII bytes to a new file with a unique name and builds the reader from
	 * its path; the folder exists only while a test runs, so call this from a test.
	 */
	private CmProfilingImplIni load(String text) throws Exception {
		File ini = folder.newFile();
		Files.write(ini.toPath(), text.getBytes("US-ASCII"));
		return new CmProfilingImplIni(ini.getPath());
	}

	@Test
	public void readsGeneralValuesAndTheServerSearchList() throws Exception {
		// CRLF line ends and backslash-nested section names; only Server2 carries a User key.
		CmProfilingImplIni profiling = load("[General]\r\nNetworkPort=22351\r\nCmLanDirect=1\r\n"
				+ "[ServerSearchList\\Server1]\r\nAddress=host-a\r\n"
				+ "[ServerSearchList\\Server2]\r\nAddress=host-b\r\nUser=wan\r\n"
				+ "[ServerSearchList\\Server3]\r\nAddress=host-c\r\n");
		assertEquals(Integer.valueOf(22351), profiling.loadPortNumber());
		assertEquals(Integer.valueOf(1), profiling.loadCmLanDirect());
		// There is no BindAddress key, so the expected value is null and not a default.
		assertNull(profiling.loadBindAddress());
		// a server with a User is a CmWAN connection and left out
		assertEquals(Arrays.asList("host-a", "host-c"), profiling.loadCmLanDirectServers());
	}

	@Test
	public void fallsBackToTheOldServerKeys() throws Exception {
		// LF line ends and no ServerSearchList sections; the expected list shows the reader takes
		// Server1 and Server2 from General in that order.
		CmProfilingImplIni profiling = load("[General]\nServer1=old-a\nServer2=old-b\n");
		assertEquals(Arrays.asList("old-a", "old-b"), profiling.loadCmLanDirectServers());
	}

	@Test
	public void aMissingFileLeavesEveryValueUnset() throws Exception {
		// The file is never created, and the expected result is unset values (null port, empty
		// list) rather than an exception.
		CmProfilingImplIni profiling = new CmProfilingImplIni(new File(folder.getRoot(), "missing.ini").getPath());
		assertNull(profiling.loadPortNumber());
		assertEquals(Arrays.asList(), profiling.loadCmLanDirectServers());
	}
}
