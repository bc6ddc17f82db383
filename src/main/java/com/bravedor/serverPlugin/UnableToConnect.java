package com.bravedor.serverPlugin;

/**
 * Thrown when a connection to the server cannot be made.
 */
class UnableToConnect extends Exception 
{  
	/**
	 * The message is handed unchanged to Exception.
	 */
	UnableToConnect(String msg)
	{
		super(msg);
	}
}
