/*
 * Factory that ClientProtocol calls for a new connection handler whenever it has none.
 */
package com.solvalor.CodeMeter.util.network;

public interface ConnectionInitializer {
    ClientProtocolInterfaceInternal createConnection() throws CmNetworkException;
}
