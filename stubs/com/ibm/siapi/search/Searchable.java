package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.CollectionInfo;

/** Stand-in for the search server API's searchable collection (com.ibm.siapi.search.Searchable). */
public interface Searchable {
    CollectionInfo getCollectionInfo();

    int count(Query query) throws SiapiException;

    ResultSet search(Query query) throws SiapiException;
}
