/*
 * Topic identifiers of the Wbb file format with their numeric codes. None and Min reuse End's code
 * and Max reuses RawDataCrc's through the copying constructor; toInt returns the code.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

// Represents the possible topics of the WbbFile format
enum WbbTopicIDList
{
	End(0x00),
	Crc16(0x01),
	Crc32(0x02),
	Spec(0x08),
	Version(0x09),
	CreateStamp(0x0A),
	ModifyStamp(0x0B),
	Guid(0x0C),
	SrcFileName(0x100),
	SrcFileAttr(0x101),
	FileRawData(0x102),
	EndFile(0x103),
	OrgDataCrc(0x104),
	SrcFilePack(0x105),
	Description(0x106),
	Copyright(0x107),
	RawDataCrc(0x108),
	None(End),
	Min(End),
	Max(RawDataCrc);

	private int value;

	private WbbTopicIDList(int code)
	{
		this.value = code;
	}

	private WbbTopicIDList(WbbTopicIDList topicIdList)
	{
		this.value = topicIdList.value;
	}

	int toInt()
	{
		return this.value;
	}
}
