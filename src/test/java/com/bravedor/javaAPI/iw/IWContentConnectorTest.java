/*
 * Tests a repository connector over a folder tree built by TeamSiteFolder.make, which also sets
 * the property naming that folder. A connection string starts with the branch name and then lists
 * &-separated settings such as Edition and UrlPrefix. The connector is either run through
 * ConnectorCommand, which prints each document's fields, or driven directly by calling hasMoreKeys
 * and nextKey until no keys remain, with resetKeyEnumerator starting the keys over.
 */
package com.bravedor.javaAPI.iw;

import bravedor.ConnectorCommand;
import com.bravedor.javaAPI.BraveDorException;
import com.bravedor.content.external.iw.TeamSiteFolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IWContentConnectorTest {

    @Test
    void enumeratesTheLatestEditionWithContentAndMetadata(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConnectorCommand.run(IWContentConnector.class.getName(),
            "br&Host=localhost&User=alice&Passwd=secret&Group=g&Domain=d&Edition=latest&UrlPrefix=http://s/",
            new PrintStream(out, true, "UTF-8"));
        // The signature is the file's modification time, a dash, and the CRC32 of the metadata
        // name and value joined without a separator.
        assertEquals("key: d/a.html\nedition: e2\nreturnUrl: http://s/d/a.html\nmimeType: text:html\n"
            + "signature: " + new File(dir, "br/EDITION/e2/d/a.html").lastModified() + "-" + crc("TeamSite/Metadata/TitleHello") + "\n"
            + "followHtmlLinks: 0\ncontent: <p>hi</p>\ncontinuation: 0\nmetadata Title: Hello\n", out.toString("UTF-8"));
    }

    @Test
    void resetStartsTheEnumerationAgain(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        IWContentConnector c = new IWContentConnector(CONNECT);
        assertEquals("EDITION/e1/old.txt EDITION/e2/d/a.html ", keys(c));
        // Reset must succeed, after which the same two keys come back; their order is not checked,
        // only the length, 19 for "EDITION/e1/old.txt " plus 20 for "EDITION/e2/d/a.html ", giving
        // 39.
        assertTrue(c.resetKeyEnumerator());
        String again = keys(c);
        assertTrue(again.length() == 39 && again.contains("EDITION/e1/old.txt ") && again.contains("EDITION/e2/d/a.html "), again);
    }

    @Test
    void aMissingEditionFails(@TempDir File dir) throws Exception {
        TeamSiteFolder.make(dir);
        // An edition that does not exist fails on the first hasMoreKeys call, not when the
        // connector is constructed.
        IWContentConnector c = new IWContentConnector(CONNECT + "&Edition=e3");
        assertThrows(BraveDorException.class, c::hasMoreKeys);

        new File(dir, "ws/EDITION").mkdirs();
        TeamSiteFolder.write(dir, "ws/draft.txt", "draft");
        // Dropping the first two characters of CONNECT swaps branch br for ws, whose EDITION
        // folder is empty, so asking for the latest edition fails.
        IWContentConnector latest = new IWContentConnector("ws" + CONNECT.substring(2) + "&Edition=latest");
        assertThrows(BraveDorException.class, latest::hasMoreKeys);
    }

    static final String CONNECT = "br&Host=localhost&User=alice&Passwd=secret&Group=g&Domain=d";

    /**
     * Joins every key with a trailing space, which the callers rely on when matching keys and
     * totaling lengths.
     */
    static String keys(IWContentConnector c) throws Exception {
        String keys = "";
        while (c.hasMoreKeys()) {
            keys += c.nextKey().getKey() + " ";
        }
        return keys;
    }

    /**
     * CRC32 over the string's bytes in the platform charset, returned as a long between 0 and
     * 2^32-1.
     */
    static long crc(String s) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(s.getBytes());
        return crc.getValue();
    }
}
