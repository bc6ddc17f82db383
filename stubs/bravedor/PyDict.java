package bravedor;

import java.util.LinkedHashMap;

/** Stand-in for an engine (Python) dictionary: crosses to Java as a handle. */
public class PyDict extends LinkedHashMap {
}
