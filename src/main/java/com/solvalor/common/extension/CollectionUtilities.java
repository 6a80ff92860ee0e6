package com.solvalor.common.extension;

import com.solvalor.common.util.RestrictingIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides utilities to manipulate collections.
 */
public class CollectionUtilities {

	/**
	 * Interface for filters used to select elements of a collection
	 * 
	 */
	public interface Filter<S> {
		/**
		 * Filter an object typeified with S
		 * 
		 * @param obj
		 *            input
		 * @return true if the obj should be used, false if not
		 */
		boolean filter(S obj);
	}

	/**
	 * Creates a new filtered list from a given collection.
	 * 
	 * @param c
	 * @param filter
	 * @return list of the elements accepted by the filter
	 */
	public static <S> List<S> filter(Collection<S> c, Filter<S> filter) {
		// A null filter always throws. A null collection yields an empty list. Accepted elements
		// keep their original order.
		if (filter == null) {
			throw new NullPointerException();
		}
		List<S> result = new LinkedList<S>();
		if (c != null) {
			Iterator<S> iterator = c.iterator();
			while (iterator.hasNext()) {
				S obj = iterator.next();
				Boolean use = filter.filter(obj);
				if (use != null && use) {
					result.add(obj);
				}
			}
		}
		return result;
	}

	public static <S, T> List<T> convert(Collection<S> c,
			RestrictingIterator.Conversion<S, T> conversion) {
		if (conversion == null) {
			throw new NullPointerException();
		}
		List<T> result = new LinkedList<T>();
		// Unlike filter, a null collection fails here with a NullPointerException.
		Iterator<S> iterator = c.iterator();
		while (iterator.hasNext()) {
			result.add(conversion.convert(iterator.next()));
		}
		return result;
	}

}
