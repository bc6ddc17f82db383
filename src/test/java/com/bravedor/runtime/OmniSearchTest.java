/*
 * Tests the search stub by calling it the way the engine does: arguments go in as engine lists
 * built by list, and results come back as ListUtil objects that values unpacks into a plain List.
 * Before all tests a collection folder labeled Sea, an application password file, a taxonomy and
 * 150 documents are written under a temporary home whose path goes into the siapi.home property.
 * Each test opens a stub with init before setting parameters, fields or searching.
 */
package com.bravedor.runtime;

import bravedor.Engine;
import bravedor.PyList;
import com.bravedor.pyJava.ListUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/** _OmniSearchJavaStub called as the engine calls it, against the stand-in search server. */
class OmniSearchTest {

    @TempDir
    static File home;

    /** 150 documents: doc i holds "whale" i%4+1 times, a topic unless i%3==0, category 2 or 3. */
    @BeforeAll
    static void collection() throws Exception {
        File c = new File(home, "c7");
        c.mkdirs();
        write(new File(home, "applications"), "app pw\n");
        write(new File(c, "label"), "Sea\n");
        // Taxonomy lines give id, parent id and name, and results show a category as its path from
        // the root, so category 2 appears as :Mammals:Sea mammals:.
        write(new File(c, "animals.taxonomy"), "0 - All\n1 0 Mammals\n2 1 Sea mammals\n3 0 Birds\n");
        for (int i = 1; i <= 150; i++) {
            // Takes six characters per occurrence, so i=1 keeps 12 characters, two whales, and the
            // counts cycle 2, 3, 4, 1 as i runs 1 to 4.
            String whales = " whale whale whale whale".substring(0, 6 * (i % 4 + 1));
            // Multiples of 3 get no topic line; even numbers go to category 2 and odd numbers to
            // category 3.
            write(new File(c, String.format("doc%03d.doc", i)), "title: Doc " + i + "\nauthor: a" + i + "\n"
                    + (i % 3 == 0 ? "" : "topic: t" + i + "\n") + "categories: " + (i % 2 == 0 ? 2 : 3)
                    + "\n\nBody" + whales + " krill\n");
        }
        System.setProperty("siapi.home", home.getPath());
    }

    static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** An engine list, as the engine passes it. */
    static Object list(Object... values) {
        // Wraps the values in an engine list and a SequenceUtil before converting, which is the
        // argument form the stub's methods expect.
        return Engine.toJava(new bravedor.com.bravedor.pyJava.pyj.SequenceUtil(new PyList(Arrays.asList(values))));
    }

    /**
     * Reads a ListUtil element by element, passing engine-style Integer indexes to get and reading
     * the length from size.
     */
    static List values(Object listUtil) {
        Vector v = new Vector();
        for (int i = 0; i < ((Integer)((ListUtil)listUtil).size(null)).intValue(); i++) {
            v.add(((ListUtil)listUtil).get(new Integer(i)));
        }
        return v;
    }

    static _OmniSearchJavaStub init(String collection, String password) throws Exception {
        _OmniSearchJavaStub s = new _OmniSearchJavaStub(null);
        // Arguments are host, port, language, application, collection label, password and a
        // seventh value; a return of 0 means the stub opened the collection.
        assertEquals(0, s.InitSearch(list("localhost", "9080", "en", "app", collection, password, "10")));
        return s;
    }

    @Test
    void searchReturnsRequestedFieldsOfEveryRowAcrossPages() throws Exception {
        _OmniSearchJavaStub s = init("Sea", "pw");
        assertEquals(0, s.SetParameter(list("endRow", "120", "doDebug", "0")));
        assertEquals(0, s.SetRequestedFields(list("OMNI_TITLE", "author", "topic", "omni_score", "omni_categories")));
        // endRow 120 caps the hit count at 120 even though all 150 documents contain whale.
        assertEquals(120, s.Search("whale"));
        HashSet seen = new HashSet();
        // Scores must never rise down the rows; a score equals the whale count i%4+1, at most 4,
        // so starting last at 5 lets the first row pass.
        double last = 5;
        for (int row = 0; row < 120; row++) {
            List v = values(s.GetSearchResult(new Integer(row)));
            // Titles read "Doc i", so substring(4) recovers the document number i.
            int i = Integer.parseInt(((String)v.get(0)).substring(4));
            // Every row must come from a different document.
            assertTrue(seen.add(v.get(0)), "row " + row);
            assertEquals(Arrays.asList("Doc " + i, "a" + i, i % 3 == 0 ? "" : "t" + i, (i % 4 + 1) + ".0",
                    i % 2 == 0 ? ":Mammals:Sea mammals:" : ":Birds:"), v, "row " + row);
            assertTrue(i % 4 + 1 <= last, "ranked at row " + row);
            last = i % 4 + 1;
        }
        // A row one past the result count gives null.
        assertNull(s.GetSearchResult(new Integer(120)));
    }

    @Test
    void respellSuggestsAndSearchesAgainWhenNothingMatched() throws Exception {
        _OmniSearchJavaStub s = init("Sea", "pw");
        s.SetParameter(list("doRespell", "1", "doDebug", "0"));
        // With respell on but not searching the respelling, the misspelled query returns 0 hits
        // and only suggests whale for whail.
        assertEquals(0, s.Search("whail krill"));
        assertEquals(Arrays.asList("whail", "whale"), values(s.ReturnRespells(null)));

        s.SetParameter(list("doRespell", "1", "doSearchRespell", "1"));
        // Adding doSearchRespell runs the respelled query, which matches all 150 documents.
        assertEquals(150, s.Search("whail krill"));
        assertEquals(Arrays.asList("whail", "whale"), values(s.ReturnRespells(null)));
        // the default fields: document ID and score
        assertEquals(Arrays.asList("doc003", "5.0"), values(s.GetSearchResult(new Integer(0))));
    }

    @Test
    void taxonomyTreeAndOneResultColumn() throws Exception {
        _OmniSearchJavaStub s = init("Sea", "pw");
        // Each node comes back as :id: plus its path from the root, in id order, and an unknown
        // taxonomy name gives null.
        assertEquals(Arrays.asList(":1:Mammals:", ":2:Mammals:Sea mammals:", ":3:Birds:"),
                values(s.GetTaxonomyTree("animals")));
        assertNull(s.GetTaxonomyTree("plants"));

        assertEquals(150, s.Count("whale"));
        // After Count the first-ranked result is doc003, so its author column reads a3, and a
        // column the documents lack gives null.
        assertEquals("a3", s.getOneResultColumn("author"));
        assertNull(s.getOneResultColumn("colour"));
    }

    @Test
    void initFailsOnUnknownCollectionOrPassword() throws Exception {
        // An unknown collection label or a wrong password returns -1 instead of throwing; these
        // calls pass only six arguments.
        assertEquals(-1, new _OmniSearchJavaStub(null).InitSearch(list("localhost", "9080", "en", "app", "Lake", "pw")));
        assertEquals(-1, new _OmniSearchJavaStub(null).InitSearch(list("localhost", "9080", "en", "app", "Sea", "x")));
    }
}
