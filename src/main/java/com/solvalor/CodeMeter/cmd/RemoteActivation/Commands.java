/*
 * Builds remote-activation context data for a handle and applies remote update data back to it.
 * GetRemoteContext checks its input and then picks one of three builders: references at or above
 * 6000000, a box whose status has bit 8 set, or every other box. In MemoryString mode the result
 * is appended to the caller's StringBuffer. In other modes the buffer's text is used as the output
 * file path. SetRemoteUpdate loads update bytes and hands them either to RemoteActivation or to a
 * handler chosen by the detected import file type. All methods report failure through the
 * CodeMeter last-error code, and most return 1 or 0.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.CodeMeterAct;
import com.solvalor.CodeMeter.cmd.CmActLicenseControl;
import com.solvalor.CodeMeter.cmd.CmControl;
import com.solvalor.CodeMeter.util.Converter;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Apart from the nested ControlFlags enum, this class holds only static methods, so no state is
 * kept between calls except the CodeMeter last-error code.
 */
public class Commands {
    /**
     * Memory variant of cmGetRemoteContext. The context text is appended to pBuffer and the method
     * returns 1, or it returns 0 with the last error set. pBuffer must not be null, because the
     * builders append to it directly.
     */
    public static int cmGetRemoteContextBuffer(long lHandle, long flags, long[] references, StringBuffer pBuffer) {
        return GetRemoteContext(pBuffer, flags, lHandle, references, Profiling.Mode.MemoryString) ? 1 : 0;
    }

    /**
     * Clears the last error first, so any non-zero code after a false return comes from this call.
     * In IniFile mode sb must hold a non-empty output path. In MemoryString mode new text is
     * appended after whatever sb already contains.
     */
    public static boolean GetRemoteContext(StringBuffer sb, long flags, long lHandle, long[] references, Profiling.Mode mode) {
        CodeMeter.cmSetLastErrorCode(0);
        if (!checkHandle(lHandle)) {
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }
        // A null or empty reference list fails with 105 before any CodeMeter query is made.
        if (null == references || references.length == 0) {
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }
        if (Profiling.Mode.IniFile == mode && (null == sb || "".equals(sb.toString()))) {
            CodeMeter.cmSetLastErrorCode(105);
            return false;
        }

        // A single reference at or above 6000000 routes the whole call to getRemoteContextForUfc,
        // and such a reference must be the only one. {6000001} takes that path. {10, 6000001}
        // fails with 105. {10, 20} goes on to the box status query.
        boolean bHasUfcRef = false;
        for (long ref : references) {
            if (ref >= 6000000L) {
                bHasUfcRef = true;
                break;
            }
        }
        if (bHasUfcRef) {
            if (references.length > 1) {
                CodeMeter.cmSetLastErrorCode(105);
                return false;
            }
            return getRemoteContextForUfc(lHandle, references[0], sb, mode);
        }

        // Selector 16 fills the box status; bit 8 picks the builder. A value of 0x0C has bit 8 set
        // and goes to GetRemoteContextForCmAct. A value of 0x04 goes to GetRemoteContextForCmHw.
        CodeMeter.CMBOXSTATUS boxStatus = new CodeMeter.CMBOXSTATUS();
        if (!CodeMeter.cmGetInfo(lHandle, 16L, boxStatus) || null == boxStatus) {
            return false;
        }

        if (8L == (boxStatus.value & 8L)) {
            return GetRemoteContextForCmAct(sb, flags, lHandle, references, mode);
        }
        return GetRemoteContextForCmHw(sb, flags, lHandle, references, mode);
    }

