/*
 * Drives the example plug-ins through the engine-side command runners: SourceCommand for content
 * sources, StageCommand for pipeline stages and FilterCommand for filters. It checks each run's
 * exit code, 0 for success and 1 for a reported error, and its printed output. Every run prints
 * into the shared bytes buffer. assertPrinted only checks that each expected fragment occurs
 * somewhere in that buffer. fileSource writes a.txt into the temporary folder and returns a
 * FileSource config for that folder.
 */
package bravedor;

import bravedor.com.bravedor.runtime._QueryJavaPyStub;
import com.bravedor.content.Source;
import com.bravedor.exception.BaseException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The engine's side of the plug-ins (jobs 9-12), through the stand-in's commands. */
class PluginCommandsTest {
    @TempDir
    File dir;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes, true);

    HashMap fileSource() throws Exception {
        // Fourteen bytes with one blank line, so FileSource reports size 14 and two paragraph
        // children.
        Files.write(new File(dir, "a.txt").toPath(), "one two\n\nthree".getBytes());
        HashMap config = new HashMap();
        config.put("custom_class", "example.plugins.FileSource");
        config.put("folder", dir.getPath());
        return config;
    }

    void assertPrinted(String... lines) {
        String printed = bytes.toString();
        for (int i = 0; i < lines.length; i++) {
            // Each fragment is searched for on its own, so neither their order nor the text
            // between them is checked, and a failure shows the whole output.
            assertTrue(printed.contains(lines[i]), lines[i] + " not in:\n" + printed);
        }
    }

    @Test
    void fullBuildListsValuesVersionsRichDocumentAndViews() throws Exception {
        HashMap config = fileSource();
        config.put("rich", "content");
        config.put("view", "name, size");
        // "rich" makes content arrive as a rich document, and "view" defines view 1 from name and
        // size. The view's expected version is the modification time even though name has none.
        assertEquals(0, SourceCommand.run(config, false, out));
        // Read after the run so it matches the version FileSource printed.
        String mtime = String.valueOf(new File(dir, "a.txt").lastModified());
        assertPrinted("output: [content, name, size]\n", "source fields: [[[name], STRING, true]]\n",
            "view 1: [name, size]\na a.txt\n",
            "  content: null (version " + mtime + "), rich document:\n"
            + "    type=unknown name=top id=a.txt mime=text/plain content=one two\\n\\nthree\n"
            + "      type=paragraph name=paragraph 1 id=a.txt#1 mime=text/plain content=one two\n"
            + "      type=paragraph name=paragraph 2 id=a.txt#2 mime=text/plain content=three\n",
            "  name: a.txt (version null)\n  size: 14 (version " + mtime + ")\n",
            "  view 1: [a.txt, 14] (version " + mtime + ")\n");
    }

    @Test
    void deltaBuildListsTheDeltaClassIdentifiersAndMissingClassesAreReported() throws Exception {
        HashMap config = fileSource();
        config.put("delta_build_class", "example.plugins.ConfigDeltaBuild");
        config.put("deleted", new Vector(Arrays.asList("x.txt", "y.txt")));
        config.put("changed", "a.txt");
        assertEquals(0, SourceCommand.run(config, true, out));
        // "deleted" is a list and "changed" a single name. Both deletions are expected before the
        // changed a.txt, whose content is plain text because no "rich" key is set.
        assertPrinted("d x.txt deleted\nd y.txt deleted\na a.txt\n  content: one two\\n\\nthree");

        // The same config now names an unknown class. bytes still holds the first run's output, so
        // the expected fragments are searched across both runs.
        config.put("custom_class", "my.Missing");
        assertEquals(1, SourceCommand.run(config, true, out));
        assertPrinted("error: Java class not found\n  what:   Class specified by \"custom_interface\": my.Missing\n",
            "  why:    java.lang.ClassNotFoundException: my.Missing\n");
    }

    /**
     * A source without getIterator, used to check that the error names both the class and the
     * missing method.
     */
    public static class NoIterator extends Source {
        public NoIterator(HashMap fields, boolean delta) {
            super(fields, delta);
        }

        public Vector getOutput() {
            return new Vector();
        }
    }

    @Test
    void hookInterfaceExceptionNamesTheClassLackingTheMethod() throws Exception {
        HashMap config = new HashMap();
        config.put("className", NoIterator.class.getName());
        assertEquals(1, SourceCommand.run(config, false, out));
        assertPrinted("error: Invalid Interface\n",
            "  what:   class \"bravedor.PluginCommandsTest$NoIterator\", function \"getIterator\"\n");
    }

    @Test
    void pipelineStagesOfBothKindsReadAndSetValues() throws Exception {
        // The ":version" suffix sets the input's version, and WordCountStage copies it to words.
        // Three words give 3, and with no ":changed" argument the expected output shows changed 1.
        assertEquals(0, StageCommand.run("example.plugins.WordCountStage", null,
            new String[]{"text=the quick fox", "text:version=v7"}, out));
        assertPrinted("output: [words]\nwords = 3 (version v7, changed 1)\n");

        HashMap config = new HashMap();
        config.put("prefix", "T:");
        // TitleStage reads prefix from its config and copies the changed flag 0 to label. label
        // has version null because the stage sets none.
        assertEquals(0, StageCommand.run("example.plugins.TitleStage", config,
            new String[]{"title=hello", "title:changed=0"}, out));
        assertPrinted("output: [label]\nlabel = T:HELLO (version null, changed 0)\n");
    }

    @Test
    void filterReadsTheQueryMetaDataAndSetsItsResult() throws Exception {
        HashMap metaData = new HashMap();
        metaData.put("contains", "ap");
        assertEquals(0, FilterCommand.run("example.plugins.ContainsFilter", metaData,
            Arrays.asList("apple", "grape", "pear"), out));
        assertPrinted("filter result: [apple, grape]\n");

        // Calls compute directly through JavaStub with a parameter whose setFilterResult throws,
        // and expects a BaseException whose title names that method.
        JavaStub filter = new JavaStub("com.bravedor.runtime._FilterPyJavaStub", "example.plugins.ContainsFilter");
        BaseException e = assertThrows(BaseException.class, () -> filter.call("compute", new RefusingParam()));
        assertEquals("Failed to call 'setFilterResult' method", e.getTitle());
    }

    /** The engine's filter parameter refusing the result a filter sets. */
    public static class RefusingParam extends FilterParam {
        public RefusingParam() {
            super(new _QueryJavaPyStub.JavaQuery(null), new PyList());
        }

        public Object setFilterResult(Object result) {
            throw new IllegalArgumentException("filter result refused");
        }
    }
}
