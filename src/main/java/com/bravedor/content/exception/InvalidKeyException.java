/*
 * Reports an unknown key for an identifier. Both values are quoted into the explanation, and
 * pyClass is reset afterwards.
 */
package com.bravedor.content.exception;

public class InvalidKeyException  extends  InterfaceException {
	public InvalidKeyException(String identifier, String key) {

		super("Invalid key requested",
			"This source does not know anything about key \"" + key + "\" for identifier \"" + identifier + "\"");
		pyClass = "bravedor.content.interface.InvalidKeyException";
	}
}
