package com.ibm.siapi.browse;

/** Stand-in for the search server API's taxonomy browser (com.ibm.siapi.browse.TaxonomyBrowser). */
public interface TaxonomyBrowser {
    Category getRootCategory();

    /** null for an unknown ID. */
    Category getCategory(String id);
}
