/*
 * Holds the expected type of a control file, which WibuCtrlFile writes into a header and checks a
 * header against: control bits, description bytes, type GUID, the current version and a minimum
 * version.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.nio.charset.Charset;
import java.util.UUID;

class WibuFileSpec
{
	public static final long None            = 0;
	public static final long GuidOptional    = 1;
	public static final long DescRequired    = 2;
	public static final long OrgDataCrc      = 4;
	public static final long CreateEntries   = 8;
	public static final long MemoryBased     = 16;
	public static final long LargeData       = 32;
	public static final long Max             = 16;

	/**
	 * Bits from the constants above; CheckHeader tests GuidOptional and CheckVariable tests
	 * DescRequired.
	 */
	public long Ctrl;
	public byte[] Description;
	// file type id
	public UUID guid;

	// version information currently used
	public WbsModVersion ModVer;
	// minimum version support
	public byte MinVersion;
	public byte MinSubVersion;
	public long Alignment;
	public long MaxHeader;

	public WibuFileSpec (long ctrl, String desc, UUID id, int version, int subVersion) {
		Ctrl = ctrl;
		// Encoded with the platform charset, which is also what new String(byte[], int, int) uses
		// when WibuCtrlFile turns the bytes back into text.
		Description = desc.getBytes(Charset.defaultCharset());
		guid = id;
		ModVer = new WbsModVersion();
		ModVer.Version = version;
		ModVer.SubVersion = subVersion;
		ModVer.Build = 0;
		ModVer.Count = 0;
		MinVersion = MinSubVersion = 0;
		Alignment = MaxHeader = 0;
	}
	
	/**
	 * An inner, non-static class, so each instance needs an enclosing WibuFileSpec, which the
	 * constructor supplies.
	 */
	public class WbsModVersion {
		public int Version;
		public int SubVersion;
		public int Build;
		public int Count;
	}
}
