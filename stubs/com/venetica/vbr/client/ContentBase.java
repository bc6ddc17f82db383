package com.venetica.vbr.client;

import java.io.File;
import java.io.IOException;

/** Stand-in for com.venetica.vbr.client.ContentBase: a repository item with a content id. */
public class ContentBase extends RepoItem {
    String contentID;

    ContentBase(File file, String name, String contentID) throws IOException {
        super(file, name);
        this.contentID = contentID;
    }

    public String getContentID() {
        return contentID;
    }
}
