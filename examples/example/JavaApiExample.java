/*
 * Starts the runtime from the command line, prints some of its properties and imports features
 * into its knowledge base. The arguments after the first are split into key=value settings, which
 * go to the runtime, and everything else, which is taken as feature XML file names. The first
 * argument is the site home and also the folder for the fallback descriptor path. The two features
 * built in code are always imported, while the XML import runs only when some file was named.
 */
package example;

import com.bravedor.javaAPI.BraveDorProperties;
import com.bravedor.javaAPI.BraveDorRuntime;
import com.bravedor.javaAPI.Feature;
import com.bravedor.javaAPI.KeyNotFound;
import com.bravedor.javaAPI.KnowledgeBase;
import com.bravedor.javaAPI.UnableToAccessFile;
import com.bravedor.javaAPI.UnsupportedObject;

import java.io.File;
import java.util.Vector;

/**
 * The Java API's example: starts the runtime with a site home and key=value arguments, prints
 * some properties, imports two features built with Feature into the library kb.library and the
 * feature XML files named on the command line.
 * usage: example.JavaApiExample SITE_HOME [key=value ...] [FEATURES.xml ...]
 */
public class JavaApiExample {

    public static void main(String[] args) throws UnsupportedObject {
        Vector settings = new Vector();
        Vector xmlFiles = new Vector();
        // Starts at 1 because args[0] is the site home, so with no arguments the later args[0]
        // read throws. The '=' must follow at least one character: "kb.verbose=yes" is a setting,
        // but "=x" and "laptops.xml" are file names.
        for (int i = 1; i < args.length; i++) {
            if (args[i].indexOf('=') > 0) {
                settings.addElement(args[i]);
            } else {
                xmlFiles.addElement(args[i]);
            }
        }
        BraveDorRuntime runtime = new BraveDorRuntime((String[])settings.toArray(new String[0]), args[0]);
        BraveDorProperties props = runtime.getProperties();

        System.out.println("site.name = " + props.lookup("site.name"));
        System.out.println("deployment version = " + props.deploymentVersion());
        boolean backup = false;
        boolean verbose = false;
        // A KeyNotFound from any lookup skips the rest of the block, so if index.max_documents is
        // missing, backup and verbose keep their false defaults and are passed that way to the XML
        // import.
        try {
            System.out.println("index.max_documents = " + props.lookup_as_integer("index.max_documents"));
            System.out.println("query.min_score = " + props.lookup_as_float("query.min_score"));
            backup = props.lookup_as_truth("kb.backup");
            verbose = props.lookup_as_truth("kb.verbose");
            System.out.println("kb.backup = " + backup + ", kb.verbose = " + verbose);
        } catch (KeyNotFound e) {
            System.out.println("KeyNotFound: " + e.getMessage());
        }

        // the engine descriptor: kb.descriptor, else the site's properties file
        String descriptor = props.lookup("kb.descriptor");
        if (descriptor == null) {
            descriptor = new File(args[0], "bravedor.properties").getPath();
        }
        String library = props.lookup("kb.library");
        KnowledgeBase kb = runtime.getKnowledgeBase();

        Feature laptop = new Feature("laptop");
        laptop.addSynonym("notebook");
        laptop.addNarrower("ultrabook");
        laptop.addRelated("docking station");
        Feature printer = new Feature("printer");
        printer.addSynonym("printing device");
        printer.addRelated("toner");
        Vector features = new Vector();
        features.addElement(laptop);
        features.addElement(printer);
        // When kb.library is unset, the features go to the library "example".
        kb.importFeatures(descriptor, library == null ? "example" : library, features);

        if (xmlFiles.size() > 0) {
            try {
                kb.importFeatureFromXML(descriptor, xmlFiles, backup, verbose, props.lookup("kb.log_file"));
            } catch (UnableToAccessFile e) {
                System.out.println("UnableToAccessFile: " + e.getMessage());
            }
        }
    }
}
