/*
 * Reports an unknown viewId for an identifier. viewId must be non-null, because intValue is called
 * on it while the message is built.
 */
package com.bravedor.content.exception;

public class InvalidViewIdException  extends  InterfaceException {
	public InvalidViewIdException(String identifier, Integer viewId) {

		super("Invalid viewId requested",
			"This source does not know anything about viewId \"" + viewId.intValue() + "\" for identifier \"" + identifier + "\"");
		pyClass = "bravedor.content.interface.InvalidViewIdException";
	}
}
