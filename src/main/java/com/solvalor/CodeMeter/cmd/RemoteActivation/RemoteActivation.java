package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.CmExecuteRemoteUpdate;

/**
 * Remote updates that the runtime executes itself.
 */
class RemoteActivation {

    /**
     * Sends the whole update to the runtime; true if it was executed without error.
     */
    static boolean RunCmExecuteRemoteUpdate(long handle, byte[] update) {
        CmExecuteRemoteUpdate.cmExecuteRemoteUpdate(handle, 0L, update, null, null);
        return 0 == CodeMeter.cmGetLastErrorCode();
    }
}
