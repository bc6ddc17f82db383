package com.sun.java.util.collections;

/**
 * Stand-in for com.sun.java.util.collections.HashMap (the collections of JDK 1.1): get, put and
 * keySet().iterator(), over a java.util.HashMap.
 */
public class HashMap {
    java.util.HashMap map = new java.util.HashMap();

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public KeySet keySet() {
        return new KeySet();
    }

    /** The keys of the map, as keySet() hands them out. */
    public class KeySet {
        public Iterator iterator() {
            final java.util.Iterator it = map.keySet().iterator();
            return new Iterator() {
                public boolean hasNext() {
                    return it.hasNext();
                }

                public Object next() {
                    return it.next();
                }
            };
        }
    }
}
