package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.CodeMeter;

// Represents hold utility functions
class Utility
{

	private Utility()
	{
	}

	/** CheckServerVersions
	 * @param handle handle
	 * @param version CMVERSION
	 */
	static boolean CheckServerVersions(long handle, CodeMeter.CMVERSION version)
	{
		boolean ret = false;
		long handleSys = 0;
		try
		{
			if (0 != handle)
			{
				CodeMeter.CMVERSION infoVersion = new CodeMeter.CMVERSION();
				CodeMeter.CMVERSION infoVersionSys = new CodeMeter.CMVERSION();
				CodeMeter.CMACCESS2 cmAccess2 = new CodeMeter.CMACCESS2();
				if (CodeMeter.cmGetInfo(handle, 11L, infoVersion))
				{
					// CodeMeter Runtime server was reached
					if (null != infoVersion)
					{
						if (CompareVersions(infoVersion, version) >= 0)
						{
							// CodeMeter Runtime (server) support RemoteActivationSystem
							cmAccess2.ctrl = 524288L;
							handleSys = CodeMeter.cmAccess2(0, cmAccess2);

							if ((0 != handleSys) &&
								(CodeMeter.cmGetInfo(handleSys, 11L, infoVersionSys)))
							{
								if (null != infoVersionSys)
								{
									if (CompareVersions(infoVersionSys, version) >= 0)
									{
										ret = true;
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		// Released after the try so the second handle is freed also when a check fails or throws.
		if (0 != handleSys)
		{
			CodeMeter.cmRelease(handleSys);
		}
		return ret;
	}

	/** CompareVersions
	 * @param v0 first CMVERSION to compare
	 * @param v1 second CMVERSION to compare
	 */
	private static int CompareVersions(CodeMeter.CMVERSION v0, CodeMeter.CMVERSION v1)
	{
		if (v0.version != v1.version)
		{
			return (v0.version < v1.version) ? -1 : 1;
		}
		if (v0.subVersion != v1.subVersion)
		{
			return (v0.subVersion < v1.subVersion) ? -1 : 1;
		}
		if (v0.build != v1.build)
		{
			return (v0.build < v1.build) ? -1 : 1;
		}
		return 0;
	}
}
