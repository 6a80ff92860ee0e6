package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;

/**
 * Interface for all Serialize classes that are allowed to be initialized in the SerializationItem class.
 */
public interface SerInterface {
	boolean isPlaceholder();
	int getLength();
	/**
	 * Returns the offset just after the written item.
	 */
	int serialize(Object target, byte[] b, int offset);
	/**
	 * Returns the offset just after the read item.
	 */
	int deserialize(byte[] b, int offset, String key, Object o) throws CmException;
}
