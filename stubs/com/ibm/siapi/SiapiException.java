package com.ibm.siapi;

/** Stand-in for the search server API's exception (com.ibm.siapi.SiapiException). */
public class SiapiException extends Exception {
    public SiapiException(String message) {
        super(message);
    }
}
