package com.solvalor.common.util;

public class RestrictingIterator {

	/**
	 * Converts an element of type S into one of type T.
	 */
	public interface Conversion<S, T> {
		T convert(S obj);
	}
}
