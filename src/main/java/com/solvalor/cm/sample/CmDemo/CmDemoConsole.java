/*
 * Turns command-line switches into option flags and firm, product and serial values, then runs
 * each chosen demo through a CmDemoCode object and prints an error summary. main builds the
 * console and calls run. run creates the demo object, prints a header, and calls start only when
 * parseParameters accepts every argument. The parse helpers and start share the protected flag and
 * value fields, so start must come after parsing; it also resolves the -S serial against the box
 * list from the demo object. Demos run in the fixed order written in start, not the order the
 * switches were given.
 */
package com.solvalor.cm.sample.CmDemo;

public class CmDemoConsole {
    protected CmDemoCode demo;
    

	
  protected boolean mbOption_Access;   		// Access Demo
  protected boolean mbOption_Encrypt;   		// Encryption Demo
  protected boolean mbOption_ListFirmItem;    // listFirmItem Demo
  protected boolean mbOption_ListProductItem; // listProductItem Demo
  protected boolean mbOption_ListBoxes;       // List Boxes Demo
  protected boolean mbOption_Info;   		// Info Demo
  protected boolean mbOption_LED;   		// LED Demo
  protected boolean mbOption_Network;   	// Network Demo
  protected boolean mbOption_Error;   		// Error Demo
  protected boolean mbOption_ProgrammingFirmItemAdd;  // Programming FirmItem Add
  protected boolean mbOption_ProgrammingFirmItemDelete;  // Programming FirmItem Delete
  protected boolean mbOption_ProgrammingProductItemAdd;  // Programming ProductItem Add
  protected boolean mbOption_ProgrammingProductItemUpdate;  // Programming ProductItem Update
  protected boolean mbOption_ProgrammingProductItemDelete;  // Programming ProductItem Delete
  protected boolean mbOption_RemoteCreate;  // Create RemoteContextFile 
  protected boolean mbOption_RemoteExecute;  // Execute RemoteUpdateFile 

  /**
   * The three IsSet flags record whether -P, -F and -S parsed successfully; the value fields stay
   * 0 until then, so start tests the flags rather than the values.
   */
  protected boolean mbProductCodeIsSet;		// set or not
  protected boolean mbFirmCodeIsSet;		// set or not
  protected boolean mbSerialIsSet;		// set or not
  protected long    mulFirmCode;		// FirmCode
  protected long    mulProductCode;		// ProductCode
  protected short   musBoxMask;			// SerialNumber - BoxMask  
  protected long    mulSerialNumber;		//              - Serialnumber
  /**
   * Set by start to the position of the -S serial in the box list, or -1 when it is not found;
   * start only passes it on while mbSerialIsSet is true.
   */
  protected int     miBoxIndex;         // index in the CmContainer list
    
    
    //---------------------------------------------------------------------------
    // Programm entry point
    public static void main(String[] args) 
    {
        CmDemoConsole cmDemo = new CmDemoConsole();
        cmDemo.run(args);
    }

    
    // RemoteUpdateFile für RemoteUpdate-Beispiel
    protected String mstrUpdateFile = "";
    
    //---------------------------------------------------------------------------
    // Main routine
    public void run(String[] args)
    {
        // The demo object must exist before headerToOutput, which calls into it.
        demo = new CmDemoCode(null);
        headerToOutput();
        // Parsing Parameters
        if( parseParameters(args) )
            start();
    }
    
    //---------------------------------------------------------------------------
    protected boolean parseListParameter(String arg)
    {
      // "-L" alone selects the LED demo; otherwise only the third character chooses the list, so
      // "-LCX" is treated like "-LC".
      if ( arg.length() < 3) {
    	// -L: LED demo
    	mbOption_LED = true;
        return true;
      }
      
      // switch parameter
      switch( arg.toUpperCase().charAt(2) ) {
        case 'C':         
          mbOption_ListBoxes = true;
          break;

        case 'F':
          mbOption_ListFirmItem = true;
          break;

        case 'P':
          mbOption_ListProductItem = true;
          break;

        // Any other third letter rejects the argument, and parseParameters then prints the
        // invalid-parameter message.
        default:
          return false; // unknown parameter
      }
      return true;
    }
    

