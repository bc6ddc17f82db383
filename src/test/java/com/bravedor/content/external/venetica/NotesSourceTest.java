/*
 * Tests a mail-folder content source by writing a small repository of note files into a temporary
 * directory, building a config map that points the source at it, and running it through
 * SourceCommand. The command's printed output is captured, and ids picks out the lines for added
 * documents. The repository is written once before all tests and shared by them. Each test starts
 * from the same default config and overrides keys to cover attachments, rich documents, reject
 * rules, document limits, display-only mode and configuration errors.
 */
package com.bravedor.content.external.venetica;

import static org.junit.jupiter.api.Assertions.*;

import bravedor.SourceCommand;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Notes content source through the source command, over the bridge server stand-in. */
class NotesSourceTest {
    @TempDir
    static Path dir;
    /**
     * Modification time given to every written file, so every feature in the output carries the
     * same version stamp, which the tests rebuild with new Date(TIME) in the same default time
     * zone.
     */
    static final long TIME = 1700000000000L;

    @BeforeAll
    static void repository() throws Exception {
        write("users", "alice:secret\n");
        // memo1's two attachments are files named by suffixing the note's file name, and they
        // appear as ids such as mail:Inbox:memo1:$FILE:report.pdf.
        write("mail/Inbox/memo1.note", "Subject: Hello\nTo: bob\nTo: carol\nBody: first memo\n");
        write("mail/Inbox/memo1.note.report.pdf", "PDF bytes");
        write("mail/Inbox/memo1.note.a.txt", "text A");
        write("mail/Inbox/memo3.note", "Subject: Zed\n");
        // Notes in subfolders carry the subfolder path in their id, for example
        // mail:Inbox/2024:memo2.
        write("mail/Inbox/2024/memo2.note", "Subject: Old\n");
        write("mail/Inbox/2024/q1/memo4.note", "Subject: Older\n");
        write("mail/Inbox/2025/memo5.note", "Subject: New\n");
    }

    /**
     * Creates the parent folders before writing, so nested names like
     * mail/Inbox/2024/q1/memo4.note work, then stamps the file with TIME.
     */
    static void write(String name, String text) throws Exception {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.writeString(dir.resolve(name), text);
        Files.setLastModifiedTime(dir.resolve(name), FileTime.fromMillis(TIME));
    }

    /**
     * Builds the default source config and then applies pairs, which must come in key, value
     * order; a pair with a default's key replaces that default.
     */
    static HashMap config(Object... pairs) {
        HashMap c = new HashMap();
        c.put("custom_class", ContentSource.class.getName());
        c.put("vbr_jndi_client_provider", dir.toString());
        c.put("vbr_user", "alice");
        c.put("vbr_password", "secret");
        c.put("vbr_url_prefix", "http://127.0.0.1/notes");
        c.put("vbr_content_source_type", "notes");
        c.put("vbr_repository", "mail");
        c.put("vbr_folder", "Inbox");
        c.put("vbr_output_feature", Arrays.asList("__Name", "__ContentID", "__HttpUrlKey", "Subject", "To", "Body"));
        // Renames the __Name output feature to title, which is why the output header starts with
        // title instead of __Name.
        c.put("vbr_feature_mapping", "__Name title");
        c.put("vbr_attachment_feature", "Body");
        for (int i = 0; i < pairs.length; i += 2) {
            c.put(pairs[i], pairs[i + 1]);
        }
        return c;
    }

    /**
     * Captures everything SourceCommand.run prints to the given stream as one UTF-8 string,
     * including error reports.
     */
    static String build(HashMap config) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SourceCommand.run(config, false, new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }

