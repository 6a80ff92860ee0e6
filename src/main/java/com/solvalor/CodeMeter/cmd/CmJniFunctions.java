/*
 * Wraps the CodeMeter native library behind one static entry point. On the first call it creates a
 * CodeMeterJNI instance and records whether the library loaded. A serialized command byte stream
 * is then handed to the native universal call, which returns the answer bytes.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.CodeMeter.util.network.CmNetworkException;
import com.solvalor.cm.CodeMeterJNI;

/**
 * Calls CodeMeter runtime functions via JNI
 *
 */
public class CmJniFunctions {

    private static boolean libIsInit = false;
    private static CodeMeterJNI cmJNI = null;

    /**
     * Loading is retried on every call until the library reports itself loaded. Any Throwable,
     * including a linkage error, is logged and leaves the flag false.
     */
    private static boolean InitLib() {
        if (!libIsInit) {
            try {
                LoadLibrary();
            } catch (Throwable e) {
                libIsInit = false;
                StaticLogger.log("  catch exception: " + e.getMessage());
                StaticLogger.log(e);
            }
        }
        return libIsInit;
    }

    protected static void LoadLibrary() {
        cmJNI = new CodeMeterJNI();
        libIsInit = cmJNI.isLibraryLoaded();
    }

    /**
     * Error 126 is thrown whenever loading did not succeed.
     */
    public static byte[] CmUniversalCall(byte[] stream, int streamSize) throws CmNetworkException {
        InitLib();
        if (libIsInit) {
            return CodeMeterJNI.cmUniversalCall(stream, streamSize);
        }
        // no runtime library available
        throw new CmNetworkException(126, "jni not found");
    }

}
