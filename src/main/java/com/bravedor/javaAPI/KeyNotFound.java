package com.bravedor.javaAPI;

/**
 * Thrown by the BraveDorProperties lookup_as_ methods when lookup returns null.
 */
public class KeyNotFound extends BraveDorException 
{

    /** Creates a new instance of KeyNotFound */
    public KeyNotFound(String message) {
        super(message);
    }
    
}