    //---------------------------------------------------------------------------
    protected boolean parseProgrammingParameter(String arg)
    {
      // The length check keeps charAt(3) below in range: "-P7" sets product code 7, while "-P"
      // alone leaves an empty substring, parseLong throws and the argument is rejected.
      if ( arg.length() < 4) {
    	// -P<ProductCode>
    	System.out.println("Argumentlength:" + arg.length());
        try {
          mulProductCode = Long.parseLong(arg.substring(2));
          mbProductCodeIsSet = true;
          System.out.println("ProductCode:" + mulProductCode);

        }
        catch (NumberFormatException ne) {
          return false;  // unknown parameter
        }
      }
      else {
        // switch parameter
        switch( arg.toUpperCase().charAt(2) ) {
          // Only the fourth character is read after "-PF", so "-PFA" and "-PFAX" both mean add;
          // these forms carry no code.
          case 'F':
            switch( arg.toUpperCase().charAt(3) ) {
              case 'A':
                mbOption_ProgrammingFirmItemAdd = true;   
                break;
      
              case 'D':
                mbOption_ProgrammingFirmItemDelete = true;   
                break;
      
              default:
                return false;// unknown parameter
            }
            break;

		  case 'P':
            switch( arg.toUpperCase().charAt(3) ) {
              case 'A':
                mbOption_ProgrammingProductItemAdd = true;   
                break;
      
              case 'D':
                mbOption_ProgrammingProductItemDelete = true;   
                break;
      
              case 'U':
                mbOption_ProgrammingProductItemUpdate = true;   
                break;
      
              default:
                return false;// unknown parameter
            }
            break;


	      // When the third character is neither F nor P, the whole tail is the product code, e.g.
	      // "-P1608" has '1' at index 2 and parses to 1608, while "-P16x" is rejected.
	      default:
            try {
              mulProductCode = Long.parseLong(arg.substring(2));
              mbProductCodeIsSet = true;
            }
            catch (NumberFormatException ne) {
              return false;  // unknown parameter
            }
            break;
        }
      }
        return true;
    }

    //---------------------------------------------------------------------------
    protected boolean parseRemoteParameter(String arg)
    {
      // "-R" alone is rejected; the third character picks create (C) or execute (E).
      if ( arg.length() < 3) {
        return false;  // unknown parameter
      }
      else {
        // switch parameter
        switch( arg.toUpperCase().charAt(2) ) {
          case 'C':
        	mbOption_RemoteCreate = true;   
            break;
      
          case 'E':
            // The file name is cut from the original argument, not the upper-cased copy, so its
            // case is kept: "-REupd.file" gives "upd.file", and "-RE" alone gives an empty name.
            mbOption_RemoteExecute = true;   
            // get Updatefilename
            mstrUpdateFile = arg.substring(3);
            break;
      
          default:
            return false;// unknown parameter
        }
      }
      return true;
    }

