/*
 * Reads the application context of a container handle. The request carries only the handle, and
 * the answer fills the caller's CMENABLING_APPCONTEXT object after a 4-byte return value.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

public class CmEnablingGetApplicationContext 
    extends CmCommand<CmEnablingGetApplicationContext.CmEnablingGetApplicationContextRequest, CmEnablingGetApplicationContext.CmEnablingGetApplicationContextAnswer> {
    
    /**
     * The caller supplies the context object that the answer's structure field refers to.
     */
    public CmEnablingGetApplicationContext(long handle, CodeMeter.CMENABLING_APPCONTEXT appcontext) {
        super(CommandId.EnablingGetApplicationContext, handle, new CmEnablingGetApplicationContextRequest(handle), new CmEnablingGetApplicationContextAnswer(appcontext));
    }
    
    public static class CmEnablingGetApplicationContextRequest extends SerializableRequestObject {
        
        public CmEnablingGetApplicationContextRequest(long handle) {
            this.handle = handle;
        }
        
        @Override
        public SerializationItem[] getSerializer() {
            // The request is 4 bytes: just the handle.
            return new SerializationItem[] {
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4)
            };
        }
        
    }
    
    public static class CmEnablingGetApplicationContextAnswer extends SerializableAnswerObject {

        /**
         * Holds the object passed in by the caller, as assigned in the constructor.
         */
        public CodeMeter.CMENABLING_APPCONTEXT cmAppContext;

        public CmEnablingGetApplicationContextAnswer(CodeMeter.CMENABLING_APPCONTEXT cmAppContext) {
            this.cmAppContext = cmAppContext;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The context occupies bytes 4 to 207, so the answer is 208 bytes.
            return new SerializationItem[] {
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4, "cmAppContext", "CMENABLING_APPCONTEXT"),
                    new SerializationItem(208)
            };
        }

    }

}
