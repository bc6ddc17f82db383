/*
 * Reads configuration values through a Python-side properties object reached via pyj. Every public
 * accessor first calls setup(). On the first call, setup() creates the object with the
 * JavaProperties factory from the stub module and caches its nine bound methods in static fields.
 * Each accessor then passes the key, sometimes with a 0/1 integer flag, to the matching Python
 * method and casts the result to a Java type. Failures during setup print a message and end the
 * process. Failures in a later call are printed and give a fallback value: null, false, the
 * caller's default, or -1.
 */
package com.bravedor;

import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

import java.util.Vector;

/** Access the properties through the Python
 * _propertiesJavaPyStub infrastructure.
 */

public class properties
{
    /**
     * Serves as the "already set up" marker: setup() does its work only while this is null.
     */
    private static Object pythonProperties = null;
    private static PyjPythonObject fget = null,
	fLookupAsString = null,
	fLookupAsTruth = null,
	fLookupAsFloat = null,
	fLookupAsInteger = null,
	fLookupAsBytes = null,
	fLookupAsFile = null,
	fLookupAsDirectory = null,
	fLookupAsPercent = null;
    
    // setup methods
    private static void setup () {
	// This test is made on every accessor call, so the lookups below normally run once. Any
	// failure inside exits the JVM, so a partly filled set of method fields is never used
	// afterwards.
	if (properties.pythonProperties == null) {
	    // first look up the factory
	    PyjPythonObject javaPropertiesFactory = null;
	    try {
		javaPropertiesFactory = pyj.lookupModuleFunction("bravedor.com.bravedor._propertiesJavaPyStub", "JavaProperties");
	    } catch (PyjException e) {
		System.out.println("failed to lookup Python BraveDorJavaProperties:\n" + e);
		System.exit(1);
	    }
	    
	    // instantiate the factory
	    try {
		// The factory is called with no arguments, and the returned instance is what the method
		// lookups below bind to.
		properties.pythonProperties = pyj.applyCallable(javaPropertiesFactory, null);
	    } catch (PyjException e) {
		System.out.println("failed to instantiate Python BraveDorJavaProperties:\n" + e);
		System.exit(1);
	    }

	    // now look up the methods of note
	    try {
		// Each lookup binds a method to the single instance, so later calls need only the cached
		// callable and their arguments.
		properties.fget = pyj.lookupMethod(properties.pythonProperties, "get");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'get' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsString = pyj.lookupMethod(properties.pythonProperties, "lookupAsString");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsString' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsTruth = pyj.lookupMethod(properties.pythonProperties, "lookupAsTruth");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsTruth' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsFloat = pyj.lookupMethod(properties.pythonProperties, "lookupAsFloat");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsFloat' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsInteger = pyj.lookupMethod(properties.pythonProperties, "lookupAsInteger");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsInteger' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsBytes = pyj.lookupMethod(properties.pythonProperties, "lookupAsBytes");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsBytes' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsFile = pyj.lookupMethod(properties.pythonProperties, "lookupAsFile");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsFile' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsDirectory = pyj.lookupMethod(properties.pythonProperties, "lookupAsDirectory");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsDirectory' method " + e);
		System.exit(1);
	    }
	    try {
		properties.fLookupAsPercent = pyj.lookupMethod(properties.pythonProperties, "lookupAsPercent");
	    } catch (PyjException e) {
		System.out.println("ERROR: failed to lookup 'lookupAsPercent' method " + e);
		System.exit(1);
	    }
	}
    }


    // access methods
    public static Object get (String key) {
	properties.setup();
	
	Object value = null;
	try {
	    // The key is passed on its own rather than wrapped in a ListUtil. If the call fails, the
	    // error is printed and null is returned.
	    value = pyj.applyCallable(properties.fget, key);
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'get' method " + e);
	}

	return value;
    }

    public static String lookupAsString (String key) {
	properties.setup();

	String value = null;
	try {
	    // The result is cast straight to String. Only PyjException is handled here, and it yields
	    // null.
	    value = (String) (Object) pyj.applyCallable(properties.fLookupAsString, key);
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsString' method " + e);
	}

	return value;
    }

