package com.ibm.siapi.common;

/** Stand-in for the search server API's collection description (com.ibm.siapi.common.CollectionInfo). */
public class CollectionInfo {
    String id;
    String label;

    public CollectionInfo(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getID() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
