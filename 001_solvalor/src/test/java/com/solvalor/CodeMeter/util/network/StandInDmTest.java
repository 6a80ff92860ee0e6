package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertEquals;

import com.solvalor.CodeMeter.cmd.CmGetLastErrorText;
import org.junit.Test;

public class StandInDmTest {

	@Test
	public void anAccessOverDmIsRefused() throws Exception {
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\n");
		assertEquals(231, StandInClient.accessError());
		assertEquals("The access was denied, Error 231.", CmGetLastErrorText.cmGetLastErrorText());
	}
}
