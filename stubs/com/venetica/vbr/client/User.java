package com.venetica.vbr.client;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;

import javax.naming.Context;

/**
 * Stand-in for com.venetica.vbr.client.User, the client's way into the bridge server. The server is
 * a local folder, named by the JNDI property Context.PROVIDER_URL as a path or a file: URL; each of
 * its subfolders is a repository (layout: see Repository).
 */
public class User {
    Hashtable jndi = new Hashtable();
    File server = null;

    public void setJNDIProperty(String name, String value) {
        jndi.put(name, value);
    }

    public void initialize() throws VeniceBridgeException {
        String url = (String)jndi.get(Context.PROVIDER_URL);
        if (url == null) {
            throw new VeniceBridgeException("no " + Context.PROVIDER_URL + " given");
        }
        File dir = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
        if (!dir.isDirectory()) {
            throw new VeniceBridgeException("no bridge server at " + url);
        }
        server = dir;
    }

    public Repository getRepositoryByID(String id) throws VeniceBridgeException {
        if (server == null) {
            throw new VeniceBridgeException("not initialized");
        }
        File dir = new File(server, id);
        if (id.length() == 0 || id.indexOf(':') >= 0 || !dir.isDirectory()) {
            throw new InvalidRepositoryException("no repository " + id);
        }
        return new Repository(id, dir, new File(server, "users"));
    }

    public void freeInstance() {
        server = null;
    }
}
