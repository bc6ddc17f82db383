/*
 * Checks the IWovContentSource connector against a local folder filled by a helper. It covers a
 * full build through SourceCommand, a fresh listing after an iterator is closed, and the errors
 * for a missing parameter and a rejected password. build captures all that SourceCommand prints
 * for one config as UTF-8 text. version extracts the version printed for the Title meta data, so
 * two builds can be compared.
 */
package com.bravedor.content.external.iw;

import bravedor.ConnectorCommand;
import bravedor.SourceCommand;
import com.bravedor.content.iIterator;
import com.bravedor.javaAPI.iw.IWContentConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IWovContentSourceTest {

    /**
     * Each call returns a new map, so a test can drop or change a key without affecting the
     * others.
     */
    static HashMap config() {
        HashMap c = new HashMap();
        c.put("custom_class", IWovContentSource.class.getName());
        c.put("host", "localhost");
        c.put("user", "alice");
        c.put("password", "secret");
        c.put("group", "g");
        c.put("domain", "d");
        c.put("branch", "br");
        c.put("edition", "latest");
        c.put("url_prefix", "http://s/");
        c.put("meta", "Title");
        c.put("rich", "sitemap text");
        return c;
    }

    static String build(HashMap config) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SourceCommand.run(config, false, new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }

    static String version(String build) {
        // (?s) lets .* span lines, and the greedy prefix makes it the last "  Title: " line. For "
        // Title: Hello (version 12-34)" the result is "12-34".
        return build.replaceAll("(?s).*\n  Title: .* \\(version ([^)]*)\\).*", "$1");
    }

    @Test
    void fullBuildOfTheLatestEdition(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        String first = build(config());
        // old.txt must not appear, because only the files of the chosen edition are listed.
        assertFalse(first.contains("old.txt"), first);
        assertTrue(first.contains("\na d/a.html\n"), first);
        assertTrue(first.contains("type=unknown name=top id=d/a.html mime=text/html content=<p>hi</p>\n"), first);
        assertTrue(first.contains("\n  sitemap url: http://s/d/a.html (version "), first);
        assertTrue(first.contains("\n  Title: Hello (version "), first);

        // Rewriting the meta data file must change both the Title value and its version.
        TeamSiteFolder.write(dir, "br/EDITION/e2/d/a.html.iwmeta", "TeamSite/Metadata/Title=Bye\n");
        String second = build(config());
        assertTrue(second.contains("\n  Title: Bye (version "), second);
        assertTrue(version(first).matches("\\d+-\\d+"), first);
        assertNotEquals(version(first), version(second));

        HashMap c = config();
        // A branch given as a //host/branch path must list the same file with the same content as
        // the plain branch name.
        c.put("branch", "//localhost/br");
        String full = build(c);
        assertTrue(full.contains("\na d/a.html\n"), full);
        assertTrue(full.contains("content=<p>hi</p>\n"), full);
    }

    @Test
    void aClosedIteratorListsTheFilesAgain(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        // Each pass takes a new iterator from the same source after the previous one was closed,
        // so both passes must yield d/a.html once.
        IWovContentSource source = new IWovContentSource(config(), false);
        for (int i = 0; i < 2; i++) {
            iIterator it = source.getIterator(false);
            assertFalse(it.isDone());
            assertEquals("d/a.html", it.next().get(1));
            assertTrue(it.isDone());
            it.close();
        }
    }

    @Test
    void configErrors(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        HashMap c = config();
        c.remove("group");
        // Each case starts from a fresh config and checks only the start of the printed error.
        assertTrue(build(c).startsWith("error: Not all required parameters are specified\n  what:   No group defined!\n"));
        c = config();
        c.put("password", "wrong");
        assertTrue(build(c).startsWith("error: Unable to connect to server\n  what:   Unable to connect to host localhost: wrong password"));
        // The connector command throws instead of printing, and the host name appears in the
        // message.
        Exception e = assertThrows(Exception.class, () -> ConnectorCommand.run(IWContentConnector.class.getName(),
            "br&Host=localhost&User=alice&Passwd=wrong&Group=g&Domain=d", System.out));
        assertEquals("Unable to connect to server: localhost", e.getMessage());
    }
}
