package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * Reads a value from the profiling entry list.
 */
public class CmReadProfilingEntry
  extends CmCommand<CmReadProfilingEntry.CmReadProfilingEntryRequest, CmReadProfilingEntry.CmReadProfilingEntryAnswer> {

  public CmReadProfilingEntry(final long handle, final long flCtrl, final String entryName) {
    super(CommandId.ReadProfilingEntry,
      handle,
      new CmReadProfilingEntryRequest(handle, flCtrl, entryName),
      new CmReadProfilingEntryAnswer());
  }

  /**
   * Get the value of the profiling entry with the given name.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param sName name of the entry to read
   * @return the value of the entry, or <code>null</code> if the command is not available over the direct LAN protocol
   */
  public static String cmReadProfilingEntry(final long handle, final long flCtrl, final String sName) {
    // Over the direct LAN protocol the command is refused up front: error 115 is set and null is
    // returned without sending a request.
    if (CmCommandAbstract.isInit() && CmCommandAbstract.isDirectLanProtocol()) {
      CodeMeter.cmSetLastErrorCode(115);
      return null;
    }
    CmReadProfilingEntry cmdObj = new CmReadProfilingEntry(handle, flCtrl, sName);
    cmdObj.execute();
    return cmdObj.getAnswer();
  }

  public String getAnswer() {
    return super.getAnswerObj().szValue;
  }

  public static class CmReadProfilingEntryRequest
    extends SerializableRequestObject {

    public long flCtrl;
    public long cbValue;
    public String entryName;

    public CmReadProfilingEntryRequest(final long _handle, final long _flCtrl, final String _entryName) {
      this.handle = _handle;
      this.flCtrl = _flCtrl;
      // The value buffer size is fixed at 256 bytes. This matches the 256-byte cap on szValue in
      // the answer layout.
      this.cbValue = 256L;
      this.entryName = _entryName;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // entryName is written as UTF-8 from offset 16, capped at 256 bytes, and its length goes
      // into the reserved slot four bytes before it, at 12. The field therefore ends at 272, and
      // the trailing reserved slot ends the request at 276.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "flCtrl", "CMULONGToLong"),
        new SerializationItem(8, "cbValue", "CMULONGToLong"),
        new SerializationItem(12, "cbEntryName", "CMRESERVED", 4),
        SerializationItem.getStringVariable(16, "entryName", SerializationItem.StringFormat.UTF8, -4, "CMULONGToInt", 256, true),
        new SerializationItem(272, "OFFSET", "CMRESERVED", 4)
      };
    }
  }

  public static class CmReadProfilingEntryAnswer
    extends SerializableAnswerObject {

    public String szValue;

    @Override
    public SerializationItem[] getSerializer() {
      // szValue is read as UTF-8 from offset 8, up to 256 bytes. Its length comes from the
      // mcbValue slot at 4.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4, "mcbValue", "CMRESERVED", 4),
        SerializationItem.getStringVariable(8, "szValue", SerializationItem.StringFormat.UTF8, -4, "CMULONGToInt", 256, false)
      };
    }

  }

}
