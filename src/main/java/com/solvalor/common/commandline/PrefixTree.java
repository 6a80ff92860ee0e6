package com.solvalor.common.commandline;

import java.util.TreeSet;

public class PrefixTree {
	// Parser are case insensitive by default
	boolean ignoreCase = true;

	TreeSet<String> treeSet = new TreeSet<String>();

	public void add(String string) {
		treeSet.add(string);
	}

	/**
	 * Get longest prefix
	 * 
	 * @param toLookup
	 * @return longest prefix or null if not found
	 */
	public String getLongestPrefix(String toLookup) {
		toLookup = ignoreCase ? toLookup.toLowerCase() : toLookup;
		// Only entries that sort between "" and the lookup text can be its prefixes. Scanning them
		// from the largest down returns the longest matching prefix first.
		TreeSet<String> subSet = new TreeSet<String>(treeSet.subSet("", true,
				toLookup, true));
		for (String prefix : subSet.descendingSet()) {
			String prefixCompare = prefix;
			prefixCompare = ignoreCase ? prefixCompare.toLowerCase()
					: prefixCompare;
			if (toLookup.startsWith(prefixCompare)) {
				return prefix;
			}
		}
		return null;
	}
}
