package com.bravedor.pyJava;

import java.util.HashMap;

/** A Java view of a Python Dictionary. Elements in a PythonMap may be
 accessed using the same keys as the contents of the inner Python
 Dictionary. */
public class PythonMap {
    PyjPythonObject pyObj;

   /** Creates a Java view of a Python Dictionary given the Python
     Object. */
    public PythonMap(PyjPythonObject po){
        pyObj = po;
    }

    /** Returns the number of entries in the contained Python
     Dictionary. */
    public int size() throws PyjException {
        // The Python object must have a "size" method that returns an Integer. The result goes
        // through Object because the native call is declared to return PyjPythonObject.
        return ((Integer)(Object)pyj.applyCallable(pyj.lookupMethod(pyObj, "size"),null)).intValue();
    }

    /**
     * The method is looked up again on every call. Unlike PythonSequence, nothing is cached here.
     */
    public Object get(Object key) throws PyjException {
        return pyj.applyCallable(pyj.lookupMethod(pyObj, "get"),key);
    }

    /** Returns the value associated with the key in this Dictionary. */
    public Object get(int i) throws PyjException {
        return pyj.applyCallable(pyj.lookupMethod(pyObj, "get"),new Integer(i));
    }
    public Object get(double d) throws PyjException {
        return pyj.applyCallable(pyj.lookupMethod(pyObj, "get"),new Double(d));
    }

   /** Returns a HashMap containing the contents of this Python
     Dictionary. */
    public HashMap toHashMap() throws PyjException {
        // size() only sets the initial capacity. Keys and values are converted recursively, so
        // nested lists and dictionaries become Vectors and HashMaps.
        HashMap hMap = new HashMap(size());
        PyjPythonObject getKey = pyj.lookupMethod(pyObj, "keys");
        PythonSequence keys = new PythonSequence(pyj.applyCallable(getKey, null));
        for(int i=0; i<keys.size(); i++){
            // get receives the raw Python key and not its converted form, so the lookup uses the
            // same key the dictionary holds.
            hMap.put(pyj.convertToJava(keys.get(i)), pyj.convertToJava(get(keys.get(i))));
        }
        return hMap;
    }
}
