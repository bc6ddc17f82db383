package bravedor.com.bravedor;

import com.bravedor.pyJava.ListUtil;

/**
 * Stand-in for the engine module bravedor.com.bravedor._UtilJavaPyStub, the engine's log that
 * com.bravedor.Util writes to: note and warning print their message and the arguments given
 * (nulls left out), print_out and print_err print the message.
 */
public class _UtilJavaPyStub {

    static String join(Object args) {
        ListUtil l = (ListUtil)args;
        StringBuffer s = new StringBuffer();
        int n = ((Integer)l.size(null)).intValue();
        for (int i = 0; i < n; i++) {
            Object o = l.get(new Integer(i));
            if (o != null) {
                s.append(s.length() > 0 ? " " : "").append(o);
            }
        }
        return s.toString();
    }

    public static Object note(Object args) {
        System.out.println("NOTE: " + join(args));
        return null;
    }

    public static Object warning(Object args) {
        System.err.println("WARNING: " + join(args));
        return null;
    }

    public static Object print_out(Object message) {
        System.out.println(message);
        return null;
    }

    public static Object print_err(Object message) {
        System.err.println(message);
        return null;
    }
}
