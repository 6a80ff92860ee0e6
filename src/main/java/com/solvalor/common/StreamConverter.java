/*
 * Helpers that move bytes between streams: one reads what an input stream reports as available
 * into an array, one writes an array whole, and two overloads copy an input to an output in
 * 1024-byte chunks until end of stream.
 */
package com.solvalor.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class StreamConverter
{
    // Reads only the bytes currently available without blocking; returns null on I/O error.
    public static byte[] readBytes(InputStream theInputStream)
    {
        try
        {
            // The array size is fixed by this first available() call, so a stream reporting 0
            // yields an empty array without reading.
            byte[] oData = new byte[theInputStream.available()];
            int offset = 0;
            int cntDataAvailable;

            // Stops once the array is full or available() drops to zero, so bytes arriving later
            // are left unread.
            while (offset < oData.length && (cntDataAvailable = theInputStream.available()) > 0)
                offset += theInputStream.read(oData, offset, Math.min(cntDataAvailable, oData.length - offset));

            return oData;
        }
        catch (IOException theEx)
        {
            return null;
        }
    }

    public static void writeBytes(OutputStream theOutputStream, byte[] theData) throws IOException
    {
        theOutputStream.write(theData);
    }

    public static void copyStream(InputStream theIs, OutputStream theOs) throws IOException
    {
        byte[] buf = new byte[1024];
        int n;

        // Blocks until read returns -1 at end of stream, and neither stream is closed here.
        while ((n = theIs.read(buf)) != -1)
            theOs.write(buf, 0, n);
    }

    public static void copyStream(InputStream theIs, PrintStream theOs) throws IOException
    {
        byte[] buf = new byte[1024];
        int n;

        while ((n = theIs.read(buf)) != -1)
            theOs.write(buf, 0, n);
    }
}
