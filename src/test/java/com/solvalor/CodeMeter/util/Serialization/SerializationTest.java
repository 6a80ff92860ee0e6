package com.solvalor.CodeMeter.util.Serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvalor.CodeMeter.CodeMeter;
import org.junit.Test;

public class SerializationTest {

	@Test
	public void everyLayoutHasTheLengthOfBothLengthTables() {
		for (SerializationContainer.LengthContainer[] table : new SerializationContainer.LengthContainer[][] {
				SerializationContainer.lengths, SerializationContainer.lengthsFromC }) {
			for (SerializationContainer.LengthContainer length : table) {
				assertTrue(length.check());
			}
		}
	}

	@Test
	public void access2WithEmbeddedStructsRoundTrips() throws Exception {
		CodeMeter.CMACCESS2 access = new CodeMeter.CMACCESS2();
		access.firmCode = 0xFFFFFFF0L;
		access.boxMask = 3;
		access.servername = "server";
		access.releaseDate.setEpochTimeInSeconds(1700000000L);
		access.borrowData.clientName = "client";
		access.borrowData.serverID[7] = 9;
		access.credential.userDefinedText = "text";
		access.credential.otherBorrowMask = 0xFFFF;

		byte[] bytes = SerializationManager.serialize(access);
		assertEquals(704, bytes.length);
		// credential starts at 464, otherBorrowMask at 208 within it
		assertEquals((byte) 0xFF, bytes[464 + 208]);

		CodeMeter.CMACCESS2 read = new CodeMeter.CMACCESS2();
		SerializationManager.deserialize(bytes, read);
		assertEquals(access.firmCode, read.firmCode);
		assertEquals(3, read.boxMask);
		assertEquals("server", read.servername);
		assertEquals(1700000000L - 946684800L, read.releaseDate.secondsSince01_01_2000);
		assertEquals(2023, read.releaseDate.year);
		assertEquals("client", read.borrowData.clientName);
		assertArrayEquals(access.borrowData.serverID, read.borrowData.serverID);
		assertEquals("text", read.credential.userDefinedText);
		assertEquals(0xFFFF, read.credential.otherBorrowMask);
	}

	@Test
	public void entryDataReadsAsManyBytesAsItsCount() throws Exception {
		byte[] bytes = new byte[528];
		bytes[12] = 6; // cbData
		bytes[16] = 'c';
		bytes[21] = 7;
		CodeMeter.CMENTRYDATA entry = new CodeMeter.CMENTRYDATA();
		SerializationManager.deserialize(bytes, entry);
		assertEquals(6, entry.data.length);
		assertEquals(7, entry.data[5]);
	}

	@Test
	public void enableBlockItemTakesTheMemberOfItsType() throws Exception {
		CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST item = new CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST();
		byte[] bytes = new byte[523];
		bytes[3] = 0x10; // time pin
		bytes[4 + 5] = 2; // two characters of text
		bytes[4 + 7] = 'o';
		bytes[4 + 9] = 'k';
		SerializationManager.deserialize(bytes, item);
		assertEquals("ok", ((CodeMeter.CMENABLING_TIMEPIN_LIST) item.enablingListType).mausText);

		bytes[3] = 0x00; // simple pin
		SerializationManager.deserialize(bytes, item);
		assertEquals(CodeMeter.CMENABLING_SIMPLEPIN_LIST.class, item.enablingListType.getClass());
	}

	@Test
	public void secretDataCountGoesToCbData() {
		CodeMeter.CMCPIO_SECRETDATA secret = new CodeMeter.CMCPIO_SECRETDATA();
		secret.total = 300;
		secret.data = new byte[] { 1, 2, 3 };
		byte[] bytes = SerializationManager.serialize(secret);
		assertEquals(44, bytes[2]); // total, 300 = 0x12C
		assertEquals(3, bytes[4]); // cbData
	}

	@Test
	public void derivedTableEndsAtItsEndMarkerAndReadsBackByName() throws Exception {
		CodeMeter.CMRESETTIME time = new CodeMeter.CMRESETTIME();
		time.cmResetTime = 5;
		byte[] bytes = new byte[8];
		assertEquals(8, SerializationManager.getSerializerFor("CMRESETTIME").serialize(time, bytes, 0));
		assertEquals(5L, ((CodeMeter.CMRESETTIME) SerializationManager.deserialize(bytes, "CMRESETTIME")).cmResetTime);
	}

	@Test
	public void arrayStepsOverAnElementItCannotCreate() throws Exception {
		SerArrayFixed rows = new SerArrayFixed(new SerArrayFixed(SerializationManager.getSerializerFor("CMBYTE"), 2), 2);
		ObjectPointer pointer = new ObjectPointer();
		pointer.o = new byte[2][];
		assertEquals(4, rows.deserialize(new byte[4], 0, pointer));
	}

	@Test
	public void divCountWritesBackTheValueItRead() throws Exception {
		SerCMULONGToIntDiv count = new SerCMULONGToIntDiv(4, 0, 2);
		byte[] bytes = { 120, 0, 0, 0 };
		Object value = count.deserialize(bytes, 0);
		assertEquals(60, value);
		count.serialize(value, bytes, 0);
		assertEquals(120, bytes[0]);
	}
}
