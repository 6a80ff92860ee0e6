/*
 * Reads data from a secure disc by sending a Control command, not a command id of its own. The
 * request carries a sector structure and a data buffer, and its two size fields are computed from
 * those sizes. The answer reads a status structure and then cbData bytes of data, using the status
 * object and array passed in by the caller.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.SR_CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Reads data from a secure disc through a control command.
 */
public class CmSecureDiscRead
  extends CmCommand<CmSecureDiscRead.CmSecureDiscReadRequest, CmSecureDiscRead.CmSecureDiscReadAnswer> {

  /**
   * data must be non-null, because the request takes data.length to size the buffers and the
   * layout.
   */
  public CmSecureDiscRead(long handle, long flCtrl, CodeMeter.CM_DISC_STATUS status, CodeMeter.CM_DISC_SECTOR sector, byte[] data, long cbData) {

    super(CommandId.Control,
      handle,
      new CmSecureDiscReadRequest(handle, flCtrl, status, sector, data, cbData),
      new CmSecureDiscReadAnswer(data, cbData, status));
  }

  public static class CmSecureDiscReadRequest
    extends SerializableRequestObject {

    public CodeMeter.CM_DISC_STATUS status;
    public CodeMeter.CM_DISC_SECTOR sector;
    public byte[] data;
    public long cbSource;
    public long cbDest;
    public long flCtrl;
    /**
     * These sizes are looked up per class from SR_CodeMeter. Field initializers run before the
     * constructor body, so both sizes are set when cbSource and cbDest are computed.
     */
    public int sizeSector = SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_SECTOR.class);
    public int sizeStatus = SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_STATUS.class);

    public CmSecureDiscReadRequest(long handle, long flCtrl, CodeMeter.CM_DISC_STATUS status, CodeMeter.CM_DISC_SECTOR sector, byte[] data, long cbData) {
      this.data = new byte[(int) cbData];
      this.handle = handle;
      this.flCtrl = flCtrl;
      this.status = status;
      this.sector = sector;
      // The request keeps the caller's own array, so the serialized bytes are the caller's current
      // contents.
      this.data = data;
      // With a sector size S, a status size T and a 512-byte array, cbSource is 512 + S and cbDest
      // is T + 512.
      this.cbSource = data.length + sizeSector;
      this.cbDest = sizeStatus + data.length;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The sector starts at 16, the data at 16 + S, and 4 reserved bytes follow the data. The
      // total is 16 + S + n + 4 for n data bytes.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "flCtrl", "CMULONGToLong"),
        new SerializationItem(8, "cbSource", "CMULONGToLong"),
        new SerializationItem(12, "cbDest", "CMULONGToLong"),
        new SerializationItem(16, "sector", "CMDISCSECTOR"),
        new SerializationItem(16 + sizeSector, "data", "CMBYTE", data.length),
        new SerializationItem(16 + sizeSector + data.length, "mabReserved", "CMBYTE", 4),
        new SerializationItem(16 + sizeSector + data.length + 4)
      };
    }
  }

  public static class CmSecureDiscReadAnswer
    extends SerializableAnswerObject {

    public byte[] data;
    public long cbData;
    /**
     * This is the same status size as in the request, and it places the data right after the
     * status structure.
     */
    public int sizeStatus = SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_STATUS.class);
    public CodeMeter.CM_DISC_STATUS status;

    public CmSecureDiscReadAnswer(byte[] data, long cbData, CodeMeter.CM_DISC_STATUS status) {
      this.data = data;
      this.cbData = cbData;
      this.status = status;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // Here the data length comes from cbData, while the request uses data.length. The two match
      // only when the caller passes cbData equal to the array length. For a status size T the
      // answer ends at 4 + T + cbData.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4, "status", "CMDISCSTATUS"),
        new SerializationItem(4 + sizeStatus, "data", "CMBYTE", (int) cbData),
        new SerializationItem(4 + sizeStatus + (int) cbData)};

    }
  }
}
