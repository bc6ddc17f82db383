/*
 * Base exception for the content interface. Each constructor forwards to BaseException and then
 * sets pyClass to the interface exception name. Subclasses overwrite pyClass again after calling
 * these.
 */
package com.bravedor.content.exception;

import com.bravedor.exception.BaseException;

public class InterfaceException extends BaseException {

	public InterfaceException(String title) {
		super(title);
		pyClass = "bravedor.content.interface.InterfaceException";
	}

	public InterfaceException(String title, String explanation) {
		super(title, explanation);
		pyClass = "bravedor.content.interface.InterfaceException";
	}

	public InterfaceException(String title, String explanation, String location, String details, String cause, boolean printStackTraceToSTDERR, boolean debug) {
		super(title, explanation, location, details, cause, printStackTraceToSTDERR, debug);
		pyClass = "bravedor.content.interface.InterfaceException";
	}
}
