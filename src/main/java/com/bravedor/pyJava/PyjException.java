package com.bravedor.pyJava;

/** Python Bridge Exception Class. Notifies of Errors Generated When
    Calling JNI Methods. */
public class PyjException extends Exception {
    /**
     * Carries only a message, with no cause attached.
     */
    public PyjException(String s){
        super(s);
    }
} // PyjException
