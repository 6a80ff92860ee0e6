package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertEquals;

import com.solvalor.CodeMeter.util.profiling.CmProfilingFactory;
import org.junit.Test;

public class StandInDhTest {

	@Test
	public void anAccessOverCmLanDirectIsRefusedAfterTheKeyExchange() throws Exception {
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\nCmLanDirect=1\r\n"
				+ "[ServerSearchList\\Server1]\r\nAddress=127.0.0.1\r\n");
		assertEquals(ClientProtocolType.ProtocolTypeDH, CmProfilingFactory.getClientProtocol().getProtocolType());
		assertEquals(231, StandInClient.accessError());
		// a second command on the same connection uses the key of the exchange
		assertEquals(231, StandInClient.accessError());
	}
}