    //---------------------------------------------------------------------------
    protected boolean parseParameters(String[] cmdLineParams)
    {
        // Arguments are checked one by one, and the first bad one returns false so run never calls
        // start. Repeating -F, -P or -S overwrites the earlier value; repeating a flag switch has
        // no further effect.
        for (int i = 0; i < cmdLineParams.length; ++i) {
            boolean bParameterOk = true;
            // Steuersequenz
        	if (( cmdLineParams[i].charAt(0) != '-' ) || (cmdLineParams[i].length() < 2)){
        	  System.err.println("Invalid Parameter: '" + cmdLineParams[i] + "'.");
        	  showHelp();
              return false;
        	}
        	// switch parameter
        	switch( cmdLineParams[i].toUpperCase().charAt(1) ) {
        	  // Returning false after the help text keeps run from starting any demo.
        	  case '?':
        		showHelp();
        		return false;

        	  case 'A':
            	mbOption_Access = true;   
            	break;

        	  // -C sets five flags and then falls through into the E case, so "-C" alone also
        	  // turns on the encryption demo and "-CR" the error demo.
        	  case 'C':
            	mbOption_Access = true;   
            	mbOption_ListBoxes = true;   
            	mbOption_Info = true;   
            	mbOption_LED = true;   
            	mbOption_Network = true;
            	// falls through to 'E'

        	  case 'E':
          
        		// "-E" alone selects encryption and "-ER…" the error demo; any other third letter
        		// returns false directly, without the invalid-parameter message printed at the end
        		// of the loop.
        		if ( cmdLineParams[i].length() == 2 ) {
        		  mbOption_Encrypt = true;
        		}
                else {
                  if( cmdLineParams[i].toUpperCase().charAt(2) == 'R' )   {
                	mbOption_Error = true;
                  }
                  else {
                	// unknown parameter
                	return false;
                  }
                }
                break;

              case 'F':
                // "-F10" sets firm code 10; an empty or non-numeric tail marks the argument
                // invalid.
                try {
    				mulFirmCode = Long.parseLong(cmdLineParams[i].substring(2));
    			  	mbFirmCodeIsSet = true;
                }
                catch (NumberFormatException ne) {
                  bParameterOk = false;  // unknown parameter
                }
                break;

              case 'I':
                mbOption_Info = true;   
                break;

              case 'L':
                bParameterOk = parseListParameter(cmdLineParams[i]);
                break;

              case 'N':
                mbOption_Network = true;   
                break;

              case 'P':
                bParameterOk = parseProgrammingParameter(cmdLineParams[i]);
                break;

              case 'R':
                bParameterOk = parseRemoteParameter(cmdLineParams[i]);
                break;
                
               // Splits at the first '-' after "-S": for "-S1-10001234" the index is 1, so the box
               // mask is "1" from substring(2,3) and the serial is "10001234" from substring(4).
               // With no '-', the index is -1 and substring(2,1) throws
               // StringIndexOutOfBoundsException, which is caught as invalid. The mask must also
               // fit in a short.
               case 'S':
                // Box
                try {
                	int index;
                	index = cmdLineParams[i].substring(2).indexOf('-');
                	musBoxMask = Short.parseShort(cmdLineParams[i].substring(2,2+index));
    				mulSerialNumber = Long.parseLong(cmdLineParams[i].substring(2+index+1));

    				mbSerialIsSet= true;
                }
                catch (NumberFormatException | StringIndexOutOfBoundsException ne) {
                    bParameterOk = false;  // unknown parameter
                }
                break;
            
               default:
                bParameterOk = false;  // unknow parameter
               break;
            }
            // Only failures reported through bParameterOk reach this message; the early returns
            // inside the switch skip it.
            if ( false == bParameterOk) {
              System.err.println("Invalid Parameter: '" + cmdLineParams[i] + "'.");
              return false;
            }
        }
        return true;
    }

    
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    protected void showHelp()
    {
        System.out.println("Usage: CmDemo ");
        System.out.println("-S<serial number> -- serial number, e.g. 1-10001234");
        System.out.println("-F<firm code> -- Firm Code, e.g. 10");
        System.out.println("-P<product code> -- Product Code, e.g. 1608");
        System.out.println("-C -- common options, same as -A -LC -I -L -N -Log1");
        System.out.println("-A -- access demo");
        System.out.println("-E -- encryption demo");
        System.out.println("-LF -- list Firm Item");
        System.out.println("-LP -- list ProductItem");
        System.out.println("-LC -- list CmContainers");
        System.out.println("-I -- information demo");
        System.out.println("-L -- LED demo");
        System.out.println("-N -- network demo");
        System.out.println("-ER -- error demo");
        System.out.println("-PFA -- create Firm Item");
        System.out.println("-PPA -- create Product Item");
        System.out.println("-PPU -- update Product Item");
        System.out.println("-PPD -- delete Product Item");
        System.out.println("-PFD -- delete Firm Item");
        System.out.println("-RC -- create RemoteContextFile");
        System.out.println("-RE<File> -- execute RemoteUpdateFile");
    }
    
