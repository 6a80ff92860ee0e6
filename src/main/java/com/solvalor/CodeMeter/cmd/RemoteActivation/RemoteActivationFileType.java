package com.solvalor.CodeMeter.cmd.RemoteActivation;

// Declare the list of currently supported RemoteActivation file types or formats
enum RemoteActivationFileType
{
	None(0),
	Context(1), // RemoteActivationFile that contains the complete context of the device
	Update(2), // RemoteActivationFile that contains the transferred updates from the previous session
	ModifiedContext(3), // RemoteActivationFile that contains a modified context
	/**
	 * Min and Max repeat the values of None and ModifiedContext but are separate constants in a
	 * switch.
	 */
	Min(0),
	Max(3);

	private int value;

	private RemoteActivationFileType(int value)
	{
		this.value = value;
	}
}
