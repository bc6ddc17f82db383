package com.bravedor.javaAPI;

import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

/**
 * Java proxy for a Python object. Client instances hold a Python object and forward calls through
 * pyj. Server instances (no-argument constructor) hold none.
 */
class BraveDorBridgeObject
{

    /**
     * A failure to connect is only printed. The object is still built, with no Python object set.
     */
    public BraveDorBridgeObject( String modName, String clsName, Object arg )
    {
        this.connectToClass( modName, clsName, arg );
        _isServer   =   false;
    }


    //
    // BraveDorBridgeObject sets only one parameter of the constructor
    //
    protected boolean connectToClass( String modName, String clsName, Object arg )
    {
        PyjPythonObject functor = null;

        try
        {
            // The class is looked up like a module function and called with one argument to build
            // the instance.
            functor = pyj.lookupModuleFunction( modName, clsName );
        }
        catch (PyjException e)
        {
            System.out.println( "ERROR: failed to connect to python class " + modName + "." + clsName );
            System.out.println( "   " + e );
            return false;
        }

        try
        {
            this.setPyObject( pyj.applyCallable( functor, arg ) );
        }
        catch (PyjException e)
        {
            System.out.println( "ERROR: failed to instanciate class " + clsName );
            System.out.println( "   " + e );
            return false;
        }

        // Recorded only on success; used in later error messages.
        _pyClassName    =   clsName;

        return true;
    }


    protected BraveDorBridgeObject()
    {
        _isServer   =   true;
    }


    /**
     * arg must be non-null; its underlying Python object is what gets passed.
     */
    public Object  invoke( String name, BraveDorBridgeObject arg )
    {
        // extract the pyObject from arg and invoke the name'd method
        // via the pyj interface with the arg as the input parameter
        // return the results from the python function

        return this.invoke(name, arg.getPyObject() );
    }


    public Object  invoke( String name, Object arg )
    {
        // extract the pyObject for the method named by name
        // invoke the method via the pyj interface with the arg
        // as the input parameter
        // return the results from the python function

        PyjPythonObject method = null;

        // lookup the pyj method from the underlying python object
        try {
            method = pyj.lookupMethod( this.getPyObject(), name );
        }
        catch ( PyjException e )
        {
            System.out.println( "Unable to find " + _pyClassName + "." + name + "(...)" );
            System.out.println( "   " + e );
            return null;
        }

        // invoke the python object's method
        try
        {
            // The method is called with exactly one argument.
            return pyj.applyCallable( method, arg );
        }
        catch ( PyjException e )
        {
            System.out.println( "Unable to call method " + _pyClassName + "." + name + "(...)" );
            System.out.println( "   " + e );
            // A failed call returns null, so callers that unbox the result must expect null.
            return null;
        }
    }


    /**
     * Calls a module-level function instead of a method on this object.
     */
    static public Object invokeFunction( String modName, String name, BraveDorBridgeObject arg )
    {
        return BraveDorBridgeObject.invokeFunction( modName, name, arg.getPyObject() );
    }


    static public Object invokeFunction( String modName, String name, Object arg )
    {
        PyjPythonObject function = null;

        try {
            function = pyj.lookupModuleFunction( modName, name );
        }
        catch ( PyjException e )
        {
            System.out.println( "Unable to find module " + modName );
            System.out.println( "   " + e );
            // Failure to find or call the function is printed and yields null.
            return null;
        }

        // invoke the python module's function
        try
        {
            return pyj.applyCallable( function, arg );
        }
        catch ( PyjException e )
        {
            System.out.println( "Unable to invoke function " + modName + "." + name + "(...)" );
            System.out.println( "   " + e );
            return null;
        }
    }


    protected void setPyObject( PyjPythonObject pyObject )
    {
        _pyjObject = pyObject;
    }


    protected PyjPythonObject getPyObject()
    {
        return _pyjObject;
    }

    protected boolean isServer() { return _isServer; }

    protected PyjPythonObject   _pyjObject;
    protected String            _pyClassName;
    protected boolean           _isServer;
}
