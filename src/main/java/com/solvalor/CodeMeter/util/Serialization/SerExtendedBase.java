/*
 * Extends SerBase with a query for the Java type a serializer handles.
 */
package com.solvalor.CodeMeter.util.Serialization;

abstract class SerExtendedBase extends SerBase {
	abstract public Class<?> getBaseType();
}
