/*
 * Holds one argument split at currentPos into a consumed prefix and a remaining current part.
 */
package com.solvalor.common.commandline;

public class ParseParams {
	private String parseString;
	private int currentPos = 0;

	public ParseParams(String parseString) {
		this.parseString = parseString;
	}

	public ParseParams(String parseString, int currentPos) {
		this.parseString = parseString;
		this.currentPos = currentPos;
	}

	public String getPrefix() {
		// For "-o=5" at position 2, getPrefix gives "-o" and getCurrent gives "=5"; a position
		// past the end makes substring throw.
		return this.parseString.substring(0, currentPos);
	}

	public String getCurrent() {
		return this.parseString.substring(currentPos);
	}

	public String getCurrentUpper() {
		return this.parseString.substring(currentPos).toUpperCase();
	}

	public String getComplete() {
		return this.parseString;
	}

	public String getCompleteUpper() {
		return this.parseString.toUpperCase();
	}

	/**
	 * Returns a new instance and leaves this one unchanged, so each caller keeps its own position.
	 */
	public ParseParams move(int positions) {
		return new ParseParams(this.parseString, currentPos + positions);
	}

}
