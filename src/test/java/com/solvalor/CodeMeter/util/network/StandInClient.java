package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertEquals;

import com.solvalor.CodeMeter.CodeMeter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Points the client at this machine through a CodeMeter.ini (with CODEMETER_HOST=127.0.0.1 from
 * the build) and starts the licence server stand-in on a free port.
 */
public class StandInClient {

	public static int startServer() throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread serving = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LicenceServerStandIn.serve(server);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		serving.setDaemon(true);
		serving.start();
		return server.getLocalPort();
	}

	public static int freePort() throws IOException {
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	public static void useIni(String text) throws IOException {
		File ini = File.createTempFile("CodeMeter", ".ini");
		ini.deleteOnExit();
		Files.write(ini.toPath(), text.getBytes("US-ASCII"));
		System.setProperty("com.solvalor.CodeMeter.IniFile", ini.getPath());
	}

	/**
	 * An access through the API, as a program makes it, and the error it ends with.
	 */
	public static int accessError() {
		CodeMeter.CMACCESS2 access = new CodeMeter.CMACCESS2();
		access.firmCode = 10;
		access.productCode = 13;
		assertEquals(0, CodeMeter.cmAccess2(0L, access));
		return CodeMeter.cmGetLastErrorCode();
	}
}
