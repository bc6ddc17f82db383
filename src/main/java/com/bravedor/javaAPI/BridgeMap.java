/*
 * Map bridge with the same two modes as BridgeList: client calls go to a Python BridgeMap object,
 * while server calls use a local HashMap.
 */
package com.bravedor.javaAPI;

import java.util.HashMap;

class BridgeMap extends BraveDorBridgeObject 
{
		
	public BridgeMap()
	{ 
		super( "bravedor.com.bravedor.javaAPI.BridgeMap", "BridgeMap", new Integer(1) ); 
	}

	// key and value are passed to the python side in two calls
	public boolean	add( Object k, Object v ) 
	{ 
		// Both invoke results are ignored, so this returns true even if either call fails.
		invoke( "addKey", k );
		invoke( "addValue", v );
		return true; 
	}

	public boolean	add( Object k, BraveDorBridgeObject v ) 
	{ 
		invoke( "addKey", k );
		invoke( "addValue", v );
		return true; 
	}

	public Object at( Object k )
	{
		return invoke( "at", k );
	}

	public int size()
	{ 
		if ( isServer() )
		{
			return _map.size(); 
		}
		Integer i = (Integer) this.invoke( "size", "" ); 
		return i.intValue();
	}




	private BridgeMap( Object ignored )
	{
		_map = new HashMap();
	}


	private Object _get( Object k )
	{
		return _map.get( k );
	}


	private Object _setKey( Object k )
	{
		_tmpKey 	= k;	
		return null;
	}


	/**
	 * Must follow _setKey: it stores the value under the saved key, clears that key and returns
	 * the previous value; without _setKey the key is null.
	 */
	private Object _put( Object v )
	{
		Object old 	= _map.put( _tmpKey, v ); 
		_tmpKey 	=  null;
		return old;
	}


	private Object _remove( Object k )
	{
		return _map.remove( k );
	}


	private Object _size( Object ignored )
	{
		return new Integer( _map.size() );
	}



	private HashMap	_map		= null;
	private Object	_tmpKey		= null;

}
