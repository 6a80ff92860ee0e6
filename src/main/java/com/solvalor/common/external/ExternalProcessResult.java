/*
 * Outcome of one run: either an exit code with captured output, or the throwable that ended the
 * run with any output gathered so far.
 */
package com.solvalor.common.external;

public class ExternalProcessResult {
	/**
	 * Null whenever the run did not finish normally.
	 */
	private Integer returnValue;
	private long runningTimeMs;
	private StringBuffer output;
	private Throwable exception;
	
	ExternalProcessResult(Throwable exception, StringBuffer output) {
		this.exception = exception;
		this.output = output;
	}
	ExternalProcessResult(Integer returnValue, long runningTimeMs, StringBuffer output) {
		this.returnValue = returnValue;
		this.output = output;
	}
	/**
	 * Used when the process could not be started, so output stays null.
	 */
	ExternalProcessResult(Throwable exception) {
		this.exception = exception;
	}
	public StringBuffer getOutput() {
		return output;
	}
	public Throwable getException() {
		return exception;
	}
	public Integer getReturnValue() {
		return returnValue;
	}
	
}
