/*
 * Tests the Java API's runtime, its typed property lookups and its knowledge-base imports, using
 * one runtime created before all tests over a temporary home directory. Properties come from
 * bravedor.properties in that home plus key=value strings passed to the constructor. Imports write
 * one library.kb file per library under home/kb, and kb reads such a file back for comparison.
 * Tests share the runtime and home, and the tests that import both touch only their own libraries.
 */
package com.bravedor.javaAPI;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5-7: the Java API's runtime, properties and knowledge base, through the engine stand-in. */
class JavaApiTest {

    @TempDir
    static Path home;
    static BraveDorRuntime runtime;

    @BeforeAll
    static void start() throws Exception {
        Files.writeString(home.resolve("bravedor.properties"),
            "site.name=Acme\nindex.max_documents=2500\nquery.min_score=0.35\nkb.verbose=no\n");
        // The constructor's key=value strings override the file: kb.verbose is no in the file but
        // yes here, and the later lookup_as_truth returns true.
        runtime = new BraveDorRuntime(new String[]{"kb.verbose=yes", "deployment.version=2.1"}, home.toString());
    }

    /**
     * Reads the whole knowledge-base file for a library, for example kb/shop.kb for "shop".
     */
    static String kb(String library) throws Exception {
        return Files.readString(home.resolve("kb").resolve(library + ".kb"));
    }

    @Test
    void runtimeReadsTypedPropertiesAndMissingKey() throws Exception {
        BraveDorProperties p = runtime.getProperties();
        assertEquals("Acme", p.lookup("site.name"));
        assertEquals(2500, p.lookup_as_integer("index.max_documents"));
        assertEquals(0.35, p.lookup_as_float("query.min_score"));
        assertTrue(p.lookup_as_truth("kb.verbose"));
        assertEquals("2.1", p.deploymentVersion());
        // An absent key gives null from the plain lookup but a KeyNotFound naming the key from a
        // typed lookup.
        assertNull(p.lookup("no.such.key"));
        KeyNotFound e = assertThrows(KeyNotFound.class, () -> p.lookup_as_integer("no.such.key"));
        assertTrue(e.getMessage().contains("no.such.key"));
    }

    @Test
    void importFeaturesRecordsEveryRelationAndRejectsOtherObjects() throws Exception {
        Feature f = new Feature("laptop");
        f.addSynonym("notebook");
        f.addNarrower("ultrabook");
        f.addRelated("docking station");
        Vector features = new Vector();
        features.addElement(f);
        // Each relation of the feature becomes one line under a [laptop] section, in the order
        // synonym, narrower, related.
        runtime.getKnowledgeBase().importFeatures("engine.desc", "shop", features);
        assertEquals("[laptop]\nsynonym = notebook\nnarrower = ultrabook\nrelated = docking station\n", kb("shop"));

        // A plain string among the Feature objects makes the whole import fail with
        // UnsupportedObject.
        features.addElement("printer");
        assertThrows(UnsupportedObject.class, () -> runtime.getKnowledgeBase().importFeatures("engine.desc", "shop", features));
    }

    @Test
    void importFeatureFromXMLHonoursBackupAndLogAndNamesMissingFile() throws Exception {
        Files.createDirectories(home.resolve("kb"));
        // Seeds tools.kb, so the import must append after the existing section and the backup must
        // hold the earlier text.
        Files.writeString(home.resolve("kb/tools.kb"), "[saw]\n");
        Path xml = Files.writeString(home.resolve("f.xml"), "<features library=\"tools\"><feature name=\"drill\">"
            + "<synonym>driver</synonym><related>drill bit</related></feature></features>");
        String descriptor = home.resolve("bravedor.properties").toString();
        Vector files = new Vector();
        files.addElement(xml.toString());
        KnowledgeBase kb = runtime.getKnowledgeBase();
        // The XML's library attribute selects tools.kb; with both flags true, the old file is
        // copied to tools.kb.bak and a log naming each feature's synonyms is written to kb.log.
        kb.importFeatureFromXML(descriptor, files, true, true, "kb.log");
        assertEquals("[saw]\n[drill]\nsynonym = driver\nrelated = drill bit\n", kb("tools"));
        assertEquals("[saw]\n", Files.readString(home.resolve("kb/tools.kb.bak")));
        assertTrue(Files.readString(home.resolve("kb.log")).contains("feature drill: synonyms [driver]"));

        // Adding a path that does not exist makes the import fail with UnableToAccessFile, whose
        // message is the fixed prefix followed directly by the path.
        String missing = home.resolve("missing.xml").toString();
        files.addElement(missing);
        UnableToAccessFile e = assertThrows(UnableToAccessFile.class,
            () -> kb.importFeatureFromXML(descriptor, files, false, false, null));
        assertEquals("Unable to access file:" + missing, e.getMessage());
    }
}
