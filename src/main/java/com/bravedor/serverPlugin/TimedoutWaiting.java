package com.bravedor.serverPlugin;

/**
 * Thrown when waiting for a result times out.
 */
class TimedoutWaiting extends Exception 
{  
	/**
	 * The message is handed unchanged to Exception.
	 */
	TimedoutWaiting(String msg)
	{
		super(msg);
	}
}
