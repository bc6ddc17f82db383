/*
 * Base for iterators meant to be subclassed: the constructor records a delta flag, close does
 * nothing, and isDone and next throw a HookInterfaceException until a subclass overrides them, so
 * a missing override shows up at the first call rather than at compile time.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;
import com.bravedor.exception.HookInterfaceException;

import java.util.Vector;

public class Iterator implements iIterator {
    /**
     * Public and set only by the constructor; nothing in this class reads it.
     */
    public boolean delta = false;

    public Iterator  (boolean delta) throws BaseException {
	this.delta = delta;
    }

    public void      close () throws BaseException {
    }

    public boolean   isDone () throws BaseException {
	String fClassName = getClass().getName();
	String fFunctionName = "isDone";
	BaseException e = new HookInterfaceException ();
	e.setWhat ("class \"" + fClassName + "\", function \"" + fFunctionName + "\"");
	e.setWhy ("Function \"" + fFunctionName + "\" is required by the interface.");
	e.setAction ("Implement a function \"" + fFunctionName + "\" in class \"" + fClassName + "\"");
	throw e;
    }

    public Vector    next () throws BaseException {
	String fClassName = getClass().getName();
	String fFunctionName = "next";
	BaseException e = new HookInterfaceException ();
	e.setWhat ("class \"" + fClassName + "\", function \"" + fFunctionName + "\"");
	e.setWhy ("Function \"" + fFunctionName + "\" is required by the interface.");
	e.setAction ("Implement a function \"" + fFunctionName + "\" in class \"" + fClassName + "\"");
	throw e;
    }

}
