/*
 * Starts the properties from bravedor.properties in a temporary home with one command-line
 * override. It then checks each typed lookup, and that the note and println helpers write to
 * standard output.
 */
package com.bravedor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A plug-in's engine properties and log (com.bravedor.properties, com.bravedor.Util). */
class PluginPropertiesTest {

    @TempDir
    Path home;

    @Test
    void typedLookupsAndLogReachTheEngine() throws Exception {
        Files.writeString(home.resolve("bravedor.properties"),
            "docs=25\nscore=0.5\nfollow=Yes\ncache=2M\nshare=40%\nfeed=in.txt\n");
        // The argument docs=30 overrides the file's docs=25, as the expected 30 shows.
        bravedor.com.bravedor.javaAPI.BraveDorProperties.startUp(home.toString(), new String[]{"docs=30"});
        assertEquals(30, properties.lookupAsInteger("docs"));
        assertEquals(0.5, properties.lookupAsFloat("score"));
        assertTrue(properties.lookupAsTruth("follow"));
        assertTrue(properties.lookupAsTruth("no.such.key", true));
        assertFalse(properties.lookupAsTruth("no.such.key"));
        // "2M" reads as 2 × 1024 × 1024 = 2097152 bytes. "40%" reads as the fraction 0.4, or as
        // 40.0 when the second argument is true.
        assertEquals(2 * 1024 * 1024, properties.lookupAsBytes("cache"));
        assertEquals(0.4, properties.lookupAsPercent("share"));
        assertEquals(40.0, properties.lookupAsPercent("share", true));
        // A relative file value is resolved against the home folder.
        assertEquals(home.resolve("in.txt").toString(), properties.lookupAsFile("feed"));
        assertNull(properties.lookupAsFile("feed", true));
        assertNull(properties.lookupAsString("no.such.key"));

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped so the output can be captured. The finally block restores it even
        // if a helper throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Util.note("indexed", "doc1");
            Util.println("done");
        } finally {
            System.setOut(out);
        }
        assertEquals("NOTE: indexed doc1\ndone\n", buf.toString());
    }

    @Test
    void splitDropsBlankFields() {
        // Blank fields between and after separators are dropped, and the rest are trimmed.
        assertEquals(java.util.Arrays.asList("a", "b"), Util.split("a, ,b, ", ','));
    }
}
