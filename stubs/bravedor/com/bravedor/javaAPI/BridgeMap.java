package bravedor.com.bravedor.javaAPI;

import bravedor.PyDict;

/**
 * Stand-in for the engine module bravedor.com.bravedor.javaAPI.BridgeMap: the engine dictionary
 * that com.bravedor.javaAPI.BridgeMap fills, a key (addKey) then its value (addValue).
 */
public class BridgeMap {

    public static Object BridgeMap(Object ignored) {
        return new Entries();
    }

    public static class Entries extends PyDict {
        Object key = null;

        public Object addKey(Object k) {
            key = k;
            return null;
        }

        public Object addValue(Object v) {
            put(key, v);
            return null;
        }

        public Object at(Object k) {
            return get(k);
        }
    }
}
