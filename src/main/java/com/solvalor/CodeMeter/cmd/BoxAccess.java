/*
 * Holds a FirmItemData and a BoxInfoData together and hands each back unchanged.
 */
package com.solvalor.CodeMeter.cmd;

class BoxAccess
{
	private FirmItemData fi;
	private BoxInfoData bi;  
	
	BoxAccess(FirmItemData fi, BoxInfoData bi)
	{
		this.fi = fi;
		this.bi = bi;
	}
	
	FirmItemData GetFirmItem()
	{
		return fi;
	}
	
	BoxInfoData GetBoxInfo()
	{
		return bi;
	}
}
