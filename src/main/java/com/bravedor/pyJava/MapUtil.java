/*
 * Wraps an object cast to Map and returns size, lookup, key test and a key list as Objects.
 * Inserting takes two calls in order: putKey stores the pending key in tempKey, then putValue
 * writes the entry and clears it.
 */
package com.bravedor.pyJava;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MapUtil {
    Map m;
    Object tempKey = null;
    public MapUtil(Object _Map){
        m = (Map)_Map;
    }
    public Object size(Object v){
        return new Integer(m.size());
    }
    public Object get(Object k){
        return m.get(k);
    }
    public Object containsKey(Object key){
        return new Boolean(m.containsKey(key));
    }
    public Object keys(Object v){
        Vector keys = new Vector();
        for(Iterator i = m.keySet().iterator(); i.hasNext(); ){
            keys.addElement(i.next());
        }
        return new ListUtil(keys);
    }
    public Object putKey(Object k){
        tempKey = k;
        return null;
    }
    public Object putValue(Object arg) throws PyjException{
        // A null pending key means putKey was not called since the last store, so putValue throws
        // instead of writing.
        if (tempKey == null){
            throw new PyjException("must call putKey before calling putValue");
        }
        try {
            m.put(tempKey, arg);
        } catch(NullPointerException npe){
            // we can handle a null value
            m.put(tempKey, "None");
        }
        // Clearing the key forces a fresh putKey before the next putValue.
        tempKey = null;
        return null;
    }
}
