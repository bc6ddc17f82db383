/*
 * Holds a byte array and a continuation flag fixed at construction; the array reference is stored
 * and returned as given, not copied.
 */
package com.bravedor.javaAPI;

public class BraveDorContent {
    private byte[] _content;
    private boolean _continuation;
    
    public BraveDorContent(byte[] content, boolean continuation) {
        _content = content;
        _continuation = continuation;
    }
    
    public byte[] getContent() {
        return _content;
    }
    
    public boolean getContinuation() {
        return _continuation;
    }
}
