package com.bravedor.serverPlugin;

/**
 *	Exception {@link BraveDorException} is thrown when the query manager cannot be set up
 *  or a query result cannot be processed.
 */
public class BraveDorException extends Exception {
	/**
	 *  Constructs an instance of this exception with a specified message.
	 *
	 *  @param message the string found when calling getMessage().
	 */
	public BraveDorException(String message) {
		// No cause is kept, so wrapped errors survive only as message text.
		super(message);
	}
};