    /**
     * Sends one request whose firmCode is the reference; CmLtCreateContext returns the whole
     * context as bytes. A null result returns false and leaves whatever error that call set. In
     * MemoryString mode the bytes are appended after decoding with the platform default charset.
     * In other modes they are written to the file named by sb, and an IOException sets 219.
     */
    private static boolean getRemoteContextForUfc(long lHandle, long reference, StringBuffer sb, Profiling.Mode mode) {
        CodeMeter.CMLTREQUEST requestData = new CodeMeter.CMLTREQUEST();
        requestData.firmCode = reference;

        byte[] pData = CodeMeter.CmLtCreateContext(lHandle, 1L, requestData, null);
        if (null == pData) {
            return false;
        }

        boolean ioError = false;
        if (Profiling.Mode.MemoryString == mode) {
            sb.append(new String(pData));
        } else {
            // try-with-resources closes the stream even when the write throws; the flag only
            // defers the error report until after that close.
            try (FileOutputStream fos = new FileOutputStream(new File(sb.toString()))) {
                fos.write(pData, 0, pData.length);
            } catch (IOException e) {
                ioError = true;
            }
            if (ioError) {
                CodeMeter.cmSetLastErrorCode(219);
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one topic per reference into a remote file. Each topic carries box and hardware info
     * plus one of two things: a firm item reservation, or a signed list. A firm item whose
     * reservation is refused is deleted first and then reserved through lHandle. Any failure
     * closes the file and returns false. On success the finished text is appended to sb in
     * MemoryString mode.
     */
    private static boolean GetRemoteContextForCmHw(StringBuffer sb, long flags, long lHandle, long[] references, Profiling.Mode mode) {
        CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();

        if (!CodeMeter.cmGetInfo(lHandle, 1L, boxInfo) || null == boxInfo) {
            return false;
        }

        CodeMeter.CMHARDWAREINFO hardwareInfo = new CodeMeter.CMHARDWAREINFO();

        if (!CodeMeter.cmGetInfo(lHandle, 33L, hardwareInfo) || null == boxInfo) {
            return false;
        }

        WibuCmRemoteFile remoteFile = new WibuCmRemoteFile(RemoteActivationFileType.Context, mode);
        try {
            // Bit 0x1 of flags becomes the second argument of Create; no other bit of flags is
            // used here.
            if ((0x1L & flags) > 0L) {
                remoteFile.Create(sb.toString(), true);
            } else {
                remoteFile.Create(sb.toString(), false);
            }
        } catch (Exception e) {
            StaticLogger.log(e.getMessage());
            CodeMeter.cmSetLastErrorCode(219);
            return false;
        }

        boolean bCmDongle = false;
        CodeMeter.CMACCESS2 access2 = new CodeMeter.CMACCESS2();
        // 256 | 65536 equals 0x10100. Together with the box mask and serial number set below,
        // every later cmAccess2 on access2 targets this same box.
        access2.ctrl = 256L | 65536L;
        access2.boxMask = boxInfo.boxMask;
        access2.serialNumber = boxInfo.serialNumber;

        // Probe with first argument 0. Only the fact that a handle could be opened is kept, and
        // the handle is released at once. A false result enables the server-name retry inside the
        // loop.
        long hAccess = CodeMeter.cmAccess2(0L, access2);
        if (0L != hAccess) {
            bCmDongle = true;
            CodeMeter.cmRelease(hAccess);
        }

        for (long ref : references) {
            try {
                // Topic header, box info and hardware info are written for each reference before
                // any access attempt, so every reference gets its own section.
                remoteFile.WriteTopic(boxInfo.boxMask, boxInfo.serialNumber, ref);
                remoteFile.WriteBoxInfo(boxInfo);
                remoteFile.WriteHardwareInfo(hardwareInfo);

                // firmCode is reset on each pass. productCode, once zeroed by the reservation
                // branch, stays zero for all later references.
                access2.firmCode = ref;
                hAccess = CodeMeter.cmAccess2(2L, access2);
                // If the direct access fails and the probe found nothing, the access is retried
                // with the local computer as server. The computer name is used, or the IP address
                // when that name is empty.
                if (0L == hAccess && !bCmDongle) {
                    CodeMeter.CMSYSTEM system = new CodeMeter.CMSYSTEM();
                    if (!CodeMeter.cmGetInfo(lHandle, 10L, system) || null != system) {
                        if (system.computerName.length() != 0) {
                            access2.servername = system.computerName;
                        } else {
                            access2.servername = system.ipAddress;
                        }
                        hAccess = CodeMeter.cmAccess2(2L, access2);
                    }
                }

                if (0L != hAccess) {
                    // The first call, with a null array, yields the entry count that sizes the
                    // array; the second call fills it.
                    int entryInfoCount = CodeMeter.cmGetInfo(hAccess, 6L, (CodeMeter.CMINTERNALENTRYINFO[]) null);
                    CodeMeter.CMINTERNALENTRYINFO[] pInternalEntries = new CodeMeter.CMINTERNALENTRYINFO[entryInfoCount];
                    if (CodeMeter.cmGetInfo(hAccess, 6L, pInternalEntries) == 0 || null == pInternalEntries
                            || pInternalEntries.length == 0) {
                        // The error code is read before Close and cmRelease and set again
                        // afterwards, so those cleanup calls cannot replace the code the caller
                        // sees. The same pattern recurs below.
                        int errorCode = CodeMeter.cmGetLastErrorCode();
                        remoteFile.Close();
                        CodeMeter.cmRelease(hAccess);
                        CodeMeter.cmSetLastErrorCode(errorCode);
                        return false;
                    }

                    // Only the first internal entry is examined. Bit 32768 (0x8000) in its item
                    // type selects the reserve-or-delete branch. Otherwise the signed list is
                    // exported.
                    long dwItemType = pInternalEntries[0].firmItemType;
                    if ((dwItemType & 32768L) != 0L) {
                        CodeMeter.CMRESERVEFI reserveFi = new CodeMeter.CMRESERVEFI();
                        long reserveHandle = 0L;
                        // The reservation uses a second handle opened with firmCode and
                        // productCode zero. On success both handles are released and the loop
                        // moves to the next reference, so the lHandle reservation at the end of
                        // the pass is skipped.
                        access2.firmCode = 0L;
                        access2.productCode = 0L;
                        reserveHandle = CodeMeter.cmAccess2(2L, access2);
                        if (0L != reserveHandle) {
                            if (CodeMeter.cmReserveFirmItem(reserveHandle, ref, reserveFi)) {
                                remoteFile.WriteInteger(WibuCmRemoteFile.FirmCode, ref);
                                remoteFile.WriteReserveFi(reserveFi);
                                CodeMeter.cmRelease(hAccess);
                                CodeMeter.cmRelease(reserveHandle);
                                continue;
                            } else {
                                CodeMeter.cmRelease(reserveHandle);
                            }
                        }

                        // When the reservation is refused, cmProgram with ctrl 2 deletes the item
                        // named by the first entry. Zeroing hAccess afterwards sends the pass on
                        // to the lHandle reservation below.
                        CodeMeter.CMPROGRAM_DELETE_FIRMITEM deleteFirmItem = new CodeMeter.CMPROGRAM_DELETE_FIRMITEM();
                        deleteFirmItem.firmItemReference = pInternalEntries[0].firmItemReference;
                        int ctrl = 2;
                        boolean bProgrammed = CodeMeter.cmProgram(hAccess, ctrl, deleteFirmItem, null);
                        int errorCode = CodeMeter.cmGetLastErrorCode();
                        CodeMeter.cmRelease(hAccess);
                        CodeMeter.cmSetLastErrorCode(errorCode);
                        hAccess = 0;
                        if (!bProgrammed) {
                            remoteFile.Close();
                            return false;
                        }
                    } else {
                        // Same two-call sizing as the entry list. The handle is released but
                        // hAccess keeps its non-zero value, and that value is what makes the check
                        // below skip the reservation.
                        int signedListSize = CodeMeter.cmGetInfo(hAccess, 8L, (byte[]) null);
                        byte[] pSignedListBytes = new byte[signedListSize];
                        CodeMeter.cmGetInfo(hAccess, 8L, pSignedListBytes);
                        if (null == pSignedListBytes || pSignedListBytes.length == 0) {
                            int errorCode = CodeMeter.cmGetLastErrorCode();
                            remoteFile.Close();
                            CodeMeter.cmRelease(hAccess);
                            CodeMeter.cmSetLastErrorCode(errorCode);
                            return false;
                        }
                        remoteFile.WriteBinary(WibuCmRemoteFile.SignedList, pSignedListBytes, true);
                        CodeMeter.cmRelease(hAccess);
                    }
                }

                // A non-zero hAccess here means the signed list was written. Only a failed access,
                // or a deleted firm item, reaches the reservation.
                if (0L != hAccess) {
                    continue;
                }

                CodeMeter.CMRESERVEFI reserveFi = new CodeMeter.CMRESERVEFI();
                // Reserves on the original handle. On failure the file is closed and false is
                // returned with the error cmReserveFirmItem left.
                if (CodeMeter.cmReserveFirmItem(lHandle, ref, reserveFi)) {
                    remoteFile.WriteInteger(WibuCmRemoteFile.FirmCode, ref);
                    remoteFile.WriteReserveFi(reserveFi);
                } else {
                    remoteFile.Close();
                    return false;
                }
            } catch (Exception e) {
                // Any exception thrown during a pass, whether by a file write or a CodeMeter call,
                // ends the whole operation with 219.
                remoteFile.Close();
                StaticLogger.log(e.getMessage());
                CodeMeter.cmSetLastErrorCode(219);
                return false;
            }
        }
        remoteFile.Close();

        // The remote file's buffer is read only after Close, and only in MemoryString mode; in
        // other modes sb is left as it was.
        if (Profiling.Mode.MemoryString == mode) {
            sb.append(remoteFile.GetBuffer());
        }

        return true;
    }

    /**
     * A non-zero version from selector 32 is required, otherwise the call fails with 270. Box info
     * must also be readable. The context is produced by cmActLicenseControl with 25 into a fixed
     * buffer of 176128 bytes, and only the first buflen bytes are used. A zero length returns
     * false without setting an error here.
     */
    private static boolean GetRemoteContextForCmAct(StringBuffer sb, long flags, long lHandle, long[] references, Profiling.Mode mode) {
        CodeMeter.CMVERSION version = new CodeMeter.CMVERSION();
        if (!CodeMeter.cmGetInfo(lHandle, 32L, version) || null == version || version.version == 0) {
            CodeMeter.cmSetLastErrorCode(270);
            return false;
        }

        CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
        if (!CodeMeter.cmGetInfo(lHandle, 1L, boxInfo) || null == boxInfo) {
            return false;
        }

        try {
            CodeMeterAct cmAct = new CodeMeterAct();
            
            CodeMeterAct.CMACTREQUEST request = new CodeMeterAct.CMACTREQUEST();
            request.productSubType = 0L;
            byte[] pData = new byte[176128];

            // buflen is the count of valid bytes in pData. For example, a result of 900 yields 900
            // US-ASCII characters or a 900-byte file.
            final int buflen = cmAct.cmActLicenseControl(lHandle, 25L, request, pData);
            if(buflen == 0 || pData == null)
                return false;
            
            if (Profiling.Mode.MemoryString == mode) {
                sb.append(new String(pData, 0, buflen, Charset.forName("US-ASCII")));
            } else {
                File file = new File(sb.toString());
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(pData, 0, buflen);
                fos.close();
            }
        } catch (Exception e) {
            // An exception, including a failed file write, is logged and reported as 219.
            StaticLogger.log(e.getMessage());
            CodeMeter.cmSetLastErrorCode(219);
            return false;
        }
        
        return true;
    }

    /**
     * The byte array takes priority. sUpdate is read only when abyUpdate is null: as US-ASCII text
     * in MemoryString mode, or as a file path in other modes. With server version 4.21 accepted
     * and no forced fallback, the whole update goes to RemoteActivation. Otherwise ImportFileType
     * picks a handler. The default branch passes the original sUpdate, which
     * SetRemoteUpdateForCmHw opens itself.
     */
    public static int SetRemoteUpdate(String sUpdate, byte[] abyUpdate, long lHandle, Profiling.Mode mode, boolean bForceFallback) {
        CodeMeter.cmSetLastErrorCode(0);
        if (!checkHandle(lHandle)) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }
        // Fails with 105 only when both sources are empty; either one alone is enough.
        if ((null == sUpdate || "".equals(sUpdate)) && (null == abyUpdate || 0 == abyUpdate.length)) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }

        byte[] updateData = abyUpdate;
        int ret = 0;
        try {
            if (null == abyUpdate) {
                if (Profiling.Mode.MemoryString == mode) {
                    updateData = sUpdate.getBytes(Charset.forName("US-ASCII"));
                } else {
                    File file = new File(sUpdate);
                    // A missing update file fails with 220 before anything is read.
                    if (!file.exists()) {
                        CodeMeter.cmSetLastErrorCode(220);
                        return 0;
                    }

                    FileInputStream fis = new FileInputStream(file);
                    updateData = new byte[fis.available()];
                    fis.read(updateData, 0, Math.min(updateData.length, fis.available()));
                    fis.close();
                }
            }

            // Version 4.21 is the value given to Utility.CheckServerVersions. Only when that check
            // passes is the update sent in one step through RunCmExecuteRemoteUpdate.
            CodeMeter.CMVERSION cmVersion = new CodeMeter.CMVERSION();
            cmVersion.version = 4;
            cmVersion.subVersion = 21;
            if (!bForceFallback && Utility.CheckServerVersions(lHandle, cmVersion)) {
                ret = RemoteActivation.RunCmExecuteRemoteUpdate(lHandle, updateData) ? 1 : 0;
            } else {
                switch (ImportFileType.GetImportFileType(updateData)) {
                    case CmActLicenseFile:
                        ret = SetRemoteUpdateForCmAct(lHandle, updateData);
                        break;
                    case CmActFirmItemTemplate:
                        ret = ImportFirmItemTemplate(lHandle, updateData);
                        break;
                    case CmFirmWBC:
                        ret = MergeCmFirmWbc(lHandle, updateData);
                        break;
                    default:
                        ret = SetRemoteUpdateForCmHw(sUpdate, lHandle, mode);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, including one while reading the update file, returns 0 with 220.
            StaticLogger.log(e.getMessage());
            ret = 0;
            CodeMeter.cmSetLastErrorCode(220);
        }
        return ret;
    }

    /**
     * Opens the update and, for every entry matching this box's mask and serial number, reads the
     * control data and the programming sequence. It then opens an access handle, checks the firm
     * update counter and programs the box. The first failure closes the file and returns 0. The
     * method returns 1 once no further match is found, including when nothing matched at all.
     */
    public static int SetRemoteUpdateForCmHw(String sUpdate, long lHandle, Profiling.Mode mode) {
        CodeMeter.cmSetLastErrorCode(0);
        if (null == sUpdate || "".equals(sUpdate)) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }

        CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
        if (!CodeMeter.cmGetInfo(lHandle, 1L, boxInfo) || null == boxInfo) {
            return 0;
        }

        WibuCmRemoteFile remoteFile = new WibuCmRemoteFile(RemoteActivationFileType.Update, mode);
        try {
            remoteFile.Open(sUpdate);
        } catch (Exception e) {
            StaticLogger.log(e.getMessage());
            CodeMeter.cmSetLastErrorCode(220);
            return 0;
        }

        CodeMeter.CMACCESS access = new CodeMeter.CMACCESS();
        // 0x00010100 means: search with BoxMask + SerialNumber
        access.ctrl = 256L | 65536L;
        access.cmBoxInfo = boxInfo;

        while (remoteFile.SearchSerial(boxInfo.boxMask, boxInfo.serialNumber)) {
            long hAccess = 0;
            try {
                long ctrl = 0;
                long firmUpdateCounter = 0;

                ctrl = remoteFile.readCtrl();
                access.firmCode = remoteFile.readFirmCode();
                access.productCode = remoteFile.readProductCode();
                access.featureCode = remoteFile.readFeatureCode();
                // The item reference is narrowed to short, so values above 32767 wrap: 40000
                // becomes -25536.
                access.productItemReference = (short) remoteFile.readProductItemReference();
                firmUpdateCounter = remoteFile.readFirmUpdateCounter();

                byte[] pProgrammingSequence = remoteFile.ReadProgrammingSequence();

                // An empty programming sequence fails with 220 before any access handle is opened.
                if (0 == pProgrammingSequence.length) {
                    CodeMeter.cmSetLastErrorCode(220);
                    remoteFile.Close();
                    return 0;
                }
                hAccess = CodeMeter.cmAccess(2L, access);
                if (0 == hAccess) {
                    int errorCode = CodeMeter.cmGetLastErrorCode();
                    remoteFile.Close();
                    CodeMeter.cmRelease(hAccess);
                    CodeMeter.cmSetLastErrorCode(errorCode);
                    return 0;
                }

                // The counter check is skipped when the file's counter is 0xFFFFFFFF or ctrl is 0.
                // Otherwise the box's counter must equal the file's. With a file counter of 5, a
                // box value of 4 fails with 228, 6 fails with 229, and 5 proceeds to programming.
                if (0xFFFFFFFFL != firmUpdateCounter && 0L != ctrl) {
                    CodeMeter.CMBOXENTRY boxEntry = new CodeMeter.CMBOXENTRY();
                    CodeMeter.cmGetInfo(hAccess, 5L, boxEntry);
                    if (null != boxEntry) {
                        if (boxEntry.firmUpdateCounter < firmUpdateCounter) {
                            CodeMeter.cmRelease(hAccess);
                            hAccess = 0;
                            remoteFile.Close();
                            CodeMeter.cmSetLastErrorCode(228);
                            return 0;
                        } else {
                            if (boxEntry.firmUpdateCounter > firmUpdateCounter) {
                                CodeMeter.cmRelease(hAccess);
                                hAccess = 0;
                                remoteFile.Close();
                                CodeMeter.cmSetLastErrorCode(229);
                                return 0;
                            }
                        }
                    }
                }

                // Programs with the ctrl value taken from the file, keeping the error code across
                // the cleanup calls.
                if (!CodeMeter.cmProgram(hAccess, ctrl, pProgrammingSequence, null)) {
                    int errorCode = CodeMeter.cmGetLastErrorCode();
                    remoteFile.Close();
                    CodeMeter.cmRelease(hAccess);
                    CodeMeter.cmSetLastErrorCode(errorCode);
                    return 0;
                }
                // hAccess is zeroed after release so the catch block cannot release the same
                // handle a second time.
                CodeMeter.cmRelease(hAccess);
                hAccess = 0;
            } catch (Exception e) {
                // Only a handle still open at the time of the exception is released.
                if (0L != hAccess) {
                    CodeMeter.cmRelease(hAccess);
                }
                remoteFile.Close();
                StaticLogger.log(e.getMessage());
                CodeMeter.cmSetLastErrorCode(220);
                return 0;
            }
        }

        return 1;
    }

    /**
     * Requires a non-zero version from selector 11, otherwise the call fails with 270. It then
     * continues only if the box-info query fails and leaves last error 115; a successful query, or
     * any other error, returns 0. The bytes are finally passed to cmActLicenseControl with 21. An
     * exception yields 0 with 220.
     */
    public static int SetRemoteUpdateForCmAct(long lHandle, byte[] abyUpdate) {
        CodeMeter.CMVERSION cmVersion = new CodeMeter.CMVERSION();
        if (!CodeMeter.cmGetInfo(lHandle, 11L, cmVersion) || null == cmVersion || cmVersion.version == 0) {
            CodeMeter.cmSetLastErrorCode(270);
            return 0;
        }

        boolean bFailed = false;
        try {
            CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
            if (CodeMeter.cmGetInfo(lHandle, 1L, boxInfo)) {
                return 0;
            }
            if (CodeMeter.cmGetLastErrorCode() != 115) {
                return 0;
            }
            CodeMeterAct cmAct = new CodeMeterAct();
            CodeMeterAct.CMACTFILEINFO fileInfo = new CodeMeterAct.CMACTFILEINFO();
            if (!cmAct.cmActLicenseControl(lHandle, 21L, abyUpdate, fileInfo)) {
                return 0;
            }
        } catch (Exception e) {
            StaticLogger.log(e.getMessage());
            bFailed = true;
            CodeMeter.cmSetLastErrorCode(220);
        }
        return bFailed ? 0 : 1;
    }

    /**
     * Strips bytes from the front until WibuFileType recognizes a header at
     * the current position. Two junk bytes before a header in a 50-byte array yield the last 48
     * bytes. An empty array, or one where no header is found, is returned as it is.
     */
    public static byte[] removeLeadingInvalidBytes(byte[] data) {
        WibuFileType filetype = null;
        ByteBuffer buf = ByteBuffer.wrap(data);
        while (filetype == null && buf.hasRemaining()) {
            // A read-only view is passed, so the header check reads from its own position and buf
            // only advances through the get() below.
            filetype = WibuFileType.getWibuFileType(buf.asReadOnlyBuffer());
            if (filetype == null) {
                buf.get();
            }
        }
        // The original array is returned only when the scan ran to the end. A header found
        // anywhere, even at offset 0, yields a new copy starting there.
        if (!buf.hasRemaining()) {
            return data;
        }

        byte[] cleanData = new byte[buf.remaining()];
        buf.get(cleanData);

        return cleanData;
    }

    /**
     * Uses the same gating as SetRemoteUpdateForCmAct, but with version selector 32. The template
     * then goes to CmControl with ImportFiTemplate. The zero-length result array satisfies
     * CmControl's non-null output check. Returns CmControl's result, or 0 on any failure.
     */
    public static int ImportFirmItemTemplate(long lHandle, byte[] TemplateData) {
        int ret = 0;
        CodeMeter.CMVERSION cmVersion = new CodeMeter.CMVERSION();
        if (!CodeMeter.cmGetInfo(lHandle, 32L, cmVersion) || null == cmVersion || cmVersion.version == 0) {
            CodeMeter.cmSetLastErrorCode(270);
            return ret;
        }

        try {
            CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
            if (CodeMeter.cmGetInfo(lHandle, 1L, boxInfo)) {
                return ret;
            }
            if (CodeMeter.cmGetLastErrorCode() != 115) {
                return ret;
            }
            byte[] TemplateResult = new byte[0];
            ret = CmControl(lHandle, ControlFlags.ImportFiTemplate, TemplateData, TemplateResult);
        } catch (Exception e) {
            StaticLogger.log(e.toString());
            CodeMeter.cmSetLastErrorCode(220);
        }
        return ret;
    }

    /**
     * Performs no version check, and the result of the box-info query is ignored. Only a last
     * error of 115 afterwards lets the data through to CmControl with MergeCmfirm; in all other
     * cases 0 is returned without a new error being set.
     */
    public static int MergeCmFirmWbc(long lHandle, byte[] CmFirmWbcData) {
        int ret = 0;
        CodeMeter.CMBOXINFO boxInfo = new CodeMeter.CMBOXINFO();
        CodeMeter.cmGetInfo(lHandle, 1L, boxInfo);
        if (115 == CodeMeter.cmGetLastErrorCode()) {
            byte[] CmFirmWbcResult = new byte[0];
            ret = CmControl(lHandle, ControlFlags.MergeCmfirm, CmFirmWbcData, CmFirmWbcResult);
        }
        return ret;
    }

    /**
     * Null or empty input, or null output, returns 0 without setting an error. This also applies
     * to Version, which never reads its input. Every Prof* flag returns 0 without running
     * anything. Version is answered locally and needs an output of exactly 16 bytes. Every other
     * flag, including ones with no case such as UnregisterClient, reaches CmControl.execute.
     */
    public static int CmControl(long lHandle, ControlFlags eFlags, byte[] pInput, byte[] pOutput) {
        if (pInput == null || pInput.length == 0) return 0;
        if (pOutput == null) return 0;

        switch (eFlags) {
            case None:
                break;
            case Eject:
                break;
            case Defrag:
                break;
            case EnableAll:
                break;
            case DisableAll:
                break;
            case Enable:
                break;
            case Disable:
                break;
            case EnableTemp:
                break;
            case Backup:
                break;
            case GetBackupPath:
                break;
            case SetBackupPath:
                break;
            case ServerQuit:
                break;
            case Restore:
                break;
            case ReadEventLog:
                break;
            case ProfBindAdr:
                return 0;
            case ProfNetPort:
                return 0;
            case ProfExePath:
                return 0;
            case ProfProxySrv:
                return 0;
            case ProfProxyUser:
                return 0;
            case ProfProxyPwd:
                return 0;
            case ProfProxyPort:
                return 0;
            case ProfUkiPwd:
                return 0;
            case ProfHelpFile:
                return 0;
            case ProfFieldSrv:
                return 0;
            case ProfNetTimeout:
                return 0;
            case ProfCertAuto:
                return 0;
            case ProfCertMaxD:
                return 0;
            case GetTrayState:
                break;
            case GetLedState:
                break;
            case SetLedState:
                break;
            case GetLoggingState:
                break;
            case SetLoggingState:
                break;
            case Version:
                if (pOutput.length == 16) {
                    // Writes the version as a 32-bit value at offset 0 and leaves the other 12
                    // bytes untouched.
                    SR_Base.setUint32Value(pOutput, 0, CodeMeter.cmGetVersion(0L));
                    return 1;
                }
                return 0;
            case RegisterClient:
                break;
            case Statistic:
                break;
            case TrgEncryption:
                break;
            case UnloadCmact:
                break;
            case MergeCmfirm:
                break;
            case ImportFiTemplate:
                break;
            case RunInsideVm:
                break;
            case Mask:
                break;
        }
        CmControl cmControlCtrl = new CmControl(lHandle, eFlags.toInt(), pInput, pOutput);
        long ret = cmControlCtrl.execute();
        // Success needs both a non-zero return and a last error still at 0 after execute. The long
        // result is then narrowed to int.
        if (ret == 0 || CodeMeter.cmGetLastErrorCode() != 0) {
            StaticLogger.log("CmControl failed!");
            return 0;
        }
        return (int) ret;
    }

    /**
     * File variant: pRemoteFile is the output path. It must not be null, since the StringBuffer
     * constructor rejects null, and an empty path fails with 105.
     */
    public static int cmGetRemoteContext(long lHandle, long flags, long[] references, String pRemoteFile) {
        return GetRemoteContext(new StringBuffer(pRemoteFile), flags, lHandle, references, Profiling.Mode.IniFile) ? 1 : 0;
    }

    /**
     * Priority 26 input is always unwrapped. Priority 21, 30 or 35 input is unwrapped unless,
     * after leading junk is stripped, it starts with a WBB or TMR header. Unwrapping reads
     * control-file text whose Info topic holds TimeStamp and whose Data topic holds the payload.
     * After execute, priority 25 and 28 results are wrapped the same way, and the wrapped byte
     * length is returned.
     */
    public static int internalCmActLicenseControl(long lHandle, long priority, byte[] pInput, byte[] pOutput) {
        if (null == pInput) {
            pInput = new byte[0];
        }

        boolean input_wrap = false;
        if (26L == priority) {
            input_wrap = true;
        } else if (21L == priority || 30L == priority || 35L == priority) {
            // Only these three priorities get the leading bytes stripped; the stripped array is
            // also what reaches the non-wrapped branch.
            pInput = removeLeadingInvalidBytes(pInput);
            WibuFileType filetype = WibuFileType.getWibuFileType(ByteBuffer.wrap(pInput));
            if (filetype != WibuFileType.WBB && filetype != WibuFileType.TMR) {
                input_wrap = true;
            }
        }

        CmActLicenseControl cmActLicCtrl = null;
        if (input_wrap) {
            WibuFileSpec licenseRequestSpecs = new WibuFileSpec(WibuFileSpec.DescRequired,
                    "CodeMeterAct License Request File",
                    WibuGuid.WbcCmActRaC,
                    1,
                    0);
            WibuFileSpec licenseUpdateSpecs = new WibuFileSpec(WibuFileSpec.DescRequired,
                    "CodeMeterAct License Update File",
                    WibuGuid.WbcCmActRaU,
                    1,
                    0);

            WibuCtrlFile ctrlFile = new WibuCtrlFile(Profiling.Mode.MemoryString);
            // Priority 26 reads with the request specification; 21, 30 and 35 read with the update
            // specification.
            ctrlFile.SetSpecification(26L == priority ? licenseRequestSpecs : licenseUpdateSpecs);
            ctrlFile.OpenBuffer(new String(pInput, 0, pInput.length, Charset.forName("UTF-8")), WibuCtrlFile.Read);

            ctrlFile.SelectTopic("Info");
            long uiTimeStamp = ctrlFile.GetUnsignedNumber("TimeStamp");
            long uiRawInput_Size = ctrlFile.GetUnsignedNumber("Size");
            ctrlFile.SelectTopic("Data");
            byte[] abyRawInput = ctrlFile.GetTopicData();
            // The Data topic bytes are passed through Converter together with the TimeStamp value
            // from Info. The Size entry is read but does not limit the result.
            byte[] abyInput = Converter.deobfuscate(abyRawInput, uiTimeStamp);

            cmActLicCtrl = new CmActLicenseControl(lHandle, priority, abyInput, pOutput);
        } else {
            cmActLicCtrl = new CmActLicenseControl(lHandle, priority, pInput, pOutput);
        }

        int ret = (int) cmActLicCtrl.execute();
        // out holds the first ret bytes of pOutput. With ret 200 and a 128-byte pOutput, the last
        // 72 bytes of out stay zero.
        byte[] out = new byte[ret];

        if (pOutput != null) {
            System.arraycopy(pOutput, 0, out, 0, Math.min(ret, pOutput.length));
        }
        if (ret == 0) {
            StaticLogger.log("CmActLicenseControl failed!");
            return 0;
        } else if (25L == priority || 28L == priority) {
            WibuFileSpec licenseRequestSpecs = new WibuFileSpec(WibuFileSpec.DescRequired,
                    "CodeMeterAct License Request File",
                    WibuGuid.WbcCmActRaC,
                    1,
                    0);
            WibuFileSpec licenseUpdateSpecs = new WibuFileSpec(WibuFileSpec.DescRequired,
                    "CodeMeterAct License Update File",
                    WibuGuid.WbcCmActRaU,
                    1,
                    0);

            WibuCtrlFile ctrlFile = new WibuCtrlFile(Profiling.Mode.MemoryString);
            ctrlFile.SetSpecification(25L == priority ? licenseRequestSpecs : licenseUpdateSpecs);
            ctrlFile.OpenBuffer("", WibuCtrlFile.Write);

            CodeMeter.CMTIME time = new CodeMeter.CMTIME();
            // The same second count is written as TimeStamp and handed to Converter below,
            // mirroring how the input branch passes TimeStamp back to Converter.
            time.setEpochTimeInSeconds(System.currentTimeMillis() / 1000L);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The last error is sampled right after execute, before the wrapping code can change
            // it. With 112 set, the wrapped text is still built and its length returned, but it is
            // not copied into pOutput.
            boolean errMoreData = 112 == CodeMeter.cmGetLastErrorCode();
            if (!errMoreData && 0 == out.length) {
                return 0;
            }

            String[] infos = {
                    "CreationTime=" + formatter.format(new Date()),
                    "TimeStamp=" + time.secondsSince01_01_2000,
                    "Size=" + out.length
            };

            ctrlFile.SelectTopic("Info");
            ctrlFile.SetTopicText(infos);
            ctrlFile.SelectTopic("Data");

            // The Data topic holds Base64 of the Converter output, split into lines of 64
            // characters.
            String[] dataLines = Converter.byteArrayToBase64LineArray(Converter.obfuscate(out, time.secondsSince01_01_2000), 64);
            ctrlFile.SetTopicText(dataLines);
            ctrlFile.Close();

            byte[] abyBuffer = ctrlFile.GetBuffer().getBytes(Charset.forName("UTF-8"));
            if (pOutput != null) {
                if (!errMoreData) System.arraycopy(abyBuffer, 0, pOutput, 0, Math.min(abyBuffer.length, pOutput.length));
                // A short pOutput receives only a prefix and the error is set to 112. With a
                // 100-byte pOutput and 300 bytes of wrapped text, 100 bytes are copied and 300 is
                // returned.
                if (pOutput.length < abyBuffer.length) {
                    CodeMeter.cmSetLastErrorCode(112);
                }
            }
            return abyBuffer.length;
        }
        return ret;
    }


    /* private helper functions */
    private static boolean checkHandle(long lHandle) {
        // Accepts any non-zero handle up to 65535; 0 or 70000 both fail with 114.
        if (0L == lHandle) {
            CodeMeter.cmSetLastErrorCode(114);
            return false;
        }
        if (lHandle > 65535L) {
            CodeMeter.cmSetLastErrorCode(114);
            return false;
        }
        return true;
    }

    /**
     * Each constant's value is the command code CmControl hands to the CmControl command object.
     * UnregisterClient reuses RegisterClient's 0x0090, so both send the same code.
     */
    enum ControlFlags {
        None(0x0000),
        Eject(0x0001),
        Defrag(0x0002),
        EnableAll(0x0003),
        DisableAll(0x0004),
        Enable(0x0005),
        Disable(0x0006),
        EnableTemp(0x0007),
        Backup(0x0009),
        GetBackupPath(0x000A),
        SetBackupPath(0x000B),
        ServerQuit(0x0014),
        Restore(0x0015),
        ReadEventLog(0x0016),
        ProfBindAdr(0x0040),
        ProfNetPort(0x0041),
        ProfExePath(0x0042),
        ProfProxySrv(0x0043),
        ProfProxyUser(0x0044),
        ProfProxyPwd(0x0045),
        ProfProxyPort(0x0046),
        ProfUkiPwd(0x0047),
        ProfHelpFile(0x0048),
        ProfFieldSrv(0x0049),
        ProfNetTimeout(0x0050),
        ProfCertAuto(0x0051),
        ProfCertMaxD(0x0052),
        GetTrayState(0x0070),
        GetLedState(0x0071),
        SetLedState(0x0072),
        GetLoggingState(0x0073),
        SetLoggingState(0x0074),
        Version(0x0080),
        RegisterClient(0x0090),
        UnregisterClient(RegisterClient.value),
        Statistic(0x0091),
        TrgEncryption(0x0092),
        UnloadCmact(0x0100),
        MergeCmfirm(0x0101),
        ImportFiTemplate(0x0102),
        RunInsideVm(0x0103),
        Mask(0xFFFF);

        /**
         * Set once by the constructor and read only through toInt.
         */
        private int value;

        private ControlFlags(int v) {
            value = v;
        }

        /**
         * Returns the raw command code that CmControl passes as the command number.
         */
        public int toInt() {
            return value;
        }
    }

}
