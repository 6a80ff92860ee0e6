package com.solvalor.CodeMeter.util;

import java.util.HashMap;

/**
 * Synchronized reference counter.
 * 
 * @param <T>
 *            Type of the object which references are counted. To be used as key in a HashMap
 */
class SynchronizedRefCount<T> {

	/**
	 * Keys are looked up by equals and hashCode; only keys with a count of at least 1 are stored.
	 */
	private HashMap<T, Integer> referenceCount = new HashMap<T, Integer>();
	private Object syncObject = new Object();

	/**
	 * Calls increment and if value previous did not exists, add it with value=1
	 */
	public boolean incrementOrCreate(T t) {
		// Returns true only for the first reference to t.
		boolean added = false;
		synchronized (syncObject) {
			Integer value = referenceCount.get(t);
			if (value == null) {
				value = 0;
				added = true;
			}
			Integer newValue = value + 1;
			this.referenceCount.put(t, newValue);
		}
		return added;
	}

	/**
	 * Decrement the counter. If counter is 0 or lower remove the object from the map.
	 * 
	 * @return true when the instance was removed from the cache
	 */
	public boolean decrementAndRemoveIf0(T t) {
		// Returns true when the last reference is released and the entry is removed. An unknown
		// key changes nothing and returns false.
		boolean removed = false;
		synchronized (syncObject) {
			Integer value = referenceCount.get(t);
			if (value != null) {
				if (value <= 1) {
					referenceCount.remove(t);
					removed = true;
				} else {
					Integer newValue = value - 1;
					this.referenceCount.put(t, newValue);
				}
			}
		}
		return removed;
	}
}
