/*
 * Runs CmDemoConsole.main in-process with command-line options and checks the captured output, and
 * the error log, against a licence server started by StandInClient. The class rule gives every
 * test one shared temporary home. The setup runs once and points user.home at that home, so the
 * demo's logs land where the test can read them. It also writes an ini naming the server's port.
 * run redirects both standard streams into one buffer and restores the originals afterwards.
 */
package com.solvalor.cm.sample.CmDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvalor.CodeMeter.util.network.StandInClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmDemoConsoleTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// the demo writes its logs there
		System.setProperty("user.home", home.getRoot().getPath());
		// The ini holds only the General NetworkPort, in the CRLF format CmProfilingImplIni reads.
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\n");
	}

	/**
	 * Runs the console demo with args and gives what it printed, standard error included.
	 */
	private static String run(String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		// One buffer for both streams keeps error lines and normal lines in the order they were
		// printed, since both print streams flush automatically.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			CmDemoConsole.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	public void helpAndAnUnknownOptionRunNoDemo() {
		String help = run("-?");
		assertTrue(help.contains("-RE<File> -- execute RemoteUpdateFile"));
		String unknown = run("-X");
		assertTrue(unknown.contains("Invalid Parameter: '-X'."));
		// The "====" headings and the "Attention" summary only come from demo runs, so their
		// absence shows the unknown option stopped the run before any demo.
		assertFalse(unknown.contains("===="));
		assertFalse(unknown.contains("Attention"));
		// a serial without the dash between mask and number
		assertTrue(run("-S1123").contains("Invalid Parameter: '-S1123'."));
	}

	@Test
	public void demosAgainstTheServerReportItsRefusal() throws Exception {
		// Four options in one run; the expected lines below belong to the container listing, the
		// serial 1-123 and the firm item.
		String printed = run("-LC", "-S1-123", "-F10", "-PFA");
		assertTrue(printed.contains("==== CmContainer Listing ===="));
		assertTrue(printed.contains("Access to 0:0 failed with error 231: The access was denied, Error 231."));
		assertTrue(printed.contains("WARNING: The serial number 1-123 is invalid or currently not connected!"));
		assertTrue(printed.contains("Create FirmItem: Invalid parameter"));
		assertTrue(printed.contains("Attention: 2 errors occurred during test."));
		// The log file sits directly under the temporary home set in startServer and is read as
		// UTF-8.
		String errors = new String(Files.readAllBytes(new File(home.getRoot(), "log_error.log").toPath()), "UTF-8");
		assertTrue(errors.contains("ERROR: Access to 0:0 failed with error 231"));
	}
}
