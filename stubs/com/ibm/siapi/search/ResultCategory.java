package com.ibm.siapi.search;

import com.ibm.siapi.common.CategoryInfo;

/**
 * Stand-in for the search server API's category of a result (com.ibm.siapi.search.ResultCategory):
 * the category and its ancestors from the root down to its parent.
 */
public class ResultCategory {
    CategoryInfo info;
    CategoryInfo[] path;

    public ResultCategory(CategoryInfo info, CategoryInfo[] pathFromRoot) {
        this.info = info;
        this.path = pathFromRoot;
    }

    public CategoryInfo getInfo() {
        return info;
    }

    public CategoryInfo[] getPathFromRoot() {
        return path;
    }
}
