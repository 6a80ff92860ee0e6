package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoServerTest {

	@Test
	public void withoutAServerTheCallFailsWithANetworkError() throws Exception {
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.freePort() + "\r\n");
		assertEquals(100, StandInClient.accessError());
	}
}
