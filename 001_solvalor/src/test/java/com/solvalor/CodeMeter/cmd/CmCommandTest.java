package com.solvalor.CodeMeter.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.network.ClientProtocolInterfaceExternal;
import com.solvalor.CodeMeter.util.network.ClientProtocolType;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Commands run through CmCommandAbstract against a client that answers what each test sets.
 */
public class CmCommandTest {

	private static final ScriptedClient client = new ScriptedClient();

	static class ScriptedClient implements ClientProtocolInterfaceExternal {
		long id;
		byte[] request;
		int errorCode;
		byte[] answer;
		CmException failure;

		@Override
		public byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws CmException {
			id = sessionHandle;
			request = content;
			if (failure != null) {
				throw failure;
			}
			// as the network layer does with the answer's first word
			CodeMeter.cmSetLastErrorCode(errorCode);
			return answer;
		}

		@Override
		public ClientProtocolType getProtocolType() {
			return ClientProtocolType.ProtocolTypeDM;
		}
	}

	@BeforeClass
	public static void useScriptedClient() {
		CmCommandAbstract.initLib(client);
	}

	private long handle;

	@Before
	public void openHandle() {
		client.failure = null;
		client.errorCode = 0;
		client.answer = new byte[4];
		SR_Base.setUint32Value(client.answer, 0, 0x00020007L);
		handle = CodeMeter.cmAccess2(0L, new CodeMeter.CMACCESS2());
		assertEquals(7, handle);
	}

	@After
	public void dropHandle() {
		CmCommandAbstract.handleStore.deleteHandle(handle);
	}

	private static byte[] boxesAnswer(int count, int boxes) {
		byte[] answer = new byte[4 + boxes * 144];
		SR_Base.setUint32Value(answer, 0, count);
		for (int i = 0; i < boxes; i++) {
			SR_Base.setUint16Value(answer, 4 + i * 144 + 2, 0x100 + i);
			SR_Base.setUint32Value(answer, 4 + i * 144 + 4, 1000 + i);
		}
		return answer;
	}

	@Test
	public void getBoxesSendsItsLayoutAndFillsTheCallersArray() {
		client.answer = boxesAnswer(2, 2);
		CodeMeter.CMBOXINFO[] boxes = { new CodeMeter.CMBOXINFO(), new CodeMeter.CMBOXINFO() };
		assertEquals(2, CodeMeter.cmGetBoxes(handle, 22350L, boxes));

		assertEquals(CommandId.GetBoxes.getId(), client.id);
		assertEquals(12, client.request.length);
		assertEquals(0x00020007L, SR_Base.getUint32Value(client.request, 0));
		assertEquals(22350L, SR_Base.getUint32Value(client.request, 4));
		assertEquals(2L, SR_Base.getUint32Value(client.request, 8));
		assertEquals(0x101, boxes[1].boxMask);
		assertEquals(1001L, boxes[1].serialNumber);
		assertEquals(0, CodeMeter.cmGetLastErrorCode());
	}

	@Test
	public void moreBoxesThanTheArrayHoldsGiveError112() {
		client.answer = boxesAnswer(3, 3);
		CodeMeter.CMBOXINFO[] boxes = { new CodeMeter.CMBOXINFO(), new CodeMeter.CMBOXINFO() };
		CodeMeter.cmGetBoxes(handle, 0L, boxes);
		assertEquals(112, CodeMeter.cmGetLastErrorCode());
		assertEquals(1001L, boxes[1].serialNumber);
	}

	@Test
	public void theAnswersErrorSurvivesALaterDeserializationError() {
		client.errorCode = 231;
		client.answer = boxesAnswer(1, 0); // announces a box it does not hold
		CodeMeter.cmGetBoxes(handle, 0L, new CodeMeter.CMBOXINFO[1]);
		assertEquals(231, CodeMeter.cmGetLastErrorCode());
	}

	@Test
	public void anInvalidHandleErrorDropsTheHandle() throws Exception {
		for (int error : new int[] { 106, 114 }) {
			if (error == 114) {
				openHandle();
			}
			client.failure = new CmException(error);
			CodeMeter.cmGetBoxes(handle, 0L, null);
			assertEquals(error, CodeMeter.cmGetLastErrorCode());
			try {
				CmCommandAbstract.handleStore.getHandle(handle);
				fail("handle kept after error " + error);
			} catch (CmException e) {
				assertEquals(114, e.getError());
			}
		}
	}
}
