/*
 * Sends an update blob to a license as a LtImportUpdate command. The constructor builds a request
 * from the handle, control flags and update bytes, and an answer that reads back only a 32-bit
 * return value. Each getSerializer array lists offset, field name and wire type, and ends with a
 * bare item whose offset is the total size.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Command to import an update into a license.
 */
public class CmLtImportUpdate
  extends CmCommand<CmLtImportUpdate.CmLtImportUpdateRequest, CmLtImportUpdate.CmLtImportUpdateAnswer> {

  public CmLtImportUpdate(long handle, long flCtrl, byte[] pUpdate) {
    super(CommandId.LtImportUpdate,
      handle,
      new CmLtImportUpdateRequest(handle, flCtrl, pUpdate),
      new CmLtImportUpdateAnswer());

  }

  public static class CmLtImportUpdateRequest
    extends SerializableRequestObject {

    public long flCtrl;
    public byte[] pUpdate;

    public CmLtImportUpdateRequest(long handle, long flCtrl, byte[] pUpdate) {
      this.handle = handle;
      this.flCtrl = flCtrl;
      this.pUpdate = pUpdate;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The four reserved bytes at offset 8 sit right before the update array at 12. The end item
      // is 12 + pUpdate.length, so a 100-byte update gives 112 bytes, and pUpdate must be non-null
      // here.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "flCtrl", "CMULONGToLong"),
        new SerializationItem(8, "cbUpdate", "CMRESERVED", 4),
        SerializationItem.getArrayVariable(12, "pUpdate", "CMBYTE", -4, "CMULONGToInt"),
        new SerializationItem(12 + pUpdate.length)};
    }
  }

  public static class CmLtImportUpdateAnswer
    extends SerializableAnswerObject {

    @Override
    public SerializationItem[] getSerializer() {
      // The answer is just the 4-byte return value.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4)};
    }

  }

}
