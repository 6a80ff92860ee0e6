/*
 * Protocol variants, each carrying the single communication-mode byte that getCommMode returns.
 */
package com.solvalor.CodeMeter.util.network;

public enum ClientProtocolType {
    ProtocolTypeDM((byte) 0xa0), ProtocolTypeDH((byte) 0xa1), ProtocolTypePure((byte) 0xa2);

    private byte value;

    ClientProtocolType(byte value) {
        this.value = value;
    }

    public byte getCommMode() {
        return value;
    }
}
