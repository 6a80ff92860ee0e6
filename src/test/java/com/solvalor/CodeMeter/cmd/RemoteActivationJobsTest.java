package com.solvalor.CodeMeter.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Profiling;
import com.solvalor.CodeMeter.cmd.RemoteActivation.WibuGuid;
import com.solvalor.CodeMeter.util.network.StandInClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The remote activation jobs against the licence server stand-in, with a handle the runtime does
 * not know: every command they send is refused.
 */
public class RemoteActivationJobsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static long handle;
	private static File update;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\n");
		handle = CmCommandAbstract.handleStore.storeHandleAndTicket(0x00010009L);
		update = folder.newFile("update.WibuCmRaU");
		Files.write(update.toPath(), ("[WIBU-SYSTEMS Control File]\r\nGuid={"
				+ WibuGuid.WbcCmRaU.toString().toUpperCase() + "}\r\nEncoding=UTF-8\r\n"
				+ "[Update 1-2345 10 0]\r\nFirmCode=10\r\n[Update 3-77 10 0]\r\nFirmCode=10\r\n").getBytes("UTF-8"));
	}

	@Test
	public void aRemoteContextIsRefusedAndNoFileIsWritten() {
		File context = new File(folder.getRoot(), "context.WibuCmRaC");
		assertEquals(0, CmGetRemoteContext.cmGetRemoteContext(context.getPath(), 0L, handle, new long[] { 10 }));
		assertEquals(231, CodeMeter.cmGetLastErrorCode());
		assertFalse(context.exists());
	}

	@Test
	public void anUpdateFileIsReadAndItsExecutionRefused() {
		assertEquals(0, Commands.SetRemoteUpdate(update.getPath(), null, handle, Profiling.Mode.IniFile, false));
		assertEquals(231, CodeMeter.cmGetLastErrorCode());

		assertEquals(0, Commands.SetRemoteUpdate(update.getPath() + ".missing", null, handle, Profiling.Mode.IniFile, false));
		assertEquals(220, CodeMeter.cmGetLastErrorCode());
	}

	@Test
	public void anUpdateFileListsItsBoxes() {
		CodeMeter.CMSERIAL[] serials = { new CodeMeter.CMSERIAL(), new CodeMeter.CMSERIAL() };
		assertEquals(2, CmListRemoteUpdate.cmListRemoteUpdate(update.getPath(), serials));
		assertEquals(0, CodeMeter.cmGetLastErrorCode());
		assertEquals(1, serials[0].mask);
		assertEquals(2345L, serials[0].serial);
		assertEquals(3, serials[1].mask);

		assertEquals(2, CmListRemoteUpdate.cmListRemoteUpdate(update.getPath(), new CodeMeter.CMSERIAL[1]));
		assertEquals(112, CodeMeter.cmGetLastErrorCode());
	}

	@Test
	public void inputWithoutAFileHeaderIsNoUpdate() throws Exception {
		File notes = folder.newFile("notes.txt");
		Files.write(notes.toPath(), "just some notes\r\n".getBytes("UTF-8"));
		assertEquals(0, CmListRemoteUpdate.cmListRemoteUpdate(notes.getPath(), new CodeMeter.CMSERIAL[2]));
		assertEquals(220, CodeMeter.cmGetLastErrorCode());

		assertEquals(0, CmActLicenseControl.internalCmActLicenseControl(handle, 21L, Files.readAllBytes(notes.toPath()), new byte[16]));
		assertEquals(231, CodeMeter.cmGetLastErrorCode());
	}
}
