package com.solvalor.common.commandline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ParseActionRegexp implements ParseAction {
	Pattern pattern;

	public ParseActionRegexp(String pattern) {
		// The pattern is compiled once here, so an invalid expression fails when the action is
		// constructed.
		this.pattern = Pattern.compile(pattern);
	}

	public void evaluate(ParseParams parseParams) throws ParsingException {
		// Matcher.matches() needs the whole remaining text to match, not just a part of it.
		Matcher matcher = pattern.matcher(parseParams.getCurrent());
		if (matcher.matches()) {
			matches(matcher, parseParams);
		} else {
			doesNotMatch(matcher, parseParams);
		}
	}

	/**
	 * Implement the logic needed for matches
	 * 
	 * @param matcher
	 * @param parseParams
	 */
	protected abstract void matches(Matcher matcher, ParseParams parseParams);

	/**
	 * React on not matches (you can enhance to throw a specific exception)
	 * 
	 * @param matcher
	 * @param parseParams
	 * @throws ParsingException
	 */
	protected void doesNotMatch(Matcher matcher, ParseParams parseParams)
			throws ParsingException {
		throw new ParsingException("Parameter " + parseParams.getPrefix()
				+ ", value " + parseParams.getCurrent() + " does not match.");
	}

}
