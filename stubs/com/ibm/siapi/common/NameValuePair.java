package com.ibm.siapi.common;

/** Stand-in for the search server API's named field of a result (com.ibm.siapi.common.NameValuePair). */
public class NameValuePair {
    String name;
    String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
