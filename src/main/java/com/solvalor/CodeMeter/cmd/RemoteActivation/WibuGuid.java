/*
 * Builds fixed UUID constants for control-file types by packing a class number, variant, type,
 * class and unit into the two 64-bit halves of a UUID. It also wraps two standard UUID factories.
 * The nested enums supply the numeric codes that GetGuid packs, and CheckVariable uses fromString
 * to parse a header GUID.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.util.UUID;

public class WibuGuid {
    public static final UUID WbcCmRaC    = GetGuid (6, (short)0, UUIDType.FileWibuCtrl, UUIDClass.CmRuntime, UUIDUnit.CodeMeter);
    public static final UUID WbcCmRaU    = GetGuid (7, (short)0, UUIDType.FileWibuCtrl, UUIDClass.CmRuntime, UUIDUnit.CodeMeter);
    public static final UUID WbcCmRaM    = GetGuid (8, (short)0, UUIDType.FileWibuCtrl, UUIDClass.CmRuntime, UUIDUnit.CodeMeter);
    public static final UUID WbcCmActRaC = GetGuid (6, (short)1, UUIDType.FileWibuCtrl, UUIDClass.CmRuntime, UUIDUnit.CodeMeter);
    public static final UUID WbcCmActRaU = GetGuid (7, (short)1, UUIDType.FileWibuCtrl, UUIDClass.CmRuntime, UUIDUnit.CodeMeter);

    public static UUID GetGuid (int classNum, short variant, UUIDType type, UUIDClass theClass, UUIDUnit theUnit) {
	    short realType = type.getValue ();
	    int realClass = theClass.getValue ();
	    int realUnit = theUnit.getValue ();

	    // class in the top 16 bits, then the class number, the variant and the offset type
	    long first64Bits = ((long) classNum << 32) | ((long) realClass << 48) | ((long) variant << 16) | (realType + 4096L);
	    // For WbcCmRaC, type 256 plus 4096 is 0x1100, class 2 sits at bit 48 and class number 6 at
	    // bit 32, giving 0x0002000600001100. Unit 5 plus 32768 is 0x8005 at bit 48 of the low
	    // half, so the UUID reads 00020006-0000-1100-8005-0000c06b5161.
	    long second64Bits = ((realUnit + 32768L) << 48) | 0xc06b5161L;

	    return new UUID(first64Bits, second64Bits);
    }

    /**
     * UUID.nameUUIDFromBytes returns a name-based version 3 (MD5) UUID, so equal input bytes
     * always give the same UUID.
     */
    public static UUID fromByteArray(byte[] data) {
        return UUID.nameUUIDFromBytes(data);
    }

    /**
     * UUID.fromString throws IllegalArgumentException for text that is not in the five-group hex
     * form, so callers remove braces first.
     */
    public static UUID fromString(String uuidAsString){
	    return UUID.fromString(uuidAsString);
    }

    public enum UUIDUnit {
        Company(0), WbsLib(1), WibuKey(2), BsrTool(3), SysTool(4), CodeMeter(5);
        private int value;

        private UUIDUnit(int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }

    public enum UUIDClass {
        CmBase(0), CmEvaluation(1), CmRuntime(2), CmDispenser(3), CmTalk(4), CmHwPnp(5), CmLicMmt(7), CmProduction(8), CmDevKit(9), CmUserTool(10);

        private int value;

        private UUIDClass(int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }

    public enum UUIDType {
        General((short)0), Product((short)1), Feature((short)2), Component((short)3), ExeFile((short)4), SharedMem((short)5), SyncObject((short)6), Interface((short)16), CoClass((short)17), TypeLib((short)18), FileWibuCtrl((short)256), FileWibuBiff((short)257), HwPnpClass((short)512);

        private short value;

        private UUIDType(short value) {
            this.value = value;
        }

        short getValue() {return this.value;}
    }
}
