package com.venetica.vbr.client;

import java.util.Vector;

/** Stand-in for com.venetica.vbr.client.Property: a named, multi-valued field of a document. */
public class Property {
    String name;
    Vector values = new Vector();

    Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return (String[])values.toArray(new String[values.size()]);
    }
}
