/*
 * Tries candidate connections in list order and returns the first one that opens, or null when all
 * fail or the list is empty.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public class NetworkConnectorMultiple implements NetworkConnectorInterface {
	/**
	 * Filled once per constructor; the second constructor keeps the caller's list itself rather
	 * than a copy.
	 */
	List<NetworkConnectionInterface> possibleNetworkConnections = new LinkedList<>();
    NetworkConnectionInterface currentConnection;
    
    public NetworkConnectorMultiple(List<InetAddress> possibleConnections, int portNumber, int timeOutMs) {
        for (InetAddress addr : possibleConnections) {
            possibleNetworkConnections.add(new NetworkConnectionSingle(addr, portNumber, timeOutMs));
        }

    }

    public NetworkConnectorMultiple(List<NetworkConnectionInterface> possibleNetworkConnections) {
        this.possibleNetworkConnections = possibleNetworkConnections;
    }

    @Override
    public NetworkConnectionInterface createConnection() {
        for (NetworkConnectionInterface connection : possibleNetworkConnections) {
            // Passing false reuses a connection that is already open, so repeated calls return the
            // same connected object.
            if (connection.createConnection(false)) {
                StaticLogger.log("Connection created to " + connection.toString());
                return connection;
            }
        }
        StaticLogger.log("Creating Connection to " + possibleNetworkConnections + " failed");
        return null;
    }
}
