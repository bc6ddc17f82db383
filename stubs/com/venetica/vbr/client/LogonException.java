package com.venetica.vbr.client;

/** Stand-in for com.venetica.vbr.client.LogonException: user name or password refused. */
public class LogonException extends VeniceBridgeException {
    public LogonException(String message) {
        super(message);
    }
}
