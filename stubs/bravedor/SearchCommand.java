package bravedor;

import bravedor.com.bravedor.pyJava.pyj;

import com.bravedor.pyJava.ListUtil;

import java.util.Arrays;
import java.util.Vector;

/**
 * Stand-in for the engine's side of enterprise search (the search command of bravedor.Engine): it
 * drives com.bravedor.runtime._OmniSearchJavaStub as the engine does and prints what comes back.
 *
 *   search SERVER PORT LOCALE APPLICATION COLLECTION PASSWORD [TIMEOUT] QUERY [name=value...]
 *
 * fields=a,b,... names the requested fields, column=NAME the column getOneResultColumn reads and
 * taxonomy=NAME the taxonomy GetTaxonomyTree walks; every other name=value pair (endRow, sort,
 * doRespell, doSearchRespell, doDebug) goes to SetParameter in the order given.
 */
public class SearchCommand {

    JavaStub stub;

    Object call(String method, Object arg) throws Exception {
        return stub.call(method, arg);
    }

    /** An engine sequence object (size, get) over a list, as the engine hands its lists to the stub. */
    static Object list(Vector values) {
        return new pyj.SequenceUtil(new PyList(values));
    }

    static Vector toVector(Object listUtil) {
        Vector v = new Vector();
        ListUtil l = (ListUtil)listUtil;
        for (int i = 0; l != null && i < ((Integer)l.size(null)).intValue(); i++) {
            v.add(l.get(new Integer(i)));
        }
        return v;
    }

    /** False after a failure, with GetErrorStr printed. */
    boolean ok(String what, Object result) throws Exception {
        System.out.println(what + ": " + result);
        if (result == null || new Integer(-1).equals(result)) {
            System.out.println("error: " + call("GetErrorStr", null));
            return false;
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Vector init = new Vector();
        Vector params = new Vector();
        String fields = null;
        String column = null;
        String taxonomy = null;
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            String name = eq < 0 ? null : args[i].substring(0, eq);
            if (eq < 0) {
                init.add(args[i]);
            } else if (name.equals("fields")) {
                fields = args[i].substring(eq + 1);
            } else if (name.equals("column")) {
                column = args[i].substring(eq + 1);
            } else if (name.equals("taxonomy")) {
                taxonomy = args[i].substring(eq + 1);
            } else {
                params.add(name);
                params.add(args[i].substring(eq + 1));
            }
        }
        if (init.size() < 7 || init.size() > 8) {
            System.err.println("usage: search SERVER PORT LOCALE APPLICATION COLLECTION PASSWORD [TIMEOUT] QUERY [name=value...]");
            System.exit(2);
        }
        String query = (String)init.remove(init.size() - 1);
        System.exit(new SearchCommand().run(init, params, fields, query, column, taxonomy) ? 0 : 1);
    }

    boolean run(Vector init, Vector params, String fields, String query, String column, String taxonomy) throws Exception {
        stub = new JavaStub("com.bravedor.runtime._OmniSearchJavaStub", null);
        if (!ok("InitSearch", call("InitSearch", list(init)))) {
            return false;
        }
        if (params.size() > 0 && !ok("SetParameter", call("SetParameter", list(params)))) {
            return false;
        }
        if (fields != null && !ok("SetRequestedFields", call("SetRequestedFields", list(new Vector(Arrays.asList(fields.split(","))))))) {
            return false;
        }
        Object count = call("Search", query);
        if (!ok("Search", count)) {
            return false;
        }
        for (int row = 0; row < ((Integer)count).intValue(); row++) {
            Object values = call("GetSearchResult", new Integer(row));
            if (!ok("row " + row, values == null ? null : toVector(values))) {
                return false;
            }
        }
        boolean good = ok("Count", call("Count", query));
        if (column != null) {
            good &= ok("getOneResultColumn " + column, call("getOneResultColumn", column));
        }
        Vector respells = toVector(call("ReturnRespells", null));
        for (int i = 0; i + 1 < respells.size(); i += 2) {
            System.out.println("respell: " + respells.get(i) + " -> " + respells.get(i + 1));
        }
        if (taxonomy != null) {
            Object tree = call("GetTaxonomyTree", taxonomy);
            good &= ok("GetTaxonomyTree " + taxonomy, tree == null ? null : "");
            Vector paths = toVector(tree);
            for (int i = 0; i < paths.size(); i++) {
                System.out.println("category: " + paths.get(i));
            }
        }
        call("TermSearch", null);
        return good;
    }
}
