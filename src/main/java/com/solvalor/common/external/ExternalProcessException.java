/*
 * Checked exception for external process failures; its constructors are package-private, so only
 * this package creates it.
 */
package com.solvalor.common.external;

public class ExternalProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	ExternalProcessException(String message) {
		super(message);
	}
	ExternalProcessException(Throwable t) {
		super(t);
	}

}
