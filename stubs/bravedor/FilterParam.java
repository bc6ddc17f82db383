package bravedor;

import bravedor.com.bravedor.runtime._QueryJavaPyStub;

/**
 * Stand-in for the engine's filter parameter handed to a filter's compute (read by
 * com.bravedor.runtime.FilterParameter): the query, the list the previous filter left, and the
 * filter result the filter sets.
 */
public class FilterParam {
    public _QueryJavaPyStub.JavaQuery query;
    public PyList preFilterList;
    public Object filterResult = new PyList();

    public FilterParam(_QueryJavaPyStub.JavaQuery query, PyList preFilterList) {
        this.query = query;
        this.preFilterList = preFilterList;
    }

    public Object getQuery() {
        return query;
    }

    public Object getPreFilterList() {
        return preFilterList;
    }

    public Object getFilterResult() {
        return filterResult;
    }

    public Object setFilterResult(Object result) {
        filterResult = result;
        return null;
    }
}
