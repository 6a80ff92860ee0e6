package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Return the result of cmLtDoTransfer Command. Calls the pull method
 *
 */
public class CmLtDoTransfer extends CmCommand<CmLtDoTransfer.CmLtDoTransferRequest, CmLtDoTransfer.CmLtDoTransferAnswer> {

    /**
     * Calls the pull method of transfer
     *
     * @param handle     Handle for target
     * @param flCtrl     Bit pattern
     * @param pcmltTransfer Definition of the update needed. A pointer to a CmLtTransfer structure which specifies the contents of the update.
     * @param pRequest      Request context. In: This data is sent to the URL associated to the Pull method
     * @param updateSize    size of byte array with data we request
     */
    public CmLtDoTransfer(long handle, long flCtrl, CodeMeter.CMLTTRANSFER pcmltTransfer, byte[] pRequest, int updateSize) {
        // updateSize is sent to the runtime and also allocates the answer buffer that getResult
        // returns.
        super(CommandId.LtDoTransfer, handle, new CmLtDoTransferRequest(handle, flCtrl, pcmltTransfer, pRequest, updateSize), new CmLtDoTransferAnswer(updateSize));
    }

    public byte[] getResult() {
        return getAnswerObj().update;
    }

    public static class CmLtDoTransferRequest extends SerializableRequestObject {
        public long flCtrl;
        public CodeMeter.CMLTTRANSFER pcmltTransfer;
        public byte[] pRequest;
        public long updateSize;

        public CmLtDoTransferRequest(long handle, long flCtrl, CodeMeter.CMLTTRANSFER pcmltTransfer, byte[] pRequest, long updateSize) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.pcmltTransfer = pcmltTransfer;
            this.pRequest = pRequest;
            this.updateSize = updateSize;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // CMLTTRANSFER takes 8..271. The request length goes in the slot at 272 (280 − 8),
            // updateSize sits at 276, and the request bytes start at 280. pRequest must not be
            // null.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "pcmltTransfer", "CMLTTRANSFER"),
                    new SerializationItem(272, "cbRequest", "CMRESERVED", 4),
                    new SerializationItem(276, "updateSize", "CMULONGToLong"),
                    SerializationItem.getArrayVariable(280, "pRequest", "CMBYTE", -8, "CMULONGToInt"),
                    new SerializationItem(280 + pRequest.length),

            };
        }
    }

    public static class CmLtDoTransferAnswer extends SerializableAnswerObject {
        public byte[] update = null;

        public CmLtDoTransferAnswer(int updateSize) {
            this.update = new byte[updateSize];
        }

        @Override
        public SerializationItem[] getSerializer() {
            // retValue at 0 gives the update length (268 − 268 = 0). 264 reserved bytes fill
            // 4..267, the update starts at 268, and the answer ends at 268 + updateSize.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4, "transfer", "CMRESERVED", 264),
                    SerializationItem.getArrayVariable(268, "update", "CMBYTE", -268, "CMULONGToInt"),
                    new SerializationItem(268 + update.length),
            };
        }
    }
}
