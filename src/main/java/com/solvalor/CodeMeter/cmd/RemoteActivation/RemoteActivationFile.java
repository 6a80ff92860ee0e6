/*
 * Reads and writes remote-activation files as named topics that hold numeric and binary values,
 * either as a file on disk (IniFile profiling mode) or as a buffer held by WibuCtrlFile. Writing
 * goes Create, then WriteTopic followed by WriteInteger or WriteBinary calls, then Close. Each
 * topic gets a "Crc" value that covers its name and every value name and text written after it.
 * Reading goes Open, then SetReadTopic or SwitchToNextTopic, which recompute that checksum and,
 * when it matches, fill RafTopic from the topic name.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.crypt.DigestCRC32;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

// Represents a RemoteActivation file: abstraction for the operation with the RemoteActivationFile
class RemoteActivationFile
{

	protected Profiling.Mode ProfilingMode;
	protected WibuCtrlFile RmtFile;
	protected RemoteActivationFileType RmtActFileType;

	/**
	 * Topic names loaded by Open or by an appending Create; emptied again by Close.
	 */
	private String[] Topics = new String[0];
	/**
	 * Index into Topics of the topic being read; stays -1 until a file with at least one topic is
	 * opened.
	 */
	private int CurrentTopic;

	/**
	 * Running checksum of the topic being written, also reused as scratch state while CheckCrc
	 * verifies a topic.
	 */
	private DigestCRC32 Crc = new DigestCRC32();

	/**
	 * True from Create until the first WriteTopic; once false, a Crc is owed for the current topic
	 * before another topic starts or the file closes.
	 */
	private boolean FirstTopic;
	/**
	 * Set only by Create; every Write method returns silently while it is false.
	 */
	private boolean WriteAccess;

	private String Extension;
	private WibuFileSpec RmtFileSpec;
	/**
	 * Filled by CheckCrc from the last topic name whose checksum matched, and zeroed when it did
	 * not.
	 */
	public RemoteActivationFileTopic RafTopic = new RemoteActivationFileTopic();

	public RemoteActivationFile(RemoteActivationFileType rmtActFileType, Profiling.Mode profMode)
	{
		this.RmtActFileType = rmtActFileType;
		FirstTopic = false;
		WriteAccess = false;
		CurrentTopic = -1;
		RmtFile = new WibuCtrlFile(profMode);
		ProfilingMode = profMode;

		// None, Min and Max fall to the default branch, which leaves the extension empty and the
		// specification null.
		switch (rmtActFileType)
		{
			case Context:
				Extension = "WibuCmRaC";
				RmtFileSpec = new WibuFileSpec(WibuFileSpec.DescRequired, "CodeMeter Remote Activation Context File", WibuGuid.WbcCmRaC, 1, 0);
				break;
			case Update:
				Extension = "WibuCmRaU";
				RmtFileSpec = new WibuFileSpec(WibuFileSpec.DescRequired, "CodeMeter Remote Activation Update File", WibuGuid.WbcCmRaU, 1, 0);
				break;
			case ModifiedContext:
				Extension = "WibuCmRaM";
				RmtFileSpec = new WibuFileSpec(WibuFileSpec.DescRequired, "CodeMeter Remote Activation Modified Context File", WibuGuid.WbcCmRaM, 1, 0);
				break;
			default:
				Extension = "";
				break;
		}
		RmtFile.SetSpecification(RmtFileSpec);
		RafTopic.Type = "";
		RafTopic.FirmCode = 0;
		RafTopic.BoxSerial = 0;
		RafTopic.BoxMask = 0;
	}

	public void Create(String fileName, boolean append)
	{
		String file = "";

		if (Profiling.Mode.IniFile == ProfilingMode)
		{
			Close();
			File f = new File(fileName);
			if (null != getExtension(f.getName()))
			{
				// The text after the last dot is replaced, so "/tmp/req.txt" becomes
				// "/tmp/req.WibuCmRaC" for a Context file; a name without a usable extension gets
				// one appended instead.
				file = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(".") + 1) + Extension;
			}
			else
			{
				file = f.getAbsolutePath() + "." + Extension;
			}

			if (append)
			{
				// Appending opens the existing file and loads its topic names, so new topics join
				// those already there.
				RmtFile.Open(file, WibuCtrlFile.Read | WibuCtrlFile.Write, true);
				Topics = RmtFile.GetTopicNames();
				if (Topics.length > 0)
				{
					CurrentTopic = 0;
				}
			}
			else
			{
				RmtFile.Create(file, WibuCtrlFile.Write);
			}
		}
		else
		{
			// In buffer mode the given name goes straight to OpenBuffer with no extension change.
			RmtFile.OpenBuffer(fileName, WibuCtrlFile.Write | (append ? WibuCtrlFile.Append : WibuCtrlFile.None));
		}

		WriteAccess = true;
		// No topic is open yet, so the first WriteTopic does not write a Crc for a topic that does
		// not exist.
		FirstTopic = true;
	}

	private String getExtension(String file)
	{
		String ext = null;
		// Returns null for an empty name, a name without a dot, or one ending in a dot: "req."
		// yields null, while "a.b.txt" yields "txt".
		if (!"".equals(file) && file.contains(".") && !file.endsWith("."))
		{
			ext = file.substring(file.lastIndexOf(".") + 1, file.length());
		}
		return ext;
	}

	/**
	 * Opens read only; the extension is replaced by this type's one, as in Create.
	 */
	public void Open(String filename)
	{
		String file = "";

		if (Profiling.Mode.IniFile == ProfilingMode)
		{
			Close();
			File f = new File(filename);
			String extension = getExtension(f.getName());

			if (null != extension)
			{
				// the remaining name already ends with the dot
				file = f.getPath().substring(0, f.getPath().length() - extension.length()) + Extension;
			}
			else
			{
				file = f.getPath() + "." + Extension;
			}

			RmtFile.Open(file, WibuCtrlFile.MustExist | WibuCtrlFile.Read, true);
		}
		else
		{
			RmtFile.OpenBuffer(filename, WibuCtrlFile.Read);
		}

		// CurrentTopic starts at 0 only when the opened file has at least one topic.
		Topics = RmtFile.GetTopicNames();
		if (Topics.length > 0)
		{
			CurrentTopic = 0;
		}

		WriteAccess = false;
	}

	public void Close()
	{
		// Stores the checksum of the last written topic; failures here and in closing the
		// underlying file are ignored, so the state is still reset.
		if (!FirstTopic)
		{
			try
			{
				WriteCrc();
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			RmtFile.Close();
		}
		catch (Exception ignored)
		{
		}

		Topics = new String[0];
		WriteAccess = false;
	}

	public void WriteTopic(String name)
	{
		if (!WriteAccess)
		{
			return;
		}
		if (!FirstTopic)
		{
			WriteCrc();
		}
		RmtFile.SelectTopic(name);
		RmtFile.SetTopicText(new String[0]);
		// The new topic's checksum is seeded with its name bytes; each value written afterwards
		// adds its name and its text, and a number such as 42 adds "42".
		Crc.reset();
		byte[] buffer = name.getBytes(Charset.defaultCharset());
		Crc.update(buffer, buffer.length);
		FirstTopic = false;
	}

	public void WriteInteger(String valueName, long value)
	{
		if (!WriteAccess)
		{
			return;
		}
		RmtFile.SetUnsignedNumber(valueName, value);
		AddCrc(valueName, value + "");
	}

	public void WriteBinary(String valueName, byte[] value)
	{
		WriteBinary(valueName, value, false);
	}

	public void WriteBinary(String valueName, byte[] value, boolean splitValues)
	{
		if (!WriteAccess)
		{
			return;
		}
		if (splitValues)
		{
			int pos = 0;
			// Chunks of 32 bytes go under the name plus a two-digit index from 01. For 70 bytes,
			// (69/32)+1 = 3 chunks: X01 and X02 hold 32 bytes each, and X03 holds 70 % 32 = 6.
			for (long i = 0; i <= (value.length - 1) / 32; i++)
			{
				DecimalFormat df = new DecimalFormat("00");
				String valueNameIdx = valueName + df.format(i + 1);
				long len = 32;
				// The shorter length applies only to the last chunk when the length is not a
				// multiple of 32. For 64 bytes the loop ends at i = 1, so both chunks keep 32. An
				// empty array still yields one chunk, X01, of 0 bytes.
				if (value.length / 32 == i)
				{
					len = value.length % 32;
				}
				RmtFile.SetData(valueNameIdx, value, pos, len);
				String valueStr = "";
				byte[] chunk = new byte[(int) len];
				System.arraycopy(value, pos, chunk, 0, (int) len);
				// Each chunk enters the checksum as the text binaryToString gives for exactly its
				// bytes.
				valueStr = RmtFile.prof.binaryToString(chunk);
				AddCrc(valueNameIdx, valueStr);
				pos += 32;
			}
		}
		else
		{
			// Without splitting at most the first 32 bytes are stored, and only they count in the Crc.
			RmtFile.SetData(valueName, value, 0, Math.min(value.length, 32));
			AddCrc(valueName, RmtFile.prof.binaryToString(Arrays.copyOf(value, Math.min(value.length, 32))));
		}
	}

	public boolean SetReadTopic(String topicName)
	{
		return SetReadTopic(topicName, true);
	}

	public boolean SwitchToNextTopic()
	{
		// Returns false once the last topic is reached; otherwise the result is the checksum check
		// of the next topic.
		if (CurrentTopic < Topics.length - 1)
		{
			CurrentTopic++;
		}
		else
		{
			return false;
		}
		SetReadTopic(Topics[CurrentTopic], false);
		return CheckCrc(Topics[CurrentTopic]);
	}

	public String GetTopicName()
	{
		ArrayList<String> topicTexts = new ArrayList<String>();
		RmtFile.GetTopicText(topicTexts);
		// Only the first text line is returned, or "" when the topic has none.
		if (topicTexts.size() == 0)
		{
			return "";
		}
		else
		{
			return topicTexts.get(0);
		}
	}

	public int ReadUInt16(String valueName)
	{
		// The unsigned number is narrowed to int with a plain cast.
		return (int) RmtFile.GetUnsignedNumber(valueName);
	}

	public long ReadUInt32(String valueName)
	{
		return RmtFile.GetUnsignedNumber(valueName);
	}

	public long ReadUInt32(String valueName, long defaultNumber)
	{
		return RmtFile.GetUnsignedNumber(valueName, defaultNumber);
	}

	public byte[] ReadBinary(String valueName, boolean splitValues)
	{
		byte[] ret = null;
		if (splitValues)
		{
			String[] valueNames = RmtFile.GetValueNames();
			// chunkCount starts at all value names of the topic and drops the names before the
			// first match and after the last one that start with valueName. With names
			// MajorVersion, Key01, Key02, Key03, Crc and valueName "Key", it ends at 3.
			int chunkCount = valueNames.length;

			// skip leading value names that do not start with the requested name
			for (int i = 0; i < valueNames.length; i++)
			{
				String s = valueNames[i];
				if (s.length() < valueName.length())
				{
					chunkCount--;
				}
				else if (!s.substring(0, valueName.length()).equals(valueName))
				{
					chunkCount--;
				}
				else
				{
					break;
				}
			}

			// skip trailing value names that do not start with the requested name
			for (int i = valueNames.length - 1; i >= 0; i--)
			{
				String s = valueNames[i];

				if (s.length() < valueName.length())
				{
					chunkCount--;
				}
				else if (!s.substring(0, valueName.length()).equals(valueName))
				{
					chunkCount--;
				}
				else
				{
					break;
				}
			}

			int startindex = 0;
			int endindex = chunkCount;
			if (startindex >= endindex)
			{
				// No matching names yields an empty array rather than null.
				return new byte[0];
			}

			int MAX_DATA_LEN = 32;
			// Each chunk is read as valueName plus a two-digit index from 01 and copied at a fixed
			// 32-byte offset. pos sums the real chunk lengths, so the chunks written from a
			// 70-byte array come back trimmed to 32+32+6 = 70 bytes.
			byte[] buffer = new byte[MAX_DATA_LEN * (endindex - startindex)];
			byte[] chunk = null;
			int pos = 0;

			for (int i = startindex; i < endindex; i++)
			{
				DecimalFormat df = new DecimalFormat("00");
				String valueNameIdx = valueName + df.format(i + 1);
				chunk = RmtFile.GetData(valueNameIdx, MAX_DATA_LEN);

				System.arraycopy(chunk, 0, buffer, MAX_DATA_LEN * (i - startindex), chunk.length);
				pos += chunk.length;
			}
			ret = new byte[pos];
			System.arraycopy(buffer, 0, ret, 0, pos);
		}
		else
		{
			ret = RmtFile.GetData(valueName, 32);
		}
		return ret;
	}

	public boolean SearchSerial(int boxMask, long boxSerial)
	{
		// Walks the topics after the current one and returns true at the first whose parsed serial
		// and mask both match. The loop also ends, with false, at the first topic whose checksum
		// fails, because SwitchToNextTopic then returns false.
		while (SwitchToNextTopic())
		{
			if ((RafTopic.BoxSerial == boxSerial) && (RafTopic.BoxMask == boxMask))
			{
				return true;
			}
		}
		return false;
	}

	private boolean CheckCrc(String topicName)
	{
		String[] valueNames = RmtFile.GetValueNames();
		int value = 0;
		Crc.reset();
		byte[] buffer = topicName.getBytes(Charset.defaultCharset());
		Crc.update(buffer, buffer.length);
		String valueStr = "";
		byte[] valueBytes = null;
		// The stored Crc is left out, as AddCrc left it out when writing. A match relies on
		// GetString giving back the same text that WriteInteger and WriteBinary added, and on
		// value names coming back in writing order.
		for (String valueName : valueNames)
		{
			if ("Crc".equals(valueName))
			{
				continue;
			}
			buffer = valueName.getBytes(Charset.defaultCharset());
			Crc.update(buffer, buffer.length);
			valueStr = RmtFile.GetString(valueName);
			if (valueStr != null)
			{
				valueBytes = valueStr.getBytes(Charset.defaultCharset());
				Crc.update(valueBytes, valueBytes.length);
			}
		}

		long originalCrc = ReadUInt32("Crc");

		boolean ok = (Crc.digestValue() == originalCrc);

		// RafTopic is cleared first, so after a mismatch it holds empty and zero fields.
		RafTopic.Type = "";
		RafTopic.FirmCode = 0;
		RafTopic.BoxSerial = 0;
		RafTopic.BoxMask = 0;

		if (ok)
		{
			// Splits on spaces and dashes: "Update 1-123456 7 0" gives Type "Update", BoxMask 1,
			// BoxSerial 123456 and FirmCode 7; missing tokens leave the zeros.
			String[] tokens = topicName.split("[ -]");
			RafTopic.Type = tokens[0];
			if (tokens.length >= 2)
			{
				RafTopic.BoxMask = Integer.parseInt(tokens[1]);
				if (tokens.length >= 3)
				{
					RafTopic.BoxSerial = Long.parseLong(tokens[2]);
					if (tokens.length >= 4)
					{
						RafTopic.FirmCode = Long.parseLong(tokens[3]);
					}
				}
			}
		}
		return ok;
	}

	private void WriteCrc()
	{
		// AddCrc ignores the name "Crc", so writing the digest does not change it.
		WriteInteger("Crc", Crc.digestValue());
	}

	private void AddCrc(String name, String value)
	{
		if (!name.equals("Crc"))
		{
			byte[] buffer = name.getBytes(Charset.defaultCharset());
			Crc.update(buffer, buffer.length);
			buffer = value.getBytes(Charset.defaultCharset());
			Crc.update(buffer, buffer.length);
		}
	}

	private boolean SetReadTopic(String topicName, boolean rebuildIndex)
	{
		RmtFile.SelectTopic(topicName);
		// A missing topic returns false without calling CheckCrc, so RafTopic keeps its previous
		// fields.
		if (!RmtFile.IsTopicAvailable())
		{
			return false;
		}

		if (rebuildIndex)
		{
			// A topic found by name moves CurrentTopic to its position, so SwitchToNextTopic
			// continues after it.
			for (int i = 0; i < Topics.length; i++)
			{
				if (topicName.equals(Topics[i]))
				{
					CurrentTopic = i;
					break;
				}
			}
		}

		return CheckCrc(topicName);
	}
}
