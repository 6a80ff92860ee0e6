/*
 * Copies the fields of a CodeMeter CMBOXINFO into package-visible fields, including its two public
 * key byte arrays.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;

class BoxInfoData
{
	public BoxInfoData( CodeMeter.CMBOXINFO boxInfo ) 
	{
		SerialCode = boxInfo.serialNumber;
		MaskCode = boxInfo.boxMask;
		MajorVersion = boxInfo.majorVersion;
		MinorVersion = boxInfo.minorVersion;
		BoxKeyId = boxInfo.boxKeyId;
		UserKeyId = boxInfo.userKeyId;
		// Keys are copied into fixed 64-byte arrays, so a longer source throws
		// IndexOutOfBoundsException and a shorter one leaves trailing zeros.
		System.arraycopy(boxInfo.boxPublicKey, 0, PublicBoxKey, 0, boxInfo.boxPublicKey.length);
		System.arraycopy(boxInfo.serialPublicKey, 0, PublicSerialKey, 0, boxInfo.serialPublicKey.length);
		extendedSerial = boxInfo.extendedSerial;
	}
	
	long SerialCode;
	int MaskCode;
	short MajorVersion;
	short MinorVersion;
	int BoxKeyId;
	int UserKeyId;
	byte[] PublicBoxKey = new byte[64];
	byte[] PublicSerialKey = new byte[64];
	long extendedSerial;
}
