package com.interwoven.api.access;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Stand-in for TeamSite's com.interwoven.api.access.IWTrustee: the recommended name space and
 * the exception for an unknown user.
 */
public class IWTrustee {

    public static class UnknownNameException extends Exception {
        public UnknownNameException(String message) {
            super(message);
        }
    }

    /** 3 (NT: DOMAIN\name) when the users file names a user that way, else 1. */
    public static int getRecommendedTrusteeNameSpace(IWAccessService service) throws RemoteException {
        for (Iterator it = service.users().keySet().iterator(); it.hasNext(); ) {
            if (((String)it.next()).indexOf('\\') >= 0) {
                return 3;
            }
        }
        return 1;
    }
}
