package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**
 * An object sent or received by a command; its public fields are laid out by getSerializer().
 */
public interface SerializableObject {
	SerializationItem[] getSerializer();
}
