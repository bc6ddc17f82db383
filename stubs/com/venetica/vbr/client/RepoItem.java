/*
 * Reads an item's creation date and properties from its document file: each line whose colon is
 * past its start gives a trimmed name and value, and a repeated name adds values.
 */
package com.venetica.vbr.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for com.venetica.vbr.client.RepoItem: an item with its name, creation date and
 * properties, read from a document file (layout: see Repository).
 */
public class RepoItem {
    String name;
    Date creationDate;
    Vector properties = new Vector();

    RepoItem(File file, String name) throws IOException {
        this.name = name;
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        creationDate = new Date(attributes.creationTime().toMillis());
        HashMap byName = new HashMap();
        List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.get(i);
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            Property p = (Property)byName.get(key);
            if (p == null) {
                p = new Property(key);
                byName.put(key, p);
                properties.add(p);
            }
            p.values.add(line.substring(colon + 1).trim());
        }
    }

    public String getName() {
        return name;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Property getProperty(int i) {
        return (Property)properties.elementAt(i);
    }
}
