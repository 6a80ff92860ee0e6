/*
 * Classifies a byte buffer by testing three fixed byte signatures in order and returning the type
 * of the first one that matches.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.common.util.ByteOperations;

import java.nio.ByteBuffer;

public enum WibuFileType {
    WBC,  //Control file
    WBB,  // Biff file
    TMR;

    private static byte[] wbcMagicBytes = "[WIBU-SYSTEMS Control File]".getBytes();
    private static byte[] wbbMagicBytes = new byte[]{0x1A, (byte) 0xFF, 0x01, 0x00, 0x18, 0x00, 0x00, 0x00, 0x57, 0x49, 0x42, 0x55, 0x42, 0x49, 0x46, 0x46};
    private static byte[] zipMagicBytes = new byte[]{0x50, 0x4B, 0x03, 0x04};

    public static WibuFileType getWibuFileType(ByteBuffer aBuffer) {
        WibuFileType wbsType = null;
        // A null buffer, a limit under 28, or a buffer matching no signature all yield null.
        if (null == aBuffer || aBuffer.limit() < 28) {
            wbsType = null;
        } else {
            // Each test gets its own read-only view with its own position, so the checks move
            // neither the caller's buffer nor each other's starting point.
            if (ByteOperations.isContainedInFromCurrentPosition(wbcMagicBytes, aBuffer.asReadOnlyBuffer())) {
                wbsType = WBC;
            } else if (ByteOperations.isContainedInFromCurrentPosition(wbbMagicBytes, aBuffer.asReadOnlyBuffer())) {
                wbsType = WBB;
            } else if (ByteOperations.isContainedInFromCurrentPosition(zipMagicBytes, aBuffer.asReadOnlyBuffer())) {
                wbsType = TMR;
            }
        }
        return wbsType;
    }
}
