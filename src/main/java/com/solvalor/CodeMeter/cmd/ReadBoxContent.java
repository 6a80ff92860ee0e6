/*
 * Parses the binary box content into CMBOXENTRY2 records, one per product item, or one per firm
 * item that has no product items. QueryFirmItemList walks the firm items: a 20-byte FirmItemBase
 * header and UTF-16LE text, then either a universal-firm-code extension or an enable block table
 * and an enable lookup table, then repeated QueryProductItem calls until a zero reference. Options
 * are tagged bytes whose low nibble selects the kind and whose top three bits are dependency
 * flags; GetProductItemOptionSize gives each option's length. Positions travel in and out through
 * one-element int arrays. The nested classes map enable structures to fixed byte layouts through
 * Set, Get and GetSize.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Parses the box content and provides the reading functions.
 */
public class ReadBoxContent {
    /**
     * enum type of the different EPD types.
     */
    @SuppressWarnings("unused")
    enum EPD_TYPE {
        /**
         * Two pairs of constants share a value (0x80 and 0x83), so the stored value cannot
         * identify a constant uniquely; getTypeForValue goes by declaration position instead.
         */
        LICENSEQUANTITY(0x80), CTSKI_IFI(0x80), CLIENTDATA(0x82), HARDWARE_INFO_IFI(
                0x83), CLIENTCHECKOUT(0x83), SERVERITEMS(0x84), SERVERMANAGE(
                0x85), LINGERTIME(0x86), COLI(0xFA);

        private int value;

        EPD_TYPE(int eInt) {
            this.value = eInt;
        }

        /**
         * Returns the EPD type at the given position of the declared types.
         *
         * @param b the position of the EPD type.
         * @return the EPD_TYPE at that position, or null if there is none
         */
        public static EPD_TYPE getTypeForValue(int b) {
            // The argument is used as an index into values(), not compared with the stored values.
            // For example, 2 yields CLIENTDATA and 0x80 yields null, because only nine constants
            // exist. Negative and too-large indexes land in the catch and give null.
            try {
                return values()[b];
            } catch (Exception e) {
                return null;
            }
        }
    }

    // EPD types (EPD = Extended Protected Data)
    private static final int EPD_TYPE_LICENSEQUANTITY = 0x80;
    // signatures of a license quantity EPD
    private static final byte[] EPD128_SIGNATURE_OLD = { 0x63, 0x6D, 0x6E, 0x77 };
    /**
     * A license quantity EPD is accepted by QueryProductItem only when its first four data bytes
     * equal this array or EPD128_SIGNATURE_OLD.
     */
    private static final byte[] EPD128_SIGNATURE_1_TRIPLE_MODE_REDUNDANCY = {
            0x63, 0x6D, 0x6C, 0x01 };

    /**
     * Same value as EPD_TYPE_LICENSEQUANTITY. The EPD switch in QueryProductItem can carry only
     * one case label per value, and it uses the license quantity constant.
     */
    private static final int EPD_TYPE_CTSKI_IFI = 0x80;

    // Client Data
    private static final int EPD_TYPE_CLIENTDATA = 0x82;

    // Client Checkout
    private static final int EPD_TYPE_HARDWARE_INFO_IFI = 0x83;
    /**
     * Same value as EPD_TYPE_HARDWARE_INFO_IFI. The EPD switch uses this constant, and that case
     * only sets the generic EPD bit and stores the data.
     */
    private static final int EPD_TYPE_CLIENTCHECKOUT = 0x83;

    // Server Data
    private static final int EPD_TYPE_SERVERITEMS = 0x84;

    // Server Management
    private static final int EPD_TYPE_SERVERMANAGE = 0x85;

    // Client Lingertime
    private static final int EPD_TYPE_LINGERTIME = 0x86;

    // Minimum runtime version
    private static final int EPD_TYPE_MINIMUM_RUNTIME_VERSION = 0x87;

    // Named user license
    private static final int EPD_TYPE_NAMED_USER_LICENSE = 0x90;

    // COLI - table
    private static final int EPD_TYPE_COLI = 0xFA;

    // Product Item option masks
    private static final int PI_FEATURE_FLAGS_MODULE_ITEM = 0x01;
    /**
     * Tested in readUfcPiMiExtension only for items that lack the module item bit, because a
     * module item takes the other branch.
     */
    private static final int PI_FEATURE_FLAGS_ACCEPT_PULL = 0x02;
    /**
     * Checked independently of the module item bit, so both module items and ordinary items can
     * carry the access password flag.
     */
    private static final int PI_FEATURE_FLAGS_ACCESS_PASSWORD = 0x0080;

    // Firm Item option mask
    private static final int FI_FEATURE_ALLOW_PULL = 0x01;

    // minimum firm code of a universal firm code
    private static final long VALID_UNIVERSAL_FIRMCODE_MIN = 6000000;

    // sub types of the product item option 6
    private static final int PIO6_TYPE_HISTORY_MOVECOMPLETE = 1;
    /**
     * The five history subtypes 1 to 5 all map to the same CM_BE_HISTORY bit in QueryProductItem;
     * their data is not read.
     */
    private static final int PIO6_TYPE_HISTORY_MOVEUNITS = 2;
    private static final int PIO6_TYPE_HISTORY_MOVELICENSES = 3;
    private static final int PIO6_TYPE_HISTORY_BORROWLOCALLICENSE = 4;
    private static final int PIO6_TYPE_HISTORY_BORROWCOMPLETE = 5;
    /**
     * Values 17 to 22 are the subtypes QueryProductItem reads in its history branch. Subtype 20
     * has no case there, so it reaches the default branch and throws CmException(215).
     */
    private static final int PIO6_TYPE_TRANSFER_SENDER_PERMISSIONS = 17;
    private static final int PIO6_TYPE_RETURN_INFO = 18;
    private static final int PIO6_TYPE_BORROW_EXPIRATION_TIME = 19;
    /**
     * No case in the history switch uses this value, so an option of this subtype ends parsing
     * with an exception.
     */
    private static final int PIO6_TYPE_PASSWORD = 20;
    private static final int PIO6_TYPE_LICENSE_QUANTITY = 21;
    private static final int PIO6_TYPE_STATUS = 22;

    // /////////////////////////////////////////////////////////////////////
    // Password identifier of the universal data entry password
    // /////////////////////////////////////////////////////////////////////
    private static final int CM_UVD_SCT_PWD_USER = 1;

    // /////////////////////////////////////////////////////////////////////
    // Content type identifier of a password data entry
    // /////////////////////////////////////////////////////////////////////
    private static final int CM_UVD_CT_PASSWORD = 2;

    /**
     * Passes false, so Hidden Data options are sized at a fixed 4 bytes.
     */
    public static long GetProductItemOptionSize(byte[] buf, int pos) {
        return GetProductItemOptionSize(buf, pos, false);
    }

    /**
     * Returns the byte length of the option whose tag byte is at pos, so callers can step to the
     * next option. It returns 0 when pos is past the buffer. Lengths are either fixed or a fixed
     * header plus a 16-bit length read behind the tag.
     */
    public static long GetProductItemOptionSize(byte[] buf, int pos,
            boolean bUseExtendedSize) {
        long size = 0;
        if (pos >= buf.length) {
            return size;
        }

        // A tag of exactly 0xE0 has a zero low nibble. Without this check it would be sized as the
        // one-byte terminator through case 0; here it is sized as a single byte on its own terms.
        if ((0xff & buf[pos]) == 0xE0) {
            size = 1;
        } else {
            // Only the low nibble picks the option kind. The upper three bits are dependency flags
            // and do not change the size.
            switch (0xFF & buf[pos] & 0xF) {
            case 0 /* Term of Product Item Options */:
                size = 1;
                break;
            case 1 /* Universal Data Entry */:
                // The 25 bytes are the universal data header that UnpackUvdList reads, ending with
                // a 4-byte payload size at offset 21. A user password entry with a 32-byte salt
                // adds 34 more bytes, giving 59.
                size = 25 + GetUvdPasswordSaltLen(buf, pos);
                break;
            case 2 /* Text */:
                // The 16-bit count behind the tag is taken as a number of two-byte characters. For
                // example, a count of 5 gives 3 + 10 = 13 bytes.
                size = 3 + 2 * SR_Base.getUint16Value(buf, pos+1);
                break;
            case 3 /* User Data */:
                size = 3 + SR_Base.getUint16Value(buf, pos+1);
                break;
            case 4 /* Extended Protected Data */:
                // Tag, one type byte, and a 16-bit length at pos+2, then the data. A length of 6
                // gives a 10-byte option.
                size = 4 + SR_Base.getUint16Value(buf, pos+2);
                break;
            case 5 /* Protected Data */:
                size = 3 + SR_Base.getUint16Value(buf, pos+1);
                break;
            case 6 /* History Entry */:
                // Same layout as extended protected data: tag, subtype byte, 16-bit length at
                // pos+2, data from pos+4.
                size = 4 + SR_Base.getUint16Value(buf, pos+2);
                break;
            case 7 /* Secret Data */:
                size = 4;
                break;
            case 8 /* Hidden Data */:
                // The extended size reads a 16-bit length at pos+4. For example, 8 gives 10 + 8 -
                // 4 = 14 bytes. Without the extended flag the option is 4 bytes.
                if (bUseExtendedSize) {
                    size = 10 + SR_Base.getUint16Value(buf, pos+4) - 4;
                } else {
                    size = 4;
                }
                break;
            case 9 /* Usage Period */:
                // Tag plus a 4-byte start time and a 4-byte period, matching the reads at pos+1
                // and pos+5 in QueryProductItem.
                size = 9;
                break;
            case 10 /* Expiration Time */:
            case 11 /* Activation Time */:
            case 12 /* Unit Counter */:
            case 14 /* Feature Map */:
            case 15 /* Productcode */:
                // Each of these is the tag followed by one 4-byte value read at pos+1.
                size = 5;
                break;
            case 13 /* Maintenance Options */:
                // Tag, subtype byte, 16-bit length at pos+2, then data. For example, a maintenance
                // period with length 8 spans 12 bytes.
                size = 4 + SR_Base.getUint16Value(buf, pos+2);
                break;
            default:
                StaticLogger.log("unknown Product Item Option " + buf[pos]);
            }
        }
        return size;
    }

