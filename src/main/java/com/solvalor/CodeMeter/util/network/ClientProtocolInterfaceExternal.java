/*
 * Public request interface: sends a request for a session within a timeout, returns the answer
 * bytes, and reports the protocol type in use.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.CmException;

public interface ClientProtocolInterfaceExternal {
    byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws InterruptedException, CmException;

    ClientProtocolType getProtocolType();
}
