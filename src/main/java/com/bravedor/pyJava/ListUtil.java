/*
 * Wraps an object cast to List so callers can read its size and elements by boxed Integer index.
 */
package com.bravedor.pyJava;

import java.util.List;

public class ListUtil {
    List l;
    public ListUtil(Object _list){
        l = (List)_list;
    }
    public Object size(Object v){
        return new Integer(l.size());
    }
    public Object get(Object index){
        return l.get(((Integer)index).intValue());
    }
} // ListUtil
