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
     * it wraps the original pythonObj in a RichDocument only when the Python class name is
     * "JavaRichDocument", and otherwise returns pythonObj unchanged.
     */
    public static Object convertToJava(Object pythonObj) {
		String className = null;
		Object retObj = null;
		
		retObj = pyj.convertToJava(pythonObj);
		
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
			retObj = pyj.applyCallable(pythonGetClassName,pythonObj);
		} catch (PyjException e) {
			System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.getClassName");
			System.out.println(e.toString());
			System.exit(-1);			
		}
		
		className = (String)retObj;

		if (className.equals("JavaRichDocument")) {
			return new RichDocument(pythonObj);
			
		} else {
			return pythonObj;
		}		
	}
}
