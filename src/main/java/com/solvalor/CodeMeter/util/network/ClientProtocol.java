/*
 * Sends request payloads over a connection that is built on demand by a sequence of connection
 * initializers, and retries when a request fails. executeRequest creates the connection lazily
 * through createConnection and passes the request to it. It then reads CodeMeter's last error code
 * to decide whether to wait and retry on the same connection, or to drop the connection so the
 * next trial builds a new one. The connection field is the state these methods share, and it is
 * only touched from within the synchronized executeRequest.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

public class ClientProtocol implements ClientProtocolInterfaceExternal {
    /**
     * Number of trials allowed per request before an error is thrown; error codes 238 and 309
     * raise the local limit to 20 for that call.
     */
    private final int retriesOnError;
    private ClientProtocolInterfaceInternal connection = null;
    private RingListIterator<ConnectionInitializer> initializers;
    private ClientProtocolType protocolType;

    public ClientProtocol(ArrayList<ConnectionInitializer> initializers, int retries, ClientProtocolType protocolType) {
        this.initializers = new RingListIterator<>(initializers);
        retriesOnError = retries;
        this.protocolType = protocolType;
    }

    /**
     * Any connection still open is closed first, then the next initializer from the iterator
     * builds a replacement; having no initializer left and getting a null result both give error
     * 100.
     */
    private void createConnection() throws CmNetworkException {
        if (connection != null) {
            StaticLogger.log("Connection still open, closing first");
            closeConnection();
        }
        if (initializers == null || !initializers.hasNext()) {
            throw new CmNetworkException(100, "no possible connection");
        } else {
            connection = initializers.next().createConnection();
            if (connection == null)
                throw new CmNetworkException(100, "error creating connection");
        }
    }

    /**
     * Trials continue until a non-null answer is kept or trial reaches retries. For example, with
     * retriesOnError 3 and three failed trials the loop exits and a CmException is thrown. Other
     * CmException types from the connection are not caught and leave the method at once.
     */
    @Override
    public synchronized byte[] executeRequest(long sessionHandle, byte[] content, int timeout) throws InterruptedException, CmException {
        int retries = retriesOnError;
        int trial = 0;
        boolean status = false;
        byte[] data = null;
        int error = 0;
        do {
            trial++;
            try {
                if (connection == null) {
                    createConnection();
                }
                data = connection.executeRequest(sessionHandle, content, timeout);
                status = (data != null);
            } catch (CmNetworkException e) {
                error = e.getError();
                StaticLogger.log(Level.FINE, "Execute request failed with error " + error);
                status = false;
            }
            // The last error code is read even after a successful call, so 238 or 309 discard the
            // answer and retry on the same connection. wait releases this object's monitor, so
            // other threads can enter executeRequest meanwhile. trial is not reset, so at most 20
            // trials run in total.
            if (CodeMeter.cmGetLastErrorCode() == 238) { // wait and keep retrying
                status = false;
                retries = 20;
                wait(1000);
            } else if (CodeMeter.cmGetLastErrorCode() == 309) { // wait longer with each trial and keep retrying
                // The delay grows with the trial count; for example, trial 3 waits 4000 ms.
                wait((trial + 1) * 1000);
                status = false;
                retries = 20;
            } else if (!status) {
                StaticLogger.log("reconnecting, remaining tries = " + (retries - trial));
                closeConnection();
                Thread.sleep(1000);
            }
        } while ((!status) && (trial < retries));
        if (!status) {
            StaticLogger.log("Command failed due to network error " + error);
            // A failure that carries no network error code, such as a null answer, is reported as
            // 100.
            if (error == 0) error = 100;
            throw new CmException(error, true);
        }
        return data;
    }

    /**
     * Close errors are only logged; the field is cleared in any case so the next request
     * reconnects.
     */
    private void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                StaticLogger.log(Level.FINER, "Error closing connection");
            } finally {
                connection = null;
            }
        }
    }


    @Override
    public ClientProtocolType getProtocolType() {
        return protocolType;
    }
}