    public static boolean lookupAsTruth (String key) {
	properties.setup();

	Vector args = new Vector();
	args.addElement(key);
	PyjPythonObject result = null;
	try {
	    // The argument list holds only the key. A positive integer result means true: 1 gives
	    // true, while 0, a negative number or null gives false.
	    result = pyj.applyCallable(properties.fLookupAsTruth, new ListUtil(args));
	    if ((result != null) && (((Integer) (Object) result).intValue() > 0))
		return true;
	    else
		return false;
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsTruth' method " + e);
	}

	return false;
    }

    public static boolean lookupAsTruth (String key, boolean def) {
	properties.setup();

	Vector args = new Vector();
	args.addElement(key);
	// The default travels to Python as 1 or 0 in the second argument. If the call itself fails,
	// the Java default is returned unchanged.
	if (def)
	    args.addElement(new Integer(1));
	else
	    args.addElement(new Integer(0));
	PyjPythonObject result = null;
	try {
	    result =pyj.applyCallable(properties.fLookupAsTruth, new ListUtil(args));
	    if ((result != null) && (((Integer) (Object) result).intValue() > 0))
		return true;
	    else
		return false;
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsTruth' method " + e);
	}

	return def;
    }

    public static double lookupAsFloat (String key) {
	properties.setup();

	Double value = null;
	try {
	    value = (Double) (Object) pyj.applyCallable(properties.fLookupAsFloat, key);
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsFloat' method " + e);
	    // -1.0 marks a failed call, but a stored value of -1.0 looks the same to the caller.
	    return -1.0;
	}

	return value.doubleValue();
    }

    public static int lookupAsInteger (String key) {
	properties.setup();

	Integer value = null;
	try {
	    // The result is read as an Integer. A failed call returns -1, which a caller cannot tell
	    // apart from a stored -1.
	    value = (Integer) (Object) pyj.applyCallable(properties.fLookupAsInteger, key);
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsInteger' method " + e);
	    return -1;
	}

	return value.intValue();
    }

    public static int lookupAsBytes (String key) {
	properties.setup();

	Integer value = null;
	try {
	    // This has the same shape as lookupAsInteger but calls the Python lookupAsBytes method.
	    value = (Integer) (Object) pyj.applyCallable(properties.fLookupAsBytes, key);
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsBytes' method " + e);
	    return -1;
	}

	return value.intValue();
    }

    public static String lookupAsFile (String key) {
	// Treats the file as not being an input file.
	return lookupAsFile(key, false);
    }

    public static String lookupAsFile (String key, boolean isInputFile) {
	properties.setup();

	String value = null;
	Vector args = new Vector();
	args.addElement(key);
	// The flag is sent as Integer 1 or 0 after the key. A failed call returns null.
	if (isInputFile)
	    args.addElement(new Integer(1));
	else
	    args.addElement(new Integer(0));
	try {
	    value = (String) (Object) pyj.applyCallable(properties.fLookupAsFile, new ListUtil(args));
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsFile' method " + e);
	}

	return value;
    }

    public static String lookupAsDirectory (String key) {
	// Treats the directory as not being an input directory.
	return lookupAsDirectory(key, false);
    }

    public static String lookupAsDirectory (String key, boolean isInputDirectory) {
	properties.setup();

	String value = null;
	Vector args = new Vector();
	args.addElement(key);
	// The flag is encoded as 1 or 0, the same way as in lookupAsFile.
	if (isInputDirectory)
	    args.addElement(new Integer(1));
	else
	    args.addElement(new Integer(0));
	try {
	    value = (String) (Object) pyj.applyCallable(properties.fLookupAsDirectory, new ListUtil(args));
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsDirectory' method " + e);
	}

	return value;
    }

    public static double lookupAsPercent (String key) {
	return lookupAsPercent(key, false);
    }

    public static double lookupAsPercent (String key, boolean isPercentage) {
	properties.setup();

	Double value = null;
	Vector args = new Vector();
	args.addElement(key);
	// isPercentage is sent as 1 or 0. A failed call returns -1.0, the same sentinel that
	// lookupAsFloat uses.
	if (isPercentage)
	    args.addElement(new Integer(1));
	else
	    args.addElement(new Integer(0));
	try {
	    value = (Double) (Object) pyj.applyCallable(properties.fLookupAsPercent, new ListUtil(args));
	} catch (PyjException e) {
	    System.out.println("ERROR: failed to call 'lookupAsPercent' method " + e);
	    return -1.0;
	}

	return value.doubleValue();
    }
}
