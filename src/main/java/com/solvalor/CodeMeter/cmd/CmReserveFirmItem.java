/*
 * Reserves a Firm Item for a Firm Code with the ReserveFirmItem command. The request sends only
 * the handle and the Firm Code. The answer is bound to a CMRESERVEFI object supplied by the
 * caller, which is serialized after the return value.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Reserves a Firm Item for the given Firm Code; the result is written into a
 * {@link CodeMeter.CMRESERVEFI} structure.
 */
public class CmReserveFirmItem
  extends CmCommand<CmReserveFirmItem.CmReserveFirmItemRequest, CmReserveFirmItem.CmReserveFirmItemAnswer> {

  /**
   * The caller's CMRESERVEFI goes into the answer, not the request, so it is the target for the
   * reply data.
   */
  public CmReserveFirmItem(final long handle, final long ulFirmCode, final CodeMeter.CMRESERVEFI cmReserveFi) {
    super(CommandId.ReserveFirmItem,
      handle,
      new CmReserveFirmItemRequest(handle, ulFirmCode),
      new CmReserveFirmItemAnswer(cmReserveFi));
  }

  public static class CmReserveFirmItemRequest
    extends SerializableRequestObject {

    public long ulFirmCode;

    public CmReserveFirmItemRequest(final long handle, final long ulFirmCode) {
      this.handle = handle;
      this.ulFirmCode = ulFirmCode;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The request is 8 bytes: handle at 0 and firm code at 4.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "ulFirmCode", "CMULONGToLong"),
        new SerializationItem(8)};
    }
  }

  public static class CmReserveFirmItemAnswer
    extends SerializableAnswerObject {

    public CodeMeter.CMRESERVEFI cmReserveFi;

    public CmReserveFirmItemAnswer(final CodeMeter.CMRESERVEFI cmReserveFi) {
      this.cmReserveFi = cmReserveFi;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The structure spans offsets 4 to 28, so the serialized CMRESERVEFI takes 24 bytes.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4, "cmReserveFi", "CMRESERVEFI"),
        new SerializationItem(28)};
    }
  }
}
