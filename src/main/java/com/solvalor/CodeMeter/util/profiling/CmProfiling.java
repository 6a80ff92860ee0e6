package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Manages profiling. Offers data for use in main program
 */
public class CmProfiling  
{
    /**
     * Fixed port and timeout defaults for talking to the device server.
     */
    final private static int            NETWORK_PORT = 22350;
    final private static int            NETWORK_TIMEOUT = 100;

    // profiling implementation which access the real data
    private CmProfilingImplInterface    cmpi;
    
    private boolean 					isWindows;

        
    final private static String       FALLBACK_BIND_ADDR = "localhost";
    final private static String       LOOPBACK_IPV6 = "::1";
    final private static String       LOOPBACK_IPV4 = "127.0.0.1";

    /**
     * API communication mode values are bit flags. The default value 1 is widened to IPv6 | IPv4
     * (8 | 4 = 12) before the bits are tested.
     */
    final private static int            API_COMM_DEFAULT = 1;
    final private static int            API_COMM_IPV6 = 8;
    final private static int            API_COMM_SHM = 2;
    final private static int            API_COMM_IPV4 = 4;
    
    final private static String         propJniForced    = "com.solvalor.CodeMeter.jni.forced";
    final private static String         propJniAllowed   = "com.solvalor.CodeMeter.jni.allowed";

    
    /**
     * Constructor, parameter is the profiling class
     */
    public CmProfiling(CmProfilingImplInterface pCmpi, boolean pIsWindows)
    {
        cmpi = pCmpi;
        isWindows = pIsWindows;
    }


    /**
     * Get whether CmLanDirect is enabled
     * 
     * @return True if CmLanDirect is enabled, false otherwise
     */
    public boolean getUseCmLanDirect()
    {
        boolean returnValue = false;
        // Only the exact value 1 enables CmLanDirect. Null, 0 or any other number leave it off.
        Integer value = cmpi.loadCmLanDirect();
        if (value != null && value == 1)
        {
            returnValue = true;
        }
        
        StaticLogger.log(Level.FINER, "CmLanDirect " + returnValue);
        return returnValue;
    }
    
    /**
     * Get the CmLanDirect servers as an InetAddress 
     * 
     * @return        Returns the servers for CmLanDirect
     */
    public List<InetAddress> getCmLanDirectServers()
    {
        List<String> lanServers = cmpi.loadCmLanDirectServers();
        List<InetAddress> ret = new LinkedList<InetAddress>();

        String retStr = "CmLanDirectServers set: ";
        // Names that cannot be resolved are logged and dropped, so the result can be shorter than
        // the configured list, or empty. They still appear in the summary log line.
        for (String s : lanServers)
        {
            try
            {
                StaticLogger.log("CmLanDirectServer " + s);
                ret.add(InetAddress.getByName(s));
            }
            catch (UnknownHostException e)
            {
                StaticLogger.log(Level.WARNING, "Conversion to InetAddress failed for " + s);
            }
            retStr += s + ",";
        }
        
        StaticLogger.log(Level.FINER, retStr);
        return ret;
    }
    
    /**
     * Get the port number for communication with the device server
     *  
     * @return Port number, default if unspecified: 22350
     */
    public final int getPortNumber()
    {
    	Integer port = cmpi.loadPortNumber();
    	// A missing value, zero, a negative value or a value above 65535 falls back to 22350.
    	if ((port == null) || (port <= 0) || (port > 65535)) {
    		port = NETWORK_PORT;
    	}
	
    	StaticLogger.log(Level.FINER, "Port number set: " + port);
    	return port;
    }

    public boolean getStartAlways()
    {
    	// A missing value counts as 0. Only 1 means start always.
    	Integer startAlways = cmpi.loadStartAlways();
    	if (startAlways == null)
    		startAlways = 0;
        return startAlways == 1;
    }

	/**
	 * The ini value wins over the system property. Whichever is used, JNI is only allowed on
	 * Windows, and with neither set it is not allowed.
	 */
	public boolean isJniAllowed() {
		Boolean loaded = cmpi.loadJniAllowed();
		if (null != loaded) {
			return loaded && isWindows;
		}
		
		Boolean jniAllowed = CmProfilingConverter.getPropertyBoolean(System.getProperty(propJniAllowed), 10);
		if (null != jniAllowed) {
			return jniAllowed && isWindows;
		} else {
			return false;
		}
	}

