/*
 * Builds the LtConfirmTransfer command, which sends the acknowledgement bytes of an imported
 * update back for a handle. The request packs the handle, flCtrl, a byte count slot and the
 * acknowledgement bytes. The answer reads back only a 4-byte retValue.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Return the result of cmLtConfirmTransfer command. Stream data to checksum code
 *
 */
public class CmLtConfirmTransfer extends CmCommand<CmLtConfirmTransfer.CmLtConfirmTransferRequest, CmLtConfirmTransfer.CmLtConfirmTransferAnswer> {

    /**
     * Creates the cmLtTransferConfirm command
     *
     * @param handle       Handle for target
     * @param flCtrl       Bit pattern
     * @param pAcknowledge Acknowledgement of update import
     */
    public CmLtConfirmTransfer(long handle, long flCtrl, byte[] pAcknowledge) {
        super(CommandId.LtConfirmTransfer, handle, new CmLtConfirmTransferRequest(handle, flCtrl, pAcknowledge), new CmLtConfirmTransferAnswer());
    }

    public static class CmLtConfirmTransferRequest extends SerializableRequestObject {
        public long flCtrl;
        /**
         * This must be non-null by the time getSerializer runs, because its length sets the end
         * offset.
         */
        public byte[] pAcknowledge;

        public CmLtConfirmTransferRequest(long handle, long flCtrl, byte[] pAcknowledge) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.pAcknowledge = pAcknowledge;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // Layout: handle at 0, flCtrl at 4, a reserved 4-byte cbAcknowledge slot at 8, and the
            // acknowledgement bytes from 12. The -4 refers back from offset 12 to offset 8, where
            // the cbAcknowledge slot sits. With a 20-byte acknowledgement, the stream ends at 12 +
            // 20 = 32.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "cbAcknowledge", "CMRESERVED", 4),
                    SerializationItem.getArrayVariable(12, "pAcknowledge", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(12 + pAcknowledge.length),

            };
        }
    }

    public static class CmLtConfirmTransferAnswer extends SerializableAnswerObject {
        @Override
        public SerializationItem[] getSerializer() {
            // The reply has no data beyond the 4-byte return value.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4),
            };
        }
    }
}
