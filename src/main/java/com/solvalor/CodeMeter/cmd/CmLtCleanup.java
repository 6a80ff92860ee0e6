/*
 * Builds the LtCleanup command for CmCommand. The request carries the handle and the flCtrl bit
 * pattern as two 4-byte CMULONG fields, and the answer holds only a 4-byte retValue.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Return the result of cmLtCleanup command
 *
 */
public class CmLtCleanup extends CmCommand<CmLtCleanup.CmLtCleanupRequest, CmLtCleanup.CmLtCleanupAnswer> {

    /**
     * Create the cmLtCleanup command
     *
     * @param handle Handle for target
     * @param flCtrl Bit pattern
     */
    public CmLtCleanup(long handle, long flCtrl) {
        // The handle is passed both to the command and to the request, because the request
        // serializes it as its first field.
        super(CommandId.LtCleanup, handle, new CmLtCleanupRequest(handle, flCtrl), new CmLtCleanupAnswer());
    }

    public static class CmLtCleanupRequest extends SerializableRequestObject {
        public long flCtrl;

        public CmLtCleanupRequest(long handle, long flCtrl) {
            this.handle = handle;
            this.flCtrl = flCtrl;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // Layout: handle at offset 0 and flCtrl at 4, each converted between CMULONG and long.
            // The closing single-argument item gives the end offset, 8.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8)
            };
        }
    }

    public static class CmLtCleanupAnswer extends SerializableAnswerObject {
        @Override
        public SerializationItem[] getSerializer() {
            // The reply is a single CMULONG return value at offset 0, so the end offset is 4.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4),
            };
        }
    }
}
