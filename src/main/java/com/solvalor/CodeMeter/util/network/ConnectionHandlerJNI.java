/*
 * Executes requests through a native call instead of a socket. The request builder wraps the
 * content with a computed header, the result is passed to CmJniFunctions.CmUniversalCall, and the
 * same builder decrypts the reply.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.cmd.CmJniFunctions;
import com.solvalor.CodeMeter.util.StaticLogger;

class ConnectionHandlerJNI implements ClientProtocolInterfaceInternal {
    private RequestBuilderDM requestBuilder;

    public ConnectionHandlerJNI(RequestBuilderDM requestBuilder) {
        StaticLogger.log("Initializing ConnectionHandlerJNI");
        this.requestBuilder = requestBuilder;
    }

    /**
     * There is nothing to release, so when ClientProtocol closes this handler it only drops its
     * reference.
     */
    @Override
    public void close() {
    }

    @Override
    public byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws CmNetworkException {
        StaticLogger.trace("Executing request using ConnectionHandlerJNI");
        CmCommHeader cmCommHeader = CmCommHeader.getCommHeaderFromRequestData(content);
        if (cmCommHeader == null) throw new CmNetworkException(102, "error building request header");
        byte[] data = requestBuilder.getRequest(sessionHandle, content, cmCommHeader);
        if (data == null) throw new CmNetworkException(102, "error building request data");

        byte[] result = null;
        try {
            result = CmJniFunctions.CmUniversalCall(data, 1);
        } catch (CmNetworkException e) {
            StaticLogger.log(e);
            throw e;
        }
        // A null decryption result is reported as 103, while request-building failures use 102.
        byte[] answerData = requestBuilder.decryptAnswer(result);
        if (answerData == null) throw new CmNetworkException(103, "decryption failed");
        return answerData;
    }
}
