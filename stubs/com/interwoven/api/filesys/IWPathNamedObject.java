package com.interwoven.api.filesys;

import com.sun.java.util.collections.Iterator;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for TeamSite's com.interwoven.api.filesys.IWPathNamedObject: a folder, edition or
 * file of the stand-in server's folder (layout, kinds and relations: see IWService).
 */
public class IWPathNamedObject {
    String path;
    File file;

    IWPathNamedObject(String path, File file) {
        this.path = path;
        this.file = file;
    }

    public static class Data {
        public Date lastContentModTime;
    }

    public static class SimpleSelector {
        public long acceptKindMask;
    }

    /** path: "//HOST/a/b" or "a/b"; null when nothing is there. The callers pass either flag. */
    public static IWPathNamedObject lookupByPath(IWFileSysService service, String path, boolean flag) throws RemoteException {
        if (service.context.authentication == null) {
            throw new RemoteException("not logged in");
        }
        if (path.startsWith("//")) {
            // The host part is dropped; "//HOST" alone means the folder's root.
            path = path.indexOf('/', 2) < 0 ? "" : path.substring(path.indexOf('/', 2));
        }
        String rel = "";
        for (StringTokenizer st = new StringTokenizer(path, "/"); st.hasMoreTokens(); ) {
            String part = st.nextToken();
            // Any ".." gives null instead of going up.
            if (part.equals("..")) {
                return null;
            }
            if (!part.equals(".")) {
                rel = rel.length() == 0 ? part : rel + "/" + part;
            }
        }
        return make(rel, rel.length() == 0 ? service.root() : new File(service.root(), rel));
    }

    /** The object at rel, or null for a missing file, a metadata sidecar or the users file. */
    static IWPathNamedObject make(String rel, File f) {
        if (!f.exists() || rel.endsWith(".iwmeta") || rel.equals("users")) {
            return null;
        }
        return f.isFile() ? new IWSimpleFile(rel, f) : new IWPathNamedObject(rel, f);
    }

    public String getPath(IWFileSysService service) throws RemoteException {
        return "//" + service.host() + "/" + path;
    }

    public int getKind() {
        if (file.isFile()) {
            return 13;
        }
        File parent = new File(path).getParentFile();
        // Only a directory right under one named EDITION is an edition: a/EDITION/v1 gives 10,
        // a/EDITION gives 4.
        return parent != null && parent.getName().equals("EDITION") ? 10 : 4;
    }

    public Data getPathNamedObjectData(IWFileSysService service) throws RemoteException {
        if (!file.exists()) {
            throw new RemoteException("no such object " + path);
        }
        Data data = new Data();
        data.lastContentModTime = new Date(file.lastModified());
        return data;
    }

    /** The callers pass 0, 0 as the last two arguments: the stand-in returns every match. */
    public Iterator getRelatedIterator(IWFileSysService service, long relation, SimpleSelector selector, int first, int count) throws RemoteException {
        if ((relation & 0xffffffffL) != 1) {
            throw new RemoteException("unknown relation " + relation);
        }
        Vector found = new Vector();
        collect(file, path, (relation & 0x4000000000000000L) != 0, selector, found);
        final java.util.Iterator it = found.iterator();
        return new Iterator() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                return it.next();
            }
        };
    }

    /** Depth first, by name, a folder before what it holds. */
    static void collect(File dir, String rel, boolean tree, SimpleSelector selector, Vector found) {
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            IWPathNamedObject o = make(rel.length() == 0 ? names[i] : rel + "/" + names[i], new File(dir, names[i]));
            if (o == null) {
                continue;
            }
            // A file (kind 13) needs mask bit 12, 0x1000; rejected folders are still descended
            // into.
            if (selector == null || (selector.acceptKindMask & (1L << (o.getKind() - 1))) != 0) {
                found.addElement(o);
            }
            if (tree && o.file.isDirectory()) {
                collect(o.file, o.path, true, selector, found);
            }
        }
    }
}
