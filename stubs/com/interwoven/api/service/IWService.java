package com.interwoven.api.service;

import com.interwoven.api.access.IWAccessService;
import com.interwoven.api.filesys.IWFileSysService;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Stand-in for TeamSite's service API (com.interwoven.api.service.IWService): a small working
 * TeamSite server over a local folder, the one named by the system property teamsite.dir, else
 * the environment variable TEAMSITE_DIR. Every host name is served from that folder.
 *
 *   FOLDER/users                 one "name:password" a line ('#' starts a comment line); a name
 *                                written DOMAIN\name makes the server recommend the NT name
 *                                space (3), where callers log in as DOMAIN\name
 *   FOLDER/BRANCH/...            branches and their directories are plain folders (kind 4)
 *   .../FILE                     a simple file (kind 13): its size, bytes and modification time
 *   .../FILE.iwmeta              FILE's metadata sidecar: one "name=value" a line, such as
 *                                TeamSite/Metadata/Title=Annual report ('#' starts a comment)
 *   BRANCH/EDITION/NAME/         an edition (kind 10); its folder's modification time is the
 *                                edition's
 *
 * An object's path is "//HOST/" and its path inside FOLDER; lookups take either form. Relations:
 * low 32 bits 1 = the objects a folder holds, bit 62 set = its whole tree, not only its children.
 * A selector's acceptKindMask holds bit (kind - 1) of each kind it accepts.
 */
public class IWService {
    protected String host;
    protected File root;

    protected IWService(String host, File root) {
        this.host = host;
        this.root = root;
    }

    /** descriptor: "//HOST/IWAccessService" or "//HOST/IWFileSysService". */
    public static IWService locate(String descriptor)
        throws IWServiceLocator.UnknownServiceException, IWServiceLocator.UnknownDescriptorException, RemoteException {
        int slash = descriptor.indexOf('/', 2);
        if (!descriptor.startsWith("//") || slash < 0) {
            throw new IWServiceLocator.UnknownDescriptorException("bad service descriptor " + descriptor);
        }
        String dir = System.getProperty("teamsite.dir", System.getenv("TEAMSITE_DIR"));
        if (dir == null || !new File(dir).isDirectory()) {
            throw new IWServiceLocator.UnknownDescriptorException("no TeamSite folder (teamsite.dir or TEAMSITE_DIR): " + dir);
        }
        String host = descriptor.substring(2, slash);
        String name = descriptor.substring(slash + 1);
        if (name.equals("IWAccessService")) {
            return new IWAccessService(host, new File(dir));
        }
        if (name.equals("IWFileSysService")) {
            return new IWFileSysService(host, new File(dir));
        }
        throw new IWServiceLocator.UnknownServiceException(name);
    }
}
