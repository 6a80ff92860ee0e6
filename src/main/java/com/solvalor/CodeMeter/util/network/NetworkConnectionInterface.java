/*
 * Byte transport to one endpoint; createConnection reports success as a boolean, and readBytes
 * asks for a fixed number of bytes.
 */
package com.solvalor.CodeMeter.util.network;

public interface NetworkConnectionInterface {
    boolean createConnection(boolean reconnect);

    void closeConnection();

    byte[] readBytes(int len) throws CmNetworkException;

    void writeBytes(byte[] bytes) throws CmNetworkException;

}