    /**
     * Handles only simple pin blocks, and keeps the position it reaches to itself. The int[]
     * overload also accepts time and finger pins and reports where the table ended.
     */
    @Deprecated
    public static long QueryEnableBlockTable(byte[] buf, int pos,
            CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[] oEbtList)
                    throws CmException {
        CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[] arrayOfCmEblItems = new CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[0];
        List<CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST> eblItemsList = new ArrayList<CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST>();

        while (true) {
            // a cleared high bit terminates the table
            if ((SR_Base.getUint16Value(buf, pos) & 0x8000) == 0) {
                // Steps over the two-byte terminator word, but the result only reaches the local
                // variable.
                pos += 2;
                eblItemsList.toArray(arrayOfCmEblItems);
                return eblItemsList.size();
            }
            // -> read one Enable Block Item
            EnableBlockItem cmBlockItem = new EnableBlockItem();

            // Copies the whole rest of the buffer so EnableBlockItem.Set can parse from index 0.
            // The item's payload therefore also holds the bytes of the following items.
            byte[] bLocalBuf = new byte[buf.length - pos];
            System.arraycopy(buf, pos, bLocalBuf, 0, buf.length - pos);
            cmBlockItem.Set(bLocalBuf);
            // <- read one Enable Block Item

            CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST uData = new CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST();
            // The block header fields are copied over before the type check, so every accepted
            // item carries its option, index and type.
            uData.option = (int) cmBlockItem.musOption;
            uData.index = (short) cmBlockItem.mbIndex;
            uData.type = (short) cmBlockItem.mbType;

            // Any type other than 0x00 sets last error code 215 and throws an unchecked
            // RuntimeException, which is not the CmException the signature declares.
            switch (cmBlockItem.mbType) {
            case 0x00: { // CM_MEBT_SIMPLEPIN:
                CodeMeter.CMENABLING_SIMPLEPIN_LIST simplePinList = new CodeMeter.CMENABLING_SIMPLEPIN_LIST();
                simplePinList.cbEnableAccessCode = (short) cmBlockItem
                        .getMebl().getMeblsp().mcbEnableAccessCode;
                uData.enablingListType = simplePinList;

                // The next item starts behind the 4-byte header plus the mcb value read from the
                // first two payload bytes.
                pos += 4 + cmBlockItem.getMebl().mcb;
                eblItemsList.add(uData);
                break;
            }
            default:
                StaticLogger.log("unknown Enable Type " + cmBlockItem.mbType);
                CodeMeter.cmSetLastErrorCode(215);
                throw new RuntimeException();
            }
        }
    }

    /**
     * Parses enable block items starting at parsedCount[0] until a 16-bit word with bit 15 clear.
     * It stores the position behind that terminator back into parsedCount[0] and returns the
     * number of items parsed. QueryFirmItemList calls it right before QueryEnableLookupTable,
     * using the same counter, so the lookup table begins where this table's terminator ends.
     */
    public static long QueryEnableBlockTable(byte[] buf, int[] parsedCount,
            CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[] oEbtList)
                    throws CmException {
        // parsedCount is both input and output, so the caller must pass an array of at least one
        // element holding the start offset.
        int pos = parsedCount[0];

        CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[] arrayOfCmEblItems = new CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[0];
        List<CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST> eblItemsList = new ArrayList<CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST>();

        while (true) {
            // a cleared high bit terminates the table
            if ((SR_Base.getUint16Value(buf, pos) & 0x8000) == 0) {
                pos += 2;
                eblItemsList.toArray(arrayOfCmEblItems);
                // Writing the position back is what lets the caller continue parsing behind this
                // table.
                parsedCount[0] = pos;
                return eblItemsList.size();
            }
            // -> read one Enable Block Item
            EnableBlockItem cmBlockItem = new EnableBlockItem();

            // The item gets a copy of everything from pos to the end of the buffer. Only its
            // 4-byte header and the leading Ebl fields are used here.
            byte[] bLocalBuf = new byte[buf.length - pos];
            System.arraycopy(buf, pos, bLocalBuf, 0, buf.length - pos);
            cmBlockItem.Set(bLocalBuf);
            // <- read one Enable Block Item

            CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST uData = new CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST();
            uData.option = (int) cmBlockItem.musOption;
            uData.index = (short) cmBlockItem.mbIndex;
            uData.type = (short) cmBlockItem.mbType;

            // The type byte is a signed byte, so only values up to 0x7F can match a case. The
            // handled types 0x00, 0x10 and 0x30 are all in that range.
            switch (cmBlockItem.mbType) {
            case 0x00: { // CM_MEBT_SIMPLEPIN:
                CodeMeter.CMENABLING_SIMPLEPIN_LIST simplePinList = new CodeMeter.CMENABLING_SIMPLEPIN_LIST();
                simplePinList.cbEnableAccessCode = (short) cmBlockItem
                        .getMebl().getMeblsp().mcbEnableAccessCode;
                uData.enablingListType = simplePinList;
                break;
            }
            // Time pin and finger pin share one layout, because EblFingerPin extends EblTimePin.
            // Both are read through getMebltp.
            case 0x10: // CM_MEBT_TIMEPIN:
            case 0x30: { // CM_MEBT_FINGER:
                CodeMeter.CMENABLING_TIMEPIN_LIST timePinList = new CodeMeter.CMENABLING_TIMEPIN_LIST();
                timePinList.disableTime = cmBlockItem.getMebl()
                        .getMebltp().DisableTime;
                timePinList.mausText = cmBlockItem.getMebl()
                        .getMebltp().Text;
                uData.enablingListType = timePinList;
                break;
            }
            // Any unknown block type aborts the whole table: the parse stops without writing
            // parsedCount back, and the RuntimeException reaches the caller.
            default:
                StaticLogger.log("unknown Enable Type " + cmBlockItem.mbType);
                CodeMeter.cmSetLastErrorCode(215);
                throw new RuntimeException();
            }

            // The step is taken after the switch, so it is the same for every accepted type. It
            // consists of the 4 header bytes plus the block's mcb.
            pos += 4 + cmBlockItem.getMebl().mcb;
            eblItemsList.add(uData);
        }
    }

