/*
 * Reads and writes a topic-based control file, on disk or in a string buffer, through a Profiling
 * backend chosen by the constructor's mode, and checks its header against a WibuFileSpec.
 * SetSpecification must come before Create, before Open with checkHeader and before an OpenBuffer
 * that writes a header, because writing and checking the header both read wbfs. Create and
 * OpenBuffer write a header topic with the GUID, optional description and version. Open with
 * checkHeader reads it back, and CheckVariable rejects a wrong GUID, a mismatched required
 * description or a version outside the spec's range. The other methods select a topic and then get
 * or set values in it.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.common.util.Base64;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class WibuCtrlFile
{
	/**
	 * Bit flags that can be OR-ed together; of these, Open tests MustExist and OpenBuffer tests
	 * Read and Append.
	 */
	public static final long None         = 0x00000000;
	public static final long Read         = 0x00000001;
	public static final long Write        = 0x00000002;
	public static final long Truncate     = 0x00000004;
	public static final long Append       = 0x00000008;
	public static final long MemMapped    = 0x00000010;
	public static final long Temporary    = 0x00000020;
	public static final long Hidden       = 0x00000040;
	public static final long SystemFile   = 0x00000080;
	public static final long Directory    = 0x00000100;
	public static final long CreateFile   = 0x00000200;
	public static final long ShareRead    = 0x00000400;
	public static final long ShareWrite   = 0x00000800;
	public static final long MustNew      = 0x00001000;
	public static final long MustExist    = 0x00002000;
	public static final long RecurseDir   = 0x00004000;
	public static final long Max          = 0x00008000;

	WibuFileSpec wbfs;
	String Name;
	/**
	 * GuidChecked, guid and Specification hold the results of the last CheckHeader: whether a
	 * non-empty Guid line parsed, the parsed GUID, and the raw Description text.
	 */
	boolean GuidChecked;
	UUID guid;
	String Specification;

	boolean IgnoreNotFound = false;
	Profiling prof = null;

	/**
	 * Only the IniFile and MemoryString modes create a backend; any other mode leaves prof null.
	 */
	public WibuCtrlFile (Profiling.Mode fileMode) {
		wbfs = null;
		switch (fileMode) {
			case IniFile:
				prof = new ProfilingWinIni();
				break;
			case MemoryString:
				prof = new ProfilingMemoryString();
				break;
			default:
				break;
		}
	}

	public String GetBuffer () {
		return prof.GetBuffer();
	}
	
	public void SetSpecification (WibuFileSpec wbfs) {
		this.wbfs = wbfs;
	}
	
	/**
	 * An empty FileName keeps the name set earlier by SetName, and any existing file of that name
	 * is deleted before the header topic is written.
	 */
	public void Create (String FileName, long flags) {
		if (FileName.length() > 0) {
			SetName (FileName);
		}
		File tmp = new File (Name);
		if (tmp.exists()) {
			tmp.delete();
		}
		prof.SetFileName(Name);
		CreateHeader();
	}
	
	/**
	 * An empty FileName keeps the earlier name and backend file name. A missing file throws only
	 * when MustExist is set; otherwise, with checkHeader, a header is written first, so the check
	 * that follows reads back the values just written.
	 */
	public void Open (String FileName, long flags, boolean checkHeader) {
		if (FileName.length() > 0) {
			SetName (FileName);
			prof.SetFileName(FileName);
		}

		File tmp = new File (Name);
		if (!tmp.exists())
	    {
	      if ((flags & MustExist) > 0)
	      {
	        throw new RuntimeException("FileNotFound " + Name);
	      }
	      else if (checkHeader)
	      {
	        CreateHeader();
	      }
	    }

	    if (checkHeader)
	    {
	      try
	      {
	        CheckHeader();
	      }
	      catch(Exception exc)
	      {
	    	throw new RuntimeException("{0}; Source: {1}" + exc.toString() + Name);
	      }
	    }
	}

	/**
	 * Only flags exactly equal to Read open read-only, so Read|Write takes the write path. In
	 * write mode the given text is kept only when Append is set, and a header is written only when
	 * the buffer is empty, so appending to non-empty text adds no second header.
	 */
	public void OpenBuffer (String bufferStr, long flags)
	{
		if (Read == flags) {
			prof.SetBuffer (bufferStr, Read);
		} else {
			if (0 == (Append & flags))
			  {
				bufferStr = "";
			  }
			prof.SetBuffer (bufferStr, Write);
		    if ("".equals(bufferStr))
		    {
		      CreateHeader();
		    }
		}
	}

	public void Close ()
	{
		prof.FlushData();
	}

	public void SetName (String name)
	{
		Name = name;
	}

	protected void CreateHeader ()
	{
	  // Version 3 with subversion 5 gives "Version=3.05"; the Version line is left out when the
	  // major version is 0, and the GUID goes inside braces, which CheckVariable strips again.
	  SelectTopic ("WIBU-SYSTEMS Control File");
	  List<String> s = new ArrayList<String>();
	  s.add("Guid={" + wbfs.guid.toString().toUpperCase() + "}");
	  if (null != wbfs.Description) {
		 s.add("Description=" + new String(wbfs.Description, 0, wbfs.Description.length));
	  }
	  if (0 != wbfs.ModVer.Version) {
		 DecimalFormat dc = new DecimalFormat("00");
		 s.add("Version=" + wbfs.ModVer.Version + "." + dc.format(wbfs.ModVer.SubVersion));
	  }
	  s.add("Encoding=UTF-8");
	  SetTopicText (s.toArray(new String[0]));
	}

	protected void CheckHeader ()
	{
	  // Cleared first so that values from an earlier check do not survive when a key is absent
	  // this time.
	  GuidChecked = false;
	  Specification = "";

	  //
	  // seek the given topic
	  String General = "WIBU-SYSTEMS Control File";
	  SelectTopic (General);
	  if (!IsTopicAvailable())
	  {
	    throw new RuntimeException("WbsErrorCodes._ProfileNoPath" + General);
	  }

	  IgnoreNotFoundValues();
	  CheckVariable (HeaderVarName.UUID, "Guid");
	  CheckVariable (HeaderVarName.Spec, "Description");
	  CheckVariable (HeaderVarName.Version, "Version");

	  // A header without a Guid line passes only when the spec's Ctrl has the GuidOptional bit.
	  if (!GuidChecked && 0 == (wbfs.Ctrl & WibuFileSpec.GuidOptional))
	  {
		throw new RuntimeException("(no file type GUID specified)");
	  }
	}

	enum HeaderVarName {
		UUID(1),
	    Spec(2),
	    Version(3);
	    
	    private int value;
	    
	    private HeaderVarName(int value) {
	        this.value = value;
	    }
	}

	/**
	 * A missing key (GetString returns null) or an empty value is skipped, so an absent
	 * Description or Version line never fails the check.
	 */
	public void CheckVariable (HeaderVarName headerName, String varName)
	{
		String val = GetString (varName);
		if (null == val || 0 == val.length())
		{
			return;
		}
		switch (headerName)
		{
			case UUID:
			{
				UUID tmpGuid = null;
				try
				{
					// A parse failure and a GUID that differs from the spec raise the same
					// message.
					tmpGuid = WibuGuid.fromString(val.replaceAll("[{}]", ""));
					GuidChecked = true;
					guid = tmpGuid;
				}
				catch(Exception exc)
				{
					throw new RuntimeException("invalid file type guid");
				}

				if (!guid.equals(wbfs.guid))
				{
					throw new RuntimeException("invalid file type guid");
				}
			}
			break;

			case Spec:
			{
				Specification = val;
				// The description is compared with the spec's text, case-sensitively, only when
				// DescRequired is set; otherwise any text is just stored.
				if (0 < (wbfs.Ctrl & WibuFileSpec.DescRequired) && val.compareTo(new String(wbfs.Description, 0, wbfs.Description.length)) != 0)
				{
					throw new RuntimeException(new String(wbfs.Description, 0, wbfs.Description.length));
				}
			}
			break;

			// major and minor parts are each capped at 65535
			case Version:
			{
			  long vmin = 0, vmaj = 0;
			  try {
				  int idx = val.indexOf('.');
				  // idx > 0 needs digits before the dot: "3.05" gives major 3 and minor 5, "4"
				  // gives major 4 and minor 0, and ".5" takes the no-dot branch, where parsing
				  // fails and a RuntimeException is thrown.
				  if (idx > 0) {
					  vmaj = Math.min(Long.parseLong(val.substring(0, idx)), 65535);
					  vmin = Math.min(Long.parseLong(val.substring(idx + 1)), 65535);
				  } else {
					  vmaj = Long.parseLong(val);
				  }
			  } catch (Exception exc) {
				throw new RuntimeException(exc.toString());
			  }

			  // Each version is packed with the major part in the upper bits and the minor part in
			  // the lower 16 bits, so 3.05 ranks above 3.04 and below 4.00. The file's version
			  // must lie between the spec's minimum and its current version, both inclusive.
			  long tmpVersion = MakeUInt32((int)vmin, (int)vmaj);
			  if (tmpVersion > MakeUInt32 (wbfs.ModVer.SubVersion, wbfs.ModVer.Version))
			  {
				  DecimalFormat dc = new DecimalFormat("00");
				  throw new RuntimeException("Wrong File Version: " + vmaj + "." + dc.format(vmin));
			  }
			  else if (tmpVersion < MakeUInt32 (wbfs.MinSubVersion, wbfs.MinVersion))
			  {
				  DecimalFormat dc = new DecimalFormat("00");
				  throw new RuntimeException(vmaj + "." + dc.format(vmin));
			  }
			}
			break;
		}
	}
	
	/**
	 * Returns v2 shifted left by 16, ORed with v1; (5, 3) gives 196613.
	 */
	private long MakeUInt32 (int v1, int v2) {
		long result = v1;
		long v2long = v2;
	    result |= (v2long << 16);
		return result;
	}

	public boolean IsTopicAvailable ()
	{
	  return prof.IsTopicAvailable();
	}

	public boolean IgnoreNotFoundValues ()
	{
		return IgnoreNotFoundValues(true);
	}

	/**
	 * Returns the previous setting so that callers can restore it.
	 */
	public boolean IgnoreNotFoundValues (boolean ignore)
	{
	  boolean result = IgnoreNotFound;
	  IgnoreNotFound = ignore;
	  return result;
	}

	/**
	 * This method, GetTopicNames and SetUnsignedNumber rethrow backend exceptions as
	 * RuntimeException carrying only the original's toString text.
	 */
	public void SetTopicText (String[] text)
	{
		try {
			prof.SetTopicText(text);
		} catch (Exception exc) {
			throw new RuntimeException(exc.toString());
		}
	}

	public String[] GetTopicNames ()
	{
		try {
			return prof.GetTopicNames();
		} catch (Exception exc) {
			throw new RuntimeException(exc.toString());
		}
	}

	public void SetUnsignedNumber (String name, long val)
	{
		try {
			prof.SetUnsignedNumber(name, val);
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * Copies srcSize bytes starting at srcOffs into an array of exactly that size, so the backend
	 * receives only that slice.
	 */
	public void SetData (String name, byte[] source, int srcOffs, long srcSize)
	{
		byte[] data = new byte[(int)srcSize];
		System.arraycopy(source, srcOffs, data, 0, (int)srcSize);
		prof.SetData(name, data);
	}

	public void SelectTopic (String name)
	{
		prof.SelectTopic(name);
	}

	/**
	 * The two separators appended here give the list variant below an empty line that always ends
	 * its loop.
	 */
	public String GetTopicText (char LineSeparator)
	{
		try {
			String s = prof.GetTopicText(LineSeparator);
			s += LineSeparator;
			s += LineSeparator;
			return s;
		} catch (Exception exc) {
			throw new RuntimeException(exc.toString());
		}
	}

	public void GetTopicText (ArrayList<String> strings) {
		GetTopicText (strings, '\0');
	}

	/**
	 * Clears strings first. Stops at the first empty line, so lines after a blank line are not
	 * returned; "a\nb\n" becomes "a\nb\n\n\n" and yields "a" and "b".
	 */
	public void GetTopicText (ArrayList<String> strings, char LineSeparator)
	{
	  strings.clear();
	  try {
		  String valueStr = GetTopicText (LineSeparator);
		  // Because the appended pair guarantees a later separator, indexOf always finds one in
		  // the '\0' branch.
		  for (int start = 0; valueStr.charAt(start) != LineSeparator;)
		    {
			  int end;
			  if ('\0' == LineSeparator)
			  {
				end = valueStr.indexOf('\0', start);
			  }
			  else
			  {
				end = valueStr.indexOf(LineSeparator, start);
				if (end < 0)
				{
					return;
				}
			  }

			  strings.add(valueStr.substring(start, end));
			  start = end + 1;
		    }
	  } catch (Exception exc) {
		  throw new RuntimeException(exc.toString());
	  }
	}

	public String GetString (String name)
	{
		String valueStr = null;
		// Returns null for an absent key, which CheckVariable treats like an empty value.
		if (prof.FindKey(name))
	  	{
			valueStr = prof.GetString(name);
	  	}
		return valueStr;
	}

	public long GetUnsignedNumber (String name)
	{
		return prof.GetUnsignedNumber(name);
	}

	public long GetUnsignedNumber (String name, long defVal)
	{
		return prof.GetUnsignedNumber(name, defVal);
	}

	public String[] GetValueNames () {
		return prof.GetKeyNames();
	}

	/**
	 * An absent key yields an empty array rather than null.
	 */
	public byte[] GetData (String name, long length) {
		if (prof.FindKey(name)) {
			return prof.GetData(name, length);	
		} else {
			return new byte[0];
		}
	}

	/**
	 * Joins the current topic's lines with '\n', removes spaces, every '=' and line breaks, then
	 * Base64-decodes what remains.
	 */
	public byte[] GetTopicData () {
		String tmp = prof.GetTopicText('\n');
		tmp = tmp.replaceAll(" ", "");
		tmp = tmp.replaceAll("=", "");
		tmp = tmp.replaceAll("\n", "");
		tmp = tmp.replaceAll("\r\n", "");
		return Base64.decode(tmp);
	}
}
