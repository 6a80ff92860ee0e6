/*
 * Handles the text left after a matched prefix; ParseActionTree itself implements this, so trees
 * can nest.
 */
package com.solvalor.common.commandline;

public interface ParseAction {
	public void evaluate(ParseParams parseParams) throws ParsingException;
}
