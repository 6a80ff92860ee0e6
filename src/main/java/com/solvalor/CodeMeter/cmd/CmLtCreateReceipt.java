package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Returns the result of cmLtCreateReceipt Command. Creates an denial update
 *
 */
public class CmLtCreateReceipt extends CmCommand<CmLtCreateReceipt.CmLtCreateReceiptRequest, CmLtCreateReceipt.CmLtCreateReceiptAnswer> {
    /**
     * Creates a denial receipt, to be sent back locally or through the network to an automatic transmission license update function
     *
     * @param handle          Handle for target
     * @param flCtrl          Bit pattern
     * @param pcmltRequest    A pointer to a receipt request structure which specifies the contents of the receipt.
     * @param acknowledgeSize Size of acknowledge field
     */
    public CmLtCreateReceipt(long handle, long flCtrl, CodeMeter.CMLTREQUEST pcmltRequest, int acknowledgeSize) {
        // acknowledgeSize is sent to the runtime and also sizes the answer buffer. A negative
        // value throws NegativeArraySizeException.
        super(CommandId.LtCreateReceipt, handle, new CmLtCreateReceiptRequest(handle, flCtrl, pcmltRequest, acknowledgeSize), new CmLtCreateReceiptAnswer(acknowledgeSize));
    }

    public byte[] getResult() {
        return getAnswerObj().pAcknowledge;
    }

    public static class CmLtCreateReceiptRequest extends SerializableRequestObject {
        public long flCtrl;
        public CodeMeter.CMLTREQUEST pcmltRequest;
        public long acknowledgeSize;

        public CmLtCreateReceiptRequest(long handle, long flCtrl, CodeMeter.CMLTREQUEST pcmltRequest, long acknowledgeSize) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.pcmltRequest = pcmltRequest;
            this.acknowledgeSize = acknowledgeSize;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // This request has no variable part: acknowledgeSize at 8 and CMLTREQUEST at 12..267,
            // so it is always 268 bytes.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "acknowledgeSize", "CMULONGToLong"),
                    new SerializationItem(12, "pcmltRequest", "CMLTREQUEST"),
                    new SerializationItem(268),
            };
        }
    }

    public static class CmLtCreateReceiptAnswer extends SerializableAnswerObject {
        public byte[] pAcknowledge;

        public CmLtCreateReceiptAnswer(int acknowledgeSize) {
            this.pAcknowledge = new byte[acknowledgeSize];
        }

        @Override
        public SerializationItem[] getSerializer() {
            // retValue at 0 gives the length of pAcknowledge (4 − 4 = 0). The answer ends at 4 +
            // acknowledgeSize.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    SerializationItem.getArrayVariable(4, "pAcknowledge", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(4 + pAcknowledge.length),
            };
        }
    }
}
