package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * class to get Codemeter version
 *
 */
public class CmGetVersion extends CmCommand<CmGetVersion.CmGetVersionRequest, CmGetVersion.CmGetVersionAnswer> {

    /**
     * Create Class to get the version of Codemeter
     *
     * @param handle "Inprocess handle" which needs to be created by cmaccess
     */
    public CmGetVersion(long handle) {
        // The handle is used both as the command target and as the only request field.
        super(CommandId.GetVersion, handle, new CmGetVersionRequest(handle), new CmGetVersionAnswer());
    }

    public static class CmGetVersionRequest extends SerializableRequestObject {

        public CmGetVersionRequest(long handle) {
            this.handle = handle;
        }

        @Override
        public SerializationItem[] getSerializer() {
            // The request is only the 4-byte handle.
            return new SerializationItem[]{
                    new SerializationItem(0, "handle", "CMULONGToLong"),
                    new SerializationItem(4)};
        }
    }

    public static class CmGetVersionAnswer extends SerializableAnswerObject {

        @Override
        public SerializationItem[] getSerializer() {
            // The answer carries nothing but the 4-byte retValue.
            return new SerializationItem[]{
                    new SerializationItem(0, "retValue", "CMULONGToLong"),
                    new SerializationItem(4)};
        }
    }
}
