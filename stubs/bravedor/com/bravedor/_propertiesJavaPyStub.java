package bravedor.com.bravedor;

import bravedor.com.bravedor.javaAPI.BraveDorProperties;
import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.PyjException;

import java.io.File;

/**
 * Stand-in for the engine module bravedor.com.bravedor._propertiesJavaPyStub: JavaProperties,
 * the typed lookups com.bravedor.properties calls on the properties the engine runs with.
 * get and lookupAsString give None for a missing key; the typed lookups parse the stored text and
 * raise on a missing key (lookupAsTruth gives its default when one is passed).
 */
public class _propertiesJavaPyStub {

    public static class JavaProperties {

        public JavaProperties(Object ignored) {
        }

        static String text(Object key) throws Exception {
            return (String)BraveDorProperties.current().lookup(key);
        }

        static String need(Object key) throws Exception {
            String s = text(key);
            if (s == null) {
                throw new PyjException("KeyError: " + key);
            }
            return s.trim();
        }

        static Object arg(Object list, int i) {
            return ((ListUtil)list).get(new Integer(i));
        }

        static boolean flag(Object list, int i) {
            return ((Integer)arg(list, i)).intValue() != 0;
        }

        public Object get(Object key) throws Exception {
            return text(key);
        }

        public Object lookupAsString(Object key) throws Exception {
            return text(key);
        }

        /** [key(, default 1/0)]: 1, true, yes and on (any case) are true. */
        public Object lookupAsTruth(Object args) throws Exception {
            Object key = arg(args, 0);
            if (text(key) == null && ((Integer)((ListUtil)args).size(null)).intValue() > 1) {
                return new Boolean(flag(args, 1));
            }
            String s = need(key).toLowerCase();
            return new Boolean(s.equals("1") || s.equals("true") || s.equals("yes") || s.equals("on"));
        }

        public Object lookupAsFloat(Object key) throws Exception {
            return Double.valueOf(need(key));
        }

        public Object lookupAsInteger(Object key) throws Exception {
            return Integer.valueOf(need(key));
        }

        /** A number of bytes, with an optional K, M or G (times 1024 each) and B. */
        public Object lookupAsBytes(Object key) throws Exception {
            String s = need(key).toUpperCase();
            if (s.endsWith("B")) {
                s = s.substring(0, s.length() - 1).trim();
            }
            int unit = "KMG".indexOf(s.isEmpty() ? ' ' : s.charAt(s.length() - 1));
            if (unit < 0) {
                return Integer.valueOf(s);
            }
            return new Integer(Integer.parseInt(s.substring(0, s.length() - 1).trim()) << (10 * (unit + 1)));
        }

        /** [key, isInput]: the path, relative to the site home; an input file must exist. */
        public Object lookupAsFile(Object args) throws Exception {
            return path(args, false);
        }

        public Object lookupAsDirectory(Object args) throws Exception {
            return path(args, true);
        }

        static Object path(Object args, boolean directory) throws Exception {
            File f = BraveDorProperties.current().file(need(arg(args, 0)));
            if (flag(args, 1) && !(directory ? f.isDirectory() : f.isFile())) {
                throw new PyjException("input " + (directory ? "directory" : "file") + " not found: " + f);
            }
            return f.getPath();
        }

        /** [key, isPercentage]: the stored text is a percentage ("25" or "25%"), given back as
         * 25.0 when isPercentage is 1, else as the fraction 0.25. */
        public Object lookupAsPercent(Object args) throws Exception {
            String s = need(arg(args, 0));
            if (s.endsWith("%")) {
                s = s.substring(0, s.length() - 1).trim();
            }
            double d = Double.parseDouble(s);
            return new Double(flag(args, 1) ? d : d / 100);
        }
    }
}
