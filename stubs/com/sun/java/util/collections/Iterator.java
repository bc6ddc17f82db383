package com.sun.java.util.collections;

/**
 * Stand-in for com.sun.java.util.collections.Iterator (the collections of JDK 1.1): the two
 * members the TeamSite code calls.
 */
public interface Iterator {
    boolean hasNext();

    Object next();
}
