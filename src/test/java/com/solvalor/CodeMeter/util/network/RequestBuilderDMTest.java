package com.solvalor.CodeMeter.util.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvalor.CodeMeter.CodeMeter;
import org.junit.Test;

public class RequestBuilderDMTest {

	@Test
	public void encryptedMessageDecryptsAndACorruptedOneIsRejected() throws Exception {
		byte[] data = "request data".getBytes("US-ASCII");
		CmCommHeader header = CmCommHeader.getCommHeaderFromRequestData(data);
		RequestBuilderDM builder = new RequestBuilderDM();
		byte[] message = builder.getRequest(231, data, header);
		assertEquals(header.getChLength() - 1, message.length);

		byte[] copy = message.clone();
		assertArrayEquals(data, builder.decryptAnswer(copy));
		// the first word of an answer is its error code
		assertEquals(231, CodeMeter.cmGetLastErrorCode());

		message[message.length - 1] ^= 1;
		try {
			builder.decryptAnswer(message);
			fail("corrupted message accepted");
		} catch (CmNetworkException e) {
			assertEquals(103, e.getError());
		}
	}

	@Test
	public void headerRoundTripsAndRejectsAForeignSignature() throws Exception {
		byte[] bytes = new CmCommHeader(48).toByteArray();
		assertEquals(48, CmCommHeader.readCmCommHeaderFromByteArray(bytes).getChLength());
		bytes[0] ^= 1;
		try {
			CmCommHeader.readCmCommHeaderFromByteArray(bytes);
			fail("foreign signature accepted");
		} catch (CmNetworkException e) {
			assertEquals(103, e.getError());
		}
	}
}
