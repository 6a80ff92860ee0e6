/*
 * Reads profiling settings from one ini file, which the constructor loads once into an in-memory
 * ini object that every getter then queries. Each scalar setting is a key in group "General", read
 * as a raw string and, for numbers and flags, parsed in base 10 through CmProfilingConverter, so a
 * flag is true only when its text parses to 1. Server lists come from numbered keys or numbered
 * groups; the base class asks for the newer group form first and uses the older numbered keys only
 * when that yields nothing.
 */
package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.common.WibuIniFile;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Profiling implementation for ini file based profiling
 */
class CmProfilingImplIni extends CmProfilingImplBase
{
	/**
	 * Holds the parsed ini and is never null after construction, because a failed load is replaced
	 * by an empty instance.
	 */
	private WibuIniFile prop;
	
	private final static int defaultRadix = 10;
	
	public CmProfilingImplIni(String iniFilePath)
	{
		StaticLogger.log("Loading ini-file from: " + iniFilePath);
		// Any read or parse failure leaves prop empty, so every value reads as unset.
		prop = loadPropertyFile(iniFilePath);
	}

	/**
	 * Logs each lookup at FINER with the key and its raw value, so every setting that is read can
	 * be traced.
	 */
	private String getProperty(WibuIniFile iniFile, String group, String key)
	{
		String retVal = iniFile.getProperty(group, key);
		StaticLogger.log(Level.FINER, "Getting property " + key + ": " + retVal);
		return retVal;
	}
		
	private WibuIniFile loadPropertyFile(String iniFilePath)
	{
		WibuIniFile iniFile = new WibuIniFile();
		java.io.FileReader fr            = null;
        java.io.BufferedReader reader    = null;
        
        try
        {
        	fr = new java.io.FileReader(iniFilePath);
        	reader = new java.io.BufferedReader(fr);
        	iniFile.load(reader);
        }
        catch (Exception e)
        {
        	// A fresh instance replaces the one that failed, so a file that breaks partway through
        	// yields no settings at all rather than only some of them.
        	iniFile = new WibuIniFile();
        }
        finally
        {
        	// Each reader is closed in its own try, so a failure closing the buffered reader is
        	// only logged and the file reader is still closed.
        	if (reader != null)
        	{
        		try {reader.close();} catch (IOException e) { StaticLogger.log(e); }
        	}
        	if (fr != null)
        	{
        		try {fr.close();} catch (IOException e) { StaticLogger.log(e); }
        	}
        }
        
        return iniFile;
	}
	
	private List<String> getPropertyList(WibuIniFile prop, String grp, String key)
	{
		List<String> ret = new LinkedList<String>();
		boolean keyValid = false;
		
		// Numbering starts at 1 and stops at the first missing or empty key, so Server1=a,
		// Server2=b and no Server3 gives [a, b]; if Server2 is missing, Server3 and later keys are
		// never read.
		int i = 1;
		do
		{
			String val = prop.getProperty(grp, key + i);
			keyValid = (val != null) && !val.isEmpty();
			if (keyValid)
			{
				ret.add(val);
			}
			i++;
		} 
		while (keyValid);
		
		return ret;
	}
	
	private Integer getPropertyInteger(WibuIniFile prop, String grp, String key)
	{
		return CmProfilingConverter.getPropertyInteger(getProperty(prop, grp, key),
                                                        defaultRadix);
	}
    
    private Boolean getPropertyBoolean(WibuIniFile prop, String grp, String key)
	{
		return CmProfilingConverter.getPropertyBoolean(getProperty(prop, grp, key),
                                                        defaultRadix);
	}

	@Override
	public Integer loadApiCommunicationMode()
	{
		return getPropertyInteger(prop, CmProfilingImplInterface.groupGeneral, 
									CmProfilingImplInterface.entryApiCommMode);
	}

	@Override
	public String loadBindAddress()
	{
		return getProperty(prop, CmProfilingImplInterface.groupGeneral, 
							CmProfilingImplInterface.entryBindAddress);
	}

	@Override
	public Integer loadPortNumber()
	{
		return getPropertyInteger(prop, CmProfilingImplInterface.groupGeneral, 
								CmProfilingImplInterface.entryNetworkPort);
	}

	@Override
	public Integer loadCmLanDirect()
	{
		return getPropertyInteger(prop, CmProfilingImplInterface.groupGeneral, 
				CmProfilingImplInterface.entryCmLanDirect);
	}
		
	@Override
	public String loadExePath()
	{
		return getProperty(prop, CmProfilingImplInterface.groupGeneral, 
				CmProfilingImplInterface.entryExePath);
	}
	
	@Override
	public Integer loadStartAlways() {
		return getPropertyInteger(prop, CmProfilingImplInterface.groupGeneral,
				CmProfilingImplInterface.entryStartAlways);
	}
	
	@Override
	public Integer loadNetworkTimeout() {
		return getPropertyInteger(prop, CmProfilingImplInterface.groupGeneral,
				CmProfilingImplInterface.entryNetworkTimeout);
	}

	@Override
	public Boolean loadJniForced() {
		return getPropertyBoolean(prop, CmProfilingImplInterface.groupGeneral,
				CmProfilingImplInterface.entryJniForced);
		
	}

	@Override
	public Boolean loadJniAllowed() {
		return getPropertyBoolean(prop, CmProfilingImplInterface.groupGeneral,
				CmProfilingImplInterface.entryJniAllowed);
	}

	@Override
	protected List<String> loadCmLanDirectServersPostCm5()
	{
		List<String> retList = new LinkedList<String>();
		
		String ip = "";
		String user = "";
		
		int i = 1;
		do
		{
			// Builds group names such as ServerSearchList\Server1, then ServerSearchList\Server2,
			// one per loop pass.
			String grp = CmProfilingImplInterface.groupCmLanDirectServers + "\\" + "Server" + i;
			ip = getProperty(prop, grp, CmProfilingImplInterface.entryCmLanDirectAddress);
			if ((ip != null) && !ip.isEmpty())
			{
				user = getProperty(prop, grp, CmProfilingImplInterface.entryCmLanDirectUser);
				// An entry with a non-empty User is left out of the list and only logged.
				if ((user == null) || user.isEmpty())
				{
					retList.add(ip);
				}
				else
				{
					StaticLogger.log("Skipping CmWAN connection " + ip);
				}
			}
			// The loop ends only when a group has no Address at all; an empty Address skips that
			// group but scanning goes on, so an empty Server1 followed by a set Server2 still
			// yields Server2.
			i++;
		}
		while (ip != null);
					
		return retList;
	}
	
	@Override
	protected List<String> loadCmLanDirectServersPreCm5()
	{
		return getPropertyList(prop, CmProfilingImplInterface.groupGeneral,
				CmProfilingImplInterface.entryCmLanDirectServers);
	}



}
