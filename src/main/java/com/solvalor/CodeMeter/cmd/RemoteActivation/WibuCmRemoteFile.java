/*
 * Adds fixed value names and topic naming to RemoteActivationFile. The Write methods store box,
 * hardware and reservation data as values of the current topic through the inherited WriteInteger
 * and WriteBinary, so these values enter the topic's checksum and are skipped without write
 * access. The read methods fetch single numbers, or the split programming sequence, from the topic
 * the base class has selected. WriteTopic builds the topic name from box mask, serial and file
 * number according to the file type, and for Update files appends a per-name counter kept in
 * TopicCount.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.CodeMeter;

import java.util.Hashtable;

/**
 * Represents a RemoteActivation file.
 */
class WibuCmRemoteFile extends RemoteActivationFile
{

	// Constants used in this class

	public final static String SignedList = "SignedList";
	public final static String FirmCode = "FirmCode";
	public final static String ProductCode = "ProductCode";
	public final static String FeatureCode = "FeatureCode";
	public final static String ProductItemReference = "ProductItemReference";
	public final static String Ctrl = "Ctrl";
	public final static String FirmUpdateCounter = "FirmUpdateCounter";
	public final static String ProgrammingSequence = "PrgSequence";
	public final static String FirmItemReference = "FirmItemRef";
	public final static String SessionId = "SessionId";
	public final static String MajorVersion = "MajorVersion";
	public final static String MinorVersion = "MinorVersion";
	public final static String BoxMask = "BoxMask";
	public final static String SerialNumber = "SerialNumber";
	public final static String BoxKeyId = "BoxKeyId";
	public final static String UserKeyId = "UserKeyId";
	public final static String BoxPublicKey = "BoxPublicKey";
	public final static String SerialPublicKey = "SerialPublicKey";
	public final static String CM_RMTACT_HARDWARETYPE = "HardwareType";
	public final static String CM_RMTACT_LICENSECAPABILITY = "LicenseCapability";
	public final static String CM_RMTACT_FLASHFIRMWAREMAJOR = "FlashFirmwareMajorVersion";
	public final static String CM_RMTACT_FLASHFIRMWAREMINOR = "FlashFirmwareMinorVersion";
	public final static String CM_RMTACT_FLASHSIZE = "FlashSize";
	public final static String CM_RMTACT_FIRMWAREBUILD = "FirmwareBuild";
	public final static String CM_RMTACT_CHIPTYPE = "ChipType";
	/**
	 * Counts, per root name in this instance, how many Update topics were started, so each repeat
	 * gets a distinct suffix; it is never reset.
	 */
	private Hashtable<String, Long> TopicCount = new Hashtable<String, Long>();

	public WibuCmRemoteFile(RemoteActivationFileType rmtActFileType, Profiling.Mode profMode)
	{
		super(rmtActFileType, profMode);
	}

	public void WriteBoxInfo(CodeMeter.CMBOXINFO cmBoxInfo)
	{
		WriteInteger(MajorVersion, cmBoxInfo.majorVersion);
		WriteInteger(MinorVersion, cmBoxInfo.minorVersion);
		WriteInteger(BoxMask, cmBoxInfo.boxMask);
		WriteInteger(SerialNumber, cmBoxInfo.serialNumber);
		WriteInteger(BoxKeyId, cmBoxInfo.boxKeyId);
		WriteInteger(UserKeyId, cmBoxInfo.userKeyId);
		// Public keys are stored in 32-byte chunks such as BoxPublicKey01 and BoxPublicKey02, so
		// keys longer than 32 bytes are kept whole.
		WriteBinary(BoxPublicKey, cmBoxInfo.boxPublicKey, true);
		WriteBinary(SerialPublicKey, cmBoxInfo.serialPublicKey, true);
	}

