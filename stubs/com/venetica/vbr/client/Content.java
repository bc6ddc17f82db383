/*
 * Builds a document from its file and attachment files: page names drop the document's file name
 * and dot, the revision date is the newest modification time, and pages count from 1.
 */
package com.venetica.vbr.client;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

/**
 * Stand-in for com.venetica.vbr.client.Content: a document with its revision date and user and its
 * pages (the attachments: file name, MIME type, bytes), numbered from 1. Layout: see Repository.
 */
public class Content extends ContentBase {
    Vector pageNames = new Vector();
    Vector pageFiles = new Vector();
    Date revisionDate;
    String revisionUser;

    Content(File file, String name, String contentID, Vector attachments) throws IOException {
        super(file, name, contentID);
        long revised = file.lastModified();
        String prefix = file.getName() + ".";
        for (int i = 0; i < attachments.size(); i++) {
            File page = (File)attachments.elementAt(i);
            pageFiles.add(page);
            pageNames.add(page.getName().substring(prefix.length()));
            revised = Math.max(revised, page.lastModified());
        }
        revisionDate = new Date(revised);
        revisionUser = Files.getOwner(file.toPath()).getName();
    }

    public Date getRevisionDate() {
        return revisionDate;
    }

    public String getRevisionUser() {
        return revisionUser;
    }

    public int getPageCount() {
        return pageFiles.size();
    }

    public String getDefaultFileNameOfPage(int page) {
        return (String)pageNames.elementAt(page - 1);
    }

    public String getMimeTypeOfPage(int page) {
        String mime = URLConnection.getFileNameMap().getContentTypeFor(getDefaultFileNameOfPage(page));
        return mime == null ? "application/octet-stream" : mime;
    }

    public byte[] getNativeContentOfPage(int page) throws VeniceBridgeException {
        try {
            return Files.readAllBytes(((File)pageFiles.elementAt(page - 1)).toPath());
        } catch (IOException e) {
            throw new VeniceBridgeException("can not read page " + page + " of " + contentID + ": " + e);
        }
    }
}
