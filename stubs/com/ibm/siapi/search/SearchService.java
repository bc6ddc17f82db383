package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

/** Stand-in for the search server API's search service (com.ibm.siapi.search.SearchService). */
public interface SearchService {
    Searchable[] getAvailableSearchables(ApplicationInfo app) throws SiapiException;

    Searchable getSearchable(ApplicationInfo app, String collectionID) throws SiapiException;
}
