package com.solvalor.CodeMeter.cmd;

/**
 * A firm item of a box, as BoxAccess holds it.
 */
class FirmItemData
{
	int FirmItemReference;
	long FirmCode;
	boolean IsProtected;
	long FirmUpdateCounter;

	FirmItemData(int firmItemReference, long firmCode, boolean isProtected, long firmUpdateCounter)
	{
		FirmItemReference = firmItemReference;
		FirmCode = firmCode;
		IsProtected = isProtected;
		FirmUpdateCounter = firmUpdateCounter;
	}
}
