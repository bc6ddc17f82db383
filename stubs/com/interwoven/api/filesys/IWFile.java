package com.interwoven.api.filesys;

import com.sun.java.util.collections.HashMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for TeamSite's com.interwoven.api.filesys.IWFile: a file's metadata, read from its
 * sidecar FILE.iwmeta (format: see IWService).
 */
public class IWFile extends IWPathNamedObject {

    IWFile(String path, File file) {
        super(path, file);
    }

    /** Every name=value of the sidecar (none without one); the callers pass null as names. */
    public HashMap getVarNameToValueMap(IWFileSysService service, String[] names) throws RemoteException {
        HashMap map = new HashMap();
        File sidecar = new File(file.getPath() + ".iwmeta");
        if (!sidecar.exists()) {
            return map;
        }
        List lines;
        try {
            lines = Files.readAllLines(sidecar.toPath());
        } catch (IOException e) {
            throw new RemoteException("cannot read the metadata of " + path, e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.get(i);
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1));
            }
        }
        return map;
    }
}
