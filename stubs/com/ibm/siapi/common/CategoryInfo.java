package com.ibm.siapi.common;

/** Stand-in for the search server API's category of a taxonomy (com.ibm.siapi.common.CategoryInfo). */
public class CategoryInfo {
    String id;
    String label;

    public CategoryInfo(String id, String label) {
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
