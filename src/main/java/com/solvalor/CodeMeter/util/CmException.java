package com.solvalor.CodeMeter.util;

/**
 * The CmException implements an Exception that indicates an error in communication with the CodeMeter.  
 * Depending on the error value the processing of following API function calls can be aborted. Such an error is indicated by doAbort().
 */
public class CmException extends Exception {
	private static final long serialVersionUID = -7097646485664412333L;
	/**
	 * Every constructor chains to the three-argument one, so this default of 303 is always
	 * overwritten.
	 */
	private int errorvalue = 303;
	private boolean abort = false;
	

	/**
	 * Abort defaults to false. No cause is attached.
	 */
	public CmException(int errorvalue) {
		this(errorvalue, false);
	}
	
	public CmException(int errorvalue, boolean abort) {
		this(errorvalue, abort, null);
	}
	
	public CmException(int errorvalue, boolean abort, Exception cause) {
		super(cause);
		this.errorvalue = errorvalue;
		this.abort = abort;
	}
	
	public int getError() {
		return this.errorvalue;
	}
	
	public boolean doAbort() {
		return abort;
	}
}
