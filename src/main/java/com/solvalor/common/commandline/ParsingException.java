/*
 * Checked parse failure; the Throwable constructor lets ParseActionTree wrap errors from nested
 * actions.
 */
package com.solvalor.common.commandline;

public class ParsingException extends Exception {
	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(Throwable e) {
		super(e);
	}

}
