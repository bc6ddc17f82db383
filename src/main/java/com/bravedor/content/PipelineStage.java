/*
 * Base for pipeline stages: getOutput and compute each throw a HookInterfaceException naming the
 * runtime class and method, so a subclass must override both, while changed is an empty hook that
 * subclasses may leave alone.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;
import com.bravedor.exception.HookInterfaceException;

import java.util.Vector;

public class PipelineStage implements iPipelineStage {

    public Vector    getOutput () throws BaseException {
		// getClass() yields the subclass actually in use, so the message names the class that
		// lacks the override.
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
