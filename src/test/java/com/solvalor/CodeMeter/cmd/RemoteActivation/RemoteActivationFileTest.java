package com.solvalor.CodeMeter.cmd.RemoteActivation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvalor.CodeMeter.CodeMeter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteActivationFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aContextFileReadsBackInBothModes() throws Exception {
		CodeMeter.CMBOXINFO box = new CodeMeter.CMBOXINFO();
		box.boxMask = 3;
		box.serialNumber = 123456;
		for (int i = 0; i < box.boxPublicKey.length; i++) {
			box.boxPublicKey[i] = (byte) (i * 7);
		}
		// a dot in the directory, none in the name: the type's extension is added
		String path = new File(folder.newFolder("boxes.1"), "context").getPath();
		for (Profiling.Mode mode : Profiling.Mode.values()) {
			WibuCmRemoteFile written = new WibuCmRemoteFile(RemoteActivationFileType.Context, mode);
			written.Create(mode == Profiling.Mode.IniFile ? path : "", false);
			written.WriteTopic(box.boxMask, box.serialNumber, 10);
			written.WriteBoxInfo(box);
			written.WriteInteger(WibuCmRemoteFile.FirmCode, 10);
			written.WriteBinary(WibuCmRemoteFile.SessionId, new byte[40]);
			written.Close();

			WibuCmRemoteFile read = new WibuCmRemoteFile(RemoteActivationFileType.Context, mode);
			read.Open(mode == Profiling.Mode.IniFile ? path : written.GetBuffer());
			// the topic's Crc must match what was written
			assertTrue(mode.toString(), read.SearchSerial(3, 123456));
			assertEquals("Context", read.RafTopic.Type);
			assertEquals(10L, read.readFirmCode());
			assertArrayEquals(box.boxPublicKey, read.ReadBinary(WibuCmRemoteFile.BoxPublicKey, true));
		}
		assertTrue(new String(Files.readAllBytes(new File(path + ".WibuCmRaC").toPath()), "UTF-8").contains("[Context 3-123456 10]"));
		// appending to a file not there yet checks the header it starts with
		new WibuCmRemoteFile(RemoteActivationFileType.Context, Profiling.Mode.IniFile).Create(path + "2", true);
	}

	@Test
	public void aTopicInMemoryReadsPastBlankLines() {
		WibuCtrlFile file = new WibuCtrlFile(Profiling.Mode.MemoryString);
		file.OpenBuffer("[A]\r\nx=1\r\ny=2\r\n\r\n[B]\r\nz=3\r\n", WibuCtrlFile.Read);
		file.SelectTopic("A");
		assertNull(file.GetString("z"));
		assertEquals(7L, file.GetUnsignedNumber("z", 7L));
		ArrayList<String> lines = new ArrayList<String>();
		file.GetTopicText(lines, '\n');
		assertEquals(Arrays.asList("x=1", "y=2"), lines);
	}

	@Test
	public void anIniFileKeepsValuesAndSections() {
		WindowsIniFile ini = new WindowsIniFile();
		ini.readSectionFromLines(Arrays.asList("[A]", "Data=QQ==", "Key=a=b"));
		assertEquals("QQ==", ini.getValue("A", "Data"));
		assertEquals("a=b", ini.getValue("A", "Key"));
		ini.setSection("B");
		assertArrayEquals(new String[] { "A", "B" }, ini.getSections());
	}

	@Test
	public void fileKindsAreToldApartByTheirStart() {
		String header = "[WIBU-SYSTEMS Control File]\r\nGuid={" + WibuGuid.WbcCmRaU.toString().toUpperCase() + "}\r\n";
		byte[] update = (header + "[Update 1-2 3 0]\r\n").getBytes();
		assertEquals(WibuFileType.WBC, WibuFileType.getWibuFileType(ByteBuffer.wrap(update)));
		assertEquals(ImportFileType.CmFASUpdate, ImportFileType.GetImportFileType(update));
		byte[] context = header.replace(WibuGuid.WbcCmRaU.toString().toUpperCase(),
				WibuGuid.WbcCmRaC.toString().toUpperCase()).getBytes();
		assertEquals(ImportFileType.Unknown, ImportFileType.GetImportFileType(context));

		byte[] biff = new byte[32];
		System.arraycopy(new byte[] { 0x1A, (byte) 0xFF, 0x01, 0x00, 0x18, 0x00, 0x00, 0x00, 'W', 'I', 'B', 'U',
				'B', 'I', 'F', 'F' }, 0, biff, 0, 16);
		assertEquals(WibuFileType.WBB, WibuFileType.getWibuFileType(ByteBuffer.wrap(biff)));
		byte[] zip = new byte[32];
		System.arraycopy(new byte[] { 'P', 'K', 3, 4 }, 0, zip, 0, 4);
		assertEquals(WibuFileType.TMR, WibuFileType.getWibuFileType(ByteBuffer.wrap(zip)));
		assertNull(WibuFileType.getWibuFileType(ByteBuffer.wrap(new byte[32])));
		assertEquals(ImportFileType.Unknown, ImportFileType.GetImportFileType(new byte[32]));
	}
}
