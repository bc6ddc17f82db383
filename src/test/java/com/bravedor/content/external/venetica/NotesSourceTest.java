package com.bravedor.content.external.venetica;

import static org.junit.jupiter.api.Assertions.*;

import com.bravedor.content.iIterator;
import com.bravedor.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: the Notes content source over the bridge server stand-in. */
class NotesSourceTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void repository() throws Exception {
        write("users", "alice:secret\n");
        write("mail/Inbox/memo1.note", "Subject: Hello\nTo: bob\nTo: carol\nBody: first memo\n");
        write("mail/Inbox/memo1.note.report.pdf", "PDF bytes");
        write("mail/Inbox/memo1.note.a.txt", "text A");
        write("mail/Inbox/memo3.note", "Subject: Zed\n");
        write("mail/Inbox/2024/memo2.note", "Subject: Old\n");
    }

    static void write(String name, String text) throws Exception {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.writeString(dir.resolve(name), text);
    }

    static HashMap config(Object... pairs) {
        HashMap c = new HashMap();
        c.put("vbr_jndi_client_provider", dir.toString());
        c.put("vbr_user", "alice");
        c.put("vbr_password", "secret");
        c.put("vbr_url_prefix", "http://127.0.0.1/notes");
        c.put("vbr_content_source_type", "notes");
        c.put("vbr_repository", "mail");
        c.put("vbr_folder", "Inbox");
        c.put("vbr_output_feature", new Vector(Arrays.asList("__Name", "Subject")));
        for (int i = 0; i < pairs.length; i += 2) {
            c.put(pairs[i], pairs[i + 1]);
        }
        return c;
    }

    /** The identifiers a full build lists, asking each one's version as the engine does. */
    static Vector ids(HashMap config) throws Exception {
        ContentSource source = new ContentSource(config, false);
        iIterator it = source.getIterator(false);
        Vector ids = new Vector();
        while (!it.isDone()) {
            String id = (String)it.next().get(1);
            source.getVersion(id, "Subject", null);
            ids.add(id);
        }
        it.close();
        return ids;
    }

    @Test
    void rules() throws Exception {
        assertEquals(Arrays.asList("mail:Inbox:memo1", "mail:Inbox:memo1:$FILE:a.txt"),
                     ids(config("vbr_reject", new Vector(Arrays.asList("^mail:Inbox:memo3$", ".pdf$", "^mail:Inbox/")))));
        // the limit counts what is queued: a folder's documents before the attachments read later
        assertEquals(Arrays.asList("mail:Inbox:memo1", "mail:Inbox:memo3"), ids(config("vbr_doc_limit", "2")));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, ids(config("vbr_display_only", "1")).size());
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("Output Features for :mail:Inbox\n"), text);
        assertTrue(text.contains("    Subject:\t\t\tstring (Zed)\n    __ContentID:\t\tstring (mail:Inbox:memo3)"), text);
        assertTrue(text.contains("Output Features for :mail:Inbox/2024\n"), text);
        assertTrue(text.contains("    Subject:\t\t\tstring (Old)"), text);
    }

    @Test
    void configErrors() {
        HashMap missing = config();
        missing.remove("vbr_repository");
        BaseException e = assertThrows(BaseException.class, () -> new ContentSource(missing, false));
        assertEquals("Config error in contentSource file", e.getTitle());
        assertEquals("Content source config does not have attribute: vbr_repository", e.getWhat());

        e = assertThrows(BaseException.class, () -> new ContentSource(config("vbr_password", "wrong"), false));
        assertEquals("Can not logon", e.getTitle());
        assertTrue(e.getMustExit());
    }
}
