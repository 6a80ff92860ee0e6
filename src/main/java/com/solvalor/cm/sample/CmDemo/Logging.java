/*
 * Writes demo output to three log files and to either a GUI frame or standard output, and counts
 * errors. Both constructors reset nTotalErrors and call init, which opens log_message.log,
 * log_error.log and log_detailed.log in the working directory or the user's home. message and
 * error write to their own log and the detailed log, while detailed and errorDetailed write only
 * to the detailed log. When guiFrame is set, text goes to GUI channel 0 or 1; otherwise it goes to
 * System.out. FileOutputStream is opened without append, so each new Logging truncates the earlier
 * logs.
 */
package com.solvalor.cm.sample.CmDemo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class Logging
{
    // GUI
    CmDemoGuiFrame guiFrame = null;
        
    // Logging Output
    private FileOutputStream logfileError;
    private PrintWriter      outError;

    private FileOutputStream logfileDetailed;
    private PrintWriter      outDetailed;

    private FileOutputStream logfileMessage;
    private PrintWriter      outMessage;
	
    /**
     * Public counter that only error and errorDetailed increase.
     */
    public int nTotalErrors;     
 	private String filepath = "";
        
    public Logging()
    {
    	// Initialisierungen
    	nTotalErrors = 0;
    	
    	init();
    }
	
    public Logging(CmDemoGuiFrame frame)
    {
    	// Initialisierungen
    	nTotalErrors = 0;
    	guiFrame = frame;
    	init();
    }
	
    private void init()
    {
		try
		{
			  // Logging Output init 
			  // Use the user's home directory if the log file in the working directory is not writeable

			  File logFile = new File("log_message.log");
			  // File.canWrite is also false when the file does not exist, so a working directory
			  // without log_message.log sends all three logs to the home directory.
			  if(logFile.canWrite() != true) {
				  filepath = System.getProperty("user.home") + System.getProperty("file.separator");
			  }
			  logfileMessage = new FileOutputStream(filepath + "log_message.log");
		      	// PrintWriter autoflush acts only on println, printf and format, not write, which
		      	// is why each write below is followed by an explicit flush.
		      	outMessage = new PrintWriter(logfileMessage,true);

		    	logfileError = new FileOutputStream(filepath + "log_error.log");
		      	outError = new PrintWriter(logfileError,true);
		      	
		    	logfileDetailed = new FileOutputStream(filepath +"log_detailed.log");
		      	outDetailed = new PrintWriter(logfileDetailed,true);
		      	
		        
		}
		catch (FileNotFoundException e)
		{
            System.err.println( "Can not open file for writing!");
			e.printStackTrace();
		}
    }
    
    
    public void message(String strMessage)
    {
    	String strTemp;
    	
    	strTemp = strMessage + "\n";
    	
    	// Write to logfile
	    outMessage.write(strTemp);
	    outMessage.flush();
	    outDetailed.write(strTemp);
	    outDetailed.flush();
  
	    if (null != guiFrame) {
	    	// 0: result output
	    	guiFrame.outputAppend(0, strTemp);
	    }
	    else {
	    	System.out.println(strMessage);
	    }
    }


    public void error(String strMessage)
    {
    	String strTemp;
    	
    	strTemp = "ERROR: " + strMessage + "\n";
    	
    	outError.write(strTemp);
    	outError.flush();
    	outDetailed.write(strTemp);
    	outDetailed.flush();
    	
        if (null != guiFrame) {
        	guiFrame.outputAppend(0, strTemp);
        }
        else {
            // Standard output gets the text without the "ERROR: " prefix that the files and the
            // GUI receive.
            System.out.println(strMessage);
        }
        nTotalErrors++;
    }

    public void errorDetailed(String strMessage)
    {
    	String strTemp;
    	
    	strTemp = "ERROR: " + strMessage + "\n";
    	
    	outDetailed.write(strTemp);
    	outDetailed.flush();
    	if (null != guiFrame) {
    		// 1: detailed output
    		guiFrame.outputAppend(1, strTemp);
    	}
    	else {
    		System.out.println(strMessage);
    	}
    	nTotalErrors++;
    }

    
    public void detailed(String strMessage)
    {
    	String strTemp;
    	
    	strTemp = strMessage + "\n";
    	
    	outDetailed.write(strTemp);
    	outDetailed.flush();
    	if (null != guiFrame) {
    		guiFrame.outputAppend(1, strTemp);
    	}
    	else {
    		System.out.println(strMessage);
    	}
    }
}
