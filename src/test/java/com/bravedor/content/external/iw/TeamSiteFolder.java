/*
 * Builds a small repository tree under a given directory, with a users file holding one login and
 * a branch br whose EDITION folder holds an old edition e1 and an edition e2 with an HTML page and
 * its metadata file, then stores the directory path in the teamsite.dir system property.
 */
package com.bravedor.content.external.iw;

import java.io.File;
import java.nio.file.Files;

/** A small TeamSite folder for the stand-in server: user alice, branch br with editions e1 < e2. */
public class TeamSiteFolder {

    public static File make(File dir) throws Exception {
        write(dir, "users", "alice:secret\n");
        write(dir, "br/EDITION/e1/old.txt", "old");
        write(dir, "br/EDITION/e2/d/a.html", "<p>hi</p>");
        write(dir, "br/EDITION/e2/d/a.html.iwmeta", "TeamSite/Metadata/Title=Hello\n");
        // The two edition folders get different modification times, with e1 earlier than e2, so
        // the editions are ordered by time.
        new File(dir, "br/EDITION/e1").setLastModified(1000000000000L);
        new File(dir, "br/EDITION/e2").setLastModified(1100000000000L);
        // The property is JVM-wide and stays set after this call returns, so later code in the
        // same run reads this folder.
        System.setProperty("teamsite.dir", dir.getPath());
        return dir;
    }

    public static void write(File dir, String path, String text) throws Exception {
        File f = new File(dir, path);
        // Creates any missing parent folders first, so nested paths such as br/EDITION/e2/d can be
        // written into an empty directory.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
