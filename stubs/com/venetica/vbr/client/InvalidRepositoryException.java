package com.venetica.vbr.client;

/** Stand-in for com.venetica.vbr.client.InvalidRepositoryException: no repository of that id. */
public class InvalidRepositoryException extends VeniceBridgeException {
    public InvalidRepositoryException(String message) {
        super(message);
    }
}
