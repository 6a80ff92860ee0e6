/*
 * Fields that RemoteActivationFile fills from a topic name whose checksum matched.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

class RemoteActivationFileTopic
{
	public String Type;
	public long FirmCode;
	public long BoxSerial;
	public int BoxMask;


	public RemoteActivationFileTopic()
	{
	}
}
