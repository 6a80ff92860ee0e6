/*
 * Builds a RevalidateBox command. The request layout allows a variable source buffer and a
 * destination size, and the answer reads a return value plus a length-prefixed destination array.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Revalidates a CodeMeter box.
 */
public class CmRevalidateBox
  extends CmCommand<CmRevalidateBox.CmRevalidateBoxRequest, CmRevalidateBox.CmRevalidateBoxAnswer> {

  /**
   * This constructor always sends no source bytes and a cbDest of 0, and gives the answer a null
   * abDest.
   */
  public CmRevalidateBox(final long handle, final long flCtrl) {
    super(CommandId.RevalidateBox,
      handle,
      new CmRevalidateBoxRequest(handle, flCtrl, null, 0L),
      new CmRevalidateBoxAnswer(null));
  }

  public static class CmRevalidateBoxRequest
    extends SerializableRequestObject {

    public long flCtrl;
    public long cbSrc;
    public long cbDest;
    public byte[] abSrc;

    public CmRevalidateBoxRequest(final long handle, final long flCtrl, final byte[] abSrc, final long cbDest) {
      this.handle = handle;
      this.flCtrl = flCtrl;
      this.abSrc = abSrc;
      this.cbDest = cbDest;
      // cbSrc is derived from abSrc, not passed in, so a null source gives 0 and the layout below
      // then has no array bytes.
      this.cbSrc = abSrc != null ? abSrc.length : 0L;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The source array starts at 16, and 4 reserved bytes follow it. With a 10-byte source the
      // array fills 16 to 26, the reserved bytes fill 26 to 30, and the end is 30. With this
      // file's constructor (no source) the end is 20.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "flCtrl", "CMULONGToLong"),
        new SerializationItem(8, "cbSrc", "CMULONGToLong"),
        new SerializationItem(12, "cbDest", "CMULONGToLong"),
        new SerializationItem(16, "abSrc", "CMBYTE", (int) cbSrc),
        new SerializationItem(16 + ((int) cbSrc), "reserved", "CMRESERVED", 4),
        new SerializationItem((16 + ((int) cbSrc)) + 4)};
    }
  }

  public static class CmRevalidateBoxAnswer
    extends SerializableAnswerObject {

    public byte[] abDest;

    public CmRevalidateBoxAnswer(byte[] abDest) {
      this.abDest = abDest;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The destination array starts at 4, with Integer.MAX_VALUE as the upper bound passed for
      // its length.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        SerializationItem.getArrayVariable(4, "abDest", "CMBYTE", -4, "CMULONGToInt", Integer.MAX_VALUE, false, true)};
    }
  }
}
