/*
 * Runs a remote-update command that sends a memory buffer and an optional list of selection
 * entries, then receives result entries. The internal helper works in two passes. First it makes a
 * count-only call with flCtrl 3 and no result array, then it allocates an array of that size,
 * repeats the call with the caller's flags, and trims the array to the number actually returned.
 * Each call strips the buffer of leading invalid bytes, executes the command and reads the result
 * count from the answer.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmExecuteRemoteUpdate
extends CmCommand<CmExecuteRemoteUpdate.CmExecuteRemoteUpdateRequest, CmExecuteRemoteUpdate.CmExecuteRemoteUpdateAnswer> {
    public CmExecuteRemoteUpdate(long handle, long flCtrl, byte[] memBuffer, CodeMeter.CMFAS[] fasSelect, CodeMeter.CMFAS[] fasResult) {
        // The result capacity sent to the device is the length of fasResult, or 0 when it is null.
        // The same array is handed to the answer so that it can be filled in place.
        super(CommandId.ExecuteRemoteUpdate, handle, new CmExecuteRemoteUpdateRequest(handle, flCtrl, fasResult != null ? fasResult.length : 0L, memBuffer, fasSelect), new CmExecuteRemoteUpdateAnswer(fasResult));
    }

    /**
     * This returns null in three cases: the count pass yields 0, the caller's flCtrl uses mode 3,
     * or the second pass reports more entries than were allocated.
     */
    public static CodeMeter.CMFAS[] internalCmExecuteRemoteUpdate(long handle, long flCtrl, byte[] memBuffer, CodeMeter.CMFAS[] fasSelect) {
        CodeMeter.CMFAS[] previous;
        // first pass with flCtrl 3 only queries the number of result entries
        int count = CmExecuteRemoteUpdate.cmExecuteRemoteUpdate(handle, 3L, memBuffer, fasSelect, null);
        if (count == 0) {
            return null;
        }
        // Mode 3 is reserved for the counting pass above. Only the low two bits are tested, so
        // flCtrl 7 is rejected as well.
        if ((flCtrl & 3L) == 3L) {
            CodeMeter.cmSetLastErrorCode(105);
            return null;
        }
        CodeMeter.CMFAS[] results = new CodeMeter.CMFAS[count];
        int received = CmExecuteRemoteUpdate.cmExecuteRemoteUpdate(handle, flCtrl, memBuffer, fasSelect, results);
        // The count can grow between the two passes, and the allocated array would then be too
        // small to hold the results.
        if (received > results.length) {
            CodeMeter.cmSetLastErrorCode(303);
            return null;
        }
        // If the first pass reported 5 and the second returns 3, the array is copied down to
        // length 3 so that it holds no trailing null slots.
        if (received < results.length) {
            previous = results;
            results = new CodeMeter.CMFAS[received];
            System.arraycopy(previous, 0, results, 0, received);
        }
        return results;
    }

    /**
     * This returns the answer's result count on success. On failure it still returns that count
     * when the last error is 112, and returns 0 otherwise.
     */
    public static int cmExecuteRemoteUpdate(long handle, long flCtrl, byte[] memBuffer, CodeMeter.CMFAS[] fasSelect, CodeMeter.CMFAS[] fasResult) {
        // memBuffer goes through Commands.removeLeadingInvalidBytes before it is sent.
        if (memBuffer != null) {
            memBuffer = Commands.removeLeadingInvalidBytes(memBuffer);
        }
        CmExecuteRemoteUpdate command = new CmExecuteRemoteUpdate(handle, flCtrl, memBuffer, fasSelect, fasResult);
        int result = (int)command.execute();
        // The count is read before the result is checked, because the 112 branch below still needs
        // it.
        int resultCount = (int)command.getAnswerObj().cbCmFasResultCount;
        if (result == 0) {
            if (CodeMeter.cmGetLastErrorCode() == 0) {
                return 0;
            }
            // error 112: result buffer too small, the required count is still reported
            if (CodeMeter.cmGetLastErrorCode() == 112) {
                return resultCount;
            }
            return 0;
        }
        return resultCount;
    }

    public static class CmExecuteRemoteUpdateAnswer
    extends SerializableAnswerObject {
        /**
         * The number of result entries the device reports, which may exceed the capacity that was
         * sent.
         */
        public long cbCmFasResultCount;
        public long nContainsResultData;
        public CodeMeter.CMFAS[] cmFasResult;

        public CmExecuteRemoteUpdateAnswer(CodeMeter.CMFAS[] cmFasResult) {
            this.cmFasResult = cmFasResult;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The result array starts at offset 12. Its -8 length reference lines up with
            // cbCmFasResultCount at offset 4.
            return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"), new SerializationItem(4, "cbCmFasResultCount", "CMULONGToLong"), new SerializationItem(8, "nContainsResultData", "CMULONGToLong"), SerializationItem.getArrayVariable(12, "cmFasResult", "CMFAS", -8, "CMULONGToInt")};
        }
    }

    public static class CmExecuteRemoteUpdateRequest
    extends SerializableRequestObject {
        public long flCtrl;
        public long cbMemBuffer;
        public long cbCmFasSelect;
        public long cbCmFasResult;
        public byte[] pbMemBuffer;
        public CodeMeter.CMFAS[] cmFasSelect;

        CmExecuteRemoteUpdateRequest(long handle, long flCtrl, long cbCmFasResult, byte[] pbMemBuffer, CodeMeter.CMFAS[] cmFasSelect) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            // Null arrays are sent with a count of 0.
            this.cbMemBuffer = pbMemBuffer != null ? pbMemBuffer.length : 0L;
            this.cbCmFasSelect = cmFasSelect != null ? cmFasSelect.length : 0L;
            this.cbCmFasResult = cbCmFasResult;
            this.pbMemBuffer = pbMemBuffer;
            this.cmFasSelect = cmFasSelect;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // Five unsigned 32-bit header fields occupy offsets 0 to 16, and the selection entries
            // follow at offset 20, 144 bytes each. The buffer comes after them, so two selections
            // put the buffer at 20 + 288 = 308.
            return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"), new SerializationItem(4, "flCtrl", "CMULONGToLong"), new SerializationItem(8, "cbMemBuffer", "CMULONGToLong"), new SerializationItem(12, "cbCmFasSelect", "CMULONGToLong"), new SerializationItem(16, "cbCmFasResult", "CMULONGToLong"), new SerializationItem(20, "cmFasSelect", "CMFAS", (int)this.cbCmFasSelect), new SerializationItem(20 + 144 * (int)this.cbCmFasSelect, "pbMemBuffer", "CMBYTE", (int)this.cbMemBuffer)};
        }
    }
}
