/*
 * Wraps a Python-side parameter object through pyj. The constructor stores the object, then setup
 * looks up its seven methods once and caches the callables in fields. Each getter calls a cached
 * callable with null or a key and converts the result to Java, and each setter packs a name and a
 * value into a Vector as the call's argument. A failed lookup ends the process, while a failed
 * call is only printed.
 */
package com.bravedor.content;

import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

import java.util.HashMap;
import java.util.Vector;

	public class MetaDataParameter {

		/**
		 * Package-private handle to the wrapped object; setup looks every method up on it, so it
		 * must be assigned first.
		 */
		Object pythonParameter;

		// Methods on the metadataparameter object
		private PyjPythonObject fGetChanged = null;
		private PyjPythonObject fGetContentSourceField = null;
		private PyjPythonObject fGetValue = null;
		private PyjPythonObject fGetVersion = null;
		private PyjPythonObject fSetChanged = null;
		private PyjPythonObject fSetValue = null;
		private PyjPythonObject fSetVersion = null;

		MetaDataParameter (Object parameter) {

			pythonParameter = parameter;

			// Runs after the assignment above because each lookup reads pythonParameter.
			this.setup();

		}

		/**
		 * Each lookup has its own try so the printed message names the method that failed; any
		 * failure calls System.exit(1), so an instance that finishes construction has had all
		 * seven lookups succeed.
		 */
		private void setup() {

			try { fGetChanged = pyj.lookupMethod (pythonParameter, "getChanged"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'getChanged' method " + e); System.exit (1); }
			
			try { fGetContentSourceField = pyj.lookupMethod (pythonParameter, "getContentSourceField"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'getContentSourceField' method " + e); System.exit (1); }
			
			try { fGetValue = pyj.lookupMethod (pythonParameter, "getValue"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'getValue' method " + e); System.exit (1); }
			
			try { fGetVersion = pyj.lookupMethod (pythonParameter, "getVersion"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'getVersion' method " + e); System.exit (1); }
			
			try { fSetChanged = pyj.lookupMethod (pythonParameter, "setChanged"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'setChanged' method " + e); System.exit (1); }
			
			try { fSetValue = pyj.lookupMethod (pythonParameter, "setValue"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'setValue' method " + e); System.exit (1); }
			
			try { fSetVersion = pyj.lookupMethod (pythonParameter, "setVersion"); }
			catch (PyjException e) { System.out.println("ERROR: failed to lookup 'setVersion' method " + e); System.exit (1); }

		}

		// get#

		public HashMap getContentSourceField() {

			PyjPythonObject result = null;
			// Passes null as the argument, where the keyed overload passes the key. A failed call
			// is only logged, so result stays null and null reaches the conversion.
			try { result = pyj.applyCallable(fGetContentSourceField, null); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getContentSourceField' method" + e); }

			// The cast assumes the converted result is a map; any other non-null type throws
			// ClassCastException here.
			return ((HashMap) pyj.convertToJava(result));
	
		}

		/**
		 * Keyed form: passes the key as the sole argument and returns the converted value uncast,
		 * so the caller picks the type.
		 */
		public Object getContentSourceField(String key) {

			PyjPythonObject result = null;
			try { result = pyj.applyCallable(fGetContentSourceField, key); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getContentSourceField' method" + e); }

			return pyj.convertToJava(result);
	
		}

		public boolean getChanged(String key) {

			PyjPythonObject result = null;
			try { result = pyj.applyCallable(fGetChanged, key); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getChanged' method" + e); }

			return (((Integer)(Object)result).intValue() == 1) ? true : false;
		
		}

		public Object getValue(String key) {

			PyjPythonObject result = null;
			try { result = pyj.applyCallable(fGetValue, key); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getValue' method" + e); }

			// Converts through Util rather than pyj, unlike the other getters.
			return Util.convertToJava(result);
		
		}

		/**
		 * Same pattern as getContentSourceField(): null argument, result cast to HashMap.
		 */
		public HashMap getVersion() {

			PyjPythonObject result = null;
			try { result = pyj.applyCallable(fGetVersion, null); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getVersion' method" + e); }

			return ((HashMap) pyj.convertToJava(result));
	
		}

		public Object getVersion(String key) {

			PyjPythonObject result = null;
			try { result = pyj.applyCallable(fGetVersion, key); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'getVersion' method" + e); }

			return pyj.convertToJava(result);
	
		}

		// set#

		public void setChanged(String name, boolean flag) {

			// The setters pass the name first and the value second in one Vector; the call's
			// result is discarded and a failure is only printed, so the caller cannot tell that
			// the update did not happen.
			Vector args = new Vector();

			args.addElement(name);
			// The primitive flag is boxed because a Vector holds only objects.
			args.addElement(new Boolean (flag));

			try { pyj.applyCallable(fSetChanged,args); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'setChanged' method" + e); }

		}

		public void setValue(String name, Object value) {

			Vector args = new Vector();

			args.addElement(name);
			args.addElement(value);

			try { pyj.applyCallable(fSetValue,args); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'setValue' method" + e); }

		}

		public void setVersion(String name, String value) {

			Vector args = new Vector();

			args.addElement(name);
			args.addElement(value);

			try { pyj.applyCallable(fSetVersion,args); }
			catch (PyjException e) { System.out.println("ERROR: failed to call 'setVersion' method" + e); }

		}

}
