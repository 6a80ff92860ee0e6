/*
 * Unchecked exception that adds no fields, message, or constructors.
 */
package com.solvalor.CodeMeter.util;

public class NotImplementedException extends RuntimeException {

}
