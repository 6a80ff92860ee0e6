package com.solvalor.CodeMeter.cmd;

import static org.junit.Assert.assertArrayEquals;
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

import java.util.Arrays;
import java.util.TimeZone;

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

	private static byte[] answer(long retValue, int size, byte[] tail) {
		byte[] answer = new byte[size];
		SR_Base.setUint32Value(answer, 0, retValue);
		System.arraycopy(tail, 0, answer, size - tail.length, tail.length);
		return answer;
	}

	@Test
	public void outputBuffersAreFilledFromTheAnswer() {
		byte[] out = { 1, 2, 3, 4, 5, 6, 7, 8 };
		client.answer = answer(8, 12, out);
		byte[] abDest = new byte[8];
		new CmControl(handle, 1L, new byte[2], abDest).execute();
		assertArrayEquals(out, abDest);

		client.answer = answer(0, 4, new byte[0]);
		new CmGetPublicKey(handle, new CodeMeter.CMAUTHENTICATE(), null).execute();
		assertEquals(0, CodeMeter.cmGetLastErrorCode());
		assertEquals(0L, SR_Base.getUint32Value(client.request, 204));

		client.answer = answer(678, 4 + 678, new byte[0]);
		SR_Base.setUint32Value(client.answer, 4, 10L);
		CodeMeter.CMENABLING_CONTEXT[] contexts = { new CodeMeter.CMENABLING_CONTEXT() };
		assertEquals(1, CmGetInfo.cmGetInfoArray(handle, 52L, contexts, new long[] { 52 }));
		assertEquals(10L, contexts[0].firmcode);
	}

	@Test
	public void customSimUsesTheKeyBlockAtTheCallersOffset() {
		byte[] simOut = new byte[16];
		Arrays.fill(simOut, (byte) 0x5a);
		for (int sim = 1; sim <= 2; sim++) {
			byte[] data = new byte[4 + 32];
			Arrays.fill(data, (byte) 1);
			int result;
			if (sim == 1) {
				client.answer = answer(16, 92 + 16, simOut);
				result = CmCryptSim.cmCryptSim(handle, 0x104L, new CodeMeter.CMCRYPTSIM(), data, 4, 32);
			} else {
				client.answer = answer(16, 180 + 16, simOut);
				result = CmCryptSim2.cmCryptSim2(handle, 0x104L, new CodeMeter.CMCRYPTSIM2(), data, 4, 32);
			}
			assertEquals(32, result);
			assertArrayEquals(new byte[] { 1, 1, 1, 1 }, Arrays.copyOf(data, 4));
			assertArrayEquals(simOut, Arrays.copyOfRange(data, 4, 20));
		}
	}

	@Test
	public void boxContentsInUtcSkipEmptySlotsAndKeepTheTime() {
		// firm item 10 with one product item expiring 100000 s after 2000-01-01 00:00 UTC
		byte[] list = new byte[2 + 20 + 4 + 2 + 2 + 5 + 1 + 4];
		SR_Base.setUint16Value(list, 2, 1);
		SR_Base.setUint32Value(list, 6, 10L);
		SR_Base.setUint16Value(list, 26, 1);
		list[30] = 10;
		SR_Base.setUint32Value(list, 31, 100000L);
		client.answer = answer(list.length, 4 + list.length, list);
		CodeMeter.CMBOXINFO box = new CodeMeter.CMBOXINFO();
		box.serialNumber = 123L;
		CodeMeter.CMBOXENTRY2[] entries = new CodeMeter.CMBOXENTRY2[2];
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			assertEquals(1, CmGetBoxContents.cmGetBoxContents2(handle, 0x1002L, 0L, box, entries));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(123L, entries[0].serialNumber);
		assertEquals(3, entries[0].expirationTime.hours);
	}
}
