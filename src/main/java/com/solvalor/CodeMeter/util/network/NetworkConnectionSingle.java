/*
 * Manages one TCP socket to a fixed host and port. createConnection opens the socket only when not
 * yet connected or when a reopen is requested, and records success in haveConnectionCreated.
 * readBytes and writeBytes check that flag before touching the socket, and closeConnection clears
 * it again. Reads loop until the requested count has arrived, growing the buffer as needed.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

class NetworkConnectionSingle implements NetworkConnectionInterface {
    private final int connectTimeout = 10000;
    private int soTimeout = 100;
    private boolean haveConnectionCreated = false;
    private InetAddress host;
    private int portNumber = 22350;
    private Socket socket;

    NetworkConnectionSingle(InetAddress host, int portNumber, int timeOutMs) {
        this.host = host;
        this.portNumber = portNumber;
        this.soTimeout = timeOutMs;
        StaticLogger.log("Network Connection initialized with " + this.host + ":" + portNumber + " TO=" + this.soTimeout);
    }

    public boolean isConnected() {
        return haveConnectionCreated;
    }

    @Override
    public boolean createConnection(boolean reopen) {
        // When a connection already exists and reopen is false, the existing socket is reused and
        // true is returned.
        if (!haveConnectionCreated || reopen) {
            try {
                // An earlier socket is closed first so that a reopen does not leave it connected.
                if (socket != null && socket.isConnected()) {
                    socket.close();
                }
                socket = new Socket();
                StaticLogger.log("Connecting to " + host + " " + portNumber);
                InetSocketAddress remoteSocketAddr = new InetSocketAddress(host, portNumber);
                socket.setReuseAddress(true);
                socket.connect(remoteSocketAddr, connectTimeout);
                // soTimeout is multiplied by 1000, so a constructor value of 5 gives a read
                // timeout of 5000 ms; a read that waits longer ends in error 103.
                socket.setSoTimeout(soTimeout * 1000);
                socket.setTcpNoDelay(true);
                haveConnectionCreated = true;
            } catch (Exception e) {
                StaticLogger.log(reopen ? "Reconnecting to " + host + ":" + portNumber : "Connecting to " + host + ":" + portNumber + " failed");
                haveConnectionCreated = false;
            }
        }
        return haveConnectionCreated;
    }

    @Override
    public void closeConnection() {
        try {
            // If close throws, the last error code becomes 89 and socket keeps its old reference.
            if (haveConnectionCreated || (socket != null && socket.isConnected())) {
                haveConnectionCreated = false;
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            CodeMeter.cmSetLastErrorCode(89);
        }
    }

    @Override
    public byte[] readBytes(int len) throws CmNetworkException {
        byte[] returnValue = null;
        try {
            if (isConnected()) {
                // A negative length is rejected inside the try, but since CmNetworkException is
                // not an IOException it passes straight to the caller.
                if (len < 0)
                    throw new CmNetworkException(103, "Client:Invalid read length");
                socket.setTcpNoDelay(false);
                InputStream iStream = socket.getInputStream();
                // The buffer starts no larger than the receive buffer size and doubles up to len.
                // For example, len 100000 with a 65536-byte receive buffer reads into 65536 bytes
                // first, then grows to 100000. A len of 0 returns an empty array.
                byte[] buffer = new byte[Math.min(len, Math.max(socket.getReceiveBufferSize(), 1))];
                int retVal = 0;
                int readBytes = 0;
                while (readBytes < len) {
                    if (readBytes == buffer.length) {
                        buffer = Arrays.copyOf(buffer, (int) Math.min((long) len, 2L * buffer.length));
                    }
                    retVal = iStream.read(buffer, readBytes, (buffer.length - readBytes));
                    // End of stream before len bytes arrive gives 103; a read timeout surfaces as
                    // an IOException and also gives 103.
                    if (retVal < 0)
                        throw new CmNetworkException(103, "Client:Connection closed while reading");
                    readBytes += retVal;
                }

                returnValue = buffer;
            } else
                throw new CmNetworkException(89, "Client:Could not read from buffer");
        } catch (IOException e) {
            throw new CmNetworkException(103, "Client:Could not read from buffer");
        }

        return returnValue;
    }

    @Override
    public void writeBytes(byte[] data) throws CmNetworkException {
        // Writing without a connection gives 102, whereas reading without one gives 89.
        if (isConnected()) {
            try {
                socket.setTcpNoDelay(true);
                OutputStream ostream = socket.getOutputStream();
                ostream.write(data);
                ostream.flush();
            } catch (IOException e) {
                throw new CmNetworkException(102, "Writing to network failed");
            }
        } else
            throw new CmNetworkException(102, "No connection while writing to network");
    }

    @Override
    public String toString() {
        return host.toString() + ":" + portNumber + " " + (haveConnectionCreated ? "(connected)" : "(not connected)");
    }
}
