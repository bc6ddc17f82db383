package bravedor.com.bravedor.javaAPI;

import bravedor.PyList;

/**
 * Stand-in for the engine module bravedor.com.bravedor.javaAPI.BridgeList: the engine list that
 * com.bravedor.javaAPI.BridgeList fills (add, clear, contains, __getitem__, hashCode, remove, size).
 */
public class BridgeList {

    public static Object BridgeList(Object ignored) {
        return new Items();
    }

    public static class Items extends PyList {
        public Object __getitem__(Object i) {
            return get(((Integer)i).intValue());
        }
    }
}
