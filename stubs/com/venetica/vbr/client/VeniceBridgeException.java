package com.venetica.vbr.client;

/** Stand-in for com.venetica.vbr.client.VeniceBridgeException: a bridge server call failed. */
public class VeniceBridgeException extends Exception {
    public VeniceBridgeException(String message) {
        super(message);
    }
}
