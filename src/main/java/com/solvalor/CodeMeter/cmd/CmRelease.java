/*
 * Closes a licensing-entity handle through the Release command, guarded by the shared handleStore.
 * beforeRun refuses handles the store does not allow to be released. After the command runs,
 * afterRun removes the handle from the store and reports 1 without looking at the answer.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// <summary>Close an opened CodeMeter Licensing Entity
/// </summary>
/////////////////////////////////////////////////////////////////////////////////////////////////////
public class CmRelease
  extends CmCommand<CmRelease.CmReleaseRequest, CmRelease.CmReleaseAnswer> {

  /**
   * A private copy of the handle, kept so the beforeRun and afterRun hooks can reach the handle
   * passed to the constructor.
   */
  private long handle;

  public CmRelease(long handle) {
    super(CommandId.Release,
      handle,
      new CmReleaseRequest(handle),
      new CmReleaseAnswer());
    // Set after super(...), since no field can be assigned before the base constructor returns.
    this.handle = handle;
  }

  @Override
  protected void beforeRun()
    throws CmException {
    // A disallowed handle throws CmException 106, and super.beforeRun is reached only when the
    // check passes.
    if (!handleStore.allowRelease(handle)) {
      throw new CmException(106, true);
    }
    super.beforeRun();
  }

  @Override
  protected long afterRun(SerializableObject answer)
    throws Exception {
    // The handle leaves the store and the result is fixed at 1, whatever retValue the answer
    // holds.
    handleStore.deleteHandle(handle);
    return 1L;
  }

  public static class CmReleaseRequest
    extends SerializableRequestObject {

    public CmReleaseRequest(long handle) {
      this.handle = handle;
    }

    @Override
    public SerializationItem[] getSerializer() {
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4)};
    }

  }

  public static class CmReleaseAnswer
    extends SerializableAnswerObject {

    /**
     * Starts at 0 until the answer is deserialized.
     */
    public long retValue = 0L;

    @Override
    public SerializationItem[] getSerializer() {
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        new SerializationItem(4)};
    }

  }

}