	/**
	 * Same lookup order as isJniAllowed: ini first, then system property, default false. This is
	 * not limited to Windows.
	 */
	public boolean isJniForced() {
		Boolean loaded = cmpi.loadJniForced();
		if (null != loaded) {
			return loaded;
		} else {
			Boolean jniForced = CmProfilingConverter.getPropertyBoolean(System.getProperty(propJniForced), 10);
			if (null != jniForced) {
				return jniForced;
			} else {
				return false;
			}
		}
	}

	/**
     * Get the path of the CodeMeter runtime executable
     */
    public String getExePath()
    {
    	String exePath = cmpi.loadExePath();

    	StaticLogger.log(Level.FINER, "Exe path set: " + exePath);
    	return exePath;
    }

    public final int getNetworkTimeout()
    {
    	Integer timeout = cmpi.loadNetworkTimeout();
    	// A missing or negative timeout becomes 100. Zero is kept as given.
    	if ((null == timeout) || (0 > timeout)) {
    		timeout = NETWORK_TIMEOUT;
    	}
    	StaticLogger.log(Level.FINER, "Network timeout set: " + timeout);
    	return timeout;
    }

    /**
     * For radix 16, str must be at least two characters long, because the first two are cut off
     * unchecked. Only results 1..65533 replace defaultValue; for example, "0x1F" gives 31 and
     * "70000" gives defaultValue.
     */
    protected int convertStringToInt(String str, int radix, int defaultValue)
    {
    	int retVal = defaultValue;
    	int value = 0;

    	if (radix == 16) {
    		str = str.substring("0x".length());
    	}

    	try {
    		value = Integer.parseInt(str, radix);
    	} catch (Exception e) {
    		StaticLogger.log("Parsing failed for " + str);
    		return defaultValue;
    	}

    	if ((0 < value) && (65534 > value)) {
    		retVal = value;
    	}

    	return retVal;
    }

    /**
     * Get the bind addresses the software bundle binds to if the device server
     * is on the local computer. If an address is set explicitly, it is used.
     * Otherwise the loopback addresses selected by the API communication mode
     * and "localhost" are used.
     *
     * @return  Bind addresses as strings
     */
    private List<String> getBindAddressesString()
    {
    	List<String> bindAddresses = new LinkedList<String>();
        // The CODEMETER_HOST environment variable takes precedence over the ini BindAddress. A
        // blank value counts as unset.
        String bindAddr = System.getenv("CODEMETER_HOST");

        if (null == bindAddr  ||  bindAddr.trim().isEmpty()) {
    		// environment variable CODEMETER_HOST is not set, check ini file
    		bindAddr = cmpi.loadBindAddress();
    	}

    	if (   bindAddr == null
    		|| bindAddr.isEmpty()
    		|| bindAddr.equals("0.0.0.0") )
    	{
    		// No bindaddress set explicitly, use loopback address
    		Integer apiCommunicationMode = cmpi.loadApiCommunicationMode();
    		if (apiCommunicationMode == null || apiCommunicationMode == API_COMM_DEFAULT) {
    			apiCommunicationMode = API_COMM_IPV6 | API_COMM_IPV4;
    		}
    		if ((apiCommunicationMode & API_COMM_IPV6) == API_COMM_IPV6) {
    			bindAddresses.add(LOOPBACK_IPV6);
    		}
    		if ((apiCommunicationMode & API_COMM_IPV4) == API_COMM_IPV4) {
    			bindAddresses.add(LOOPBACK_IPV4);
    		}
    		// "localhost" is always appended last, after any loopback literals.
    		bindAddresses.add(FALLBACK_BIND_ADDR);
    	}
    	else
    	{
    		//explizit bindaddress set.
    		bindAddresses.add(bindAddr);
    	}
    	StaticLogger.log(Level.FINER, "Bind adress set: " + bindAddresses);

    	return bindAddresses;

    }

    /**
     * Get the bind addresses the software bundle binds to if the device server
     * is on the local computer as InetAddress. Addresses that cannot be resolved
     * are skipped.
     *
     * @return list with InetAdresses
     */
    public List<InetAddress> getBindAdresses()
    {
    	// If every entry fails to resolve, including an explicit address, an empty list is
    	// returned.
    	List<String> bindAddrStrings = getBindAddressesString();
    	List<InetAddress> bindAddresses = new LinkedList<InetAddress>();
    	for (String s : bindAddrStrings) {
    		InetAddress adr = null;
    		try
    		{
    			adr = InetAddress.getByName(s);
    			if (null != adr) {
    				bindAddresses.add(adr);
    			}
    		}
    		catch (UnknownHostException e)
    		{
    			StaticLogger.log(Level.SEVERE, "Bind adress " + s + " invalid, falling back to default");
    		}
    	}

    	return bindAddresses;
    }
}
