/*
 * Four public overloads write an enabling application key, and each one first checks the low three
 * bits of flCtrl against the payload type it was given. Structured payloads are serialized to
 * bytes, while the byte overload passes its array on unchanged. All of them then reach the private
 * helper, which builds the command and executes it. A mode mismatch sets last error 105, and a
 * serialization failure sets 303; both return 0. The request carries the handle, flCtrl and bytes,
 * and the answer decodes a single return value.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;

public class CmEnablingWriteApplicationKey
extends CmCommand<CmEnablingWriteApplicationKey.CmEnablingWriteApplicationKeyRequest, CmEnablingWriteApplicationKey.CmEnablingWriteApplicationKeyAnswer> {
    /**
     * The handle goes both to the base command and into the request, because the request
     * serializes it at offset 0.
     */
    public CmEnablingWriteApplicationKey(long handle, long flCtrl, byte[] data) {
        super(CommandId.EnablingWriteApplicationKey, handle, new CmEnablingWriteApplicationKeyRequest(handle, flCtrl, data), new CmEnablingWriteApplicationKeyAnswer());
    }

    /**
     * Every overload funnels into this helper, which narrows the command's execute() result to
     * int.
     */
    private static int internalCmEnablingWriteApplicationKey(long handle, long flCtrl, byte[] data) {
        return (int) new CmEnablingWriteApplicationKey(handle, flCtrl, data).execute();
    }

    /**
     * The add payload needs mode 0 in the low three bits. For example, flCtrl 8 passes because 8 &
     * 7 = 0, while flCtrl 1 fails with error 105.
     */
    public static int cmEnablingWriteApplicationKey(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEADD writeAdd) {
        // the lowest three bits of flCtrl select the kind of write operation
        if ((flCtrl & 7L) != 0L) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }
        byte[] data = null;
        try {
            data = SerializationManager.serialize(writeAdd);
        }
        catch (Exception exception) {
            // a failed serialization leaves data null and is reported as error 303 below
        }
        if (data != null) {
            return CmEnablingWriteApplicationKey.internalCmEnablingWriteApplicationKey(handle, flCtrl, data);
        }
        CodeMeter.cmSetLastErrorCode(303);
        return 0;
    }

    /**
     * Attach and detach share this overload, so mode 3 or 4 is accepted. For example, flCtrl 11
     * gives 11 & 7 = 3 and is accepted.
     */
    public static int cmEnablingWriteApplicationKey(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEATTACHDETACH writeAttachDetach) {
        if ((flCtrl & 7L) != 3L && (flCtrl & 7L) != 4L) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }
        byte[] data = null;
        try {
            data = SerializationManager.serialize(writeAttachDetach);
        }
        catch (Exception exception) {
            // a failed serialization leaves data null and is reported as error 303 below
        }
        if (data != null) {
            return CmEnablingWriteApplicationKey.internalCmEnablingWriteApplicationKey(handle, flCtrl, data);
        }
        CodeMeter.cmSetLastErrorCode(303);
        return 0;
    }

    /**
     * Raw bytes are only valid in mode 1, and they are sent exactly as given, with no
     * serialization step.
     */
    public static int cmEnablingWriteApplicationKey(long handle, long flCtrl, byte[] data) {
        if ((flCtrl & 7L) != 1L) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }
        return CmEnablingWriteApplicationKey.internalCmEnablingWriteApplicationKey(handle, flCtrl, data);
    }

    /**
     * The delete payload needs mode 2 in the low three bits.
     */
    public static int cmEnablingWriteApplicationKey(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEDELETE writeDelete) {
        if ((flCtrl & 7L) != 2L) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }
        byte[] data = null;
        try {
            data = SerializationManager.serialize(writeDelete);
        }
        catch (Exception exception) {
            // a failed serialization leaves data null and is reported as error 303 below
        }
        if (data != null) {
            return CmEnablingWriteApplicationKey.internalCmEnablingWriteApplicationKey(handle, flCtrl, data);
        }
        CodeMeter.cmSetLastErrorCode(303);
        return 0;
    }

    public static class CmEnablingWriteApplicationKeyAnswer
    extends SerializableAnswerObject {
        @Override
        public SerializationItem[] getSerializer() {
            // The reply is a single unsigned 32-bit return value at offset 0, and the closing item
            // records the 4 bytes it spans.
            return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"), new SerializationItem(4)};
        }
    }

    public static class CmEnablingWriteApplicationKeyRequest
    extends SerializableRequestObject {
        /**
         * The serialized bytes of the payload; their length fixes the request size.
         */
        public byte[] pvCtrl;
        public long flCtrl;

        public CmEnablingWriteApplicationKeyRequest(long handle, long flCtrl, byte[] pvCtrl) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.pvCtrl = pvCtrl;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The request places handle at 0, flCtrl at 4, a reserved cbCtrl slot at 8, and pvCtrl
            // from 12. The array's -4 length reference lines up with that slot. The closing size
            // is 12 plus the payload length, so a 20-byte payload ends at 32. pvCtrl must be
            // non-null here because its length is read.
            return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"), new SerializationItem(4, "flCtrl", "CMULONGToLong"), new SerializationItem(8, "cbCtrl", "CMRESERVED"), SerializationItem.getArrayVariable(12, "pvCtrl", "CMBYTE", -4, "CMULONGToInt"), new SerializationItem(12 + this.pvCtrl.length)};
        }
    }
}
