/*
 * Builds socket-based handlers: the connector opens a connection, the loader builds a request
 * builder over it, and both go into a ConnectionHandlerNetwork.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.StaticLogger;

public class ConnectionInitializerNetwork<T extends RequestBuilderBase> implements ConnectionInitializer {
    private NetworkConnectorInterface connector;
    private ClientProtocolLoader<T> clientProtocolLoader;
    
    public ConnectionInitializerNetwork(ClientProtocolLoader<T> clientProtocolLoader) {
    	// The connector is fetched once here, so each later createConnection uses the same
    	// connector.
    	connector = clientProtocolLoader.getNetworkConnector();
        this.clientProtocolLoader = clientProtocolLoader;
    }

    @Override
    public ClientProtocolInterfaceInternal createConnection() throws CmNetworkException {
    	StaticLogger.trace("Create connection using ConnectionInitializerNetwork");
    	ClientProtocolInterfaceInternal result = null;
        NetworkConnectionInterface connection = null;
        try {
            connection = connector.createConnection();
            // A null from the connector, for example when no candidate address connects, becomes
            // error 100.
            if (connection == null) throw new CmNetworkException(100, "error initializing connection");

            T builder = clientProtocolLoader.loadClientProtocol(connection);
            result = new ConnectionHandlerNetwork<T>(connection, builder);
        } catch (CmNetworkException e) {
            // If loading the protocol fails, the connection already opened is closed before the
            // exception is rethrown.
            if (connection != null) {
                connection.closeConnection();
            }
            throw e;
        }
        return result;
    }
}
