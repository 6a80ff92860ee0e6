/*
 * Carries a CodeMeter error code; the text is used only for an INFO log entry written each time
 * one is constructed.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.logging.Level;

public class CmNetworkException extends CmException {

    public CmNetworkException(int error, String errorText) {
        super(error);
        StaticLogger.log(Level.INFO, "CmNetworkException " + error + " (" + errorText + ")");
    }
}
