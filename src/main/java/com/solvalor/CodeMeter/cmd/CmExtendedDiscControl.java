/*
 * Sends a Control command that carries only a handle, flCtrl and a requested destination size,
 * with no source payload. The reply is decoded into a caller-supplied object, whose serializer
 * type name is chosen at construction. The same cbDest value sizes both the request field and the
 * expected reply.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmExtendedDiscControl
extends CmCommand<CmExtendedDiscControl.CmExtendedDiscControlRequest, CmExtendedDiscControl.CmExtendedDiscControlAnswer> {
    public CmExtendedDiscControl(long handle, long flCtrl, String ansType, Object ansObject, long cbDest) {
        // cbDest is used twice: as the destination size in the request and as the length of one
        // answer instance.
        super(CommandId.Control, handle, new CmExtendedDiscControlRequest(handle, flCtrl, cbDest), new CmExtendedDiscControlAnswer(ansObject, ansType, cbDest));
    }

    public static class CmExtendedDiscControlAnswer
    extends SerializableAnswerObject {
        public Object ansObject;
        private String ansType;
        private long ansLengthSingleInstance;

        public CmExtendedDiscControlAnswer(Object ansObject, String ansType, long ansLengthSingleInstance) {
            this.ansObject = ansObject;
            this.ansType = ansType;
            this.ansLengthSingleInstance = ansLengthSingleInstance;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The reply is a return value followed by ansObject decoded with ansType, so a cbDest
            // of 16 makes the answer end at 20.
            return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"), new SerializationItem(4, "ansObject", this.ansType), new SerializationItem(4 + (int)this.ansLengthSingleInstance)};
        }
    }

    public static class CmExtendedDiscControlRequest
    extends SerializableRequestObject {
        public long flCtrl = 0L;
        public long cbDest;
        /**
         * Nothing in this class assigns cbSource, so it stays 0 and no source bytes are described.
         */
        public long cbSource = 0L;

        public CmExtendedDiscControlRequest(long handle, long flCtrl, long cbDest) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.cbDest = cbDest;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The request is a fixed 20-byte block: four unsigned 32-bit fields followed by 4
            // reserved bytes at offset 16.
            return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"), new SerializationItem(4, "flCtrl", "CMULONGToLong"), new SerializationItem(8, "cbSource", "CMULONGToLong"), new SerializationItem(12, "cbDest", "CMULONGToLong"), new SerializationItem(16, "mabReserved", "CMBYTE", 4), new SerializationItem(20)};
        }
    }
}
