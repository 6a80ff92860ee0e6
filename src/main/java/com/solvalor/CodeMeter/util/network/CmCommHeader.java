/*
 * Builds, serializes and parses the 16-byte header that precedes each network message. Outgoing
 * headers take their length from calculateNewLength plus one byte for the communication mode.
 * toByteArray writes the signature, length, version tag and capability bytes at fixed offsets.
 * Incoming headers are checked for size and signature, and only their length is kept.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.SR_Base;

class CmCommHeader {

    static final int CM_LAN_COMM_HEADER_SIZE = 16;
    private static final long CMLAN_COMM_SIGNATURE = 0x636D6173L;  //ASCII "cmas"
    private static final long COMM_SIG = CMLAN_COMM_SIGNATURE;
    private static final byte Tag = 0x71;
    private static final byte COMM_CAP_COMMAND_PENDING = 1;
    long ch_signature = COMM_SIG;    //!< signature for check
    long ch_length;    //!< length of data with encryption (including tag)
    byte ch_vers_tag = Tag;        //!< OS types and comm version tag for message content
    byte ch_netw_capability = COMM_CAP_COMMAND_PENDING;        //!< one bit per function
    byte ch_netw_feat_used;        //!< one bit per function

    CmCommHeader(long length) {
        this.ch_length = length;
    }

    public int getChLength() {
        return (int) ch_length;
    }

    public static CmCommHeader getPlainCommHeader(long length, byte cap) {
        CmCommHeader commHeader = new CmCommHeader(length);
        // The OS type sits in the upper nibble: 4 << 4 gives 0x40.
        commHeader.ch_vers_tag = (byte) (CMLAN_OS.CMLAN_OS_TYPE_WIN.value << 4);
        commHeader.ch_netw_capability = cap;
        return commHeader;
    }

    /**
     * The header length for a request is the padded size plus one; for example, a 10-byte payload
     * gives 48 + 1 = 49.
     */
    public static CmCommHeader getCommHeaderFromRequestData(byte[] packetData) {
        long chLength = calculateNewLength(packetData);
        return new CmCommHeader(chLength + 1); //1 Byte for Communication Mode
    }

    static int calculateNewLength(byte[] packetData) {
        return calculateNewLength(packetData.length);
    }

    /**
     * Adds 43 and rounds down to a multiple of 16; for example, 10 bytes give 53 & ~0xF = 48, and
     * 0 bytes give 43 & ~0xF = 32.
     */
    static int calculateNewLength(int packetLength) {
        return (packetLength + 4 + 39) & ~0xF;
    }

    public byte[] toByteArray() {
        // Bytes 9 and 12 to 15 stay zero.
        byte[] byteArray = new byte[CM_LAN_COMM_HEADER_SIZE];
        SR_Base.setUint32Value(byteArray, 0, ch_signature);
        SR_Base.setUint32Value(byteArray, 4, ch_length);

        SR_Base.setUint8Value(byteArray, 8, ch_vers_tag);
        //9 free byte capability
        SR_Base.setUint8Value(byteArray, 10, ch_netw_capability);
        SR_Base.setUint8Value(byteArray, 11, ch_netw_feat_used);
        return byteArray;
    }


    /**
     * Rejects a null or short array, a wrong signature, or a length above Integer.MAX_VALUE with
     * error 103. The version and capability bytes of the received header are not read, so the
     * result carries the default tag and capability.
     */
    public static CmCommHeader readCmCommHeaderFromByteArray(byte[] header) throws CmNetworkException {
        if (null == header || CM_LAN_COMM_HEADER_SIZE > header.length) {
            throw new CmNetworkException(103, "invalid header received");
        }
        if (COMM_SIG != SR_Base.getUint32Value(header, 0))
            throw new CmNetworkException(103, "communication signature invalid");
        long dataLength = SR_Base.getUint32Value(header, 4);
        if (dataLength < 0 || dataLength > Integer.MAX_VALUE)
            throw new CmNetworkException(103, "invalid data length received");
        return new CmCommHeader(dataLength);
    }

    public enum CMLAN_OS {
        CMLAN_OS_TYPE_LINUX(1),
        CMLAN_OS_TYPE_MAC(2),
        CMLAN_OS_TYPE_UNKNOWN(0),
        CMLAN_OS_TYPE_VXW(8),
        CMLAN_OS_TYPE_WIN(4),
        CMLAN_OS_TYPE_WINCE(5),
        ;
        int value;

        CMLAN_OS(int value) {
            this.value = value;
        }
    }
}
