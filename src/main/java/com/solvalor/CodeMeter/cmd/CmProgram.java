package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Helper;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;

import java.io.UnsupportedEncodingException;

/**
 * Issue a program command to a CodeMeter licensing entity.
 */
public class CmProgram
  extends CmCommand<CmProgram.CmProgramRequest, CmProgram.CmProgramAnswer> {

  /**
   * A null abCtrl or abVerify is sent as length 0, so cbCtrl and cbVerify always match the buffers
   * actually passed. abVerify itself is not sent; only its length is, as cbVerify.
   */
  public CmProgram(long handle, long flCtrl, byte[] abCtrl, byte[] abVerify) {
    super(CommandId.Program,
      handle,
      new CmProgramRequest(handle, flCtrl, (null == abCtrl ? 0L : abCtrl.length), (null == abVerify ? 0L : abVerify.length), abCtrl),
      new CmProgramAnswer(abVerify));
  }

  /**
   * The command is sent only if flCtrl, checked with mask 127, matches the code this overload
   * expects. Otherwise error 105 is set and false is returned without running any command.
   */
  private static boolean cmProgramValidate(long handle, long flCtrl, long flCtrlDefault, Object object, byte[] abVerify) {
    if ((Helper.isContainedInListMasked(flCtrl,
      127L,
      flCtrlDefault))) {
      return cmProgramBoolean(handle,
        flCtrl,
        SerializationManager.serialize(object),
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }
  }

  /**
   * This is the same check as above, but flCtrl may match any entry in the list of accepted codes.
   */
  private static boolean cmProgramValidate(long handle, long flCtrl, long[] flCtrlDefaults, Object object, byte[] abVerify) {
    if ((Helper.isContainedInListMasked(flCtrl,
      127L,
      flCtrlDefaults))) {
      return cmProgramBoolean(handle,
        flCtrl,
        SerializationManager.serialize(object),
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }
  }

  /**
   * Issue a program command with a raw control buffer.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param abCtrl control data to send, may be {@code null}
   * @param abVerify buffer that receives the verify data, may be {@code null}
   * @return the result of the command, 0 on failure
   */
  public static int cmProgramInt(long handle, long flCtrl, byte[] abCtrl, byte[] abVerify) {
    // The long result of execute is narrowed to int. That keeps exactly the 32 bits of the 4-byte
    // retValue.
    return (int) new CmProgram(handle, flCtrl, abCtrl, abVerify).execute();
  }

  /**
   * Issue a program command with a raw control buffer.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param abCtrl control data to send, may be {@code null}
   * @param abVerify buffer that receives the verify data, may be {@code null}
   * @return {@code true} if the command returned a non-zero result
   */
  public static boolean cmProgramBoolean(long handle, long flCtrl, byte[] abCtrl, byte[] abVerify) {
    // Any non-zero result counts as success.
    return (cmProgramInt(handle, flCtrl, abCtrl, abVerify) != 0);
  }

  /**
   * Issue a write control command to add a new Firm Code.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pAdd {@link CodeMeter.CMPROGRAM_ADD_FIRMITEM} to add
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_ADD_FIRMITEM pAdd, byte[] abVerify) {
    // Each typed overload fixes its expected command code: add firm item 0, update firm item 1,
    // delete firm item 2, add product item 3, update product item 4, delete product item 5, box
    // control 6, box lock 7.
    return cmProgramValidate(handle, flCtrl, 0L, pAdd, abVerify);
  }

  /**
   * Issue a write control command to delete a Firm Code.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pDel {@link CodeMeter.CMPROGRAM_DELETE_FIRMITEM} to delete
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_DELETE_FIRMITEM pDel, byte[] abVerify) {
    return cmProgramValidate(handle, flCtrl, 2L, pDel, abVerify);
  }

  /**
   * Issue a write control command to update a Firm Code item.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pUpdate {@link CodeMeter.CMPROGRAM_UPDATE_FIRMITEM} to update
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_UPDATE_FIRMITEM pUpdate, byte[] abVerify) {
    return cmProgramValidate(handle, flCtrl, 1L, pUpdate, abVerify);
  }

  /**
   * The layout is built per call because the option buffer length varies. Two 2-byte references
   * come first, then the buffer, so a 10-byte buffer gives 14 bytes in total.
   */
  public static SerializationItem[] getCMPROGRAM_ADD_PRODUCTITEM(int size) {
    return new SerializationItem[]{new SerializationItem(0, "firmItemReference", "CMUSHORTToInt"),
      new SerializationItem(2, "productItemSuccessorReference", "CMUSHORTToInt"),
      new SerializationItem(4, "productItemOptionBuffer", "CMBYTE", size),
      new SerializationItem(4 + size)};
  }

  /**
   * Issue a write control command to add a new Product Item.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pAdd {@link CodeMeter.CMPROGRAM_ADD_PRODUCTITEM} to add
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_ADD_PRODUCTITEM pAdd, byte[] abVerify) {
    if (Helper.isContainedInListMasked(flCtrl,
      127L,
      3L)) {
      // productItemOptionBuffer must be non-null, because its length sizes the serialized layout.
      return cmProgramBoolean(handle,
        flCtrl,
        SerializationManager.serialize(pAdd, CmProgram.getCMPROGRAM_ADD_PRODUCTITEM(pAdd.productItemOptionBuffer.length)),
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }
  }

  /**
   * Issue a write control command to delete a Product Item.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pDel {@link CodeMeter.CMPROGRAM_DELETE_PRODUCTITEM} to delete
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_DELETE_PRODUCTITEM pDel, byte[] abVerify) {
    return cmProgramValidate(handle, flCtrl, 5L, pDel, abVerify);
  }

  /**
   * Three 2-byte fields come before the option buffer, so a 10-byte buffer gives 16 bytes in
   * total.
   */
  public static SerializationItem[] getCMPROGRAM_UPDATE_PRODUCTITEM(int size) {
    return new SerializationItem[]{new SerializationItem(0, "firmItemReference", "CMUSHORTToInt"),
      new SerializationItem(2, "productItemReference", "CMUSHORTToInt"),
      new SerializationItem(4, "ctrl", "CMUSHORTToInt"),
      new SerializationItem(6, "productItemOptionBuffer", "CMBYTE", size),
      new SerializationItem(6 + size)};
  }

  /**
   * Issue a write control command to update a Product Item.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pUpdate {@link CodeMeter.CMPROGRAM_UPDATE_PRODUCTITEM} to update
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_UPDATE_PRODUCTITEM pUpdate, byte[] abVerify) {
    if (Helper.isContainedInListMasked(flCtrl,
      127L,
      4L)) {
      // productItemOptionBuffer must be non-null, because its length sizes the serialized layout.
      return cmProgramBoolean(handle,
        flCtrl,
        SerializationManager.serialize(pUpdate, CmProgram.getCMPROGRAM_UPDATE_PRODUCTITEM(pUpdate.productItemOptionBuffer.length)),
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }
  }

  /**
   * Issue a box control command.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pBoxControl {@link CodeMeter.CMPROGRAM_BOXCONTROL} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_BOXCONTROL pBoxControl, byte[] abVerify) {
    return cmProgramValidate(handle, flCtrl, 6L, pBoxControl, abVerify);
  }

  /**
   * Issue a write control command to lock or unlock a CodeMeter box.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param pBoxLock {@link CodeMeter.CMPROGRAM_BOXLOCK} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_BOXLOCK pBoxLock, byte[] abVerify) {
    return cmProgramValidate(handle, flCtrl, 7L, pBoxLock, abVerify);
  }

  /**
   * Issue a write control command with a password string. The string is sent null-terminated in UTF-8.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param password password to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, String password, byte[] abVerify) {
    if ((Helper.isContainedInListMasked(flCtrl,
      127L,
      new long[]{111L}))) {
      // A terminator is added only if one is missing, so a string that already ends in "\0" is not
      // terminated twice. In UTF-8, "\0" encodes as one zero byte, so "abc" is sent as 4 bytes.
      if (!password.endsWith("\0")) {
        password += "\0";
      }
      byte[] buffer;
      try {
        buffer = password.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        CodeMeter.cmSetLastErrorCode(126);
        return false;
      }
      return cmProgramBoolean(handle,
        flCtrl,
        buffer,
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }
  }

  /**
   * Issue a write control command to update the box password.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param boxPassword {@link CodeMeter.CMPROGRAM_BOXPASSWORD} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMPROGRAM_BOXPASSWORD boxPassword, byte[] abVerify) {
    // A box password is accepted only with command code 63.
    return cmProgramValidate(handle,
      flCtrl,
      new long[]{63L},
      boxPassword,
      abVerify);
  }

  /**
   * Issue an enabling context command.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param context {@link CodeMeter.CMENABLING_CONTEXT} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMENABLING_CONTEXT context, byte[] abVerify) {
    // An enabling context is accepted with codes 18, 19 or 20.
    return cmProgramValidate(handle,
      flCtrl,
      new long[]{18L,
        19L,
        20L},
      context,
      abVerify);
  }

  /**
   * Issue an enabling context command without checking the control flags and without a verify buffer.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param context {@link CodeMeter.CMENABLING_CONTEXT} to send
   * @return the result of the command, 0 on failure
   */
  public static int cmProgram(long handle, long flCtrl, CodeMeter.CMENABLING_CONTEXT context) {
    // This overload skips the flag check and passes a null verify buffer, so cbVerify is sent as 0
    // and the raw int result is returned.
    return cmProgramInt(handle,
      flCtrl,
      SerializationManager.serialize(context),
      null);
  }

  /**
   * Issue an attach/detach or delete write command.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param writeattachdetach {@link CodeMeter.CMENABLING_WRITEATTACHDETACH} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEATTACHDETACH writeattachdetach, byte[] abVerify) {
    // Attach and detach use codes 13 and 14.
    if ((Helper.isContainedInListMasked(flCtrl,
      127L,
      new long[]{13L, 14L}))) {

      return cmProgramBoolean(handle,
        flCtrl,
        SerializationManager.serialize(writeattachdetach),
        abVerify);
    }
    else {
      CodeMeter.cmSetLastErrorCode(105);
      return false;
    }

  }

  /**
   * Issue a write delete command.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param writedelete {@link CodeMeter.CMENABLING_WRITEDELETE} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEDELETE writedelete, byte[] abVerify) {
    // Write delete is accepted only with code 12.
    return cmProgramValidate(handle,
      flCtrl,
      12L,
      writedelete,
      abVerify);
  }

  /**
   * Issue a write add command.
   * @param handle handle of the CodeMeter entity
   * @param flCtrl defines what kind of command is executed
   * @param writeadd {@link CodeMeter.CMENABLING_WRITEADD} to send
   * @param abVerify buffer that receives the verify data
   * @return {@code true} on success, {@code false} otherwise
   */
  public static boolean cmProgram(long handle, long flCtrl, CodeMeter.CMENABLING_WRITEADD writeadd, byte[] abVerify) {
    // Write add is accepted only with code 10.
    return cmProgramValidate(handle,
      flCtrl,
      10L,
      writeadd,
      abVerify);
  }

  public static class CmProgramRequest
    extends SerializableRequestObject {

    public long flCtrl;
    public long cbCtrl;
    public long cbVerify;
    public byte[] abCtrl;

    public CmProgramRequest(long handle, long flCtrl, long cbCtrl, long cbVerify, byte[] abCtrl) {
      this.handle = handle;
      this.flCtrl = flCtrl;
      this.cbCtrl = cbCtrl;
      this.cbVerify = cbVerify;
      this.abCtrl = abCtrl;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // Four 4-byte header fields come first, then abCtrl at 16, then a reserved 4-byte slot. The
      // total is 20 + cbCtrl, so 8 control bytes give 28. cbCtrl is cast to int to size the array
      // and the offsets.
      return new SerializationItem[]{new SerializationItem(0, "handle", "CMULONGToLong"),
        new SerializationItem(4, "flCtrl", "CMULONGToLong"),
        new SerializationItem(8, "cbCtrl", "CMULONGToLong"),
        new SerializationItem(12, "cbVerify", "CMULONGToLong"),
        new SerializationItem(16, "abCtrl", "CMBYTE", (int) cbCtrl),
        new SerializationItem(16 + ((int) cbCtrl), "pointer", "CMRESERVED", 4),
        new SerializationItem((16 + ((int) cbCtrl)) + 4)};
    }
  }

  public static class CmProgramAnswer
    extends SerializableAnswerObject {

    public byte[] abVerify;

    public CmProgramAnswer(byte[] abVerify) {
      this.abVerify = abVerify;
    }

    @Override
    public SerializationItem[] getSerializer() {
      // The answer keeps the caller's abVerify array as its abVerify field. The variable-length
      // data starts at offset 4.
      return new SerializationItem[]{new SerializationItem(0, "retValue", "CMULONGToLong"),
        SerializationItem.getArrayVariable(4, "abVerify", "CMBYTE", -4, "CMULONGToInt")};
    }
  }
}
