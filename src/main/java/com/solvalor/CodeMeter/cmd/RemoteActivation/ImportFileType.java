package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * What a file to import holds, told by its control-file header: the file type GUID that
 * WibuCtrlFile writes as "Guid={...}". Only the types whose GUID WibuGuid names are told apart;
 * anything else, binary files included, is Unknown.
 */
public enum ImportFileType {
    Unknown,
    CmFASUpdate,
    CmActLicenseFile,
    CmActFirmItemTemplate,
    CmFirmWBC;

    private static final String GUID_KEY = "Guid=";

    public static ImportFileType GetImportFileType(ByteBuffer buffer) {
        if (WibuFileType.WBC != WibuFileType.getWibuFileType(buffer.asReadOnlyBuffer())) {
            return Unknown;
        }
        ByteBuffer text = buffer.asReadOnlyBuffer();
        byte[] bytes = new byte[text.remaining()];
        text.get(bytes);
        for (String line : new String(bytes, Charset.forName("UTF-8")).split("[\\r\\n]+")) {
            line = line.trim();
            if (line.startsWith(GUID_KEY)) {
                UUID guid;
                try {
                    guid = WibuGuid.fromString(line.substring(GUID_KEY.length()).replaceAll("[{}]", ""));
                } catch (IllegalArgumentException e) {
                    return Unknown;
                }
                if (WibuGuid.WbcCmRaU.equals(guid)) {
                    return CmFASUpdate;
                }
                if (WibuGuid.WbcCmActRaU.equals(guid)) {
                    return CmActLicenseFile;
                }
                return Unknown;
            }
        }
        return Unknown;
    }

    public static ImportFileType GetImportFileType(byte[] data) {
        return GetImportFileType(ByteBuffer.wrap(data));
    }
}
