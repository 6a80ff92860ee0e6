package com.solvalor.CodeMeter.cmd;

/**
 * An answer whose first value is the return value of the command.
 */
public abstract class SerializableAnswerObject implements SerializableObject {
	public long retValue;
}
