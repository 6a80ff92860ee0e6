/*
 * Sends a response for an application context to a container handle. The request carries the
 * handle, the context and the response bytes, and the answer holds only a 4-byte return value.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmEnablingSendResponse 
        extends CmCommand<CmEnablingSendResponse.CmEnablingSendResponseRequest, CmEnablingSendResponse.CmEnablingSendResponseAnswer> {
    
    public CmEnablingSendResponse(long handle, CodeMeter.CMENABLING_APPCONTEXT cmAppContext, byte[] pbResponse) {
        // The answer carries no data of its own, so it is built with no arguments.
        super(CommandId.EnablingSendResponse, handle, new CmEnablingSendResponseRequest(handle, cmAppContext, pbResponse),
                new CmEnablingSendResponseAnswer());
    }

    public static class CmEnablingSendResponseRequest extends SerializableRequestObject {

        public CodeMeter.CMENABLING_APPCONTEXT cmAppContext;
        /**
         * Its length fixes where the request ends.
         */
        public byte[] pbResponse;

        public CmEnablingSendResponseRequest(long handle, CodeMeter.CMENABLING_APPCONTEXT cmAppContext, byte[] pbResponse) {
            this.handle = handle;
            this.cmAppContext = cmAppContext;
            this.pbResponse = pbResponse;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // A 4-byte cbResponse slot sent as reserved precedes the response at 212, so a 64-byte
            // response gives 276 bytes.
            return new SerializationItem[] {
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "cmAppContext", "CMENABLING_APPCONTEXT"),
                    new SerializationItem(208, "cbResponse", "CMRESERVED", 4),
                    SerializationItem.getArrayVariable(212, "pbResponse", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(212 + pbResponse.length)
            };
        }
    }

    public static class CmEnablingSendResponseAnswer extends SerializableAnswerObject {

        @Override
        public SerializationItem[] getSerializer() {
            // The answer is 4 bytes: the return value only.
            return new SerializationItem[] {
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4)
            };
        }
    }

}
