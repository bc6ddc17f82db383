package com.interwoven.api.access;

/**
 * Stand-in for TeamSite's com.interwoven.api.access.IWAccessor: the exception a failed login
 * (wrong password) throws.
 */
public class IWAccessor {

    public static class AuthenticateException extends Exception {
        public AuthenticateException(String message) {
            super(message);
        }
    }
}
