package com.ibm.siapi.browse;

import com.ibm.siapi.common.CategoryInfo;

/**
 * Stand-in for the search server API's browsed category (com.ibm.siapi.browse.Category): the
 * category, its children (null for a leaf) and its ancestors from the root down to its parent.
 */
public class Category {
    CategoryInfo info;
    CategoryInfo[] children;
    CategoryInfo[] path;

    public Category(CategoryInfo info, CategoryInfo[] children, CategoryInfo[] pathFromRoot) {
        this.info = info;
        this.children = children;
        this.path = pathFromRoot;
    }

    public CategoryInfo getInfo() {
        return info;
    }

    public CategoryInfo[] getChildren() {
        return children;
    }

    public CategoryInfo[] getPathFromRoot() {
        return path;
    }
}
