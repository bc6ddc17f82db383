/*
 * Reports an identifier the source does not know. The identifier is quoted into the explanation,
 * and pyClass is reset after super.
 */
package com.bravedor.content.exception;

public class InvalidIdentifierException  extends  InterfaceException {
	public InvalidIdentifierException(String identifier) {

		super("Invalid identifier requested",
			"This source does not know anything about identifier \"" + identifier + "\"");
		pyClass = "bravedor.content.interface.InvalidIdentifierException";
	}
}
