package bravedor;

import bravedor.com.bravedor.javaAPI.BraveDorProperties;
import com.bravedor.javaAPI.BraveDorContentConnector;
import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.MapUtil;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Stand-in for the engine's side of a content connector (a BraveDorContentConnector subclass):
 * the command "connector CLASS CONNECT_STRING" of the stand-in program. As the engine does, it
 * creates the connector with the connect string, sets siteHome (the engine's) and tmpPath, fills
 * braveDorProperties with the engine's properties through createBraveDorProperties (putKey and
 * putValue on the map it returns), then repeats hasMoreKeys/nextKey and prints
 * each key's fields, its content (getContentByKey) and metadata (getMetadataByKey), calling the
 * private Object forms the engine calls.
 */
public class ConnectorCommand {
    static final String[] FIELDS = {"key", "edition", "returnUrl", "mimeType", "signature", "followHtmlLinks"};

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: bravedor.Engine connector CLASS CONNECT_STRING");
            System.exit(2);
        }
        try {
            run(args[0], args[1], System.out);
        } catch (Exception e) {
            System.out.println("connector error: " + e.getMessage());
            System.exit(1);
        }
    }

    public static void run(String className, String connect, PrintStream out) throws Exception {
        BraveDorContentConnector connector;
        try {
            connector = (BraveDorContentConnector)Class.forName(className)
                .getConstructor(new Class[]{Object.class}).newInstance(new Object[]{connect});
        } catch (InvocationTargetException e) {
            throw cause(e);
        }
        BraveDorProperties.Props engine = BraveDorProperties.current();
        connector.siteHome = engine.siteHome;
        connector.tmpPath = System.getProperty("java.io.tmpdir");
        MapUtil properties = (MapUtil)call(null, "createBraveDorProperties", new Object[]{null});
        Properties p = engine.values;
        for (Iterator it = new TreeSet(p.stringPropertyNames()).iterator(); it.hasNext(); ) {
            String name = (String)it.next();
            properties.putKey(name);
            properties.putValue(p.getProperty(name));
        }
        while (((Integer)call(connector, "hasMoreKeys", new Object[]{null})).intValue() == 1) {
            ListUtil key = (ListUtil)call(connector, "nextKey", new Object[]{null});
            for (int i = 0; i < FIELDS.length; i++) {
                out.println(FIELDS[i] + ": " + key.get(new Integer(i)));
            }
            ListUtil content = (ListUtil)call(connector, "getContentByKey", new Object[]{key.get(new Integer(0)), key.get(new Integer(1))});
            byte[] bytes = (byte[])content.get(new Integer(0));
            if (bytes != null && String.valueOf(key.get(new Integer(3))).startsWith("text")) {
                out.println("content: " + SourceCommand.text(bytes));
            } else {
                out.println("content: " + (bytes == null ? "null" : bytes.length + " bytes"));
            }
            out.println("continuation: " + content.get(new Integer(1)));
            MapUtil metadata = (MapUtil)call(connector, "getMetadataByKey", new Object[]{key.get(new Integer(0)), key.get(new Integer(1))});
            ListUtil names = (ListUtil)metadata.keys(null);
            Vector sorted = new Vector();
            for (int i = 0; i < ((Integer)names.size(null)).intValue(); i++) {
                sorted.addElement(names.get(new Integer(i)));
            }
            Collections.sort(sorted);
            for (int i = 0; i < sorted.size(); i++) {
                out.println("metadata " + sorted.get(i) + ": " + metadata.get(sorted.get(i)));
            }
        }
    }

    /** A private method of BraveDorContentConnector taking Objects, called as the engine calls it. */
    static Object call(Object connector, String name, Object[] args) throws Exception {
        Class[] types = new Class[args.length];
        Arrays.fill(types, Object.class);
        Method m = BraveDorContentConnector.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        try {
            return m.invoke(connector, args);
        } catch (InvocationTargetException e) {
            throw cause(e);
        }
    }

    static Exception cause(InvocationTargetException e) {
        return e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
    }
}
