/*
 * Wraps a Python query object and reads metadata from it through a getMetaData method that setup
 * looks up once. The package-private constructor wraps an existing object; the public one creates
 * a new object by calling the JavaQuery function of a Python stub module. Both constructors must
 * call setup last, because it needs pythonQuery to be set.
 */
package com.bravedor.runtime;

import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

public class Query {

    Object pythonQuery;

    Query(Object _Query) {
        pythonQuery = _Query;
        setup();
    }

    public Query() {
        PyjPythonObject qPyClass = null;

            try {
                qPyClass = pyj.lookupModuleFunction("bravedor.com.bravedor.runtime._QueryJavaPyStub", "JavaQuery");
            } catch (PyjException t) {
                System.out.println("ERROR: failed to lookup Python Query " + t);
                // Any lookup or creation failure ends the process with exit status 1.
                System.exit(1);
            }

        try {
            pythonQuery = pyj.applyCallable(qPyClass,null);
        } catch (PyjException pe2){
            System.out.println("failed to instantiate Python BraveDorJavaProperties:\n" + pe2);
            System.exit(1);
        }
        setup();
    }

    private PyjPythonObject fGetMetaData;
    private void setup() {

        try {
            fGetMetaData = pyj.lookupMethod(pythonQuery , "getMetaData");
        } catch (PyjException t) {
            System.out.println("ERROR: failed to lookup 'getMetaData' method " + t);
            System.exit(1);
        }
    }

    /** This method returns the value of the MetaData that was associated
     with the given name in the underlying Python query, or null if the
     call fails.  */
    public String getMetaData(String name) {
        String result = null;

        try {
            // A result that does not convert to a String throws ClassCastException, which is not
            // caught here.
            result = (String) pyj.convertToJava(pyj.applyCallable(fGetMetaData, name));
        } catch (PyjException t) {
            System.out.println("ERROR: failed to call 'getMetaData' method " + t);
        }
        return result;
    }
} //
