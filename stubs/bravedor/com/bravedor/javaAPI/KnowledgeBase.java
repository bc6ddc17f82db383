package bravedor.com.bravedor.javaAPI;

import bravedor.nl.import_kb.feature_class;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the engine module bravedor.com.bravedor.javaAPI.KnowledgeBase. importFeatures and
 * importFeatureFromXMLFile record features in the knowledge-base file of their library,
 * SITE_HOME/kb/LIBRARY.kb, a block a feature (a feature imported again replaces its block):
 *   [laptop]
 *   synonym = notebook
 *   narrower = ultrabook
 *   related = docking station
 * and print what they imported. A feature XML file (the stand-in's own format) is
 *   <features library="LIBRARY">  (without the attribute: the file's name less .xml)
 *     <feature name="laptop"><synonym>notebook</synonym><narrower>ultrabook</narrower>
 *       <related>docking station</related></feature>
 *   </features>
 */
public class KnowledgeBase {

    public static Object KnowledgeBase(Object ignored) {
        return new Base();
    }

    public static class Base {

        /** [descriptor, library, {name: feature}] */
        public Object importFeatures(Object args) throws Exception {
            List a = (List)args;
            Vector features = new Vector(((Map)a.get(2)).values());
            File kb = store((String)a.get(1), features);
            for (int i = 0; i < features.size(); i++) {
                say(describe((feature_class)features.elementAt(i)), null);
            }
            say("KnowledgeBase: imported " + features.size() + " features into " + kb + " (descriptor " + a.get(0) + ")", null);
            return null;
        }

        /** [descriptor, [files], doBackup, verbose, logFile]; a relative log file is in the site home */
        public Object importFeatureFromXMLFile(Object args) throws Exception {
            List a = (List)args;
            List files = (List)a.get(1);
            boolean backup = truth(a.get(2));
            boolean verbose = truth(a.get(3));
            String logName = (String)a.get(4);
            File log = logName == null || logName.length() == 0 ? null : BraveDorProperties.current().file(logName);
            Set backedUp = new HashSet();
            for (int i = 0; i < files.size(); i++) {
                File file = new File((String)files.get(i));
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                String library = root.getAttribute("library");
                if (library.length() == 0) {
                    library = file.getName().replaceFirst("\\.xml$", "");
                }
                Vector features = new Vector();
                NodeList nodes = root.getElementsByTagName("feature");
                for (int j = 0; j < nodes.getLength(); j++) {
                    Element e = (Element)nodes.item(j);
                    feature_class f = new feature_class(e.getAttribute("name"));
                    f.synonyms.addAll(terms(e, "synonym"));
                    f.narrower.addAll(terms(e, "narrower"));
                    f.related.addAll(terms(e, "related"));
                    features.addElement(f);
                }
                File kb = kbFile(library);
                if (backup && kb.exists() && backedUp.add(kb)) {
                    Files.copy(kb.toPath(), new File(kb.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                store(library, features);
                for (int j = 0; verbose && j < features.size(); j++) {
                    say(describe((feature_class)features.elementAt(j)), log);
                }
                say("KnowledgeBase: imported " + features.size() + " features from " + file + " into " + kb, log);
            }
            return null;
        }
    }

    static boolean truth(Object o) {
        return o instanceof Boolean ? ((Boolean)o).booleanValue() : o != null && ((Integer)o).intValue() != 0;
    }

    static Vector terms(Element e, String tag) {
        Vector v = new Vector();
        NodeList nodes = e.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            v.addElement(nodes.item(i).getTextContent().trim());
        }
        return v;
    }

    static String describe(feature_class f) {
        return "KnowledgeBase: feature " + f.name + ": synonyms " + f.synonyms + ", narrower " + f.narrower
            + ", related " + f.related;
    }

    /** Prints the line and adds it to the log file, if one is given. */
    static void say(String line, File log) throws IOException {
        System.out.println(line);
        if (log != null) {
            FileWriter w = new FileWriter(log, true);
            try {
                w.write(line + "\n");
            } finally {
                w.close();
            }
        }
    }

    static File kbFile(String library) throws IOException {
        return new File(new File(BraveDorProperties.current().siteHome, "kb"), library + ".kb");
    }

    /** Writes the features into the library's knowledge-base file, keeping the other features. */
    static File store(String library, Vector features) throws IOException {
        File kb = kbFile(library);
        LinkedHashMap blocks = new LinkedHashMap();
        String name = null;
        if (kb.exists()) {
            Iterator lines = Files.readAllLines(kb.toPath()).iterator();
            while (lines.hasNext()) {
                String line = (String)lines.next();
                if (line.startsWith("[") && line.endsWith("]")) {
                    name = line.substring(1, line.length() - 1);
                    blocks.put(name, "");
                }
                if (name != null && line.length() > 0) {
                    blocks.put(name, blocks.get(name) + line + "\n");
                }
            }
        }
        for (int i = 0; i < features.size(); i++) {
            feature_class f = (feature_class)features.elementAt(i);
            String block = "[" + f.name + "]\n" + lines("synonym", f.synonyms) + lines("narrower", f.narrower)
                + lines("related", f.related);
            blocks.put(f.name, block);
        }
        StringBuffer text = new StringBuffer();
        for (Iterator i = blocks.values().iterator(); i.hasNext(); ) {
            text.append(i.next());
        }
        kb.getParentFile().mkdirs();
        Files.write(kb.toPath(), text.toString().getBytes("UTF-8"));
        return kb;
    }

    static String lines(String relation, Vector terms) {
        String s = "";
        for (int i = 0; i < terms.size(); i++) {
            s += relation + " = " + terms.elementAt(i) + "\n";
        }
        return s;
    }
}
