package com.venetica.vbr.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for com.venetica.vbr.client.Repository, served by a bridge server that is a local folder
 * (named by User's JNDI provider URL) laid out as:
 *
 *   SERVER/users                    one "user:password" a line: who may log on
 *   SERVER/REPO/                    a repository (a Notes database); its subfolders, at any depth,
 *                                   are its folders, named by their path under REPO ("Inbox/2024")
 *   FOLDER/ID.note                  a document, ID its Notes id (no ':'): one "Name: value" a line,
 *                                   a name given on several lines being multi-valued
 *   FOLDER/ID.note.FILENAME         an attachment of that document (a page): its bytes as they are
 *
 * A document's content id is REPO:FOLDER:ID, its name ID, its creation date the document file's,
 * its revision date the newest modification time of its files, its revision user the document
 * file's owner. Other files are left out.
 */
public class Repository {
    String id;
    File dir;
    File users;
    String logonID = null;

    /** The profile of a repository here: it uses folders. */
    public static class Profile {
        public boolean getUsesFolders() {
            return true;
        }
    }

    Repository(String id, File dir, File users) {
        this.id = id;
        this.dir = dir;
        this.users = users;
    }

    public void logon(String user, String password, String extra) throws LogonException {
        List lines;
        try {
            lines = Files.readAllLines(users.toPath());
        } catch (IOException e) {
            throw new LogonException("can not read the users file " + users);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (((String)lines.get(i)).trim().equals(user + ":" + password)) {
                logonID = user + "@" + id;
                return;
            }
        }
        throw new LogonException("wrong user name or password for " + user);
    }

    public String getLogonID() {
        return logonID;
    }

    public void logoff() {
        logonID = null;
    }

    public Profile getRepositoryProfile() {
        return new Profile();
    }

    public ItemFinder createItemFinder() {
        return new ItemFinder(this);
    }

    /** The document of a content id REPO:FOLDER:ID with its attachments; the version is unused. */
    public Content getContent(String contentID, String version) throws VeniceBridgeException {
        checkLogon();
        int first = contentID.indexOf(':');
        int last = contentID.lastIndexOf(':');
        if (first == last || !contentID.substring(0, first).equals(id)) {
            throw new VeniceBridgeException("not a content id of repository " + id + ": " + contentID);
        }
        String name = contentID.substring(last + 1);
        File doc = new File(folder(contentID.substring(first + 1, last)), name + ".note");
        if (!doc.isFile()) {
            throw new VeniceBridgeException("no content " + contentID);
        }
        File[] files = doc.getParentFile().listFiles();
        Arrays.sort(files);
        Vector attachments = new Vector();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (files[i].isFile() && fileName.startsWith(doc.getName() + ".") && !fileName.endsWith(".note")) {
                attachments.add(files[i]);
            }
        }
        try {
            return new Content(doc, name, contentID, attachments);
        } catch (IOException e) {
            throw new VeniceBridgeException("can not read content " + contentID + ": " + e);
        }
    }

    File folder(String path) {
        return new File(dir, path);
    }

    void checkLogon() throws VeniceBridgeException {
        if (logonID == null) {
            throw new VeniceBridgeException("not logged on to repository " + id);
        }
    }
}
