package com.solvalor.CodeMeter.cmd.RemoteActivation;

// Represents WbS error codes used for probe and ini handling
enum WbsErrorCodes
{
	_BadFile(0x407),
	_FileType(0x40C),
	_FileVersion(0x45A),
	_ProfileBadData(0x476),
	_ProfileNoPath(0x478);

	private int value;

	/**
	 * Each constant keeps its fixed code in value.
	 */
	private WbsErrorCodes(int value)
	{
		this.value = value;
	}
}
