package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Returns the result of cmLtCreateContext Command. Creates a direct update
 *
 */
public class CmLtCreateContext extends CmCommand<CmLtCreateContext.CmLtCreateContextRequest, CmLtCreateContext.CmLtCreateContextAnswer> {

    /**
     * Creates a direct update (successful only for automatic transmission update token (PullTransfer == NULL))
     *
     * @param handle         Handle for target
     * @param flCtrl         Bit pattern
     * @param pcmltRequest   Definition of the update needed. A pointer to a CmltRequest structure which specifies the contents of the update. The query request structure is used for CmLtCreateContext to specify update where applicable. <br>The CmLtCreateReceipt uses the same structure to build the update token. <br>The data is not input by key developer, thus following data is not to be set: cmltcDesc, cmltcDescOption, userInput
     * @param pContextForPull Context for the Pull method of transfer. NULL for automatic transmission <br>Out: The sizze of the PullTransferContext parameter must be set to >= CMLT_MIN_PULLCONTEXT_LENGTH. The PullTransferContext is optionally returned by the CmcLicense object associated to CodeMeter License Central or a http proxy.
     * @param pUpdate        Buffer to added the update
     */
    public CmLtCreateContext(long handle, long flCtrl, CodeMeter.CMLTREQUEST pcmltRequest, byte[] pContextForPull, byte[] pUpdate) {
        // pUpdate must not be null. Its length is sent as cbUpdate, and the same array is the
        // answer buffer that getResult returns.
        super(CommandId.LtCreateContext, handle, new CmLtCreateContextRequest(handle, flCtrl, pUpdate.length, pcmltRequest, pContextForPull), new CmLtCreateContextAnswer(pUpdate));
    }

    public byte[] getResult() {
        return getAnswerObj().pUpdate;
    }

    public static class CmLtCreateContextRequest extends SerializableRequestObject {
        public long flCtrl;
        public CodeMeter.CMLTREQUEST pcmltRequest;
        public byte[] pContextForPull;
        public long cbUpdate;

        public CmLtCreateContextRequest(long handle, long flCtrl, long cbUpdate, CodeMeter.CMLTREQUEST pcmltRequest, byte[] pContextForPull) {
            this.handle = handle;
            this.flCtrl = flCtrl;
            this.pcmltRequest = pcmltRequest;
            this.cbUpdate = cbUpdate;
            // A null pull context becomes an empty array, so the serializer can take its length. A
            // zero-length context stands for automatic transmission.
            if (null == pContextForPull) {
                this.pContextForPull = new byte[0];
            } else {
                this.pContextForPull = pContextForPull;
            }
        }

        @Override
        public SerializationItem[] getSerializer() {
            // CMLTREQUEST takes 8..263 and cbUpdate sits at 264. The context length goes in the
            // slot at 268 (276 − 8), 272 is reserved, and the context bytes start at 276. A
            // 32-byte context ends the request at 308.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "flCtrl", "CMULONGToLong"),
                    new SerializationItem(8, "pcmltRequest", "CMLTREQUEST"),
                    new SerializationItem(264, "cbUpdate", "CMULONGToLong"),
                    new SerializationItem(268, "cbInitPullContext", "CMRESERVED", 4),
                    new SerializationItem(272, "offsConext", "CMRESERVED", 4),
                    SerializationItem.getArrayVariable(276, "pContextForPull", "CMBYTE", -8, "CMULONGToInt"),
                    new SerializationItem(276 + pContextForPull.length),
            };
        }
    }

    public static class CmLtCreateContextAnswer extends SerializableAnswerObject {
        public byte[] pUpdate = null;

        public CmLtCreateContextAnswer(byte[] pUpdate) {
            this.pUpdate = pUpdate;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // retValue at 0 also serves as the length of pUpdate (4 − 4 = 0). The answer ends at 4
            // + pUpdate.length, so the caller's array size caps the update.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    SerializationItem.getArrayVariable(4, "pUpdate", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(4 + pUpdate.length),
            };
        }
    }
}
