/*
 * Same base-stage contract as PipelineStage, with getOutput and compute throwing a
 * HookInterfaceException until overridden and changed doing nothing, plus a constructor that keeps
 * a map of content source fields for subclasses to read.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;
import com.bravedor.exception.HookInterfaceException;

import java.util.HashMap;
import java.util.Vector;

public class PipelineStage2 implements iPipelineStage2 {

    /**
     * Public and set from the constructor argument by reference, not copied, so changes the caller
     * makes to that map afterwards are seen here; it is null if the caller passes null.
     */
    public HashMap contentSourceFields = null;

    public PipelineStage2 (HashMap contentSourceFields) {
	this.contentSourceFields = contentSourceFields;
    }

    public Vector    getOutput () throws BaseException {
		String fClassName = getClass().getName();
		String fFunctionName = "getOutput";
		BaseException e = new HookInterfaceException ();
		e.setWhat ("class \"" + fClassName + "\", function \"" + fFunctionName + "\"");
		e.setWhy ("Function \"" + fFunctionName + "\" is required by the interface.");
		e.setAction ("Implement a function \"" + fFunctionName + "\" in class \"" + fClassName + "\"");
		throw e;
    }

    public void      compute (MetaDataParameter param) throws BaseException {
		String fClassName = getClass().getName();
		String fFunctionName = "compute";
		BaseException e = new HookInterfaceException ();
		e.setWhat ("class \"" + fClassName + "\", function \"" + fFunctionName + "\"");
		e.setWhy ("Function \"" + fFunctionName + "\" is required by the interface.");
		e.setAction ("Implement a function \"" + fFunctionName + "\" in class \"" + fClassName + "\"");
		throw e;
    }

    public void      changed (MetaDataParameter param) throws BaseException {
    }

}
