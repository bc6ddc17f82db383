package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;

/**
 * Stand-in for the search server API's entry point (com.ibm.siapi.search.SiapiSearchImpl): creates
 * the search factory named by its class name.
 */
public class SiapiSearchImpl {
    public static SearchFactory createSearchFactory(String className) throws SiapiException {
        try {
            return (SearchFactory)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SiapiException("cannot create search factory " + className + ": " + e);
        }
    }
}
