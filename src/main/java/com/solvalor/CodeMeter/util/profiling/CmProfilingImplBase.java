package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.util.List;

/**
 * Base class for profiling getter
 *  
 * Calls code in subclass for actual loading
 * 
 * Falls back to old Server entry if no CmLanDirectServers are set 
 *  
 */
public abstract class CmProfilingImplBase implements CmProfilingImplInterface {
	

	@Override
	public List<String> loadCmLanDirectServers()
	{
		// The new ServerSearchList format wins. The old ServerN entries are read only when it
		// yields null or nothing, which includes the case where every new-format entry was skipped
		// as a CmWAN connection.
		List<String> retVal = loadCmLanDirectServersPostCm5();
		
		if ((null == retVal) || (0 == retVal.size()))
		{
			StaticLogger.log("Falling back to old CmLanDirectServers");
			retVal = loadCmLanDirectServersPreCm5();
		}
		
		return retVal;
	}
	
	/**
	 * Load multiple entries for CmLanDirectServers.
	 * @return List of server addresses
	 */
	protected abstract List<String> loadCmLanDirectServersPostCm5(); 
	
	/**
	 * Load entries for CmLanDirectServers in pre CM5 format.
	 *
	 * @return List of server addresses
	 */
	protected abstract List<String> loadCmLanDirectServersPreCm5();
}