    /**
     * Same parse as the int[] overload, but the end position is not returned to the caller.
     */
    @Deprecated
    public static long QueryEnableLookupTable(byte[] buf, int pos,
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] oEltList) {

        CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] arrayOfCmEltItems = new CodeMeter.CMENABLING_ENABLELOOKUPENTRY[0];
        List<CodeMeter.CMENABLING_ENABLELOOKUPENTRY> eltItemsList = new ArrayList<CodeMeter.CMENABLING_ENABLELOOKUPENTRY>();

        while (true) {
            // stop at the end marker or at the end of the buffer
            if (pos > (buf.length - 2)
                    || (SR_Base.getUint16Value(buf, pos) & 0x8000) == 0) {
                break;
            }

            // read one Enable Lookup Entry
            EnableLookupEntry eEltItem = new EnableLookupEntry();
            // Each entry is handed the rest of the buffer. EnableLookupEntry.Set reads only its
            // first 5 bytes.
            byte[] bLocalBuf = new byte[buf.length - pos];
            System.arraycopy(buf, pos, bLocalBuf, 0, buf.length - pos);
            eEltItem.Set(bLocalBuf);

            // Converted right away into the CMENABLING_ENABLELOOKUPENTRY form, copying option,
            // block index, enable level and disable level.
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY uData = Convert
                    .ConvertELT(eEltItem);

            // Entries have a fixed size of 5 bytes: a 16-bit option and three single bytes.
            pos += 5;
            eltItemsList.add(uData);
        } // while (true) {

        // skip the table terminator
        pos += 2;
        eltItemsList.toArray(arrayOfCmEltItems);
        return eltItemsList.size();
    }

    /**
     * Reads fixed 5-byte entries from parsedCount[0] on. It stops at a 16-bit word with bit 15
     * clear, or when fewer than two bytes remain, then advances 2 more bytes in either case. For
     * example, two entries at offset 10 occupy 10 to 19, the terminator is at 20, and
     * parsedCount[0] becomes 22.
     */
    public static long QueryEnableLookupTable(byte[] buf, int[] parsedCount,
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] oEltList) {
        // parsedCount[0] must hold the start offset; it is overwritten with the end position on
        // return.
        int pos = parsedCount[0];

        CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] arrayOfCmEltItems = new CodeMeter.CMENABLING_ENABLELOOKUPENTRY[0];
        List<CodeMeter.CMENABLING_ENABLELOOKUPENTRY> eltItemsList = new ArrayList<CodeMeter.CMENABLING_ENABLELOOKUPENTRY>();

        while (true) {
            // stop at the end marker or at the end of the buffer
            if (pos > (buf.length - 2)
                    || (SR_Base.getUint16Value(buf, pos) & 0x8000) == 0) {
                break;
            }

            // read one Enable Lookup Entry
            EnableLookupEntry eEltItem = new EnableLookupEntry();
            // A copy of the remaining buffer, so the entry can be parsed from index 0.
            byte[] bLocalBuf = new byte[buf.length - pos];
            System.arraycopy(buf, pos, bLocalBuf, 0, buf.length - pos);
            eEltItem.Set(bLocalBuf);

            CodeMeter.CMENABLING_ENABLELOOKUPENTRY uData = Convert
                    .ConvertELT(eEltItem);

            // Entries are not checked further; any word with bit 15 set is taken as the start of
            // another 5-byte entry.
            pos += 5;
            eltItemsList.add(uData);
        } // while (true) {

        // skip the table terminator
        pos += 2;
        eltItemsList.toArray(arrayOfCmEltItems);
        // The caller reads this to find the product item list that follows the lookup table.
        parsedCount[0] = pos;
        return eltItemsList.size();
    }

    /**
     * Fills oConfigData with one product item starting at parsedCount[0]. It returns false and
     * consumes 2 bytes when the 16-bit reference there is 0, which ends the list. Otherwise it
     * reads the header part, then options until a tag with low nibble 0, and returns true with
     * parsedCount[0] behind that terminator. Unknown history or maintenance subtypes throw
     * CmException(215). oConfigData must already hold the firm code, because it selects the header
     * layout.
     */
    public static boolean QueryProductItem(byte[] buf, int[] parsedCount,
            CodeMeter.CMBOXENTRY2 oConfigData,
            CodeMeter.CMENTRYDATA[] oEntryData,
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] oEltList,
            boolean bUseExtended, boolean compatibilityMode) throws CmException {
        // All offsets in the option cases are relative to pos, the position of the current
        // option's tag byte.
        int pos = parsedCount[0];

        CodeMeter.CMENTRYDATA[] arrayOfCmEntryDataItems = new CodeMeter.CMENTRYDATA[0];
        CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] oImmutableEltList = new CodeMeter.CMENABLING_ENABLELOOKUPENTRY[0];
        List<CodeMeter.CMENTRYDATA> entryDataItemsList = new ArrayList<CodeMeter.CMENTRYDATA>();

        byte bProductItemOption;
        int iFieldLen;

        // A reference of 0 cannot be a product item; it marks the end of the firm item's product
        // item list.
        int productItemRef = SR_Base.getUint16Value(buf, pos);

        if (productItemRef == 0) {
            // Termination of Product Item List
            pos += 2;
            parsedCount[0] = pos;
            return false;
        }

        // The reference is stored before the header part is parsed. QueryFirmItemList later uses
        // it as the module reference for following module items.
        oConfigData.productItemRef = productItemRef;

        pos += 2;
        // Universal firm codes, outside compatibility mode, carry a compact extension in place of
        // the enable lookup table. The firm code set by the caller decides which layout is parsed.
        if (IsUniversalFirmCode(oConfigData.firmCode) && !compatibilityMode) {
            pos = readUfcPiMiExtension(buf, oConfigData, pos);
        } else {
            // The lookup table is parsed only to move pos past it; the entries themselves are not
            // kept in oConfigData.
            int[] parserCounter = new int[1];
            parserCounter[0] = pos;
            QueryEnableLookupTable(buf, parserCounter, oImmutableEltList);
            pos = parserCounter[0];
        }

        // Reads the 4-byte value right behind the tag at pos and marks the product code as set. A
        // later option with low nibble 15 overwrites it and also records its dependency flags.
        oConfigData.productCode = SR_Base.getUint32Value(buf, pos + 1);
        oConfigData.setPios |= GlobalEntryOption2.Productcode.toInt();

        // Process all the fields for the ProductItem
        for (;;) {
            // read data Element
            bProductItemOption = buf[pos];

            // The top three bits of the tag are the dependency flags that
            // Convert.GetDependencyFlag maps to GlobalProductCodeOption bits.
            byte bDependendcyFlags = (byte) (bProductItemOption & 0xE0);

            CodeMeter.CMENTRYDATA uData = new CodeMeter.CMENTRYDATA();
            // 0xE0 carries no option data and is skipped
            if (bProductItemOption != (byte) 0xE0) {
                // All sixteen low-nibble values have a case. Values 6 and 13 branch again on a
                // subtype byte at pos+1, and those inner switches throw on unknown subtypes.
                switch (bProductItemOption & 0xF) {
                // The terminator is the only exit that returns true. Its single byte is consumed
                // here, because the loop's size step is skipped by the return.
                case 0: { // PIO_TERM_PRODUCTITEM
                    pos++;
                    entryDataItemsList.toArray(arrayOfCmEntryDataItems);
                    parsedCount[0] = pos;
                    return true;
                }
                // Universal data entries are collected in a list on oConfigData, so one product
                // item can hold several of them.
                case 1: // PIO_UNIVERSALDATA:
                    oConfigData.setPios |= CodeMeter.CM_BE_UNIVERSALDATA;
                    // read universal data
                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    // UnpackUvdList reads the 25-byte header at pos; GetProductItemOptionSize
                    // later skips that header plus any password salt.
                    oConfigData.cmEntryUniversalData.add(UnpackUvdList(buf, pos));
                    break;
                case 2: // PIO_TEXT:
                    oConfigData.setPios |= GlobalEntryOption2.Text.toInt();
                    uData.ctrl = GlobalEntryOption.Text.toInt();

                    // The 16-bit length sits right behind the tag and the data starts at pos+3.
                    // The copy takes exactly iFieldLen bytes.
                    iFieldLen = SR_Base.getUint16Value(buf, pos+1);
                    uData.data = new byte[iFieldLen];
                    System.arraycopy(buf, pos + 3, uData.data, 0, iFieldLen);
                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                case 3: // PIO_USERDATA:
                    oConfigData.setPios |= GlobalEntryOption2.UserData.toInt();
                    uData.ctrl = GlobalEntryOption.UserData.toInt();

                    // Same 3-byte header as text: tag, then 16-bit length, then data from pos+3.
                    iFieldLen = SR_Base.getUint16Value(buf, pos+1);
                    uData.data = new byte[iFieldLen];
                    System.arraycopy(buf, pos + 3, uData.data, 0, iFieldLen);
                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                // EPD layout relative to pos: tag, type byte at +1, 16-bit data length at +2, data
                // from +4. Known types set their own setPios bit; some also fill typed fields on
                // oConfigData. Every EPD then also has its raw data stored in uData.
                case 4: { // PIO_EXTPROTECTEDDATA:
                    oConfigData.setPios |= CodeMeter.CM_BE_EXTPROTDATA;
                    uData.ctrl = CodeMeter.CM_BE_EXTPROTDATA;
                    uData.ctrl |= (long) buf[pos + 1] << 16;
                    iFieldLen = SR_Base.getUint16Value(buf, pos + 2);
                    // Read as an unsigned byte so it can match type constants such as 0x80 and
                    // 0xFA. A signed byte could not equal those values.
                    short epdType = SR_Base.getUint8Value(buf, pos + 1);
                    switch (epdType) {
                    // Only data lengths 6 and 16 with one of the two accepted signatures in the
                    // first four data bytes produce a license quantity. Anything else leaves
                    // oConfigData unchanged apart from the EPD bit already set.
                    case EPD_TYPE_LICENSEQUANTITY: {
                        if (iFieldLen != 6 && iFieldLen != 16) {
                            break;
                        }
                        // Data starts at pos+4, so these are the first four data bytes.
                        byte[] signature = Arrays.copyOfRange(buf, pos + 4,
                                pos + 8);
                        if (!Arrays.equals(EPD128_SIGNATURE_OLD, signature)
                                && !Arrays.equals(EPD128_SIGNATURE_1_TRIPLE_MODE_REDUNDANCY, signature)) {
                            break;
                        }
                        // A 6-byte EPD carries a 16-bit quantity behind the signature; a 16-byte
                        // EPD carries a 32-bit quantity. Both are read at pos+8, the fifth data
                        // byte.
                        if (iFieldLen == 6) {
                            oConfigData.setPios |= CodeMeter.CM_BE_LICENSEQUANTITY;
                            oConfigData.dependencyLQ = Convert
                                    .GetDependencyFlag(bDependendcyFlags);
                            oConfigData.licenseQuantity = SR_Base.getUint16Value(buf,
                                    pos + 8);
                            break;
                        }
                        if (iFieldLen == 16) {
                            oConfigData.setPios |= CodeMeter.CM_BE_LICENSEQUANTITY;
                            oConfigData.dependencyLQ = Convert
                                    .GetDependencyFlag(bDependendcyFlags);
                            oConfigData.licenseQuantity = SR_Base.getUint32Value(buf,
                                    pos + 8);
                        }
                        break;
                    }
                    // Client data only sets the borrow-client flag; no field of the data is read.
                    case EPD_TYPE_CLIENTDATA:
                        oConfigData.setPios |= CodeMeter.CM_BE_BORROWCLIENT;
                        break;
                    // These types add no bit beyond the generic EPD bit set above. Their data is
                    // still copied into uData below.
                    case EPD_TYPE_CLIENTCHECKOUT:
                    case EPD_TYPE_SERVERMANAGE:
                        break;
                    case EPD_TYPE_SERVERITEMS:
                        oConfigData.setPios |= CodeMeter.CM_BE_BORROWSERVER;
                        break;
                    // The linger time is the 32-bit value at pos+8, four bytes into the EPD data.
                    case EPD_TYPE_LINGERTIME:
                        oConfigData.setPios |= CodeMeter.CM_BE_LINGERTIME;
                        oConfigData.dependencyLT = Convert
                                .GetDependencyFlag(bDependendcyFlags);
                        oConfigData.lingerTime = SR_Base.getUint32Value(buf, pos + 8);
                        break;
                    // The version occupies data bytes 4 to 7: version byte, sub-version byte, then
                    // a 16-bit build number.
                    case EPD_TYPE_MINIMUM_RUNTIME_VERSION: {
                        oConfigData.setPios |= CodeMeter.CM_BE_MINIMUMVERSION;
                        oConfigData.dependencyMV = Convert
                                .GetDependencyFlag(bDependendcyFlags);
                        byte version = SR_Base.getUint8ValueToByte(buf, pos + 8);
                        byte subVersion = SR_Base.getUint8ValueToByte(buf, pos + 9);
                        short build = (short) SR_Base.getUint16Value(buf, pos + 10);
                        oConfigData.minimumRuntimeVersion = new CodeMeter.CMVERSION();
                        oConfigData.minimumRuntimeVersion.version = version;
                        oConfigData.minimumRuntimeVersion.subVersion = subVersion;
                        oConfigData.minimumRuntimeVersion.build = build;
                        break;
                    }
                    case EPD_TYPE_NAMED_USER_LICENSE:
                        oConfigData.setPios |= CodeMeter.CM_BE_NAMEDUSER;
                        break;
                    case EPD_TYPE_COLI:
                        oConfigData.setPios |= CodeMeter.CM_BE_COLI;
                        break;
                    // Unlisted EPD types get only the generic extended protected data bit, which
                    // was already set above.
                    default:
                        oConfigData.setPios |= CodeMeter.CM_BE_EXTPROTDATA;
                        break;
                    }
                    if (uData != null) {
                        // The stored ctrl combines the generic EPD flag with the type in bits 16
                        // to 23. For example, type 0x86 gives 0x40 | 0x860000 = 0x860040.
                        // GetLicenseQ later checks exactly this combination.
                        uData.ctrl = GlobalEntryOption.ExtendedProtectedData.toInt();
                        uData.ctrl |= (long) SR_Base.getUint8Value(buf, pos + 1) << 16;
                        uData.data = new byte[iFieldLen];
                        // The EPD data is kept verbatim, without its 4-byte header.
                        System.arraycopy(buf, pos + 4, uData.data, 0, iFieldLen);
                        uData.dependency = Convert
                                .GetDependencyFlag(bDependendcyFlags);
                        switch (epdType) {
                        case EPD_TYPE_LICENSEQUANTITY: {
                            // GetLicenseQ repeats the checks on the stored data with its own ASCII
                            // test. Its result replaces licenseQuantity only when positive, so a
                            // value read by the signature check above stays if this test fails.
                            long licenseQ = Convert.GetLicenseQ(uData, false);
                            if (licenseQ > 0) {
                                StaticLogger.log(Level.FINEST,
                                        "EPD is a Network Counter with " + licenseQ + " licenses!");
                                oConfigData.licenseQuantity = licenseQ;
                            }
                            break;
                        }
                        default:
                            break;
                        }
                    }
                    break;
                }
                // Same 3-byte header as user data: tag, 16-bit length, data from pos+3.
                case 5: { // PIO_PROTECTEDDATA:
                    oConfigData.setPios |= GlobalEntryOption2.ProtectedData
                            .toInt();
                    uData.ctrl = GlobalEntryOption.ProtectedData
                            .toInt();

                    iFieldLen = SR_Base.getUint16Value(buf, pos+1);
                    uData.data = new byte[iFieldLen];

                    System.arraycopy(buf, pos + 3, uData.data, 0, iFieldLen);
                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                }
                // History options share the EPD-style header: subtype at pos+1, 16-bit length at
                // pos+2, data from pos+4. The asserts on the length run only when assertions are
                // enabled.
                case 6: // PIO_HISTORYENTRY:
                    switch (0xFF & buf[pos + 1]) {
                    case PIO6_TYPE_HISTORY_MOVECOMPLETE:
                    case PIO6_TYPE_HISTORY_MOVEUNITS:
                    case PIO6_TYPE_HISTORY_MOVELICENSES:
                    case PIO6_TYPE_HISTORY_BORROWLOCALLICENSE:
                    case PIO6_TYPE_HISTORY_BORROWCOMPLETE:
                        oConfigData.setPios |= CodeMeter.CM_BE_HISTORY;
                        break;
                    case PIO6_TYPE_TRANSFER_SENDER_PERMISSIONS:
                        oConfigData.setPios |= CodeMeter.CM_BE_TRANSFEROPTIONS;
                        break;
                    // Return info data: 16-bit box mask at data offset 0, 32-bit serial number at
                    // offset 2, transfer id from offset 6. transferId must already exist, because
                    // its length sets the copy size.
                    case PIO6_TYPE_RETURN_INFO:
                        iFieldLen = SR_Base.getUint16Value(buf, pos + 2);
                        assert iFieldLen == 16;
                        oConfigData.setPios |= CodeMeter.CM_BE_RETURNINFO;
                        oConfigData.transferBoxMask = SR_Base.getUint16Value(buf, pos + 4);
                        oConfigData.transferSerialNumber = SR_Base.getUint32Value(buf, pos + 4 + 2);
                        System.arraycopy(buf, pos + 4 + 6, oConfigData.transferId, 0, oConfigData.transferId.length);
                        break;
                    case PIO6_TYPE_BORROW_EXPIRATION_TIME:
                        iFieldLen = SR_Base.getUint16Value(buf, pos + 2);
                        assert iFieldLen == 20;
                        oConfigData.setPios |= CodeMeter.CM_BE_BORROWEXPIRATIONTIME;
                        // The borrow expiration time is decoded from data offset 0, and the
                        // transfer id is copied from data offset 10.
                        oConfigData.transferBorrowExpirationTime = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 4);
                        System.arraycopy(buf, pos + 4 + 10, oConfigData.transferId, 0, oConfigData.transferId.length);
                        break;
                    // The first data byte is skipped. Quantity, flags and tag are 32-bit values at
                    // data offsets 1, 5 and 9.
                    case PIO6_TYPE_LICENSE_QUANTITY:
                        iFieldLen = SR_Base.getUint16Value(buf, pos + 2);
                        assert iFieldLen == 13;
                        oConfigData.setPios |= CodeMeter.CM_BE_LICENSEQUANTITY;
                        oConfigData.dependencyLQ = Convert
                                .GetDependencyFlag(bDependendcyFlags);
                        oConfigData.licenseQuantity = SR_Base.getUint32Value(
                                buf, pos + 4 + 1);
                        oConfigData.licenseQuantityFlags = SR_Base.getUint32Value(
                                buf, pos + 4 + 5);
                        oConfigData.licenseTag = SR_Base.getUint32Value(
                                buf, pos + 4 + 9);
                        break;
                    // The status is a single 32-bit value at the start of the data.
                    case PIO6_TYPE_STATUS:
                        iFieldLen = SR_Base.getUint16Value(buf, pos+2);
                        assert iFieldLen == 4;
                        oConfigData.setPios |= CodeMeter.CM_BE_STATUS;
                        oConfigData.transferStatus = SR_Base.getUint32Value(buf, pos+4);
                        oConfigData.setPios |= CodeMeter.CM_BE_STATUS;
                        break;
                    // Any other subtype, including the password subtype 20, aborts the product
                    // item with error 215. parsedCount is not advanced.
                    default:
                        StaticLogger.log("unknown Product Item Option " + (bProductItemOption & 0xF));
                        throw new CmException(215);
                    }
                    break;
                // Only the byte behind the tag is kept, stored in bits 16 to 23 of ctrl. The
                // option is 4 bytes long, so two bytes are not read.
                case 7: // PIO_SECRETDATA:
                    oConfigData.setPios |= GlobalEntryOption2.SecretData.toInt();
                    uData.ctrl = GlobalEntryOption.SecretData.toInt();
                    uData.ctrl |= (long) buf[pos + 1] << 16;

                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                // Hidden data is recorded the same way as secret data. Its size for skipping
                // depends on bUseExtended, which QueryFirmItemList passes as false, so there it is
                // 4 bytes.
                case 8: // PIO_HIDDENDATA:
                    oConfigData.setPios |= GlobalEntryOption2.HiddenData.toInt();
                    uData.ctrl = GlobalEntryOption.HiddenData.toInt();
                    uData.ctrl |= (long) buf[pos + 1] << 16;

                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                // A 4-byte start time at pos+1 and a 4-byte period at pos+5 are read into a
                // CMUSAGEPERIOD. The period also goes to usagePeriodLifeTime and the start time to
                // usagePeriodStartTime.
                case 9: { // PIO_USAGEPERIOD_LIFETIME:
                    oConfigData.setPios |= (long) GlobalEntryOption2.UsagePeriod
                            .toInt();
                    uData.ctrl = (long) GlobalEntryOption.UsagePeriod
                            .toInt();

                    int timeLength = 20;
                    CodeMeter.CMUSAGEPERIOD usagePeriodData = new CodeMeter.CMUSAGEPERIOD();
                    usagePeriodData.cmStartTime = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 1);
                    usagePeriodData.period = SR_Base.getUint32Value(buf, pos + 5);

                    // The period is serialized again in the CMUSAGEPERIOD form, and its first 20
                    // bytes become the entry data. The serializer must produce at least 20 bytes
                    // or the copy throws.
                    byte[] timeData = SerializationManager.serialize(usagePeriodData, "CMUSAGEPERIOD");
                    uData.data = new byte[timeLength];
                    System.arraycopy(timeData, 0, uData.data, 0, timeLength);
                    uData.dependency = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    oConfigData.usagePeriodLifeTime = usagePeriodData.period;
                    oConfigData.usagePeriodStartTime = usagePeriodData.cmStartTime;
                    oConfigData.dependencyUP = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                }
                // Expiration time, activation time and unit counter each sit as one 4-byte value
                // right behind the tag. Each records its own dependency field.
                case 10: // PIO_EXP_TIME:
                    oConfigData.expirationTime = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 1);
                    oConfigData.setPios |= (long) GlobalEntryOption2.ExpirationTime
                            .toInt();
                    oConfigData.dependencyET = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                case 11: // PIO_BEGIN_TIME:
                    oConfigData.activationTime = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 1);
                    oConfigData.setPios |= (long) GlobalEntryOption2.ActivationTime
                            .toInt();
                    oConfigData.dependencyAT = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                case 12: // PIO_UNITCOUNTER:
                    oConfigData.unitCounter = SR_Base.getUint32Value(buf, pos + 1);
                    oConfigData.setPios |= (long) GlobalEntryOption2.UnitCounter
                            .toInt();
                    oConfigData.dependencyUC = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                // Maintenance subtype 128 reads a start time at pos+4 and an end time at pos+8.
                // Subtype 129 reads a 16-bit value at pos+4. Any other subtype throws error 215.
                case 13: // Maintenance Options
                    switch (0xFF & buf[pos + 1]) {
                    case 128: // Maintenance Period
                        oConfigData.setPios |= (long) GlobalEntryOption2.MaintenancePeriod
                                .toInt();
                        oConfigData.dependencyMP = Convert
                                .GetDependencyFlag(bDependendcyFlags);
                        oConfigData.maintenancePeriodStart = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 4);
                        oConfigData.maintenancePeriodEnd = (CodeMeter.CMTIME) SerializationManager.getSerializerFor("CMULONGToCMTIME").deserialize(buf, pos + 8);
                        break;
                    case 129:
                        oConfigData.setPios |= (long) oConfigData.maxEncryptionRate;
                        oConfigData.maxEncryptionRate = SR_Base.getUint16Value(buf, pos + 4);
                        break;
                    default:
                        throw new CmException(215);
                    }
                    break;
                // The feature map and product code are 4-byte values at pos+1. Product code here
                // replaces the value preset before the loop and adds its dependency.
                case 14: // PIO_FEATFLAGS:
                    oConfigData.featureMap = SR_Base.getUint32Value(buf, pos + 1);
                    oConfigData.setPios |= GlobalEntryOption2.FeatureMap.toInt();
                    oConfigData.dependencyFM = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                case 15: // PIO_PRODUCTCODE:
                    oConfigData.productCode = SR_Base.getUint32Value(buf, pos + 1);
                    oConfigData.setPios |= GlobalEntryOption2.Productcode.toInt();
                    oConfigData.dependencyPC = Convert
                            .GetDependencyFlag(bDependendcyFlags);
                    break;
                default:
                    StaticLogger.log("unknown Product Item Option " + (bProductItemOption & 0xF));
                    throw new CmException(215);
                }
            }

            // Every option, including the skipped 0xE0 byte, advances by its computed size. The
            // loop relies on each non-terminator option having a size of at least 1.
            pos = pos + (int) GetProductItemOptionSize(buf, pos,
                    bUseExtended);
            entryDataItemsList.add(uData);
        }
    }

    private static int readUfcPiMiExtension(byte[] buf,
            CodeMeter.CMBOXENTRY2 oConfigData, int pos) {
        // Skips two bytes that are not interpreted, then reads the 16-bit feature word. The result
        // depends on the module bit: a module item uses 6 bytes (2 skipped, 2 features, 2 module
        // reference), and any other item uses 14 (2, 2, then a 10-byte product item id).
        pos += 2;
        int musFeatures = 0xFFFF & SR_Base.getUint16Value(buf, pos);
        pos += 2;

        // A module item carries a module reference in place of the product item id, so
        // productItemId stays as it was.
        if (0 != (musFeatures & PI_FEATURE_FLAGS_MODULE_ITEM)) {
            oConfigData.setPios |= CodeMeter.CM_BE_MODULE_ITEM;
            // skip the module reference
            pos += 2;
        } else {
            if (0 != (musFeatures & PI_FEATURE_FLAGS_ACCEPT_PULL)) {
                oConfigData.setPios |= CodeMeter.CM_BE_ACCEPTSPULL;
            }
            // productItemId must hold at least 10 bytes, since exactly 10 are copied.
            System.arraycopy(buf, pos, oConfigData.productItemId, 0, 10);
            pos += 10;
        }

        if (0 != (musFeatures & PI_FEATURE_FLAGS_ACCESS_PASSWORD)) {
            oConfigData.setPios |= CodeMeter.CM_BE_ACCESS_PASSWORD;
        }

        return pos;
    }

    /**
     * Firm codes from 6000000 up count as universal. For example, 5999999 is not universal and
     * uses the enable table layout.
     */
    private static boolean IsUniversalFirmCode(long firmCode) {
        return firmCode >= VALID_UNIVERSAL_FIRMCODE_MIN;
    }

    /**
     * Parses the firm item list at pos into CMBOXENTRY2 entries and returns how many it built. It
     * copies at most oConfigData.length of them into oConfigData, which may be null to only count.
     * A firm item with product items yields one entry per product item; one without yields one
     * entry for itself. With bAllFirmItems false, parsing stops after the first firm item's
     * product list.
     */
    public static int QueryFirmItemList(byte[] buf, int pos,
            CodeMeter.CMBOXENTRY2[] oConfigData, boolean compatibilityMode,
            boolean bAllFirmItems) throws CmException {
        boolean bFIExtended = false;

        List<CodeMeter.CMBOXENTRY2> oConfigList = new ArrayList<CodeMeter.CMBOXENTRY2>();

        // for correct processing behaviour of QueryProductItemOptions, use a new
        // pointer for the parsing functions
        int pIterator = pos;
        // skip the list header
        pIterator += 2;

        // bFIExtended is never set to true here, so the 18-byte skip does not happen. Hidden data
        // options are sized at 4 bytes throughout.
        if (bFIExtended) {
            pIterator += 18;
        }

        firmItems:
        while (true) { // iterate over all firm items
            // A firm item reference of 0 ends the list.
            int musRef = SR_Base.getUint16Value(buf, pIterator);
            if (musRef == 0) {
                break;
            }

            FirmItemBase fibItem = new FirmItemBase();

            // FirmItemBase.Set reads the 20-byte header from index 0 of this copy.
            byte[] localBuf = new byte[buf.length - pIterator];
            System.arraycopy(buf, pIterator, localBuf, 0, buf.length - pIterator);
            fibItem.Set(localBuf);

            CodeMeter.CMBOXENTRY2 privateFi = new CodeMeter.CMBOXENTRY2();
            privateFi.firmCode = fibItem.muFirmCode;
            privateFi.fiCtrl = 0L;

            // Get values for User Interface
            if ((fibItem.musType & 0x0001) != 0) {
                // Type bits 0x0001 and 0x0004 are assigned, not combined, so when both are set
                // fiCtrl ends up as 0x0004. The reserved bit is then ORed on top.
                privateFi.fiCtrl = 0x0001L;
            }
            if ((fibItem.musType & 0x0004) != 0) {
                privateFi.fiCtrl = 0x0004L;
            }
            if (IsReserved(fibItem)) {
                privateFi.fiCtrl |= 0x8000L;
            }
            privateFi.firmAccessCounter = fibItem.musFirmAccessCounter;
            privateFi.firmUpdateCounter = fibItem.muFirmUpdateCounter;
            privateFi.firmPreciseTime = fibItem.muFirmPreciseTime;
            // The text follows the fixed 20-byte header. Its length is mcchText two-byte
            // characters, so for example 6 characters take 12 bytes and textEnd lies 32 bytes past
            // the item's start.
            pIterator = pIterator + 20;
            try {
                privateFi.firmItemText = new String(buf, pIterator, 2 * fibItem.mcchText, "UTF-16LE");
            } catch (UnsupportedEncodingException e1) {
                StaticLogger.log("unsupported encoding exception in ReadBoxContent");
            }
            int textEnd = pIterator + 2 * fibItem.mcchText;
            int[] tempCount = new int[1];
            CodeMeter.CMENABLING_ENABLEBLOCKITEM_LIST[] oEbtList = null;
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY[] oEltList = null;
            // Reserved items and compatibility mode always use the enable block and lookup tables,
            // even for a universal firm code.
            if (IsUniversalFirmCode(fibItem.muFirmCode)
                    && !IsReserved(fibItem) && !compatibilityMode) {
                pIterator = readUfcFiExtension(buf, textEnd, privateFi);
            } else {
                tempCount[0] = textEnd;
                // Both calls share tempCount, so the lookup table is read from where the block
                // table ended.
                QueryEnableBlockTable(buf, tempCount, oEbtList);
                QueryEnableLookupTable(buf, tempCount, oEltList);
                pIterator = tempCount[0];
            }

            long productItemCount = 0;

            int moduleRef = 0;
            long moduleRefSetPios = 0;

            while (true) {
                // Each product item starts from a fresh copy of the firm item entry. The fields
                // one product item fills cannot leak into the next.
                CodeMeter.CMBOXENTRY2 tempConfigData = cloneBoxEntry2(privateFi);
                CodeMeter.CMENTRYDATA[] entryDataArray = null;

                // try to read a product item
                tempCount[0] = pIterator;
                boolean isProductItem = QueryProductItem(buf, tempCount, tempConfigData,
                        entryDataArray, oEltList, bFIExtended, compatibilityMode);
                pIterator = tempCount[0];

                // if no product item, the firm item is complete
                if (!isProductItem) {
                    // A firm item with no product items still produces one entry; the returned
                    // copy holds just its firm level data.
                    if (productItemCount == 0) {
                        oConfigList.add(tempConfigData);
                    }
                    if (!bAllFirmItems) {
                        // Leaves both loops, so only the first firm item is read when
                        // bAllFirmItems is false.
                        break firmItems;
                    }
                    break;
                }
                // Both fields start equal to the item's own option bits; only module items widen
                // the effective set below.
                tempConfigData.setNativePios = tempConfigData.setPios;
                tempConfigData.setEffectivePios = tempConfigData.setPios;

                // A module item inherits the option bits of the last non-module item. For example,
                // an item with reference 5 and bits P, followed by a module item with bits M,
                // gives the module item moduleRef 5 and effective bits M | P.
                if (0 != (tempConfigData.setPios & CodeMeter.CM_BE_MODULE_ITEM)) {
                    tempConfigData.setEffectivePios |= moduleRefSetPios;
                } else {
                    // Remember the last ProductItemRef which
                    // Might be assigned to a ModuleItem.
                    moduleRef = tempConfigData.productItemRef;
                    moduleRefSetPios = tempConfigData.setPios;
                }
                tempConfigData.moduleRef = moduleRef;

                oConfigList.add(tempConfigData);

                productItemCount++;
            }
        }

        pIterator += 2;

        // all done
        if (oConfigData != null) {
            // The returned count can exceed what was copied. For example, a two-element array with
            // five parsed entries receives the first two, and the method returns 5.
            for (int i = 0; i < Math.min(oConfigData.length,
                    oConfigList.size()); i++) {
                oConfigData[i] = oConfigList.get(i);
            }
        }
        return oConfigList.size();
    }

    /**
     * Reads the firm item extension of a universal firm code.
     *
     * @param buf the box content
     * @param pos the start of the extension
     * @param oBufferObj the entry that receives the read values
     * @return the position behind the extension
     */
    private static int readUfcFiExtension(byte[] buf, int pos,
            CodeMeter.CMBOXENTRY2 oBufferObj) {
        // The universal firm item extension is 32 bytes: 4 bytes not interpreted, 2 feature bytes,
        // a 4-byte license transfer update counter, and 20 more bytes that are skipped. For
        // example, pos 100 returns 132.
        pos += 2;
        pos += 2;

        int musFeatures = SR_Base.getUint16Value(buf, pos);
        // Only feature bit 0x01 is evaluated; it adds the allowed-to-pull flag to fiCtrl.
        if (0 != (musFeatures & FI_FEATURE_ALLOW_PULL)) {
            oBufferObj.fiCtrl |= CodeMeter.CM_GF_FI_ALLOWED_TO_PULL;
        }
        pos += 2;

        oBufferObj.licenseTransferUpdateCounter = SR_Base.getUint32Value(
                buf, pos);
        pos += 4;

        pos += 20;

        return pos;
    }

    /**
     * Copies the firm level fields and every product item field that QueryProductItem may set.
     * This lets each product item start from the firm item's values. productItemId and transferId
     * are cloned, so arraycopy into one entry's arrays does not change another's. Objects such as
     * times and version are shared by reference. cmEntryUniversalData and maxEncryptionRate are
     * not copied, so they keep the values the CMBOXENTRY2 constructor gives.
     */
    private static CodeMeter.CMBOXENTRY2 cloneBoxEntry2(
            CodeMeter.CMBOXENTRY2 privateFi) {
        CodeMeter.CMBOXENTRY2 newFi = new CodeMeter.CMBOXENTRY2();
        newFi.fiCtrl = privateFi.fiCtrl;
        newFi.firmCode = privateFi.firmCode;
        newFi.firmAccessCounter = privateFi.firmAccessCounter;
        newFi.firmUpdateCounter = privateFi.firmUpdateCounter;
        newFi.firmPreciseTime = privateFi.firmPreciseTime;
        newFi.firmItemText = privateFi.firmItemText;
        newFi.licenseTransferUpdateCounter = privateFi.licenseTransferUpdateCounter;

        newFi.setNativePios = privateFi.setNativePios;
        newFi.setEffectivePios = privateFi.setEffectivePios;
        newFi.setPios = privateFi.setPios;

        newFi.productCode = privateFi.productCode;
        newFi.featureMap = privateFi.featureMap;
        newFi.maintenancePeriodStart = privateFi.maintenancePeriodStart;
        newFi.maintenancePeriodEnd = privateFi.maintenancePeriodEnd;
        newFi.unitCounter = privateFi.unitCounter;
        newFi.expirationTime = privateFi.expirationTime;
        newFi.activationTime = privateFi.activationTime;
        newFi.usagePeriodLifeTime = privateFi.usagePeriodLifeTime;
        newFi.usagePeriodStartTime = privateFi.usagePeriodStartTime;
        newFi.licenseQuantity = privateFi.licenseQuantity;
        newFi.lingerTime = privateFi.lingerTime;
        newFi.minimumRuntimeVersion = privateFi.minimumRuntimeVersion;
        newFi.licenseQuantityFlags = privateFi.licenseQuantityFlags;
        newFi.licenseTag = privateFi.licenseTag;
        newFi.transferStatus = privateFi.transferStatus;
        newFi.productItemId = privateFi.productItemId.clone();

        newFi.dependencyPC = privateFi.dependencyPC;
        newFi.dependencyFM = privateFi.dependencyFM;
        newFi.dependencyMP = privateFi.dependencyMP;
        newFi.dependencyUC = privateFi.dependencyUC;
        newFi.dependencyET = privateFi.dependencyET;
        newFi.dependencyAT = privateFi.dependencyAT;
        newFi.dependencyUP = privateFi.dependencyUP;
        newFi.dependencyLQ = privateFi.dependencyLQ;
        newFi.dependencyLT = privateFi.dependencyLT;
        newFi.dependencyMV = privateFi.dependencyMV;

        newFi.moduleRef = privateFi.moduleRef;
        newFi.productItemRef = privateFi.productItemRef;

        newFi.transferBoxMask = privateFi.transferBoxMask;
        newFi.transferSerialNumber = privateFi.transferSerialNumber;
        newFi.transferBorrowExpirationTime = privateFi.transferBorrowExpirationTime;
        newFi.transferId = privateFi.transferId.clone();

        return newFi;
    }

    /**
     * Bit 15 of the 16-bit type marks a reserved firm item. Such items carry the 0x8000 fiCtrl bit
     * and always use the enable tables.
     */
    protected static boolean IsReserved(FirmItemBase fibItem) {
        return 0x8000L == (fibItem.musType & 0x8000L);
    }

    /**
     * Wraps a raw type value in a temporary FirmItemBase so the same bit test can be used without
     * a parsed header.
     */
    protected static boolean IsReservedInterface(int musType) {
        FirmItemBase fibItem = new FirmItemBase();
        fibItem.musType = musType;
        return IsReserved(fibItem);
    }

    // length of the salt behind a user password entry, including its length field
    private static int GetUvdPasswordSaltLen(byte[] buf, int pos) {
        // The salt counts only for a password content type with the user password subtype and a
        // payload size of 76. Then a 16-bit salt length at pos+25 equal to 32 yields 34: 32 salt
        // bytes plus the 2-byte length field. Any other combination yields 0.
        CodeMeter.CMENTRYUVDATA cEntryUv = UnpackUvdList(buf, pos);
        if (cEntryUv.mbContentType == CM_UVD_CT_PASSWORD
                && cEntryUv.musSubContentType == CM_UVD_SCT_PWD_USER) {
            assert cEntryUv.mcbPayLoad == 0 || cEntryUv.mcbPayLoad == 76;
            if (cEntryUv.mcbPayLoad == 76) {
                int saltLen = SR_Base.getUint16Value(buf, pos + 25);
                assert saltLen == 0 || saltLen == 32;
                if (saltLen == 32) {
                    return saltLen + 2;
                }
            }
        }
        return 0;
    }

    /**
     * Layout relative to the tag at pos: 16-bit index at +1, status byte at +3, 16-bit security at
     * +4, content type at +6, 16-bit sub content type at +7. Six 16-bit password fields follow
     * from +9 to +20, then the 32-bit payload size at +21, so the header ends at +25. The assert
     * on the tag byte runs only with assertions enabled.
     */
    private static CodeMeter.CMENTRYUVDATA UnpackUvdList(byte[] buf, int pos) {
        assert buf[pos] == 1;
        CodeMeter.CMENTRYUVDATA cEntryUv = new CodeMeter.CMENTRYUVDATA();
        cEntryUv.musIndex = SR_Base.getUint16Value(buf, pos + 1);
        cEntryUv.mbStatus = SR_Base.getUint8ValueToByte(buf, pos + 3);
        cEntryUv.mfsSecurity = SR_Base.getUint16Value(buf, pos + 4);
        cEntryUv.mbContentType = SR_Base.getUint8ValueToByte(buf, pos + 6);
        cEntryUv.musSubContentType = SR_Base.getUint16Value(buf, pos + 7);
        cEntryUv.musReadPassword1 = SR_Base.getUint16Value(buf, pos + 9);
        cEntryUv.musReadPassword2 = SR_Base.getUint16Value(buf, pos + 11);
        cEntryUv.musWritePassword1 = SR_Base.getUint16Value(buf, pos + 13);
        cEntryUv.musWritePassword2 = SR_Base.getUint16Value(buf, pos + 15);
        cEntryUv.musUsePassword1 = SR_Base.getUint16Value(buf, pos + 17);
        cEntryUv.musUsePassword2 = SR_Base.getUint16Value(buf, pos + 19);
        cEntryUv.mcbPayLoad = SR_Base.getUint32Value(buf, pos + 21);
        return cEntryUv;
    }

    @SuppressWarnings("UnusedReturnValue")
    interface ICmEnabling extends ICmGetSet {
    }

    /**
     * Set parses an object from the start of a byte array, Get writes it back in the same layout,
     * and GetSize gives the length Get produces.
     */
    interface ICmGetSet {
        void Set(byte[] bContent) throws CmException;

        byte[] Get();

        int GetSize();
    }

    static class Convert {
        public Convert() {
        }

        /**
         * Remaps the three tag dependency bits into GlobalProductCodeOption bits: 0x20 to Data
         * (1), 0x80 to Fuc (2) and 0x40 to Serial (4). For example, 0xA0 maps to 0x03. Other bits
         * are ignored.
         */
        public static byte GetDependencyFlag(byte bDependendcyFlags) {
            byte bResult = 0;
            if ((bDependendcyFlags & 0x20) != 0) {
                bResult |= GlobalProductCodeOption.Data.toInt();
            }
            if ((bDependendcyFlags & 0x80) != 0) {
                bResult |= GlobalProductCodeOption.Fuc.toInt();
            }
            if ((bDependendcyFlags & 0x40) != 0) {
                bResult |= GlobalProductCodeOption.Serial.toInt();
            }

            return bResult;
        }

        public static long GetLicenseQ(CodeMeter.CMENTRYDATA oEntryData,
                Boolean LimitIsBorrowableQuantity) {
            long iLicenseQ = 0; // return value
            LimitIsBorrowableQuantity = false;

            // The ctrl must have the extended protected data flag, and ctrl shifted right by 16
            // must be exactly 0x80. For example, 0x800040 passes, while any higher bit set above
            // bit 23 makes it fail.
            if ((oEntryData.ctrl & GlobalEntryOption.ExtendedProtectedData
                    .toInt()) == 0) {
                return 0;
            }
            if ((oEntryData.ctrl >> 16) != EPD_TYPE_LICENSEQUANTITY) {
                return 0;
            }

            // Only 6- and 16-byte data can hold a quantity. Shorter data also could not survive
            // the 4-byte ASCII read below.
            if (6 != oEntryData.data.length && 16 != oEntryData.data.length) {
                return 0;
            }

            try {
                // The first four data bytes are decoded as US-ASCII and must equal "cmnw"; any
                // difference returns 0.
                if (0 != new String(oEntryData.data, 0, 4, "US-ASCII")
                        .compareTo("cmnw")) {
                    return 0;
                }
            } catch (UnsupportedEncodingException e) {
                StaticLogger.log("Exception 3 while converting String in ReadBoxContent");
                StaticLogger.log(e);
                return 0;
            }

            // The quantity starts at data offset 4: 16 bits for 6-byte data and 32 bits for
            // 16-byte data, matching the widths QueryProductItem reads at pos+8.
            if (6 == oEntryData.data.length) {
                iLicenseQ = SR_Base.getUint16Value(oEntryData.data, 4);
                LimitIsBorrowableQuantity = true;
            } else if (16 == oEntryData.data.length) {
                Long tmp = SR_Base.getUint32Value(oEntryData.data, 4);
                iLicenseQ = tmp;
                LimitIsBorrowableQuantity = true;
            } else {
                return 0;
            }

            StaticLogger.log(Level.FINEST, "LicenseQuantity = " + iLicenseQ);

            return iLicenseQ;
        }

        public static CodeMeter.CMENABLING_ENABLELOOKUPENTRY ConvertELT(
                EnableLookupEntry fromEnableLookupEntry) {
            CodeMeter.CMENABLING_ENABLELOOKUPENTRY toCmenablingEnablelookupentry = new CodeMeter.CMENABLING_ENABLELOOKUPENTRY();
            // A plain field copy; the signed byte fields keep their bit patterns.
            toCmenablingEnablelookupentry.option = fromEnableLookupEntry.musOption;
            toCmenablingEnablelookupentry.enableBlockIndex = fromEnableLookupEntry.mbEnableBlockIndex;
            toCmenablingEnablelookupentry.enableLevel = fromEnableLookupEntry.mbEnableLevel;
            toCmenablingEnablelookupentry.disableLevel = fromEnableLookupEntry.mbDisableLevel;

            return toCmenablingEnablelookupentry;
        }
    }

    /**
     * enum for product code options.
     */
    static enum GlobalProductCodeOption {
        /**
         * Bit values that GetDependencyFlag ORs together into a dependency byte.
         */
        Data(0x01), Fuc(0x02), Serial(0x04);

        private int value;

        GlobalProductCodeOption(int efInt) {
            this.value = efInt;
        }

        public int toInt() {
            return this.value;
        }
    }

    // Product item options
    static enum GlobalEntryOption2 {
        /**
         * Bits for the setPios masks built while parsing. MaintenancePeriod is bit 16, and PioMask
         * covers bits 0 to 16.
         */
        Productcode(0x01), FeatureMap(0x02), ExpirationTime(0x04), ActivationTime(
                0x08), UnitCounter(0x10), ProtectedData(0x20), ExtendedProtectedData(
                        0x40), HiddenData(0x80), SecretData(0x100), UserData(0x200), Text(
                                0x400), UsagePeriod(0x800), LicenseQuantity(0x1000), BorrowClient(
                                        0x2000), BorrowServer(0x4000), Coli(0x8000), MaintenancePeriod(0x10000), PioMask(
                                                0x1FFFF);

        private int value;

        GlobalEntryOption2(int GEOInt) {
            this.value = GEOInt;
        }

        public int toInt() {
            return this.value;
        }
    }

    // Product item options
    static enum GlobalEntryOption {
        /**
         * Same bits as GlobalEntryOption2 up to BorrowServer, used for uData.ctrl. Coli is
         * -0x8000, whose two's complement sets bit 15 and every higher bit, and PioMask is -1, all
         * bits. There is no MaintenancePeriod constant.
         */
        Productcode(0x01), FeatureMap(0x02), ExpirationTime(0x04), ActivationTime(
                0x08), UnitCounter(0x10), ProtectedData(0x20), ExtendedProtectedData(
                        0x40), HiddenData(0x80), SecretData(0x100), UserData(0x200), Text(
                                0x400), UsagePeriod(0x800), LicenseQuantity(0x1000), BorrowClient(
                                        0x2000), BorrowServer(0x4000), Coli(-0x8000),
                                                PioMask(-1);

        private int value;

        GlobalEntryOption(int GEOInt) {
            this.value = GEOInt;
        }

        public int toInt() {
            return this.value;
        }
    }

    /**
     * Fixed 20-byte firm item header: reference at 0, type at 2, firm code at 4, update counter at
     * 8, precise time at 12, access counter at 16, text length in characters at 18. Set and Get
     * use the same order, so Get reproduces what Set read.
     */
    public static class FirmItemBase implements ICmGetSet {
        public int musRef;
        public int musType;
        public long muFirmCode;
        public long muFirmUpdateCounter;
        public long muFirmPreciseTime;
        public int musFirmAccessCounter;
        public int mcchText;

        @Override
        public void Set(byte[] bContent) {
            int iIndex = 0;
            musRef = SR_Base.getUint16Value(bContent, iIndex);
            iIndex += 2;

            musType = SR_Base.getUint16Value(bContent, iIndex);
            iIndex += 2;

            muFirmCode = SR_Base.getUint32Value(bContent, iIndex);
            iIndex += 4;

            muFirmUpdateCounter = SR_Base.getUint32Value(bContent, iIndex);
            iIndex += 4;

            muFirmPreciseTime = SR_Base.getUint32Value(bContent, iIndex);
            iIndex += 4;

            musFirmAccessCounter = SR_Base.getUint16Value(bContent, iIndex);
            iIndex += 2;

            mcchText = SR_Base.getUint16Value(bContent, iIndex);
            iIndex += 2;
        }

        @Override
        public byte[] Get() {
            byte[] bResult = new byte[this.GetSize()];
            int iIndex = 0;
            SR_Base.setUint16Value(bResult, iIndex, this.musRef);
            iIndex += 2;

            SR_Base.setUint16Value(bResult, iIndex, this.musType);
            iIndex += 2;

            SR_Base.setUint32Value(bResult, iIndex,  this.muFirmCode);
            iIndex += 4;

            SR_Base.setUint32Value(bResult, iIndex, this.muFirmUpdateCounter);
            iIndex += 4;

            SR_Base.setUint32Value(bResult, iIndex, this.muFirmPreciseTime);
            iIndex += 4;

            SR_Base.setUint16Value(bResult, iIndex, this.musFirmAccessCounter);
            iIndex += 2;

            SR_Base.setUint16Value(bResult, iIndex, this.mcchText);
            return bResult;
        }

        @Override
        public int GetSize() {
            return 20;
        }
    } // class

    /**
     * Five-byte lookup entry: 16-bit option, then block index, enable level and disable level as
     * single bytes.
     */
    static class EnableLookupEntry {
        public int musOption;
        public byte mbEnableBlockIndex;
        public byte mbEnableLevel;
        public byte mbDisableLevel;

        public EnableLookupEntry() {
        }

        /**
         * Reads only the first 5 bytes of content; the rest of the buffer is ignored.
         */
        public void Set(byte[] content) {
            int pos = 0;

            musOption = SR_Base.getUint16Value(content, pos);
            pos += 2;

            mbEnableBlockIndex = (byte) SR_Base.getUint8Value(content, pos);
            pos++;

            mbEnableLevel = (byte) SR_Base.getUint8Value(content, pos);
            pos++;

            mbDisableLevel = (byte) SR_Base.getUint8Value(content, pos);
        }
    }

    /**
     * A 4-byte header (16-bit option, index byte, type byte) followed by a payload. Set stores
     * every byte after the header as the payload. The typed getters parse a fresh object from the
     * payload on each call, and the setters replace the payload with the serialized object.
     */
    static class EnableBlockItem implements ICmEnabling {
        public int musOption;
        public byte mbIndex;
        public byte mbType;
        /**
         * Starts empty, so Get and GetSize work before Set and yield just the 4-byte header.
         */
        private byte[] payload = new byte[0];

        public EnableBlockItem() {
        }

        public EbuSimplePin getMebusp() {
            return this.GetEbuSimplePin();
        }

        public void setMebusp(EbuSimplePin eobjValue) {
            this.SetEbu(eobjValue);
        }

        public EbuTimePin getMebutp() throws CmException {
            return this.GetEbuTimePin();
        }

        public void setMebutp(EbuTimePin eobjValue) {
            this.SetEbu(eobjValue);
        }

        public EbuSmartCard getMebusc() throws CmException {
            return this.GetEbuSmartCard();
        }

        public void setMebusc(EbuSmartCard eobjValue) {
            this.SetEbu(eobjValue);
        }

        public EbuFingerPin getMebufp() throws CmException {
            return this.GetEbuFingerPin();
        }

        public void setMebufp(EbuFingerPin eobjValue) {
            this.SetEbu(eobjValue);
        }

        /**
         * Each call builds a new Ebl from the current payload; changes to the returned object do
         * not reach this item until passed to setMebl.
         */
        public Ebl getMebl() {
            return this.GetEbl();
        }

        public void setMebl(Ebl eobjValue) {
            this.SetEbu(eobjValue);
        }

        private EbuSimplePin GetEbuSimplePin() {
            EbuSimplePin bObject = new EbuSimplePin();
            bObject.Set(this.payload);
            return bObject;
        }

        private EbuTimePin GetEbuTimePin() throws CmException {
            EbuTimePin bObject = new EbuTimePin();
            bObject.Set(this.payload);
            return bObject;
        }

        private EbuSmartCard GetEbuSmartCard() throws CmException {
            EbuSmartCard bObject = new EbuSmartCard();
            bObject.Set(this.payload);
            return bObject;
        }

        private EbuFingerPin GetEbuFingerPin() throws CmException {
            EbuFingerPin bObject = new EbuFingerPin();
            bObject.Set(this.payload);
            return bObject;
        }

        private Ebl GetEbl() {
            Ebl bObject = new Ebl();
            bObject.Set(this.payload);
            return bObject;
        }

        /**
         * Replaces the whole payload with the object's serialized bytes, so GetSize follows the
         * new object's size.
         */
        private void SetEbu(ICmEnabling bObject) {
            this.payload = bObject.Get();
        }

        @Override
        public void Set(byte[] bContent) {
            // Buffers shorter than 4 bytes leave all fields and the payload unchanged.
            if (bContent.length >= 4) {
                int iIndex = 0;
                this.musOption = SR_Base.getUint16Value(bContent, iIndex);
                iIndex += 2;

                this.mbIndex = bContent[iIndex++];
                this.mbType = bContent[iIndex++];

                // The payload takes all remaining bytes. When the item was copied from a larger
                // buffer, this includes bytes of the items that follow.
                payload = new byte[bContent.length - 4];
                if (bContent.length > 4) {
                    System.arraycopy(bContent, 4, payload, 0, payload.length);
                }
            }
        }

        @Override
        public byte[] Get() {
            byte[] bResult = new byte[this.GetSize()];

            int iIndex = 0;
            SR_Base.setUint16Value(bResult, iIndex, this.musOption);
            iIndex += 2;

            bResult[iIndex++] = this.mbIndex;
            bResult[iIndex++] = this.mbType;

            System.arraycopy(payload, 0, bResult, iIndex, payload.length);
            return bResult;
        }

        @Override
        public int GetSize() {
            return (4 + this.payload.length);
        }

        /**
         * Layout: 4-byte disable time, 16-bit identity, a length byte, then that many access code
         * bytes. That is 7 bytes plus the code.
         */
        public class EbuSmartCard implements ICmEnabling {
            public CodeMeter.CMTIME DisableTime = new CodeMeter.CMTIME();
            public int musIdentity;
            public byte[] EnableAccessCode;

            @Override
            public void Set(byte[] bContent) throws CmException {
                // Below 7 bytes nothing is read. The code bytes are copied only when the buffer
                // holds them all; otherwise EnableAccessCode stays zero-filled at the declared
                // length.
                if (bContent.length >= 7) {
                    int iIndex = 0;
                    this.DisableTime = (CodeMeter.CMTIME) SerializationManager
                            .deserialize(bContent, "CMULONGToCMTIME");
                    iIndex += 4;

                    this.musIdentity = SR_Base.getUint16Value(bContent, iIndex);
                    iIndex += 2;
                    this.EnableAccessCode = new byte[bContent[iIndex++]];
                    if (bContent.length >= iIndex + this.EnableAccessCode.length) {
                        System.arraycopy(bContent, iIndex, this.EnableAccessCode,
                                0, this.EnableAccessCode.length);
                        iIndex += this.EnableAccessCode.length;
                    }
                }
            }

            @Override
            public byte[] Get() {
                byte[] bResult = new byte[this.GetSize()];
                int iIndex = 0;
                byte[] result = SerializationManager.serialize(
                        this.DisableTime, "CMULONGToCMTIME");
                // Only the first 4 serialized bytes of the time are used, matching the 4 bytes Set
                // skips.
                System.arraycopy(result, 0, bResult, iIndex, 4);
                iIndex += 4;
                SR_Base.setUint16Value(bResult, iIndex, this.musIdentity);
                iIndex += 2;
                bResult[iIndex++] = (byte) this.EnableAccessCode.length;
                System.arraycopy(this.EnableAccessCode, 0, bResult, iIndex,
                        this.EnableAccessCode.length);
                iIndex += this.EnableAccessCode.length;
                return bResult;
            }

            @Override
            public int GetSize() {
                return (7 + this.EnableAccessCode.length);
            }
        }

        /**
         * Has the same byte layout as EbuTimePin and adds no fields.
         */
        public class EbuFingerPin extends EbuTimePin {
            public EbuFingerPin() {
                super();
            }
        }

        /**
         * Layout: 4-byte disable time, a length byte for the access code, a 16-bit text length in
         * characters, the code bytes, then the text as UTF-16LE. For example, a 3-byte code and a
         * 2-character text take 7 + 3 + 4 = 14 bytes.
         */
        public class EbuTimePin implements ICmEnabling {
            public CodeMeter.CMTIME DisableTime = new CodeMeter.CMTIME();
            public byte[] EnableAccessCode;
            public String Text; // String might be null

            public EbuTimePin() {
            }

            @Override
            public void Set(byte[] bContent) throws CmException {
                // Code and text are read only when the buffer holds both completely. Otherwise
                // Text stays null and the code array stays zero-filled.
                if (bContent.length >= 7) {
                    int index = 0;
                    this.DisableTime = (CodeMeter.CMTIME) SerializationManager
                            .deserialize(bContent, "CMULONGToCMTIME");
                    index += 4;

                    this.EnableAccessCode = new byte[bContent[index++]];
                    final int Len = 0xFFFF & SR_Base.getUint16Value(bContent,
                            index);
                    index += 2;

                    if (bContent.length >= index + this.EnableAccessCode.length
                            + 2 * Len) {
                        System.arraycopy(bContent, index, this.EnableAccessCode, 0,
                                this.EnableAccessCode.length);
                        index += this.EnableAccessCode.length;
                        this.Text = new String(bContent, index, 2 * Len, StandardCharsets.UTF_16LE);
                    }
                }
            }

            @Override
            public byte[] Get() {
                byte[] bResult = new byte[this.GetSize()];
                int iIndex = 0;

                byte[] result = SerializationManager.serialize(
                        this.DisableTime, "CMULONGToCMTIME");
                System.arraycopy(result, 0, bResult, iIndex, 4);
                iIndex += 4;

                // The code length comes before the text length, but the code bytes come before the
                // text bytes, mirroring Set.
                bResult[iIndex++] = (byte) this.EnableAccessCode.length;
                SR_Base.setUint16Value(bResult, iIndex, this.Text.length());
                iIndex += 2;

                System.arraycopy(this.EnableAccessCode, 0, bResult, iIndex,
                        this.EnableAccessCode.length);
                iIndex += this.EnableAccessCode.length;

                try {
                    // NOTE: We need to set the content length in bytes
                    System.arraycopy(
                            SR_Base.from_UTF_16_String_toByteArray(this.Text),
                            0, bResult, iIndex, this.Text.length() * 2);

                } catch (UnsupportedEncodingException e) {
                    StaticLogger.log("Exception while converting String 2 in ReadBoxContent.java");

                    StaticLogger.log(e);
                }
                return bResult;
            }

            @Override
            public int GetSize() {
                // 7 fixed bytes (time 4, code length 1, text length 2) plus the code and two bytes
                // per text character.
                return (7 + this.EnableAccessCode.length + 2 * this.Text
                        .length());
            }
        }

        /**
         * Layout: one length byte followed by that many access code bytes.
         */
        public class EbuSimplePin implements ICmEnabling {
            public byte[] EnableAccessCode;

            public EbuSimplePin() {
            }

            @Override
            public void Set(byte[] bContent) {
                // An empty buffer leaves EnableAccessCode unset. A truncated buffer gives a
                // zero-filled code of the declared length.
                if (bContent.length >= 1) {
                    int iIndex = 0;
                    this.EnableAccessCode = new byte[bContent[iIndex++]];
                    if (bContent.length >= iIndex + this.EnableAccessCode.length) {
                        System.arraycopy(bContent, iIndex, this.EnableAccessCode,
                                0, this.EnableAccessCode.length);
                        iIndex += this.EnableAccessCode.length;
                    }
                }
            }

            @Override
            public byte[] Get() {
                byte[] bResult = new byte[this.GetSize()];
                int iIndex = 0;
                bResult[iIndex++] = (byte) this.EnableAccessCode.length;
                System.arraycopy(this.EnableAccessCode, 0, bResult, iIndex,
                        this.EnableAccessCode.length);
                iIndex += this.EnableAccessCode.length;
                return bResult;
            }

            @Override
            public int GetSize() {
                return (1 + this.EnableAccessCode.length);
            }
        }

        /**
         * A 16-bit mcb followed by a payload that holds the rest of the bytes.
         * QueryEnableBlockTable adds mcb to the 4-byte item header to find the next item. The
         * typed getters parse the payload as simple pin, time pin, smart card or finger pin.
         */
        public class Ebl implements ICmEnabling {
            public int mcb;
            private byte[] payload = new byte[0];

            public Ebl() {
            }

            /**
             * Each getter builds a new object from the payload; the matching setter must be called
             * to store changes.
             */
            public EblSimplePin getMeblsp() {
                return this.GetEblSimplePin();
            }

            public void setMeblsp(EblSimplePin eobjValue) {
                this.SetEbl(eobjValue);
            }

            public EblTimePin getMebltp() throws CmException {
                return this.GetEblTimePin();
            }

            public void setMebltp(EblTimePin eobjValue) {
                this.SetEbl(eobjValue);
            }

            public EblSmartCard getMeblsc() throws CmException {
                return this.GetEblSmartCard();
            }

            public void setMeblsc(EblSmartCard eobjValue) {
                this.SetEbl(eobjValue);
            }

            public EblFingerPin getMeblfp() throws CmException {
                return this.GetEblFingerPin();
            }

            public void setMeblfp(EblFingerPin eobjValue) {
                this.SetEbl(eobjValue);
            }

            private EblSimplePin GetEblSimplePin() {
                EblSimplePin bObject = new EblSimplePin();
                bObject.Set(this.payload);
                return bObject;
            }

            private EblTimePin GetEblTimePin() throws CmException {
                EblTimePin bObject = new EblTimePin();
                bObject.Set(this.payload);
                return bObject;
            }

            private EblSmartCard GetEblSmartCard() throws CmException {
                EblSmartCard bObject = new EblSmartCard();
                bObject.Set(this.payload);
                return bObject;
            }

            private EblFingerPin GetEblFingerPin() throws CmException {
                EblFingerPin bObject = new EblFingerPin();
                bObject.Set(this.payload);
                return bObject;
            }

            private void SetEbl(ICmEnabling bObject) {
                this.payload = bObject.Get();
            }

            @Override
            public void Set(byte[] bContent) {
                // Buffers shorter than 2 bytes leave mcb and the payload unchanged.
                if (bContent.length >= 2) {
                    int iIndex = 0;
                    this.mcb = SR_Base.getUint16Value(bContent, iIndex);
                    iIndex += 2;
                    // The payload is everything after mcb, not only mcb bytes; the typed readers
                    // consume just their own leading fields.
                    this.payload = new byte[bContent.length - 2];
                    if (bContent.length > 2) {
                        System.arraycopy(bContent, 2, this.payload, 0, payload.length);
                    }
                }
            }

            @Override
            public byte[] Get() {
                byte[] bResult = new byte[this.GetSize()];
                int iIndex = 0;
                SR_Base.setUint16Value(bResult, iIndex, this.mcb);
                iIndex += 2;
                System.arraycopy(this.payload, 0, bResult, iIndex,
                        payload.length);
                return bResult;
            }

            @Override
            public int GetSize() {
                return (2 + this.payload.length);
            }

            /**
             * Layout: 4-byte disable time and 16-bit identity, 6 bytes in all, with no access
             * code.
             */
            public class EblSmartCard implements ICmEnabling {
                public CodeMeter.CMTIME DisableTime = new CodeMeter.CMTIME();
                public int musIdentity;

                @Override
                public void Set(byte[] bContent) throws CmException {
                    if (bContent.length >= 6) {
                        int iIndex = 0;
                        this.DisableTime = (CodeMeter.CMTIME) SerializationManager
                                .deserialize(bContent, "CMULONGToCMTIME");
                        iIndex += 4;
                        this.musIdentity = SR_Base.getUint16Value(bContent, iIndex);
                        iIndex += 2;
                    }
                }

                @Override
                public byte[] Get() {
                    byte[] bResult = new byte[this.GetSize()];
                    int iIndex = 0;
                    System.arraycopy(SerializationManager.serialize(
                            this.DisableTime, "CMULONGToCMTIME"), 0, bResult,
                            iIndex, 4);

                    iIndex += 4;
                    SR_Base.setUint16Value(bResult, iIndex, this.musIdentity);
                    iIndex += 2;
                    return bResult;
                }

                @Override
                public int GetSize() {
                    return 6;
                }
            }

            /**
             * Same layout as EblTimePin; QueryEnableBlockTable reads finger pin blocks through
             * getMebltp.
             */
            public class EblFingerPin extends EblTimePin {
                public EblFingerPin() {
                    super();
                }
            }

            /**
             * Same layout as EbuTimePin: time, code length byte, 16-bit text character count, code
             * bytes, UTF-16LE text.
             */
            public class EblTimePin implements ICmEnabling {
                public CodeMeter.CMTIME DisableTime = new CodeMeter.CMTIME();
                public byte[] EnableAccessCode;
                public String Text; // String might be null

                public EblTimePin() {
                }

                @Override
                public void Set(byte[] bContent) throws CmException {
                    // When the buffer is too short for the declared code and text, only the time
                    // and the code length are taken, and Text remains null.
                    if (bContent.length >= 7) {
                        int index = 0;
                        this.DisableTime = (CodeMeter.CMTIME) SerializationManager
                                .deserialize(bContent, "CMULONGToCMTIME");
                        index += 4;

                        this.EnableAccessCode = new byte[bContent[index++]];
                        final int Len = 0xFFFF & SR_Base.getUint16Value(
                                bContent, index);
                        index += 2;

                        if (bContent.length >= index
                                + this.EnableAccessCode.length + 2 * Len) {
                            System.arraycopy(bContent, index,
                                    this.EnableAccessCode, 0,
                                    this.EnableAccessCode.length);
                            index += this.EnableAccessCode.length;
                            this.Text = new String(bContent, index, 2 * Len, StandardCharsets.UTF_16LE);
                        }
                    }
                }

                @Override
                public byte[] Get() {
                    byte[] bResult = new byte[this.GetSize()];
                    int iIndex = 0;
                    System.arraycopy(
                            SerializationManager.serialize(
                                    this.DisableTime,
                                    "CMULONGToCMTIME"), 0, bResult,
                            iIndex, 4);
                    iIndex += 4;

                    bResult[iIndex++] = (byte) this.EnableAccessCode.length;

                    // The stored text length counts characters; the byte count written below is
                    // twice that.
                    SR_Base.setUint16Value(bResult, iIndex, this.Text.length());
                    iIndex += 2;
                    System.arraycopy(this.EnableAccessCode, 0, bResult, iIndex,
                            this.EnableAccessCode.length);
                    iIndex += this.EnableAccessCode.length;

                    // NOTE: We need to set the content length in bytes
                    try {
                        System.arraycopy(
                                SR_Base.from_UTF_16_String_toByteArray(this.Text),
                                0, bResult, iIndex, this.Text.length() * 2);
                    } catch (UnsupportedEncodingException e) {
                        StaticLogger.log("Exception while converting String in ReadBoxContent.java");

                        StaticLogger.log(e);
                    }

                    return bResult;
                }

                @Override
                public int GetSize() {
                    // 7 fixed bytes plus code bytes plus two bytes per text character, the same
                    // total Get fills.
                    return (7 + this.EnableAccessCode.length + 2 * this.Text.length());
                }
            }

            /**
             * Holds only the access code length byte; the code bytes themselves are not read.
             * QueryEnableBlockTable copies this length into cbEnableAccessCode.
             */
            public class EblSimplePin implements ICmEnabling {
                public byte mcbEnableAccessCode;

                public EblSimplePin() {
                }

                @Override
                public void Set(byte[] bContent) {
                    // Reads the first payload byte only; an empty payload leaves the length at 0.
                    if (bContent.length >= 1) {
                        int iIndex = 0;
                        this.mcbEnableAccessCode = bContent[iIndex++];
                    }
                }

                @Override
                public byte[] Get() {
                    byte[] bResult = new byte[this.GetSize()];
                    int iIndex = 0;
                    bResult[iIndex++] = this.mcbEnableAccessCode;
                    return bResult;
                }

                @Override
                public int GetSize() {
                    return 1;
                }
            }
        }
    }
}
