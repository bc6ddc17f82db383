package com.bravedor.pyJava;

import java.util.Vector;

/** A Java view of a Python Sequence. Elements in a PythonSequence may
    be accessed using integer indices like a java.util.Vector. */
public class PythonSequence {
    PyjPythonObject pyObj;
    /**
     * The method handles are looked up on first use and reused after that.
     */
    PyjPythonObject sizeMethod = null;
    PyjPythonObject getMethod = null;

   /** Creates a Java view of a Python Sequence given the Python
    Object. */
    public PythonSequence(PyjPythonObject po){
        pyObj = po;
    }

    /** Returns the number of entries in this Python Sequence. */
    public int size() throws PyjException {
        if(sizeMethod == null){
            sizeMethod = pyj.lookupMethod(pyObj, "size");
        }
        return ((Integer)(Object)pyj.applyCallable(sizeMethod,null)).intValue();
    }

    /** Returns the value associated with the index in this Sequence */
    public Object get(int i) throws PyjException {
        if (getMethod == null){
            getMethod = pyj.lookupMethod(pyObj, "get");
        }
        return pyj.applyCallable(getMethod, new Integer(i));
    }

    /** Returns a Vector containing the contents of this Python Sequence */
    public Vector toVector() throws PyjException {
        Vector vector = new Vector(size());
        // size() is evaluated again on every loop test, and each time is a Python call.
        for(int i=0; i<size(); i++){
            // Elements are converted recursively, so nested sequences become nested Vectors.
            vector.addElement(pyj.convertToJava(get(i)));
        }
        return vector;
    }
}
