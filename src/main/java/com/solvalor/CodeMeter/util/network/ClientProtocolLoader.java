/*
 * Supplies the request builder for a given network connection, which the JNI path passes as null,
 * and the connector that network initializers open connections with.
 */
package com.solvalor.CodeMeter.util.network;

public interface ClientProtocolLoader<T extends RequestBuilderBase> {
    T loadClientProtocol(NetworkConnectionInterface connection) throws CmNetworkException;
    NetworkConnectorInterface getNetworkConnector();
}
