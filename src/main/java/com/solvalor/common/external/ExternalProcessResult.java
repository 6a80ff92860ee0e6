package com.solvalor.common.external;

/**
 * Holds either a return value with the captured output, or the throwable that ended the run. The
 * return value stays null when no exit code was obtained.
 */
public class ExternalProcessResult {
	private Integer returnValue;
	private long runningTimeMs;
	private StringBuffer outputStream;
	private Throwable exception;
	
	ExternalProcessResult(Throwable exception, StringBuffer outputStream) {
		this.exception = exception;
		this.outputStream = outputStream;
	}
	ExternalProcessResult(Integer returnValue, long runningTimeMs, StringBuffer outputStream) {
		this.returnValue = returnValue;
		this.outputStream = outputStream;
	}
	ExternalProcessResult(Throwable exception) {
		this.exception = exception;
	}
	public StringBuffer getOutput() {
		return outputStream;
	}
	public Throwable getException() {
		return exception;
	}
	public Integer getReturnValue() {
		return returnValue;
	}
	
}
