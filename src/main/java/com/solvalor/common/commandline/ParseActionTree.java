/*
 * Dispatches a string to the action registered under its longest matching prefix. That action
 * receives a ParseParams moved past the prefix. The action is recorded in usedParseActions before
 * it runs.
 */
package com.solvalor.common.commandline;

import java.util.LinkedList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class ParseActionTree implements ParseAction {

	// Parser are case insensitive by default
	private boolean ignoreCase = true;

	/**
	 * One entry per dispatch, in order, added before the action runs, so actions that then fail
	 * are listed too.
	 */
	private List<ParseAction> usedParseActions = new LinkedList<ParseAction>();

	private NavigableMap<String, ParseAction> prefixToParseAction = new TreeMap<String, ParseAction>();

	private PrefixTree prefixTree = new PrefixTree();

	public void evaluate(ParseParams parseParams) throws ParsingException {
		// Blank or whitespace-only text is rejected before any prefix lookup.
		if (parseParams.getCurrent().trim().isEmpty()) {
			throw new ParsingException("Empty string given");
		}

		String longestPrefix = prefixTree.getLongestPrefix(parseParams
				.getCurrent());

		if (longestPrefix != null) {
			ParseAction parseAction = prefixToParseAction.get(longestPrefix);
			if (parseAction != null) {
				// For prefixes "-v" and "-verbose" with text "-verbose=2", the longest is
				// "-verbose", so the action sees current "=2" and prefix "-verbose".
				ParseParams movedParseParams = parseParams
						.move(longestPrefix.length());
				usedParseActions.add(parseAction);
				try {
					parseAction.evaluate(movedParseParams);
				} catch (ParsingException e) {
					// Wrapping turns a NoParserFoundException from a nested tree into a plain
					// ParsingException, so CommandLineParser's ignore flag only covers misses at
					// the top level.
					throw new ParsingException(e);
				}
			}
		} else {
			throw new NoParserFoundException("Prefix " + parseParams.getPrefix()
					+ ", no parser found for " + parseParams.getCurrent());
		}
	}

	public List<ParseAction> getUsedParseActions() {
		return usedParseActions;
	}

	public ParseActionTree addParseAction(String prefix, ParseAction parseAction) {
		if (prefix == null) {
			throw new NullPointerException("Parameter is null");
		}
		// A duplicate prefix is ignored: the first registered action stays and the new one is
		// dropped.
		if (!prefixToParseAction.containsKey(prefix)) {
			prefixToParseAction.put(prefix, parseAction);
			prefixTree.add(prefix);
		}
		return this;
	}

}
