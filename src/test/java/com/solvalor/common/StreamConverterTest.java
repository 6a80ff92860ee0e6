/*
 * Checks that StreamConverter.readBytes returns only the bytes available when it starts, even
 * though more bytes keep arriving while it reads.
 */
package com.solvalor.common;

import static org.junit.Assert.assertArrayEquals;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class StreamConverterTest {

	@Test
	public void readBytesStopsAtTheBytesAvailableOnEntry() throws IOException {
		final PipedOutputStream writer = new PipedOutputStream();
		// More bytes reach the pipe while the first ones are read.
		PipedInputStream pipe = new PipedInputStream(writer) {
			@Override
			public synchronized int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				writer.write(new byte[] { 3, 4, 5 });
				return n;
			}
		};
		writer.write(new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, StreamConverter.readBytes(pipe));
	}
}
