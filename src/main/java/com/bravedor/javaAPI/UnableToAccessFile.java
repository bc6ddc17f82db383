package com.bravedor.javaAPI;

/**
 * Class used by knowledge base when a file cannot be accessed
 */
public class UnableToAccessFile extends BraveDorException 
{

    /** Creates a new instance of UnableToAccessFile */
    public UnableToAccessFile(String fileName) {
        // No space follows the colon: "/tmp/a.xml" becomes "Unable to access file:/tmp/a.xml".
        super("Unable to access file:" + fileName);
    }
}
