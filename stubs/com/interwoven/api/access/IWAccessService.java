package com.interwoven.api.access;

import com.interwoven.api.service.IWService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for TeamSite's com.interwoven.api.access.IWAccessService: the users file of the
 * stand-in server's folder (see IWService).
 */
public class IWAccessService extends IWService {

    public IWAccessService(String host, File root) {
        super(host, root);
    }

    /** name -> password, read from FOLDER/users. */
    HashMap users() throws RemoteException {
        HashMap users = new HashMap();
        List lines;
        try {
            lines = Files.readAllLines(new File(root, "users").toPath());
        } catch (IOException e) {
            throw new RemoteException("cannot read the users file", e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.get(i);
            int colon = line.indexOf(':');
            if (!line.startsWith("#") && colon > 0) {
                // The last line for a name wins; a line whose colon is missing or first is
                // skipped.
                users.put(line.substring(0, colon).trim(), line.substring(colon + 1));
            }
        }
        return users;
    }
}
