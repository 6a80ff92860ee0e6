package com.solvalor.CodeMeter.cmd;

/**
 * A request whose handle CmCommand replaces by the stored handle before it is sent.
 */
public abstract class SerializableRequestObject implements SerializableObject {
	public long handle;
}
