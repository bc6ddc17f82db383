package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

/** Stand-in for the search server API's browse service (com.ibm.siapi.browse.BrowseService). */
public interface BrowseService {
    TaxonomyBrowser getTaxonomyBrowser(ApplicationInfo app, String collectionID, String taxonomy) throws SiapiException;
}
