package com.solvalor.CodeMeter.util.profiling;

import java.util.List;

/**
 * Interface between cm-manager and retriever of profiling
 */
interface CmProfilingImplInterface  
{
	/**
	 * Group and entry names as they appear in the ini file. Interface fields are implicitly
	 * public, static and final.
	 */
	static final String groupGeneral = "General";

	static final String entryApiCommMode = "ApiCommunicationMode";
	static final String entryBindAddress = "BindAddress";
	static final String entryNetworkPort = "NetworkPort";
	
	static final String entryCmLanDirect = "CmLanDirect";
	/**
	 * New-format servers are in the subgroups ServerSearchList\ServerN, each with an Address and
	 * an optional User.
	 */
	static final String groupCmLanDirectServers =  "ServerSearchList";
	static final String entryCmLanDirectAddress = "Address";
	static final String entryCmLanDirectUser    = "User";
	/**
	 * Old-format servers are numbered keys Server1, Server2, and so on in the General group.
	 */
	static final String entryCmLanDirectServers = "Server";
		
	static final String entryExePath = "ExePath";
	
	static final String entryStartAlways = "StartAlways";
	
	static final String entryNetworkTimeout = "NetworkTimeout";
	
	/**
	 * These are parsed as numbers, where 1 means true and any other number means false.
	 */
	static final String entryJniAllowed = "JavaApiJniAllowed";
	static final String entryJniForced = "JavaApiJniForced";
	
    /**
     * Method to get CmApi-comm mode or null
     * 
     * @return null if not set.
     */
    public Integer loadApiCommunicationMode();
    
    /**
     * Get the bind address, cm-server binds to
     * 
     * @return Bind address, null if not set
     */	
    public String loadBindAddress();
        
    /**
     * Get the network port for cm-server
     * 
     * @return Network port or null when errors occur
     */
    public Integer loadPortNumber();
    
    /**
     * Whether CmLanDirect is used
     * 0 == no
     * 1 == yes
     * 
     * @return Whether CmLanDirect is used or null if not set
     */
    public Integer loadCmLanDirect();
    
    /**
     * Get CmLanDirectServers
     * 
     * @return List with server addresses
     */
    public List<String> loadCmLanDirectServers();

    /**
     * Get path to cm-server executable
     * 
     * @return Exe path or null if not set
     */
    public String loadExePath();
    
    /**
     * Get whether cm-server should always be started
     * 
     * @return 0 no, 1 yes, null not set
     */
    public Integer loadStartAlways();
    
    /**
     * Get network timeout
     * 
     * @return timeout, null not set
     */
    public Integer loadNetworkTimeout();

    /**
     * Get whether jni use is forced
     * 
     * @return Boolean, null not set
     */
    public Boolean loadJniForced();

    /**
     * Whether jni is allowed
     * 
     * @return Boolean, null not set
     */
    public Boolean loadJniAllowed();
}
