/*
 * Runs a LtLiveTransfer command that carries a source handle, a target handle (hcmseTo), control
 * flags and a CMLTTRANSFER structure. The answer reads back only the 4-byte return value, like the
 * other commands here.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Runs a live transfer between two CodeMeter licensing entities.
 */
public class CmLtLiveTransfer
  extends CmCommand<CmLtLiveTransfer.CmLtLiveTransferRequest, CmLtLiveTransfer.CmLtLiveTransferAnswer> {

  /**
   * The handle is passed both to the base command and into the request, because the request
   * serializes it as its first field.
   */
  public CmLtLiveTransfer(long handle, long hcmseTo, long ctrl, CodeMeter.CMLTTRANSFER transfer) {
    super(CommandId.LtLiveTransfer,
      handle,
      new CmLtLiveTransferRequest(handle, hcmseTo, ctrl, transfer),
      new CmLtLiveTransferAnswer());
  }

  public static class CmLtLiveTransferRequest
    extends SerializableRequestObject {

    public long hcmseTo;
    public long ctrl;
    public CodeMeter.CMLTTRANSFER transfer;

    public CmLtLiveTransferRequest(long handle, long hcmseTo, long ctrl, CodeMeter.CMLTTRANSFER transfer) {
      this.handle = handle;
      this.hcmseTo = hcmseTo;
      this.ctrl = ctrl;
      this.transfer = transfer;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // Three 4-byte values fill offsets 0 to 12, and the transfer structure starts at 12. The end
      // item at 276 leaves 264 bytes for the serialized CMLTTRANSFER, so a change to that
      // structure's size must move this end offset too.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "hcmseTo", "CMULONGToLong"),
        new SerializationItem(8, "ctrl", "CMULONGToLong"),
        new SerializationItem(12, "transfer", "CMLTTRANSFER"),
        new SerializationItem(276)};
    }
  }

  public static class CmLtLiveTransferAnswer
    extends SerializableAnswerObject {

    @Override
    public SerializationItem[] getSerializer() {
      // The answer is only the 4-byte return value at offset 0.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4)};
    }

  }

}
