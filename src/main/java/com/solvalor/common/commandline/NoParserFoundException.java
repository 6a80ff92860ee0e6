/*
 * Raised by ParseActionTree when no registered prefix starts the text; getPrefix returns the full
 * message passed in.
 */
package com.solvalor.common.commandline;

public class NoParserFoundException extends ParsingException {
	private String prefix;

	public NoParserFoundException(String prefix) {
		super(prefix);
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

}