	public void WriteHardwareInfo(CodeMeter.CMHARDWAREINFO cmHardwareInfo)
	{
		WriteInteger(CM_RMTACT_HARDWARETYPE, cmHardwareInfo.hardwareType);
		WriteInteger(CM_RMTACT_LICENSECAPABILITY, cmHardwareInfo.licenseCapability);
		WriteInteger(CM_RMTACT_FLASHFIRMWAREMAJOR, cmHardwareInfo.hwFirmwareMajor);
		WriteInteger(CM_RMTACT_FLASHFIRMWAREMINOR, cmHardwareInfo.hwFirmwareMinor);
		WriteInteger(CM_RMTACT_FLASHSIZE, cmHardwareInfo.flashSize);
		WriteInteger(CM_RMTACT_FIRMWAREBUILD, cmHardwareInfo.firmwareBuild);
		WriteInteger(CM_RMTACT_CHIPTYPE, cmHardwareInfo.chipType);
	}

	public void WriteReserveFi(CodeMeter.CMRESERVEFI cmReserveFi)
	{
		WriteInteger(FirmItemReference, cmReserveFi.firmItemRef);
		// The session id is written unsplit, so only its first 32 bytes are stored.
		WriteBinary(SessionId, cmReserveFi.sessionId);
	}

	public String GetBuffer()
	{
		// In buffer mode this returns the text WibuCtrlFile has built up.
		return RmtFile.GetBuffer();
	}

	public long readFirmCode()
	{
		return ReadUInt32(FirmCode);
	}

	public long readProductCode()
	{
		return ReadUInt32(ProductCode);
	}

	public long readFeatureCode()
	{
		return ReadUInt32(FeatureCode);
	}

	public int readProductItemReference()
	{
		// Read as an unsigned number and narrowed to int.
		return ReadUInt16(ProductItemReference);
	}

	public long readFirmUpdateCounter()
	{
		return ReadUInt32(FirmUpdateCounter);
	}

	public long readCtrl()
	{
		return ReadUInt32(Ctrl);
	}

	public byte[] ReadProgrammingSequence()
	{
		// Reassembles the chunks PrgSequence01, PrgSequence02 and so on into one array.
		return ReadBinary(ProgrammingSequence, true);
	}

	public void WriteTopic(CodeMeter.CMSERIAL cmSerial, long fileNumber)
	{
		WriteTopic(cmSerial.mask, cmSerial.serial, fileNumber);
	}

	public void WriteTopic(int mask, long serial, long fileNumber)
	{
		// Context and ModifiedContext topics are named once per mask, serial and file number; any
		// other type writes no topic.
		switch (RmtActFileType)
		{
			case Context:
			case ModifiedContext:
			{
				super.WriteTopic(generateTopicName(mask, serial, fileNumber));
				break;
			}
			case Update:
			{
				String root = generateTopicName(mask, serial, fileNumber);
				String name;
				// The first Update topic for a root gets suffix 0 and sets the counter to 1; each
				// later one takes the stored count, so repeated calls yield "Update 1-123 5 0",
				// then "Update 1-123 5 1", and so on.
				if (!TopicCount.containsKey(root))
				{
					TopicCount.put(root, 1L);
					name = generateTopicName(mask, serial, fileNumber, 0L);
				}
				else
				{
					name = generateTopicName(mask, serial, fileNumber, TopicCount.get(root));
					TopicCount.put(root, TopicCount.get(root) + 1);
				}
				super.WriteTopic(name);
				break;
			}
			default:
				break;
		}
	}

	private String generateTopicName(int mask, long serial, long fileNumber)
	{
		// Long.MAX_VALUE marks that no counter suffix is wanted.
		return generateTopicName(mask, serial, fileNumber, Long.MAX_VALUE);
	}

	private String generateTopicName(int mask, long serial, long fileNumber, long updateCount)
	{
		String name = "";

		switch (RmtActFileType)
		{
			case Context:
				// The "-" and the spaces are the separators CheckCrc splits on when it reads these
				// names back.
				name = "Context " + mask + "-" + serial + " " + fileNumber;
				break;
			case ModifiedContext:
				name = "ModifiedContext " + mask + "-" + serial + " " + fileNumber;
				break;
			case Update:
				name = "Update " + mask + "-" + serial + " " + fileNumber;
				if (Long.MAX_VALUE != updateCount)
				{
					name += " " + updateCount;
				}
				break;
			default:
				break;
		}

		return name;
	}
}
