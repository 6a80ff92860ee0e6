/*
 * Package-private contract for one live connection handler; being Closeable lets ClientProtocol
 * release it before building a replacement.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.CmException;

import java.io.Closeable;

interface ClientProtocolInterfaceInternal extends Closeable {

    byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws InterruptedException, CmException;
}
