package bravedor;

import bravedor.com.bravedor.runtime._QueryJavaPyStub;
import com.bravedor.exception.BaseException;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine driving a Java filter (the filter command):
 * filter CLASS name=value... -- items... Creates the filter through _FilterPyJavaStub, calls
 * compute with a filter parameter whose query carries the name=value meta data and whose
 * pre-filter list holds the items, and prints the filter result.
 */
public class FilterCommand {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: bravedor.Engine filter CLASS name=value... -- items...");
            System.exit(2);
        }
        PyDict metaData = new PyDict();
        int i = 1;
        for (; i < args.length && !args[i].equals("--"); i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                System.err.println("not name=value: " + args[i]);
                System.exit(2);
            }
            metaData.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        List items = Arrays.asList(args).subList(Math.min(i + 1, args.length), args.length);
        System.exit(run(args[0], metaData, items, System.out));
    }

    /** 0 when done, 1 after a BaseException, which is printed. */
    public static int run(String className, Map metaData, List items, PrintStream out) throws Exception {
        _QueryJavaPyStub.JavaQuery query = new _QueryJavaPyStub.JavaQuery(null);
        query.metaData.putAll(metaData);
        FilterParam param = new FilterParam(query, new PyList(items));
        try {
            JavaStub filter = new JavaStub("com.bravedor.runtime._FilterPyJavaStub", className);
            filter.call("compute", param);
        } catch (BaseException e) {
            JavaStub.print(e, out);
            return 1;
        }
        out.println("filter result: " + param.filterResult);
        return 0;
    }
}
