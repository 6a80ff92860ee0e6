/*
 * Returns an opened connection to some endpoint; the implementations here return null when none
 * can be opened.
 */
package com.solvalor.CodeMeter.util.network;

public interface NetworkConnectorInterface {
    NetworkConnectionInterface createConnection();
}
