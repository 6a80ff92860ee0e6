package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.CodeMeter.util.network.ClientProtocol;
import com.solvalor.CodeMeter.util.network.ClientProtocolInterfaceExternal;
import com.solvalor.CodeMeter.util.network.ClientProtocolLoader;
import com.solvalor.CodeMeter.util.network.ClientProtocolType;
import com.solvalor.CodeMeter.util.network.CmNetworkException;
import com.solvalor.CodeMeter.util.network.ConnectionInitializerJNI;
import com.solvalor.CodeMeter.util.network.ConnectionInitializerNetwork;
import com.solvalor.CodeMeter.util.network.NetworkConnectionInterface;
import com.solvalor.CodeMeter.util.network.NetworkConnectorInterface;
import com.solvalor.CodeMeter.util.network.NetworkConnectorLocalDM;
import com.solvalor.CodeMeter.util.network.NetworkConnectorMultiple;
import com.solvalor.CodeMeter.util.network.RequestBuilderDH;
import com.solvalor.CodeMeter.util.network.RequestBuilderDM;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class CmProfilingFactory {

	/**
	 * Filled lazily by getOsType. Concurrent first calls may both run checkOsType, which only
	 * recomputes the same value.
	 */
	private static OsType osType = null;

	private final static int RetriesOnError = 3;

	private enum OsType {
		OsTypeUndefine(0), OsTypeWindows(1), OsTypeLinux(2), OsTypeMac(3), OsTypeSun(4);

		private int value;

		private OsType(int i) {
			this.value = i;
		}
	}

	/**
	 * Check the type of OS
	 * 
	 * @return OsType
	 */
	protected static OsType checkOsType() {
		// Substring checks run in this order, so the first matching name wins.
		if (System.getProperty("os.name").contains("Windows")) {
			return OsType.OsTypeWindows;
		} else if (System.getProperty("os.name").contains("Linux")) {
			return OsType.OsTypeLinux;
		} else if (System.getProperty("os.name").contains("Mac")) {
			return OsType.OsTypeMac;
		} else if (System.getProperty("os.name").contains("SunOS")) {
			return OsType.OsTypeSun;
		}

		return OsType.OsTypeUndefine;
	}

	/**
	 * Get OS type, determined once and cached
	 * 
	 * @return the type of the runtime
	 */
	public static OsType getOsType() {
		if (null == osType) {
			osType = checkOsType();
		}

		StaticLogger.log(Level.FINEST, "OS-Type  " + osType);

		return osType;
	}

	
	/**
	 * Retrieve profiling for current system.
	 * Sequence is:
	 * 1) Use ini given by property com.solvalor.CodeMeter.IniFile
	 * 2) Use ini form current directory
	 * 3) Use ini from directory, where this code resides
	 * 4) On Linux with CODEMETER_HOST set and no server ini, use a temporary ini
	 * 5) If correct defaults for current system are supplied, use them
	 * 
	 * 
	 * @param os 
	 *            OS-abstraction which should be used as fallback
	 *            
	 * @see CmProfilingImplInterface
	 * @see OsAbstraction
	 * 
	 * @return new object
	 */
	public static CmProfiling getProfilingForCurrentSystem(OsAbstraction os)
	{
		CmProfilingImplInterface cpii = null;
		CmProfiling ret = null;
		
		String iniFile  = null;
		boolean isWindows = getOsType() == OsType.OsTypeWindows;
		
		// ini from property
		try
		{
			// A Throwable from reading the property (for example a SecurityException) is treated
			// as the property being unset.
			iniFile = System.getProperty("com.solvalor.CodeMeter.IniFile", null);
		} 
		catch (Throwable e) {}
					
		if (null != iniFile)
		{
			StaticLogger.log(Level.FINEST, "Property com.solvalor.CodeMeter.IniFile set to " + iniFile);
			// The file's existence is not checked here, unlike the two directory lookups below.
			cpii = new CmProfilingImplIni(iniFile);
		}
		else
		{
			StaticLogger.log(Level.FINEST, "Property com.solvalor.CodeMeter.IniFile not set");
		}
		
		// ini from current working dir
		if (null == cpii)
		{
			try
			{
				String cwd = System.getProperty("user.dir");
				File iniFileFromCwd = new File(cwd +
						(cwd.endsWith(File.separator) ? "" : File.separator) +
						"CodeMeter.ini");
				if (iniFileFromCwd.exists())
				{
					cpii = new CmProfilingImplIni(iniFileFromCwd.getAbsolutePath());
				}
				else
				{
					StaticLogger.log(Level.FINEST, "No ini file in working directory found (" + iniFileFromCwd.toString() + ")");
				}
			}
			catch (Throwable e) {};
		}		
		
		// ini from same directory as this code resides
		if (null == cpii)
		{
			try
			{
				// Directory of the jar or class folder this class was loaded from. Any failure,
				// such as a missing code source, skips this step.
				String codeDir = new File(CmProfilingFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
				File iniFileFromCodeDir = new File(codeDir +
						(codeDir.endsWith(File.separator) ? "" : File.separator) +
						"CodeMeter.ini");
				if (iniFileFromCodeDir.exists())
				{
					cpii = new CmProfilingImplIni(iniFileFromCodeDir.getAbsolutePath());
				}
				else
				{
					StaticLogger.log(Level.FINEST, "No ini file in CodeMeter.jar directory found (" + iniFileFromCodeDir.toString() + ")");
				}
			}
			catch (Throwable e) {};
		}		
								
		// On Linux with CODEMETER_HOST set and no local server ini, an empty temporary ini is used
		// instead of the OS defaults. It is deleted when the JVM exits.
		if (null == cpii  &&  getOsType() == OsType.OsTypeLinux  &&  null != System.getenv("CODEMETER_HOST")  &&  !new File("/etc/wibu/CodeMeter/Server.ini").exists())
		{
			try
			{
				File fileHandle = File.createTempFile("tmpcmserver", ".ini");
				String tmpfile = fileHandle.getAbsolutePath();
				StaticLogger.log(Level.FINER, "Created temp ini: " + tmpfile);
				fileHandle.deleteOnExit();
				
				cpii = new CmProfilingImplIni(tmpfile);
			}
			catch (IOException e)
			{
				StaticLogger.log(Level.SEVERE, e.getMessage());
			}
		}
		
		// With no ini and no usable OS abstraction the result stays null, so callers must handle
		// null.
		if (null == cpii) {
			if (os != null) {
				cpii = os.getDefaultProfiling();
			}
		}
		
		if (cpii != null)
		{
			ret = new CmProfiling(cpii,isWindows);
		}
		else
		{
			StaticLogger.log(Level.WARNING, "Could not load profiling");
		}
				
		return ret;
	}
	
	/**
	 * Get Interface for accessing the runtime.
	 * 
	 * @throws CmException 
	 */
	public static ClientProtocolInterfaceExternal getClientProtocol() throws CmException {

		final OsAbstraction os =  getOsAbstractionForCurrentSystem();
		final CmProfiling pf = getProfilingForCurrentSystem(os);
		final ArrayList initializer = new ArrayList();

		// CmLanDirect selects DH, which is network only. Otherwise DM is used, which may add JNI
		// and/or network initializers.
		ClientProtocolType clientProtocolType = CheckProtocolType(pf);
		ClientProtocolLoader clientProtocolLoader;
		switch (clientProtocolType) {
			case ProtocolTypeDH:
				// All settings are read once here. The loaders capture these values, so later
				// changes to the profiling are not seen.
				clientProtocolLoader = getLoaderDH(pf.getCmLanDirectServers(), pf.getPortNumber(), pf.getNetworkTimeout());
				initializer.add(new ConnectionInitializerNetwork(clientProtocolLoader));
				break;
			case ProtocolTypeDM:
				clientProtocolLoader = getLoaderDM(pf.getBindAdresses(), pf.getPortNumber(), pf.getNetworkTimeout(), pf, os);
				// The JNI initializer, when allowed, is added before the network one.
				if (pf.isJniAllowed()) {						
					initializer.add(new ConnectionInitializerJNI(clientProtocolLoader));
				}
				if (!pf.isJniForced()) {
					initializer.add(new ConnectionInitializerNetwork(clientProtocolLoader));
				}
				break;
			default:
				return null;
			}
		if (initializer.isEmpty()) {
			// This is reached with DM when JNI is not allowed but is forced, leaving no
			// initializer.
			throw new CmException(101);
		} else {
			return new ClientProtocol(initializer, RetriesOnError, clientProtocolType);
		}
	}

	/**
	 * @param cmLanDirectServers CmLanDirect servers
	 * @param portNumber Port to communicate with the server
	 * @param networkTimeout Timeout for the network communication
	 * @return A ClientProtocolLoader using a multiple server connection 
	 */
	public static ClientProtocolLoader<RequestBuilderDH> getLoaderDH(final List<InetAddress> cmLanDirectServers,
			final int portNumber, final int networkTimeout) {
		// A new connector is built on each getNetworkConnector call, always from the same captured
		// server list, port and timeout.
		return new ClientProtocolLoader<RequestBuilderDH>() {				
				@Override
			public NetworkConnectorInterface getNetworkConnector() {
				return new NetworkConnectorMultiple(cmLanDirectServers, portNumber, networkTimeout);
			}
			
				@Override
				public RequestBuilderDH loadClientProtocol(NetworkConnectionInterface nci) throws CmNetworkException {
					return new RequestBuilderDH(nci);
			}
		};
	}

	/**
	 * @param bindAddresses InetAddresses to bind to
	 * @param portNumber Port to communicate with the server
	 * @param networkTimeout Timeout for the network communication
	 * @param pf Profiling passed to the connector
	 * @param os OS abstraction passed to the connector
	 * @return A ClientProtocolLoader for runtime communication
	 */
	public static ClientProtocolLoader<RequestBuilderDM> getLoaderDM(final List<InetAddress> bindAddresses, final int portNumber,
			final int networkTimeout, final CmProfiling pf, final OsAbstraction os) {
		return new ClientProtocolLoader<RequestBuilderDM>() {				
				@Override
			public NetworkConnectorInterface getNetworkConnector() {
				return new NetworkConnectorLocalDM(bindAddresses, portNumber, networkTimeout, pf, os);
			}

				@Override
				public RequestBuilderDM loadClientProtocol(NetworkConnectionInterface nci){
					return new RequestBuilderDM();
			}
		};
	}

	/**
	 * Never returns null. An unknown OS gets OsAbstractionNone.
	 */
	public static OsAbstraction getOsAbstractionForCurrentSystem() {
		OsAbstraction os;
		switch (CmProfilingFactory.getOsType()) {
			case OsTypeWindows:
				StaticLogger.log(Level.FINER, "Profiling Windows");
				os = new OsAbstractionWin();
				break;
			case OsTypeLinux:
				StaticLogger.log(Level.FINER, "Profiling Linux");
				os = new OsAbstractionLin();
				break;
			case OsTypeMac:
				StaticLogger.log(Level.FINER, "Profiling Mac");
				os = new OsAbstractionMac();
				break;
			case OsTypeSun:
				StaticLogger.log(Level.FINER, "Profiling Sun");
				os = new OsAbstractionSun();
				break;
			default:
				StaticLogger.log(Level.FINE, "Profiling for unknown OS");
				os = new OsAbstractionNone();
			}
		return os;
	}	
	
	private static ClientProtocolType CheckProtocolType(final CmProfiling pf) {
		if (pf.getUseCmLanDirect()) {
			StaticLogger.log("ProtocolTypeDH");
			return ClientProtocolType.ProtocolTypeDH;
		} else {
			StaticLogger.log("ProtocolTypeDM");
			return ClientProtocolType.ProtocolTypeDM;
		}
	}	

}
