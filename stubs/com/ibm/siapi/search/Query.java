package com.ibm.siapi.search;

/** Stand-in for the search server API's query (com.ibm.siapi.search.Query); see BaseQuery. */
public interface Query {
}
