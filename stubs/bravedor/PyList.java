package bravedor;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for an engine (Python) list or tuple: crosses to Java as a handle. */
public class PyList extends ArrayList {
    public PyList() {
    }

    public PyList(Collection c) {
        super(c);
    }
}
