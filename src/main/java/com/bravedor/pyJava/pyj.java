package com.bravedor.pyJava;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/** Java Execution Environment */
public class pyj {

    /**
     * @param pythonPath Used for $PYTHON env for Python; one or more absolute
     *                   file system directory paths separated by ':' separator
     *                   (e.g. "/opt/lib/python:/tmp/lib/python")
     */
    public static native void init(String product, String[] pythonPath);

    public static native void shutdown();

    /** Returns a Python Object representing a module function */
    public static native PyjPythonObject lookupModuleFunction(
                                                              String module, String function) throws PyjException ;

    /**
     * Returns a Python object representing the specified
     * method. This method must be implemented by a Python instance
     * ("self") using def. The method may include at most one
     * parameter instance ("value") which may be a vector or another
     * datatype.
     */
    public static native PyjPythonObject lookupMethod(
                                                      Object object,
                                                      String method) throws PyjException ;

    /**
     * Calls the Python Object as a function
     * @param f the Python Object
     * @param arg the argument to pass.
     * @return the result of the invocation
     */
    public static native PyjPythonObject applyCallable(
                                                       PyjPythonObject f,
                                                       Object arg) throws PyjException ;

    /** Detach call has meaning for Sub-threads which invoke Python, makes
     sure they can be cleaned up properly w/o crashing.
     */
    public static native void detachThread() throws PyjException;

    /**
     * Releases the native reference held for a Python object
     */
    public static native void decRef( PyjPythonObject po );

    /**
     * Given a Class, returns that class's name; otherwise returns the runtime class name of the
     * object. A null argument throws NullPointerException.
     */
    static Object getClassName(Object o){
        if (o instanceof Class){
            return ((Class)o).getName();
        } else {
            return o.getClass().getName();
        }
    }

    /**
     * Expects a Python pair that converts to a Vector of [subclass name, superclass name]. Returns
     * Integer 1 when the subclass is the same class or has the superclass on its superclass chain,
     * and Integer 0 otherwise. Interfaces are not checked, because only getSuperclass is walked.
     */
    static Object _classExtends(Object pair){
        Class cl = null;
        Class superCl = null;
        // If the argument does not convert to a Vector, a ClassCastException is thrown.
        Vector v = (Vector)convertToJava(pair);
        // A class that cannot be loaded ends the whole process instead of returning 0.
        try { cl = ClassLoader.getSystemClassLoader().loadClass((String)v.get(0)); }
        catch(Exception e) {
            System.out.println("Could not load class "+(String)v.get(0));
            System.out.println(e.toString());
            System.exit(-1);
        }
        String superName = (String)v.get(1);
        try { superCl = ClassLoader.getSystemClassLoader().loadClass(superName); }
        catch(Exception e) {
            System.out.println("Could not load class "+superName);
            System.out.println(e.toString());
            System.exit(-1);
        }
        if(cl == null){
            return(new Integer(0));
        } else if(cl.getName().equals(superName)){
            return(new Integer(1));
        } else {
            for(Class ancestor = cl.getSuperclass(); ancestor != null; ancestor = ancestor.getSuperclass()){
                if(ancestor.equals(superCl)){
                    return(new Integer(1));
                }
            }
        }
        return(new Integer(0));
    }

    /**
     * Handle to the Python classExtends function, looked up once and reused.
     */
    static PyjPythonObject pythonclassExtends = null;
    /**
     * Packs both names into a two-element Vector and asks Python. Any lookup or call failure exits
     * the JVM.
     */
    public static boolean classExtends(String subClass, String superClass){
        Vector v = new Vector();
        v.addElement(subClass);
        v.addElement(superClass);
        if(pythonclassExtends == null){
            try {
                pythonclassExtends = pyj.lookupModuleFunction("bravedor.com.bravedor.pyJava.pyj","classExtends");
            }catch(PyjException e){
                System.out.println("ERROR: Failed to find bravedor.com.bravedor.pyJava.pyj.classExtends");
                System.out.println(e.toString());
                System.exit(-1);
            }
        }
        try {
            // The Python side must return Integer 1 for true. Any other Integer means false.
            return(((Integer)(Object)pyj.applyCallable(pythonclassExtends,v)).intValue()==1);
        } catch(PyjException e){
            System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.classExtends");
            System.out.println(e.toString());
            System.exit(-1);
        }
        // Should never get here
        return(false);
    }

