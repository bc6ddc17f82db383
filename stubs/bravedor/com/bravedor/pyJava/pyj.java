package bravedor.com.bravedor.pyJava;

import bravedor.PyDict;
import bravedor.PyList;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine module bravedor.com.bravedor.pyJava.pyj: the helpers that
 * com.bravedor.pyJava.pyj.convertToJava and classExtends call.
 */
public class pyj {

    public static Object getClassName(Object o) {
        if (o instanceof PyList) {
            return "ListType";
        }
        if (o instanceof PyDict) {
            return "DictType";
        }
        return o == null ? "NoneType" : o.getClass().getSimpleName();
    }

    /** The engine asks the Java side, as the real bridge does. */
    public static Object classExtends(Object pair) throws Exception {
        Method m = com.bravedor.pyJava.pyj.class.getDeclaredMethod("_classExtends", new Class[]{Object.class});
        m.setAccessible(true);
        return m.invoke(null, new Object[]{pair});
    }

    public static class SequenceUtil {
        List seq;

        public SequenceUtil(Object seq) {
            this.seq = (List)seq;
        }

        public Object size(Object v) {
            return new Integer(seq.size());
        }

        public Object get(Object i) {
            return seq.get(((Integer)i).intValue());
        }
    }

    public static class MapUtil {
        Map map;

        public MapUtil(Object map) {
            this.map = (Map)map;
        }

        public Object size(Object v) {
            return new Integer(map.size());
        }

        public Object get(Object key) {
            return map.get(key);
        }

        public Object keys(Object v) {
            return new SequenceUtil(new PyList(map.keySet()));
        }
    }
}
