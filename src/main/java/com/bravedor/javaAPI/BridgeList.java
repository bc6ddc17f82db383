/*
 * Collection whose instances run in one of two modes, set by the constructor used. The public
 * constructor connects to a Python BridgeList object and leaves the server flag off. Each call is
 * then forwarded through invoke, and the Integer 1 or 0 that comes back is read as a boolean. The
 * private constructor runs the protected base constructor, which sets the server flag, and backs
 * the list with a local Vector. The underscore methods work on that Vector and answer in the same
 * Integer 1/0 form.
 */
package com.bravedor.javaAPI;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

class BridgeList extends BraveDorBridgeObject implements Collection
{


    public BridgeList()
    {
        // Integer 1 is the single argument passed to the Python class when it is instantiated.
        super( "bravedor.com.bravedor.javaAPI.BridgeList", "BridgeList", new Integer(1) );
    }

    public boolean    add( Object e )
    {
        if ( this.isServer() )
        {
            return _vector.add( e );
        }

        // In client mode the Python add result comes back as an Integer, and 1 means the element
        // was added.
        Integer i = (Integer) this.invoke( "add", e );
        return (i.intValue() == 1);
    }

    public boolean    add( BraveDorBridgeObject obj )
    {
        if ( this.isServer() )
        {
            return _vector.add( obj );
        }

        Integer i = (Integer) this.invoke( "add", obj );
        return (i.intValue() == 1);
    }


    /**
     * On the client side, elements are added one at a time and must be BraveDorBridgeObject. It
     * stops at the first refusal. An empty collection gives true.
     */
    public boolean    addAll( Collection c )
    {
        if ( this.isServer() )
        {
            return _vector.addAll( c );
        }

        Iterator     it      =   c.iterator();
        boolean      result;

        try {
            while ( it.hasNext() )
            {
                result  =   this.add( (BraveDorBridgeObject)it.next() );
                if ( !result )
                    return false;
            }
        }
        catch (NoSuchElementException e) {
            return false;
        }

        return true;
    }


    public void       clear()
    {
        if ( this.isServer() )
        {
            _vector.clear();
            return;
        }

        // The empty string fills the single argument slot that invoke always sends.
        this.invoke( "clear", "" );
    }


    public boolean    contains( Object e )
    {
        if ( this.isServer() )
        {
            return _vector.contains( e );
        }
        // On the client side the element is cast to BraveDorBridgeObject, so any other object
        // throws ClassCastException.
        return this.contains( (BraveDorBridgeObject)e );
    }



    public boolean    contains( BraveDorBridgeObject obj )
    {
        if ( this.isServer() )
        {
            return _vector.contains( obj );
        }
        Integer i = (Integer) this.invoke( "contains", obj );
        return (i.intValue() == 1);
    }


    public Object elementAt( int i  )
    {
        if ( this.isServer() )
        {
            return _vector.elementAt( i );
        }
        // Client mode reads by index through the Python __getitem__ method, passing the index
        // boxed as an Integer.
        return this.invoke( "__getitem__", new Integer(i) );
    }


    public boolean    containsAll( Collection c )
    {
        if ( this.isServer() )
        {
            return _vector.containsAll( c );
        }
        // Client mode checks elements one at a time, and each must be a BraveDorBridgeObject; it
        // returns false at the first miss, and an empty collection gives true.
        Iterator     it      =   c.iterator();
        boolean      result;

        try {
            while ( it.hasNext() )
            {
                result  =   this.contains( (BraveDorBridgeObject)it.next() );
                if ( !result )
                    return false;
            }
        }
        catch (NoSuchElementException e) {
            return false;
        }

        return true;
    }



    // bridged lists never compare equal
    public boolean    equals( Object o )
    {
        return false;
    }


    public int        hashCode()
    {
        if ( this.isServer() )
        {
            return _vector.hashCode();
        }
        Integer i = (Integer) this.invoke( "hashCode", "" );
        return i.intValue();
    }


    public boolean    isEmpty()
    {
        if ( this.isServer() )
        {
            return _vector.isEmpty();
        }
        // In client mode this costs one bridge call through size().
        return (size() == 0);
    }


