package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;

import java.util.Properties;

/** Stand-in for the search server API's browse factory (com.ibm.siapi.browse.BrowseFactory). */
public interface BrowseFactory {
    BrowseService getBrowseService(Properties config) throws SiapiException;
}
