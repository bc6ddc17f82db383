/*
 * Builds a pipeline stage from a converted pair of class name and HashMap of content source
 * fields, passing the map to a constructor that takes one HashMap. The loaded class must implement
 * iPipelineStage2. After construction, getOutput, changed and compute are forwarded to the stage;
 * changed and compute wrap ctx in a MetaDataParameter and return null.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;
import com.bravedor.pyJava.pyj;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Vector;

class _PipelineStagePyJavaStub2 {
	
	public iPipelineStage2 pipelineStage = null;
	
	public _PipelineStagePyJavaStub2(Object ctx) throws BaseException {	
		String className = null;
		// ctx is converted with pyj.convertToJava and must yield a Vector with the class name
		// String at 0 and a HashMap at 1. These casts run before the try, so a mismatch escapes as
		// a ClassCastException, not a BaseException.
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		className = (String)methodParams.get(0);
		HashMap contentSourceFields = (HashMap)methodParams.get(1);
		try {
			Class pipelineStageClass = ClassLoader.getSystemClassLoader().loadClass(className);		
			// The constructor is looked up with exactly HashMap as its parameter type. A
			// constructor declared with Map or another supertype is not found, and the resulting
			// NoSuchMethodException falls into the general catch.
			Constructor classConstructor = pipelineStageClass.getConstructor(new Class[]{Class.forName("java.util.HashMap")});
			pipelineStage = (iPipelineStage2)classConstructor.newInstance(new Object[]{contentSourceFields});
		} catch (ClassNotFoundException e) {
			throw new BaseException("Java class not found",
				"Class: " + className,
				e.toString(),
				e.toString(),
				"Check CLASSPATH, package name and class name",
				false,
				true); 					
		} catch (NoClassDefFoundError e) {
			throw new BaseException("No class definition found",
				"Class: " + className,
				e.toString(),
				e.toString(),
				"Check CLASSPATH, package name and class name",
				false,
				true); 						    
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			if (targetException instanceof BaseException) {
				throw (BaseException)targetException;
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String theErr = baos.toString();	
		    	throw new BaseException("Failed to invoke constructor of java class",
					"Java class: " + className,
					theErr,
					e.toString(),
					"Verify that there is no coding error in constructor of the class, and Java class files and/or JAR files for external connector are in CLASSPATH.",
					true,
					true); 						
			}
		} catch (Exception e) {
		    throw new BaseException("Failed to invoke constructor of java class",
				"Java class: " + className,
				e.toString(),
				e.toString(),
				"Check CLASSPATH, package name and constructor of the class",
				true,
				true); 			
		}
	}
	
	public Object getOutput(Object ctx) throws BaseException {
		return pipelineStage.getOutput();
	}

	public Object changed(Object ctx) throws BaseException {
		MetaDataParameter aMetaDataParameter = new MetaDataParameter(ctx);
		pipelineStage.changed(aMetaDataParameter);
		return null;
	}

	public Object compute(Object ctx) throws BaseException {
		MetaDataParameter aMetaDataParameter = new MetaDataParameter(ctx);
		pipelineStage.compute(aMetaDataParameter);		
		return null;
	}
}
