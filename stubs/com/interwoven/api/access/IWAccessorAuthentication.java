package com.interwoven.api.access;

import java.rmi.RemoteException;

/**
 * Stand-in for TeamSite's com.interwoven.api.access.IWAccessorAuthentication: a login checked
 * against the users file of the stand-in server's folder (see IWService).
 */
public class IWAccessorAuthentication {
    String user;

    IWAccessorAuthentication(String user) {
        this.user = user;
    }

    /** The callers pass null as the third argument; the stand-in's logins don't expire. */
    public static IWAccessorAuthentication authenticateUserByPassword(IWAccessService service, String user, Object unused, String password, int lifetime)
        throws IWAccessor.AuthenticateException, IWTrustee.UnknownNameException, RemoteException {
        String known = (String)service.users().get(user);
        if (known == null) {
            throw new IWTrustee.UnknownNameException("unknown user " + user);
        }
        if (!known.equals(password)) {
            throw new IWAccessor.AuthenticateException("wrong password for " + user);
        }
        return new IWAccessorAuthentication(user);
    }
}
