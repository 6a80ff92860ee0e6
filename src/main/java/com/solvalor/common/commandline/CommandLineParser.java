package com.solvalor.common.commandline;

import java.util.List;

public class CommandLineParser {

	ParseActionTree baseParser = new ParseActionTree();
	private boolean ignoreNoParserFound = false;

	public void addParseAction(String prefix, ParseAction parseAction) {
		baseParser.addParseAction(prefix, parseAction);
	}

	/**
	 * Shortcut to register the same parse action for several prefixes.
	 * 
	 * @param prefixes
	 * @param parseAction
	 */
	public void addParseAction(String[] prefixes, ParseAction parseAction) {
		// Each prefix is registered on its own, so a prefix that is already registered keeps its
		// first action.
		for (String prefix : prefixes) {
			addParseAction(prefix, parseAction);
		}
	}

	/**
	 * Each argument is matched on its own against the registered prefixes. A
	 * NoParserFoundException is swallowed only when ignoreNoParserFound is true.
	 */
	public void parse(String[] args) throws ParsingException {
		if (args == null) {
			throw new NullPointerException("Parameter is null");
		}
		for (String arg : args) {
			try {
				baseParser.evaluate(new ParseParams(arg));
			} catch (NoParserFoundException e) {
				if (!this.ignoreNoParserFound) {
					throw e;
				}
			}
		}
	}

	/**
	 * Returns a list of parse actions (in the order they were parsed).
	 */
	public List<ParseAction> getUsedParseActions() {
		return baseParser.getUsedParseActions();
	}
}
