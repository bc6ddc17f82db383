package com.bravedor.content;

import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

class Util {
	
	static PyjPythonObject pythonSequenceUtil = null;
	static PyjPythonObject pythonMapUtil = null;	
	static PyjPythonObject pythonGetClassName = null;

    /**
     * Returns whatever pyj.convertToJava yields unless it is still a PyjPythonObject. In that case
     * it wraps the original ctx in a RichDocument only when the Python class name is
     * "JavaRichDocument", and otherwise returns ctx unchanged.
     */
    public static Object convertToJava(Object ctx) {
		String className = null;
		Object retObj = null;
		Object pythonObj = null;
		
		retObj = pyj.convertToJava(ctx);
		
		if (!(retObj instanceof PyjPythonObject))
			return retObj;
				
		// The getClassName function is looked up once and cached statically. A failed lookup or
		// call ends the process with status -1.
		if (pythonGetClassName == null) {
			try {
				pythonGetClassName = pyj.lookupModuleFunction("bravedor.com.bravedor.pyJava.pyj","getClassName");
			} catch (PyjException e) {
				System.out.println("ERROR: Failed to find bravedor.com.bravedor.pyJava.pyj.getClassName");
				System.out.println(e.toString());
				System.exit(-1);			
			}
		}
	
		try {
			retObj = pyj.applyCallable(pythonGetClassName,ctx);
		} catch (PyjException e) {
			System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.getClassName");
			System.out.println(e.toString());
			System.exit(-1);			
		}
		
		className = (String)retObj;

		if (className.equals("JavaRichDocument")) {
			retObj = new RichDocument(ctx);
			
			return retObj;
			
		} else {
			return ctx;
		}		
	}
}
