package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;

/**
 * Stand-in for the search server API's browse entry point (com.ibm.siapi.browse.SiapiBrowseImpl):
 * creates the browse factory named by its class name.
 */
public class SiapiBrowseImpl {
    public static BrowseFactory createBrowseFactory(String className) throws SiapiException {
        try {
            return (BrowseFactory)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SiapiException("cannot create browse factory " + className + ": " + e);
        }
    }
}
