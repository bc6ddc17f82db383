package bravedor;

import bravedor.com.bravedor.content._RichDocumentJavaPyStub.JavaRichDocument;
import com.bravedor.exception.BaseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the engine driving a Java content source (the source command):
 * source CONFIG [delta]. Reads the content-source config, creates _SourcePyJavaStub with
 * [config, delta] and, as the engine does, prints getOutput and getSourceFields, registers the
 * views the config lists ("view: item, item", numbered from 1), walks getIterator(delta) and, for
 * each "a" identifier, prints each output feature's value and version (for the features the
 * config names under "rich", the rich document getRichValue gives, filled by getValue) and each
 * view's value and version; "d" identifiers are printed as deleted.
 */
public class SourceCommand {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: bravedor.Engine source CONFIG [delta]");
            System.exit(2);
        }
        boolean delta = args.length > 1 && args[1].equals("delta");
        System.exit(run(args[0], delta, System.out));
    }

    /**
     * A content-source config: one "key: value" a line (blank lines and # comments skipped); a key
     * given more than once becomes a list; debug is a number, everything else a string.
     */
    public static PyDict readConfig(String file) throws IOException {
        PyDict config = new PyDict();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (line.trim().startsWith("#") || colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String text = line.substring(colon + 1).trim();
                Object value = key.equals("debug") ? (Object)new Integer(text) : text;
                Object old = config.get(key);
                if (old instanceof PyList) {
                    ((PyList)old).add(value);
                } else if (old != null) {
                    PyList list = new PyList();
                    list.add(old);
                    list.add(value);
                    config.put(key, list);
                } else {
                    config.put(key, value);
                }
            }
        } finally {
            in.close();
        }
        return config;
    }

    /** Runs the content source a config file names; 0 when done, 1 after a BaseException. */
    public static int run(String configFile, boolean delta, PrintStream out) throws Exception {
        return run(readConfig(configFile), delta, out);
    }

    /**
     * Runs the content source the config map names (values: String, Integer or a List of them);
     * 0 when done, 1 after a BaseException, which is printed.
     */
    public static int run(Map config, boolean delta, PrintStream out) throws Exception {
        PyDict dict = new PyDict();
        for (Iterator i = config.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            dict.put(e.getKey(), e.getValue() instanceof List ? new PyList((List)e.getValue()) : e.getValue());
        }
        try {
            build(dict, delta, out);
            return 0;
        } catch (BaseException e) {
            JavaStub.print(e, out);
            return 1;
        }
    }

    static void build(PyDict config, boolean delta, PrintStream out) throws Exception {
        Integer deltaFlag = new Integer(delta ? 1 : 0);
        PyList ctx = new PyList();
        ctx.add(config);
        ctx.add(deltaFlag);
        JavaStub source = new JavaStub("com.bravedor.content._SourcePyJavaStub", ctx);
        List output = (List)source.call("getOutput", null);
        out.println("output: " + output);
        out.println("source fields: " + source.call("getSourceFields", null));
        List views = list(config.get("view"));
        for (int v = 0; v < views.size(); v++) {
            PyList items = new PyList();
            String[] names = ((String)views.get(v)).split(",");
            for (int i = 0; i < names.length; i++) {
                items.add(names[i].trim());
            }
            source.call("registerView", pair(new Integer(v + 1), items));
            out.println("view " + (v + 1) + ": " + items);
        }
        List rich = list(config.get("rich"));
        JavaStub iterator = new JavaStub(source.call("getIterator", deltaFlag));
        while (((Integer)iterator.call("isDone", null)).intValue() == 0) {
            List item = (List)iterator.call("next", null);
            String id = (String)item.get(1);
            if (item.get(0).equals("d")) {
                out.println("d " + id + " deleted");
                continue;
            }
            out.println("a " + id);
            for (int f = 0; f < output.size(); f++) {
                Object feature = output.get(f);
                Object version = source.call("getVersion", triple(id, feature, null));
                if (!rich.contains(feature)) {
                    out.println("  " + feature + ": " + text(source.call("getValue", triple(id, feature, null)))
                        + " (version " + version + ")");
                    continue;
                }
                JavaRichDocument doc = (JavaRichDocument)source.call("getRichValue", triple(id, feature, null));
                Object value = source.call("getValue", triple(id, feature, doc));
                out.println("  " + feature + ": " + text(value) + " (version " + version + "), rich document:");
                printTree(doc, "    ", out);
            }
            for (int v = 1; v <= views.size(); v++) {
                Integer view = new Integer(v);
                out.println("  view " + v + ": " + text(source.call("getViewValue", pair(id, view)))
                    + " (version " + source.call("getViewVersion", pair(id, view)) + ")");
            }
        }
        iterator.call("close", null);
    }

    static void printTree(JavaRichDocument doc, String indent, PrintStream out) {
        out.println(indent + "type=" + doc.docType + " name=" + doc.name + " id=" + doc.contentId
            + " mime=" + doc.mimeType + " content=" + text(doc.getContent()));
        for (int i = 0; i < doc.children.size(); i++) {
            printTree((JavaRichDocument)doc.children.get(i), indent + "  ", out);
        }
    }

    /** A value on one line: bytes as text, line ends shown as \n, cut after 200 characters. */
    static String text(Object value) {
        if (value instanceof byte[]) {
            value = new String((byte[])value, java.nio.charset.StandardCharsets.UTF_8);
        }
        String s = String.valueOf(value).replace("\r", "").replace("\n", "\\n");
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    static List list(Object value) {
        if (value instanceof List) {
            return (List)value;
        }
        Vector v = new Vector();
        if (value != null) {
            v.add(value);
        }
        return v;
    }

    static PyList pair(Object a, Object b) {
        PyList l = new PyList();
        l.add(a);
        l.add(b);
        return l;
    }

    static PyList triple(Object a, Object b, Object c) {
        PyList l = pair(a, b);
        l.add(c);
        return l;
    }
}
