package com.bravedor.javaAPI;

/**
 * Class used by knowledge base when input objects are of unexpected type
 */
public class UnsupportedObject extends BraveDorException 
{

    /** Creates a new instance of UnsupportedObject */
    public UnsupportedObject(String message) {
        // The message is passed through unchanged, with no prefix.
        super(message);
    }
}
