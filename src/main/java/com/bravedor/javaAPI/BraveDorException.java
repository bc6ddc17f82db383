package com.bravedor.javaAPI;

import com.bravedor.pyJava.PyjException;

/**
 *
 * Use to throw BraveDor system errors
 */
public class BraveDorException extends PyjException {
    
    /** Creates a new instance of BraveDorException */
    public BraveDorException(String message) {
        // This class takes only a message; no cause is passed on.
        super(message);
    }
    
}
