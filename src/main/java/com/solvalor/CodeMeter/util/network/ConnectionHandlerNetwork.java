/*
 * Runs one request over a socket connection. sendRequestData frames the builder's request as
 * header, mode byte and payload. receiveData reads one header and its body and decrypts the body.
 * executeRequest keeps reading further answers while CodeMeter reports a pending command. The same
 * request builder both encodes requests and decrypts answers.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;

class ConnectionHandlerNetwork<T extends RequestBuilderBase> implements ClientProtocolInterfaceInternal {
    private RequestBuilderBase requestBuilder;
    private NetworkConnectionInterface connection;
    /**
     * Pause in milliseconds before reading another answer while a command is pending.
     */
    private final int waittime = 1000;

    ConnectionHandlerNetwork(NetworkConnectionInterface connection, RequestBuilderBase requestBuilder) throws CmNetworkException {
        StaticLogger.log("Initializing ConnectionHandlerNetwork");
        this.connection = connection;
        this.requestBuilder = requestBuilder;
    }

    /**
     * Reads exactly 16 header bytes, then exactly ch_length body bytes; a length mismatch or a
     * failed decryption gives 103.
     */
    private byte[] receiveData(int timeout) throws CmNetworkException {
        byte[] inByteArray = connection.readBytes(CmCommHeader.CM_LAN_COMM_HEADER_SIZE);
        CmCommHeader cmCommHeaderAnswer = CmCommHeader.readCmCommHeaderFromByteArray(inByteArray);
        if (null == cmCommHeaderAnswer) throw new CmNetworkException(103, "null header received");
        byte[] answerData = connection.readBytes((int) cmCommHeaderAnswer.ch_length);
        if (cmCommHeaderAnswer.ch_length != answerData.length)
            throw new CmNetworkException(103, "length mismatch");
        byte[] decryptedData = requestBuilder.decryptAnswer(answerData);
        if (decryptedData == null) throw new CmNetworkException(103, "decryption failed");
        return decryptedData;
    }

    private void sendRequestData(long sessionHandle, byte[] content) throws CmNetworkException {
        CmCommHeader cmCommHeader = CmCommHeader.getCommHeaderFromRequestData(content);
        if (cmCommHeader == null) throw new CmNetworkException(102, "error building request header");
        byte[] data = requestBuilder.getRequest(sessionHandle, content, cmCommHeader);
        if (data == null) throw new CmNetworkException(102, "error building request data");
        byte[] headerBytes = cmCommHeader.toByteArray();
        // The buffer holds the 16 header bytes plus ch_length. The mode byte goes at offset 16 and
        // the request at offset 17, so the builder's request must be at most ch_length - 1 bytes
        // or arraycopy throws. Any unused tail stays zero.
        byte[] buffer = new byte[headerBytes.length + (int) cmCommHeader.ch_length];

        //CM LAN Header
        System.arraycopy(headerBytes, 0, buffer, 0, headerBytes.length);

        //<Commmode>
        buffer[headerBytes.length] = requestBuilder.getCommMode();

        //built request data
        System.arraycopy(data, 0, buffer, headerBytes.length + 1, data.length);

        connection.writeBytes(buffer);
    }

    @Override
    public byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws CmNetworkException {
        StaticLogger.trace("Executing request using ConnectionHandlerNetwork");
        byte[] answerData = null;
        // Starting at Long.MAX_VALUE lets the first pending value pass the decrease check.
        Long prevError = Long.MAX_VALUE;
        Long err;
        try {
            sendRequestData(sessionHandle, content);
            answerData = receiveData(timeout);

            // Each pending answer is decoded as a counter, and reading stops when the counter
            // fails to fall. For example, 5, 3, 1 keep waiting, but 3 followed by 3 ends the loop
            // and returns that answer.
            while (isCommandPendingMessage() && null != answerData) {
                err = (Long) SerializationManager.deserialize(answerData, "CMULONGToLong");
                if (err >= prevError) {
                    break;
                }
                prevError = err;
                answerData = receiveData(timeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (CmNetworkException e) {
            StaticLogger.trace(e.toString());
            throw e;
        } catch (CmException e) {
            StaticLogger.trace(e.toString());
        }
        return answerData;
    }

    /**
     * True only when the last error code is 235, in which case it also sleeps waittime before
     * returning, so each loop pass adds one second.
     */
    private boolean isCommandPendingMessage() throws InterruptedException {
        boolean ret = false;
        if (CodeMeter.cmGetLastErrorCode() == 235) {
            ret = true;
            Thread.sleep(waittime);
        }
        return ret;
    }

    @Override
    public void close() {
        connection.closeConnection();
    }
}
