package bravedor.com.bravedor.runtime;

import bravedor.PyDict;

/**
 * Stand-in for the engine module bravedor.com.bravedor.runtime._QueryJavaPyStub: the engine's
 * query, JavaQuery, holding the query's meta data by name (getMetaData, None when not set).
 */
public class _QueryJavaPyStub {

    public static class JavaQuery {
        public PyDict metaData = new PyDict();

        public JavaQuery(Object none) {
        }

        public Object getMetaData(Object name) {
            return metaData.get(name);
        }
    }
}
