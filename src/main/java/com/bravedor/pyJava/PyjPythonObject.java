package com.bravedor.pyJava;

/** Object Representing Access Information for a Python Object. The
 Data Contained in a PyjPythonObject Supports PJ Operations by the
 Native Library. */

public class PyjPythonObject {
    /**
     * Opaque native handle given to the native library; finalize releases its reference once this
     * wrapper is collected.
     */
    long pyObject;
    public PyjPythonObject(long _pyObject){
        pyObject = _pyObject;
    }

    /** Decrements the Python Reference Count for the associated
     object. */
    public void finalize() throws Throwable {
        super.finalize();
        pyj.decRef(this);
    }
} // PyjPythonObject