    //---------------------------------------------------------------------
    // Header to output
    //---------------------------------------------------------------------	
    void headerToOutput()
    {
        // Relies on run having created demo first.
        System.out.println("CmDemo - demo application for CodeMeter.");
        System.out.println(  demo.getCopyright());
        System.out.println("Version: " + demo.getVersion());
    }
    
 
    //---------------------------------------------------------------------------
    // start the demo
    public void start()
    {
    	int   iTotalErrors;
    	
    	// BeforeStart supplies the connected boxes as serial strings; each is compared against the
    	// "mask-serial" text built from the -S values.
    	StringBuffer strBoxList[] = demo.BeforeStart();
        
        // Boxindex festlegen, falls manuell angegeben
        if (mbSerialIsSet == true) {
        	String strSerial = Short.toString(musBoxMask);
        	strSerial += "-";
        	strSerial += Long.toString(mulSerialNumber);
        	miBoxIndex = -1;
            // There is no break, so if the same serial appeared twice the last index would win.
            for (int i = 0; i < strBoxList.length; i++) {
                if ( strSerial.equals(strBoxList[i].toString()) == true ){
                	miBoxIndex = i;	
                }
            }
            // Serialnumber not found
            if ( miBoxIndex == -1 ) {
          	  // Clearing the serial flag makes the encryption and list demos fall back to box
          	  // index 0, while the programming and remote-create demos print their
          	  // invalid-parameter line instead.
          	  System.out.println("WARNING: The serial number " + strSerial 
          			  			 + " is invalid or currently not connected!");
              mbSerialIsSet = false;
            }
        }
        
        // START ALL CHOOSEN DEMOS
        if (mbOption_Access == true) {
            demo.accessDemo();
        }

        if (mbOption_Encrypt == true) {
            // With a matched serial the chosen box is used; otherwise box index 0 is used. If
            // either code is missing, the values are printed instead, showing 0 for an unset code.
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
                demo.encryptionDemo(mulFirmCode,mulProductCode,miBoxIndex);
            }
            else  {
            	if ( (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
                	demo.encryptionDemo(mulFirmCode,mulProductCode,0);
            	}
            	else {
          	  		System.out.println("Encryption Demo: Invalid parameter: FC "+ Long.toString(mulFirmCode) + ", PC " + 
          			  						 Long.toString(mulProductCode));
            	}
            }
        }

        // Listing firm items needs only the firm code, with the same serial-or-index-0 choice.
        if (mbOption_ListFirmItem == true) {
           	if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true)) {
                demo.listFirmItem(mulFirmCode,miBoxIndex);
            }
           	else {
             	if (mbFirmCodeIsSet)
            	    demo.listFirmItem(mulFirmCode,0);
             	else
            	  System.out.println("List FirmItem: Invalid parameter: FC " + Long.toString(mulFirmCode));
           	}
        }

        if (mbOption_ListProductItem == true) {
           	if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
           	    demo.listProductItem(mulFirmCode,mulProductCode,miBoxIndex);
           	}
           	else {
             	if ( (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) )
            	    demo.listProductItem(mulFirmCode,mulProductCode,0);
             	else
          	    	System.out.println("Encryption Demo: Invalid parameter: FC "+ Long.toString(mulFirmCode) + ", PC " + 
           	             			       Long.toString(mulProductCode));
           	}
        }

        if (mbOption_ListBoxes == true) {
            demo.boxListingDemo();
        }

        if (mbOption_Info == true) {
            demo.getInformationDemo();
        }
        
        if (mbOption_LED == true) {
            demo.ledDemo();
        }

        if (mbOption_Network == true) {
            demo.networkDemo();
        }

        if (mbOption_Error == true) {
            demo.errorDemo();
        }

        
        // The programming demos require a matched serial as well as the codes, with no fallback to
        // index 0.
        if (mbOption_ProgrammingFirmItemAdd == true) {
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true)) {
            	demo.createFirmItem(mulFirmCode,miBoxIndex);
            }
            else {
           	  System.out.println("Create FirmItem: Invalid parameter: FC "+ Long.toString(mulFirmCode) + 
        		                 ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));
            }
        }

        if (mbOption_ProgrammingProductItemAdd == true) {
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
            	demo.createProductItem(mulFirmCode, mulProductCode, miBoxIndex);
            }
            else {
            	System.out.println("Create ProductItem: Invalid parameter: FC "+ Long.toString(mulFirmCode) 
            			+ ", PC " + Long.toString(mulProductCode)
            			+ ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));
            }
        }

        if (mbOption_ProgrammingProductItemUpdate == true) {
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
            	demo.updateProductItem(mulFirmCode, mulProductCode, miBoxIndex);
            }
            else {
            	System.out.println("Update ProductItem: Invalid parameter: FC "+ Long.toString(mulFirmCode) 
            			+ ", PC " + Long.toString(mulProductCode)
            			+ ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));
            }
        }

        if (mbOption_ProgrammingProductItemDelete == true) {
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) && (mbProductCodeIsSet == true) ) {
            	demo.deleteProductItem(mulFirmCode, mulProductCode, miBoxIndex);
            }
            else {
            	System.out.println("Delete ProductItem: Invalid parameter: FC "+ Long.toString(mulFirmCode) 
            			+ ", PC " + Long.toString(mulProductCode)
            			+ ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));
            }
        }

        if (mbOption_ProgrammingFirmItemDelete == true) {
            if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true) ) {
            	demo.deleteFirmItem(mulFirmCode, miBoxIndex);
            }
            else {
          	     System.out.println("Delete FirmItem: Invalid parameter: FirmCode "+ Long.toString(mulFirmCode) 
      			            + ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));
            }
        }


        if (mbOption_RemoteCreate == true) {
           	if ( (mbSerialIsSet == true) && (mbFirmCodeIsSet == true)) {
           		// The file name comes from the box serial, e.g. mask 1 and serial 10001234 give
           		// "1-10001234" plus the fixed extension.
           		String strRaCFileName = Short.toString(musBoxMask);
           		strRaCFileName += "-";
           		strRaCFileName += Long.toString(mulSerialNumber);
           		strRaCFileName += ".WibuCmRaC";
           		demo.createRemoteContextFile( strRaCFileName, miBoxIndex, mulFirmCode);
           	}
           	else {
           		System.out.println("Create RemoteUpdateFile: Invalid parameter: FirmCode "+ Long.toString(mulFirmCode) 
      		            + ", SerialNumber " + Short.toString(musBoxMask) + "-" + Long.toString(mulSerialNumber));                
           	}
        }        
        if (mbOption_RemoteExecute == true) {
           	// Runs without any serial or code check, even when -RE gave an empty file name.
           	demo.executeRemoteUpdateFile(mstrUpdateFile);
        }        

        
        // SHOW RESULT
        iTotalErrors = demo.getTotalErrors();
        // Any positive count from the demo object prints the attention banner; zero prints the
        // no-errors line.
        if( iTotalErrors > 0 )
        {
            System.out.println("*******************************************************************************");
            System.out.println("Attention: " + Integer.toString(iTotalErrors) + " errors occurred during test. See output for details.");
            System.out.println("===============================================================================");
        }
        else
        {
            System.out.println("======================== No errors occurred during test ========================\r\n");
        }
    }
}
