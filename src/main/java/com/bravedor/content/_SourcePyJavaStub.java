/*
 * Bridges Python calls to an iSource content source written in Java. The constructor picks the
 * class from the content source field map and builds it with that map and a delta flag. Each later
 * method unpacks a converted ctx into arguments for the matching iSource call. Rich documents
 * arriving from Python are wrapped in RichDocument, getIterator returns an iterator stub, and
 * getSourceFields flattens field descriptors into plain vectors.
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

class _SourcePyJavaStub {
	
	public iSource source = null;
	
	/**
	 * ctx converts to a Vector of [HashMap of content source fields, Integer delta]. Only a delta
	 * of exactly 1 sets deltaBypass, so 0, 2 or -1 all give false.
	 */
	public _SourcePyJavaStub(Object ctx) throws NoSuchMethodException,  BaseException {	
		String className = null;
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		HashMap contentSourceFields = (HashMap)methodParams.get(0);
		int delta = ((Integer)methodParams.get(1)).intValue();
		boolean deltaBypass = (delta == 1);
		// The "custom_class" entry wins over "className". If both are missing, className stays
		// null and the load inside the try ends in a BaseException from one of the catch blocks.
		className = (String)contentSourceFields.get("custom_class");
		if (className == null) {
			className = (String)contentSourceFields.get("className");
		}
		try {
			Class sourceClass = ClassLoader.getSystemClassLoader().loadClass(className);		
			// The class needs a public constructor taking exactly (HashMap, boolean). The flag is
			// passed boxed as a Boolean, which reflection unboxes for the primitive parameter.
			Constructor classConstructor = sourceClass.getConstructor(new Class[]{Class.forName("java.util.HashMap"),boolean.class});
			source = (iSource)classConstructor.newInstance(new Object[]{contentSourceFields,new Boolean(deltaBypass)});
		} catch (ClassNotFoundException e) {
			throw new BaseException("Java class not found",
				"Class specified by \"custom_interface\": " + className,
				"contentSource.txt",
				e.toString(),
				"Check CLASSPATH, package name and class name specified by \"custom_interface\"",
				false,
				true); 					
		} catch (NoClassDefFoundError e) {
			throw new BaseException("No class definition found",
				"Class specified by \"custom_interface\": " + className,
				"contentSource.txt",
				e.toString(),
				"Check CLASSPATH, package name and class name specified by \"custom_interface\"",
				false,
				true); 						    
		} catch (InstantiationException e) {
			throw new BaseException("Could not instantiate java class",
				"Java class specified by \"custom_interface\": " + className,
				"contentSource.txt",
				e.toString(),
				"Verify that the java class is not an interface nor abstract class.",
				true,
				true); 					
		} catch (IllegalAccessException e) {
			throw new BaseException("Illegal access to the java class",
				"Java class specified by \"custom_interface\": " + className,
				"contentSource.txt",
				e.toString(),
				"Check constructor of the class",
				true,
				true); 								
		} catch (InvocationTargetException e) {
			// A BaseException raised inside the source's constructor is rethrown unchanged. Any
			// other cause is reported with the wrapper's full stack trace captured as text.
			Throwable targetException = e.getTargetException();
			if (targetException instanceof BaseException) {
				throw (BaseException)targetException;
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String theErr = baos.toString();	
		    	throw new BaseException("Failed to invoke constructor of java class",
					"Java class specified in contentSource.txt by \"custom_interface\": " + className,
					theErr,
					e.toString(),
					"Verify that there is no coding error in constructor of the class nor config error in contentSource.txt, and Java class files and/or JAR files for external connector are in CLASSPATH.",
					true,
					true); 						
			}
		} catch (Exception e) {
		    throw new BaseException("Failed to invoke constructor of java class",
				"Java class specified by \"custom_interface\": " + className,
				"contentSource.txt",
				"Unknown error: " + e.toString(),
				"Check CLASSPATH, package name and constructor of the class",
				true,
				true); 			
		}
	}
	
	public Object getIterator(Object ctx) throws BaseException {
		// Here ctx is an Integer, not a converted Vector. As in the constructor, only 1 means
		// delta, and the returned iterator is wrapped so Python can call close, isDone and next.
		int delta = ((Integer)ctx).intValue();
		boolean deltaBypass = (delta == 1);
		_IteratorPyJavaStub iteratorStub = new _IteratorPyJavaStub(source.getIterator(deltaBypass));
		return iteratorStub;
	}
		
	public Object getOutput(Object ctx) throws BaseException {
		return source.getOutput();
	}
	
	public Object getRichValue(Object ctx) throws BaseException {
		Object pythonObj = null;
		String key = "";
		String field = "";
		RichDocument aRichDocument = null;
		// ctx converts to [key, field, rich document or null]. A null third element passes a null
		// RichDocument to the source.
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		key = (String)methodParams.get(0);
		field = (String)methodParams.get(1);
		pythonObj = methodParams.get(2);
		if (pythonObj != null) {
			aRichDocument = new RichDocument(pythonObj);
		}
		// Python receives the underlying pythonRichDoc of the returned RichDocument rather than
		// the Java wrapper, so the source must return a non-null document.
		return source.getRichValue(key, field, aRichDocument).pythonRichDoc;
	}

	public Object getValue(Object ctx) throws BaseException {
		Object pythonObj = null;
		String key = "";
		String field = "";
		RichDocument aRichDocument = null;
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		key = (String)methodParams.get(0);
		field = (String)methodParams.get(1);
		pythonObj = methodParams.get(2);
		if (pythonObj != null) {
			aRichDocument = new RichDocument(pythonObj);
		}
		return source.getValue(key, field, aRichDocument);
	}

	public Object getVersion(Object ctx) throws BaseException {
		Object pythonObj = null;
		String key = "";
		String field = "";
		RichDocument aRichDocument = null;
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		key = (String)methodParams.get(0);
		field = (String)methodParams.get(1);
		pythonObj = methodParams.get(2);
		if (pythonObj != null) {
			aRichDocument = new RichDocument(pythonObj);
		}
		return source.getVersion(key, field, aRichDocument);
	}
	
	/**
	 * ctx converts to [key, view id Integer]. The view id is passed on as the Integer itself.
	 */
	public Object getViewValue(Object ctx) throws BaseException {
		String key = "";
		Integer viewId = null;
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		key = (String)methodParams.get(0);
		viewId = (Integer)methodParams.get(1);
		return source.getViewValue(key, viewId);
	}
	
	public Object getViewVersion(Object ctx) throws BaseException {
		String key = "";
		Integer viewId = null;
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		key = (String)methodParams.get(0);
		viewId = (Integer)methodParams.get(1);
		return source.getViewVersion(key, viewId);
	}
	
	public Object registerView(Object ctx) throws BaseException {
		Vector methodParams = (Vector)pyj.convertToJava(ctx);
		Integer viewId = (Integer)methodParams.get(0);
		// The second element goes through pyj.convertToJava once more before the cast to Vector.
		// The result is handed to the source as the view's field list.
		Vector viewFields = (Vector)pyj.convertToJava(methodParams.get(1));
		source.registerView(viewId, viewFields);
		return null;
	}

	public Object getSourceFields(Object ctx) throws BaseException {
		// Returns null unchanged when the source has no fields. Otherwise the Vector from the
		// source is rewritten and returned, so the source also sees the rewritten entries if it
		// keeps that Vector.
		Vector fields = source.getSourceFields();
		if (fields == null) {
			return null;
		}
		SourceField sourceField = null;
		// Each SourceField is replaced in place by a [field, type, unique] vector
		for (int i = 0; i < fields.size(); i++) {
			sourceField = (SourceField)fields.get(i);
			Vector fieldEntry = new Vector();
			fieldEntry.add(sourceField.field);
			fieldEntry.add(sourceField.type);
			fieldEntry.add(new Boolean(sourceField.unique));
			fields.set(i,fieldEntry);
		}
		return fields;
	}
}
