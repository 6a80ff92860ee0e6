/*
 * Requests a challenge for an application context. The request sends the handle, the context and
 * the wanted challenge length, and the answer carries a return value followed by the challenge
 * bytes. The length of the caller's pbChallenge array sets both the requested count and the
 * answer's expected size.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmEnablingGetChallenge 
    extends CmCommand<CmEnablingGetChallenge.CmEnablingGetChallengeRequest, CmEnablingGetChallenge.CmEnablingGetChallengeAnswer> {
    
    public CmEnablingGetChallenge(long handle, CodeMeter.CMENABLING_APPCONTEXT cmAppContext, byte[] pbChallenge) {
        // pbChallenge.length is sent as cbChallenge, and the same array is handed to the answer.
        super(CommandId.EnablingGetChallenge, handle, new CmEnablingGetChallengeRequest(handle, cmAppContext, pbChallenge.length),
                new CmEnablingGetChallengeAnswer(pbChallenge));
    }

    public static class CmEnablingGetChallengeRequest extends SerializableRequestObject {

        public CodeMeter.CMENABLING_APPCONTEXT cmAppContext;
        /**
         * Filled from the caller's array length, not from the context.
         */
        public int cbChallenge;

        public CmEnablingGetChallengeRequest(long handle, CodeMeter.CMENABLING_APPCONTEXT cmAppContext, int cbChallenge) {
            this.handle = handle;
            this.cmAppContext = cmAppContext;
            this.cbChallenge = cbChallenge;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The context takes bytes 4 to 207 and the count bytes 208 to 211, for a 212-byte
            // request.
            return new SerializationItem[] {
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4, "cmAppContext", "CMENABLING_APPCONTEXT"),
                    new SerializationItem(208, "cbChallenge", "CMULONGToInt"),
                    new SerializationItem(212)
            };
        }
    }

    public static class CmEnablingGetChallengeAnswer extends SerializableAnswerObject {
        public byte[] pbChallenge;


        public CmEnablingGetChallengeAnswer(byte[] pbChallenge) {
            this.pbChallenge = pbChallenge;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // A 16-byte challenge gives an answer of 20 bytes.
            return new SerializationItem[] {
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    SerializationItem.getArrayVariable(4, "pbChallenge", "CMBYTE", -4, "CMULONGToInt"),
                    new SerializationItem(4 + pbChallenge.length)
            };
        }

    }

}