    /**
     * Keeps only the lines that start with "a ", dropping those two characters and preserving
     * output order, so "a mail:Inbox:memo3" yields mail:Inbox:memo3.
     */
    static Vector ids(String build) {
        Vector ids = new Vector();
        String[] lines = build.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("a ")) {
                ids.add(lines[i].substring(2));
            }
        }
        return ids;
    }

    @Test
    void fullBuild() throws Exception {
        // Every feature line in the output ends with this version suffix built from TIME.
        String v = " (version " + new Date(TIME) + ")\n";
        // Sending attachment names to the To feature appends them after the note's own recipients,
        // and the expected To value lists a.txt before report.pdf even though the ids list
        // report.pdf first.
        String out = build(config("vbr_attachment_name_in_feature", "To"));
        // Expected order: each note followed by its attachments, the Inbox's own notes next, then
        // its subfolders with 2024 and its q1 folder before 2025.
        assertEquals(Arrays.asList("mail:Inbox:memo1", "mail:Inbox:memo1:$FILE:report.pdf", "mail:Inbox:memo1:$FILE:a.txt",
            "mail:Inbox:memo3", "mail:Inbox/2024:memo2", "mail:Inbox/2024/q1:memo4", "mail:Inbox/2025:memo5"), ids(out));
        assertTrue(out.startsWith("output: [title, __ContentID, __HttpUrlKey, Subject, To, Body]\n"), out);
        assertTrue(out.contains("a mail:Inbox:memo1\n  title: memo1" + v + "  __ContentID: mail:Inbox:memo1" + v
            + "  __HttpUrlKey: http://127.0.0.1/notes/mail/Inbox/memo1" + v + "  Subject: Hello" + v
            + "  To: bob carol a.txt report.pdf" + v + "  Body: first memo" + v), out);
        // An attachment document keeps the parent note's __ContentID, Subject and To values, while
        // its title and URL gain the attachment name and Body, the attachment feature, holds the
        // attachment's bytes.
        assertTrue(out.contains("a mail:Inbox:memo1:$FILE:report.pdf\n  title: memo1:report.pdf" + v
            + "  __ContentID: mail:Inbox:memo1" + v + "  __HttpUrlKey: http://127.0.0.1/notes/mail/Inbox/memo1/$FILE/report.pdf" + v
            + "  Subject: Hello" + v + "  To: bob carol a.txt report.pdf" + v + "  Body: PDF bytes" + v), out);

        // With separate attachments off, the two attachment documents are not emitted, leaving 5
        // ids, and the rich Body nests each attachment as a child of the note's rich document.
        out = build(config("vbr_separate_attachment", "0", "rich", "Body"));
        assertEquals(5, ids(out).size(), out);
        assertTrue(out.contains("  Body: null (version " + new Date(TIME) + "), rich document:\n"
            + "    type=unknown name=memo1 id=mail:Inbox:memo1 mime=text/plain content=first memo\n"
            + "      type=text/plain name=a.txt id=mail:Inbox:memo1:$FILE:a.txt mime=text/plain content=text A\n"
            + "      type=application/pdf name=report.pdf id=mail:Inbox:memo1:$FILE:report.pdf mime=application/pdf content=PDF bytes\n"), out);
    }

    @Test
    void rules() throws Exception {
        // Reject patterns are regular expressions matched against ids: the first removes memo3,
        // .pdf$ removes the PDF attachment, and ^mail:Inbox/2024 removes both the 2024 note and
        // the one in 2024/q1.
        assertEquals(Arrays.asList("mail:Inbox:memo1", "mail:Inbox:memo1:$FILE:a.txt", "mail:Inbox/2025:memo5"),
            ids(build(config("vbr_reject", Arrays.asList("^mail:Inbox:memo3$", ".pdf$", "^mail:Inbox/2024")))));
        // the limit counts what is queued: a folder's documents before the attachments read later
        assertEquals(Arrays.asList("mail:Inbox:memo1", "mail:Inbox:memo3"), ids(build(config("vbr_doc_limit", "2"))));

        // Display-only output goes to System.out instead of the command's stream, so System.out is
        // swapped for a buffer and restored in finally even when the assertion fails.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, ids(build(config("vbr_display_only", "1"))).size());
        } finally {
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text.contains("All folders: ["), text);
        // The sample values listed for the Inbox come from memo3, with Subject Zed and its own
        // content id.
        assertTrue(text.contains("Output Features for :mail:Inbox\n    Subject:\t\t\tstring (Zed)\n    __ContentID:\t\tstring (mail:Inbox:memo3)\n"), text);
        assertTrue(text.contains("Output Features for :mail:Inbox/2024/q1\n    Subject:\t\t\tstring (Older)\n"), text);
        assertTrue(text.contains("Output Features for :mail:Inbox/2025\n"), text);
    }

    @Test
    void configErrors() throws Exception {
        // A missing required attribute comes back as an error report at the start of the output,
        // naming the attribute, instead of as an exception.
        HashMap missing = config();
        missing.remove("vbr_repository");
        assertTrue(build(missing).startsWith("error: Config error in contentSource file\n"
            + "  what:   Content source config does not have attribute: vbr_repository\n"));
        // A wrong password produces the logon error instead of any documents.
        assertTrue(build(config("vbr_password", "wrong")).startsWith("error: Can not logon\n"));
    }
}
