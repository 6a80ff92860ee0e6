/*
 * Builds native-call handlers: the loader is asked for a DM request builder with no network
 * connection, and that builder is wrapped in a ConnectionHandlerJNI.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.StaticLogger;

public class ConnectionInitializerJNI implements ConnectionInitializer {
	
	private ClientProtocolLoader<RequestBuilderDM> clientProtocolLoader;
	
	public ConnectionInitializerJNI(ClientProtocolLoader<RequestBuilderDM> clientProtocolLoader) {
		this.clientProtocolLoader = clientProtocolLoader;
	}
    
    @Override
    public ClientProtocolInterfaceInternal createConnection() throws CmNetworkException {
    	StaticLogger.trace("Create connection using ConnectionInitializerJNI");
        ClientProtocolInterfaceInternal result = null;
		try {
			// Null stands for the absence of a network connection on this path.
			RequestBuilderDM builder = clientProtocolLoader.loadClientProtocol(null);
			result = new ConnectionHandlerJNI(builder);
		} catch (CmNetworkException e) {
			throw e;
		}
        return result;
    }
}
