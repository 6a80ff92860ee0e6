package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvalor.CodeMeter.cmd.CmGetLastErrorText;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class StandInDmTest {

	@Test
	public void anAccessOverDmIsRefused() throws Exception {
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\n");
		assertEquals(231, StandInClient.accessError());
		assertEquals("The access was denied, Error 231.", CmGetLastErrorText.cmGetLastErrorText());
	}

	@Test
	public void aConnectionLostWhileTheCommandIsPendingFailsTheRequest() throws Exception {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// the server reads the request, answers "command pending" (235) once and closes
		Thread serving = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] header = new byte[CmCommHeader.CM_LAN_COMM_HEADER_SIZE];
					in.readFully(header);
					in.readFully(new byte[CmCommHeader.readCmCommHeaderFromByteArray(header).getChLength()]);
					byte[] pending = {1, 0, 0, 0};
					byte[] answer = new RequestBuilderDM().getRequest(235, pending, CmCommHeader.getCommHeaderFromRequestData(pending));
					s.getOutputStream().write(new CmCommHeader(answer.length).toByteArray());
					s.getOutputStream().write(answer);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		serving.setDaemon(true);
		serving.start();
		NetworkConnectionSingle connection = new NetworkConnectionSingle(server.getInetAddress(), server.getLocalPort(), 10);
		connection.createConnection(false);
		try {
			new ConnectionHandlerNetwork<RequestBuilderDM>(connection, new RequestBuilderDM()).executeRequest(0, new byte[4], 0);
			fail("the pending answer was returned as the result");
		} catch (CmNetworkException e) {
			assertEquals(103, e.getError());
		}
		server.close();
	}
}
