package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;

import java.util.Properties;

/** Stand-in for the search server API's search factory (com.ibm.siapi.search.SearchFactory). */
public interface SearchFactory {
    SearchService getSearchService(Properties config) throws SiapiException;

    Query createQuery(String query) throws SiapiException;
}
