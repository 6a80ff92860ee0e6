package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.CodeMeterAct;
import com.solvalor.CodeMeter.cmd.RemoteActivation.Commands;
import com.solvalor.CodeMeter.cmd.RemoteActivation.ImportFileType;
import com.solvalor.CodeMeter.cmd.RemoteActivation.WibuFileType;
import com.solvalor.CodeMeter.cmd.RemoteActivation.WindowsIniFile;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * This class allows you to list the remote update file for CODEMETER_HW or CODEMETER_ACT type of container with containing licenses.
 */
public class CmListRemoteUpdate {
    /**
     * @param fileName       Path to the file containing the remote update for codemeter license container
     * @param cmSerialarray  list of Serial numbers included in update file
     * @return number of serial numbers included in update file
     */
    public static int cmListRemoteUpdate(String fileName, CodeMeter.CMSERIAL[] cmSerialarray) {

        byte[] update;
        // The last error is cleared, so a run that hits no error leaves 0.
        CodeMeter.cmSetLastErrorCode(0);
        File file = new File(fileName);

        if (!file.exists()) {
            CodeMeter.cmSetLastErrorCode(105);
        }

        try {
            update = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            CodeMeter.cmSetLastErrorCode(105);
            return 0;
        }

        int n = 0;

        // Trailing bytes are trimmed before type detection. Each detector gets its own
        // ByteBuffer.wrap, so each starts at position 0 whatever the other reads.
        update = Commands.removeLeadingInvalidBytes(update);
        WibuFileType wibuType = WibuFileType.getWibuFileType(ByteBuffer.wrap(update));
        ImportFileType iType = ImportFileType.GetImportFileType(ByteBuffer.wrap(update));

        List<CodeMeter.CMSERIAL> sList = new ArrayList<>();
        // Only WBC files of these two import types are listed. Any other file sets 220 and leaves
        // the list empty, so 0 is returned.
        if ((wibuType == WibuFileType.WBC) && (iType == ImportFileType.CmFASUpdate)) {
            listRemoteUpdateCmHw(sList, update);
        } else if ((wibuType == WibuFileType.WBC) && (iType == ImportFileType.CmActLicenseFile)) {
            listRemoteUpdateCmAct(sList, update);
        } else {
            CodeMeter.cmSetLastErrorCode(220);
        }

        // If the array is too small, 112 is set and nothing is copied. The return value still
        // gives the number of slots needed.
        if (sList.size() > cmSerialarray.length) {
            CodeMeter.cmSetLastErrorCode(112);
            return sList.size();
        }

        for (CodeMeter.CMSERIAL key : sList) {
            cmSerialarray[n++] = key;
        }

        return sList.size();

    }

    /**
     * Lists CodeMeter HW remote update contents.
     *
     * @param sList   Set with all retrieved serial numbers
     * @param update Content of the CodeMeter container
     */
    private static void listRemoteUpdateCmHw(List<CodeMeter.CMSERIAL> sList, byte[] update) {
        WindowsIniFile iniFile = new WindowsIniFile();
        // The bytes are decoded with the platform default charset and split on runs of CR/LF, so
        // blank lines produce no entries.
        iniFile.readSectionFromLines(Arrays.asList(new String(update).split("[\\r\\n]+")));

        for (String section : iniFile.getSections()) {
            // the header topic names no box
            if ("WIBU-SYSTEMS Control File".equals(section)) {
                continue;
            }
            String[] segmentString = section.split(" ");
            long Serial;
            short Mask;
            try {
                String[] serParts = segmentString[1].split("-");
                Serial = Long.parseLong(serParts[1]);
                Mask = Short.parseShort(serParts[0]);
                addSerial(Serial, Mask, sList);
            } catch (Exception e) {
                StaticLogger.log("Conversion of serial not possible:" + section);
                CodeMeter.cmSetLastErrorCode(220);
            }
        }
    }


    /**
     * Lists CodeMeter Act remote update contents.
     *
     * @param sList Set with all retrieved serial numbers
     * @param update Content of the CodeMeter container
     */
    private static void listRemoteUpdateCmAct(List<CodeMeter.CMSERIAL> sList, byte[] update) {
        // A handle of 0 means access failed. The finally block releases only a nonzero handle, so
        // every path that opened one also closes it.
        long handle = 0L;

        try {
            CodeMeter.CMACCESS2 access = new CodeMeter.CMACCESS2();
            access.ctrl = 524288L;
            handle = CodeMeter.cmAccess2(0, access);
            if (0 == handle) {
                return;
            }

            CodeMeterAct.CMACTFILEINFO fileinfo = new CodeMeterAct.CMACTFILEINFO();
            CodeMeterAct act = new CodeMeterAct();
            if (!act.cmActLicenseControl(handle, 30L, update, fileinfo)) {
                return;
            }
            // File types 1, 2 and 4 add exactly one serial taken from the file info. Types 3, 5, 6
            // and any unknown type set 220 and add nothing.
            switch ((int) fileinfo.fileType) {
                case 1:
                case 2:
                case 4: {
                    CodeMeter.CMSERIAL ser = new CodeMeter.CMSERIAL();
                    ser.mask =  fileinfo.boxMask;
                    ser.serial = fileinfo.serialNumber;
                    sList.add(ser);
                }
                break;
                case 3:
                case 5:
                case 6:
                    CodeMeter.cmSetLastErrorCode(220);
                    break;
                default:
                     StaticLogger.log(Level.FINER, "Unknown fileinfo.mulFileType in ApiClass::ListRemoteUpdateCmAct");
                     CodeMeter.cmSetLastErrorCode(220);
                     break;
            }

        } finally {
            if (0 != handle) {
                CodeMeter.cmRelease(handle);
            }
        }
    }

    /**
     * Add a serial number to a set if it is not already existing.
     *
     * @param serial serial number to add
     * @param mask   mask of the serial number
     * @param sList  list the serial number is added to
     */
    private static void addSerial(long serial, short mask, List<CodeMeter.CMSERIAL> sList) {
        // Duplicates are matched on serial and mask together, so the same serial under another
        // mask is kept.
        for (CodeMeter.CMSERIAL ser : sList) {
            if ((ser.serial == serial) && (ser.mask == mask)) {
                return;
            }
        }
        CodeMeter.CMSERIAL ser = new CodeMeter.CMSERIAL();
        ser.serial = serial;
        ser.mask = mask;
        sList.add(ser);
    }

}
