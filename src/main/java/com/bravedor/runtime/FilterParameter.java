package com.bravedor.runtime;

import com.bravedor.exception.BaseException;
import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

import java.util.Vector;

/** Java support class to filter query or result of an application
 module. */
public class FilterParameter {
    Object pythonParameter;

    private PyjPythonObject fGetQuery;
    private PyjPythonObject fGetPreFilterList;
    private PyjPythonObject fGetFilterResult;
    private PyjPythonObject fSetFilterResult;

    /**
     * Created with the Python parameter object for one filter call. All method handles are
     * resolved immediately.
     */
    FilterParameter(Object _Parameter) {
        pythonParameter = _Parameter;
        setup();
    }

    /**
     * Each of the four methods is looked up up front. A missing method ends the process with
     * status 1 instead of failing later, at call time.
     */
    private void setup() {

        try {
            fGetQuery = pyj.lookupMethod(pythonParameter, "getQuery");
        } catch (PyjException t) {
            System.out.println("ERROR: failed to lookup 'getQuery' method " + t);
            System.exit(1);
        }

        try {
            fGetPreFilterList = pyj.lookupMethod(pythonParameter, "getPreFilterList");
        } catch (PyjException t) {
            System.out.println("ERROR: failed to lookup 'getPreFilterList' method " + t);
            System.exit(1);
        }

        try {
            fGetFilterResult = pyj.lookupMethod(pythonParameter, "getFilterResult");
        } catch (PyjException t) {
            System.out.println("ERROR: failed to lookup 'getFilterResult' method " + t);
            System.exit(1);
        }

        try {
            fSetFilterResult = pyj.lookupMethod(pythonParameter, "setFilterResult");
        } catch (PyjException t) {
            System.out.println("ERROR: failed to lookup 'setFilterResult' method " + t);
            System.exit(1);
        }
    }

    /*  Returns the query that was used by the call */
    public Query getQuery() throws BaseException {
        PyjPythonObject pyObject = null;
        try {
            pyObject = pyj.applyCallable(fGetQuery, null);
        } catch (PyjException t) {
            throw new BaseException("Failed to call 'getQuery' method", t.toString());
        }
        return new Query(pyObject);
    }

    /*  Returns the result of the last prefilter */
    public Vector getPreFilterList() throws BaseException {
        PyjPythonObject pyObject = null;
        try {
            pyObject = pyj.applyCallable(fGetPreFilterList, null);
        } catch (PyjException t) {
            throw new BaseException("Failed to call 'getPreFilterList' method", t.toString());
        }
        // A failed call throws BaseException. A result that converts to anything other than a
        // Vector throws ClassCastException.
        return((Vector)pyj.convertToJava(pyObject));
    }

    public Vector getFilterResult() throws BaseException {
        PyjPythonObject pyObject = null;
        try {
            pyObject = pyj.applyCallable(fGetFilterResult, null);
        } catch (PyjException t) {
            throw new BaseException("Failed to call 'getFilterResult' method", t.toString());
        }
        // The same rules as getPreFilterList apply: a failed call throws BaseException, and a
        // non-sequence result throws ClassCastException.
        return((Vector)pyj.convertToJava(pyObject));
    }

    public void setFilterResult(Object result) throws BaseException {
        try {
            // The result is passed to Python as given. A failure throws BaseException, so the
            // caller knows the result was not stored.
            pyj.applyCallable(fSetFilterResult, result);
        } catch (PyjException t) {
            throw new BaseException("Failed to call 'setFilterResult' method", t.toString());
        }
    }
} //
