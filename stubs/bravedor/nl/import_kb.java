package bravedor.nl;

import java.util.Vector;

/**
 * Stand-in for the engine module bravedor.nl.import_kb: feature_class, a knowledge-base feature
 * with its synonyms, narrower and related terms (com.bravedor.javaAPI.Feature builds one).
 */
public class import_kb {

    public static class feature_class {
        public String name;
        public Vector synonyms = new Vector();
        public Vector narrower = new Vector();
        public Vector related = new Vector();

        public feature_class(Object name) {
            this.name = (String)name;
        }

        public Object get_name(Object ignored) {
            return name;
        }

        public Object add_synonym(Object value) {
            synonyms.addElement(value);
            return null;
        }

        public Object add_narrower(Object value) {
            narrower.addElement(value);
            return null;
        }

        public Object add_related(Object value) {
            related.addElement(value);
            return null;
        }
    }
}
