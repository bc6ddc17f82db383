/*
 * Loads a pipeline stage class by name through the system class loader, builds it with its
 * no-argument constructor, and forwards getOutput, changed and compute calls to it. The
 * constructor must succeed before any forwarding method is called, since each one dereferences
 * pipelineStage. Loading and construction failures become a BaseException with a hint about
 * CLASSPATH or the constructor.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class _PipelineStagePyJavaStub {
	
	public iPipelineStage pipelineStage = null;
	
	/**
	 * ctx must be the fully qualified class name as a String. The class needs a public no-argument
	 * constructor and must implement iPipelineStage; if it does not, the cast fails and the
	 * general catch reports it.
	 */
	public _PipelineStagePyJavaStub(Object ctx) throws BaseException {	
		String className = (String)ctx;
		try {
			Class pipelineStageClass = ClassLoader.getSystemClassLoader().loadClass(className);		
			Constructor classConstructor = pipelineStageClass.getConstructor(new Class[]{});
			pipelineStage = (iPipelineStage)classConstructor.newInstance(new Object[]{});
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
			// A BaseException thrown by the stage's own constructor is rethrown as is, so its
			// message reaches the caller without being wrapped.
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
		// The raw ctx is wrapped in a MetaDataParameter for the stage, and the method always
		// returns null.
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