    // the client side offers no iterator over the python list
    public Iterator   iterator()
    {
        if ( this.isServer() )
        {
            return _vector.iterator();
        }

        return null;
    }


    /**
     * Casts even in server mode, so only BraveDorBridgeObject elements can be removed.
     */
    public boolean    remove( Object o )
    {
        return this.remove( (BraveDorBridgeObject)o );
    }


    public boolean    remove( BraveDorBridgeObject obj )
    {
        if ( this.isServer() )
        {
            return _vector.remove( obj );
        }

        Integer i = (Integer) this.invoke( "remove", obj );
        return (i.intValue() == 1);
    }



    public boolean    removeAll( Collection c )
    {
        if ( this.isServer() )
        {
            return _vector.removeAll( c );
        }

        // Client mode removes elements one at a time and stops at the first failure, so earlier
        // removals stay in place; an empty collection gives true.
        Iterator     it      =   c.iterator();
        boolean      result;

        try {
            while ( it.hasNext() )
            {
                result  =   this.remove( (BraveDorBridgeObject)it.next() );
                if ( !result )
                    return false;
            }
        }
        catch (NoSuchElementException e) {
            return false;
        }

        return true;
    }


    public boolean    retainAll( Collection c )
    {
        // Returns true without touching either the Vector or the Python list.
        return true;
    }


    public int        size()
    {
        if ( this.isServer() )
        {
            return _vector.size();
        }
        Integer i = (Integer) this.invoke( "size", "" );
        return i.intValue();
    }


    public Object[]    toArray()
    {
        // Both toArray forms return null in either mode.
        return null;
    }


    public Object[]   toArray( Object[] a )
    {
        return null;
    }


    /**
     * The implicit super() call runs the protected base constructor, which sets the server flag,
     * so this instance serves calls from its own Vector.
     */
    private BridgeList(Object ignored)
    {
        _vector = new Vector();
    }


    //
    // add an object to the backing vector
    //
    private Object _add( Object obj)
    {
        boolean rc;

        rc = _vector.add( obj );

        // Booleans cross the bridge as Integer 1 or 0, the same form that the client-side methods
        // decode.
        return ( (rc) ? new Integer(1) : new Integer(0) );
    }


    //
    // clear the backing vector
    //
    private Object _clear( Object ignored )
    {
        _vector.clear();
        return new Integer(1);
    }


    //
    // answer if the vector contains a give object
    //
    private Object _contains( Object obj )
    {
        boolean rc;

        rc = _vector.contains( obj );

        return ( (rc) ? new Integer(1) : new Integer(0) );
    }


    //
    // return the hashCode of the vector
    //
    private Object _hashCode( Object ignored )
    {
        return new Integer( _vector.hashCode() );
    }


    //
    // remove an object from the backing vector
    //
    private Object _remove( Object obj )
    {
        boolean rc;

        rc = _vector.remove( obj );

        return ( (rc) ? new Integer(1) : new Integer(0) );
    }


    //
    // return the size of the backing vector
    //
    private Object _size( Object ignored )
    {
        return new Integer( _vector.size() );
    }

    //
    // look up an element by its int index
    //
    private Object _elementAt( Object i )
    {
        // Unboxes the Integer to an int and goes through elementAt, which reads the Vector in
        // server mode.
        return this.elementAt( (Integer)i );
    }


    /**
     * First half of a two-call write: it stores the index for the following _setElementAt, and the
     * key is kept afterwards, so later writes reuse it.
     */
    private Object _setKey( Object i )
    {
        _key = i;
        return new Integer(1);
    }


    private Object _setElementAt( Object obj )
    {
        // Needs _setKey first: while _key is still null the unboxing throws NullPointerException,
        // and an index outside the Vector throws ArrayIndexOutOfBoundsException.
        _vector.setElementAt( obj, (Integer)_key );
        return new Integer(1);
    }


    private Object _removeElementAt( Object key )
    {
        // An index outside the Vector throws ArrayIndexOutOfBoundsException; otherwise the later
        // elements shift down one place.
        _vector.removeElementAt( (Integer)key );
        return new Integer(1);
    }


    /**
     * Null in client mode; only the private constructor creates it.
     */
    Vector _vector  =   null;
    Object         _key     =   null;
}
