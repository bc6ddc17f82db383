package bravedor;

import com.bravedor.exception.BaseException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's side of database access: the db command of bravedor.Engine.
 * Like the engine, it makes com.bravedor.content.db.mxJDBC and mxCursor by class name and calls
 * them with engine lists: DriverConnect([driver, url, user, password]), an mxCursor on the
 * connection, execute([sql, [value, ...]]), fetchall, then tables([None, schema]) for the
 * connection's current schema and fetchall again.
 * A BaseException is printed with its fields; any other failure first goes through
 * mxJDBC.newError, as the engine turns a Java error into its own.
 * Usage: db DRIVER URL USER PASSWORD SQL [VALUE ...]
 */
public class DbCommand {

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: bravedor.Engine db DRIVER URL USER PASSWORD SQL [VALUE ...]");
            System.exit(2);
        }
        try {
            JavaStub jdbc = new JavaStub("com.bravedor.content.db.mxJDBC", null);
            Object connection = jdbc.call("DriverConnect", new PyList(Arrays.asList(args).subList(0, 4)));
            JavaStub cursor = new JavaStub("com.bravedor.content.db.mxCursor", connection);
            PyList statement = new PyList();
            statement.add(args[4]);
            statement.add(new PyList(Arrays.asList(args).subList(5, args.length)));
            cursor.call("execute", statement);
            print("rows", (List)cursor.call("fetchall", null));
            cursor.call("tables", new PyList(Arrays.asList(new Object[]{null, ((java.sql.Connection)connection).getSchema()})));
            print("tables", (List)cursor.call("fetchall", null));
            cursor.call("close", null);
            ((java.sql.Connection)connection).close();
        } catch (Exception exp) {
            BaseException e = exp instanceof BaseException ? (BaseException)exp : newError(exp);
            System.out.println(e.getTitle() + ": " + e.getWhat());
            if (e.getWhy() != null) {
                System.out.println("why: " + e.getWhy());
            }
            if (e.getAction() != null) {
                System.out.println("action: " + e.getAction());
            }
            System.exit(1);
        }
    }

    static void print(String title, List rows) {
        System.out.println(title + ":");
        for (int i = 0; i < rows.size(); i++) {
            System.out.println("  " + rows.get(i));
        }
    }

    static BaseException newError(Exception exp) throws Exception {
        Method m = Class.forName("com.bravedor.content.db.mxJDBC").getDeclaredMethod("newError", new Class[]{Throwable.class});
        m.setAccessible(true);
        return (BaseException)m.invoke(null, new Object[]{exp});
    }
}