    // to load the native library, search user's directory first;
    // if not found, search "bravedor" subdirectory tree
    static {
        // os.name is compared exactly after lowercasing. Any other name, including every Windows
        // variant, selects win32 and cpyj.dll.
        String sFileSeparator = System.getProperty("file.separator");
        String cOS = System.getProperty("os.name").toLowerCase();
        String cOShortName;
        String cLibName;

        if (cOS.equals("linux")) {
            cOShortName = "linux";
            cLibName = "cpyj.so";
        } else if (cOS.equals("sunos")) {
            cOShortName = "sunos";
            cLibName = "cpyj.so";
        } else if (cOS.equals("aix")) {
            cOShortName = "aix";
            cLibName = "cpyj.so";
        } else {
            cOShortName = "win32";
            cLibName = "cpyj.dll";
        }

        // The first candidate is user.dir/<os>/<lib>, for example /app/linux/cpyj.so on Linux.
        String sNativeLibPath = System.getProperty("user.dir") +
            sFileSeparator + cOShortName +
            sFileSeparator + cLibName;

        // Otherwise user.dir/bravedor/lib/<os>/<lib> is loaded. If it is also missing, System.load
        // throws UnsatisfiedLinkError and class initialization fails.
        if (new File(sNativeLibPath).exists() ) {
            System.load(sNativeLibPath);
        } else {
            System.load(System.getProperty("user.dir") + sFileSeparator +
                        "bravedor" + sFileSeparator + "lib" + sFileSeparator + cOShortName +
                        sFileSeparator + cLibName);
        }

    }

    /**
     * If passed a PyjPythonObject for a Python tuple or list returns a Vector,
     * for a dictionary a HashMap; anything else is returned unchanged
     */
    static PyjPythonObject pythonSequenceUtil = null;
    static PyjPythonObject pythonMapUtil = null;
    static PyjPythonObject pythonGetClassName = null;
    /**
     * The Python getClassName decides the conversion from the type name it returns. Conversion is
     * recursive, and any lookup or call failure exits the JVM. Null and non-Python objects are
     * returned as they are.
     */
    public static Object convertToJava(Object obj){
        String typeName = null;
        PyjPythonObject po = null;
        if(obj instanceof PyjPythonObject){
            if(pythonGetClassName == null){
                try {
                    pythonGetClassName = pyj.lookupModuleFunction("bravedor.com.bravedor.pyJava.pyj","getClassName");
                }catch(PyjException e){
                    System.out.println("ERROR: Failed to find bravedor.com.bravedor.pyJava.pyj.getClassName");
                    System.out.println(e.toString());
                    System.exit(-1);
                }
            }
            try {
                typeName = (String)(Object)pyj.applyCallable(pythonGetClassName, obj);
            } catch(PyjException e){
                System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.getClassName");
                System.out.println(e.toString());
                System.exit(-1);
            }
            
            if(typeName.equals("TupleType") || typeName.equals("ListType")){
                if(pythonSequenceUtil == null){
                    try {
                        pythonSequenceUtil = pyj.lookupModuleFunction("bravedor.com.bravedor.pyJava.pyj","SequenceUtil");
                    }catch(PyjException e){
                        System.out.println("ERROR: Failed to find bravedor.com.bravedor.pyJava.pyj.SequenceUtil");
                        System.out.println(e.toString());
                        System.exit(-1);
                    }
                }
                try {
                    // The wrapper returned by SequenceUtil must offer the size and get methods
                    // that PythonSequence calls.
                    po = pyj.applyCallable(pythonSequenceUtil, obj);
                } catch(PyjException e){
                    System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.SequenceUtil");
                    System.out.println(e.toString());
                    System.exit(-1);
                }
                try {
                    return (new PythonSequence(po)).toVector();
                }catch(PyjException pe){
                    System.out.println("ERROR: Failed to convert obj to Vector");
                    System.out.println(pe.toString());
                    System.exit(-1);
                }
            } else if(typeName.equals("DictType")){
                if(pythonMapUtil == null){
                    try {
                        pythonMapUtil = pyj.lookupModuleFunction("bravedor.com.bravedor.pyJava.pyj","MapUtil");
                    }catch(PyjException e){
                        System.out.println("ERROR: Failed to find bravedor.com.bravedor.pyJava.pyj.MapUtil");
                        System.out.println(e.toString());
                        System.exit(-1);
                    }
                }
                try {
                    // The wrapper returned by MapUtil must offer the size, get and keys methods
                    // that PythonMap calls.
                    po = pyj.applyCallable(pythonMapUtil, obj);
                } catch(PyjException e){
                    System.out.println("ERROR: Failed to call bravedor.com.bravedor.pyJava.pyj.MapUtil");
                    System.out.println(e.toString());
                    System.exit(-1);
                }
                try {
                    return (new PythonMap(po)).toHashMap();
                }catch(PyjException pe){
                    System.out.println("ERROR: Failed to convert obj to HasMap");
                    System.out.println(pe.toString());
                    System.exit(-1);
                }
            } else {
                return(obj);
            }
        } else {
            return(obj);
        }
        // Needed by the compiler: System.exit in the branches above does not return.
        return null;
    }

    private static String getStackTraceAsString(Object ex) {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        ((Throwable) ex).printStackTrace(pw);
        return sw.getBuffer().toString();
    }


} //
