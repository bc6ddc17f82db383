/*
 * Serves a folder's files to the engine as a content source, and the identifier is the file name
 * inside the folder. A full build iterates with FileIterator, while a delta build creates the
 * class named by "delta_build_class" by reflection from the same config map. getValue and
 * getVersion both resolve the identifier through file, which rejects anything that is not an
 * existing regular file.
 */
package example.plugins;

import com.bravedor.content.RichDocument;
import com.bravedor.content.Source;
import com.bravedor.content.SourceField;
import com.bravedor.content.exception.InvalidIdentifierException;
import com.bravedor.content.exception.InvalidKeyException;
import com.bravedor.content.iIterator;
import com.bravedor.exception.BaseException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

/**
 * Sample content source over the files of a folder ("folder: PATH" in its config). Features:
 * content, name and size; the version of content and size is the file's modification time, name
 * has none. Rich content: the file's text with one child per paragraph. A delta build runs the
 * deltaBuild class named by "delta_build_class".
 */
public class FileSource extends Source {
    File folder;

    public FileSource(HashMap contentSourceFields, boolean delta) {
        super(contentSourceFields, delta);
        folder = new File((String)contentSourceFields.get("folder"));
    }

    public iIterator getIterator(boolean delta) throws BaseException {
        if (!delta) {
            return new FileIterator(folder);
        }
        String name = (String)contentSourceFields.get("delta_build_class");
        try {
            // The class needs a public constructor taking one HashMap and must implement
            // iIterator. A missing class gets its own title; any other failure, such as a null
            // name, no such constructor, a throwing constructor or a failed cast, becomes "Failed
            // to create the delta build".
            return (iIterator)Class.forName(name).getConstructor(new Class[]{HashMap.class})
                .newInstance(new Object[]{contentSourceFields});
        } catch (ClassNotFoundException e) {
            throw new BaseException("Java class not found", "Class specified by \"delta_build_class\": " + name,
                "contentSource.txt", e.toString(), "Check the class named by \"delta_build_class\"", false, true);
        } catch (Exception e) {
            throw new BaseException("Failed to create the delta build", "Class specified by \"delta_build_class\": " + name,
                "contentSource.txt", e.toString(), "Give a deltaBuild class with a public (HashMap) constructor", false, true);
        }
    }

    public Vector getOutput() {
        Vector v = new Vector();
        v.add("content");
        v.add("name");
        v.add("size");
        return v;
    }

    public Vector getSourceFields() {
        Vector name = new Vector();
        name.add("name");
        Vector v = new Vector();
        v.add(new SourceField(name, "STRING", true));
        return v;
    }

    public Object getValue(String id, String item, RichDocument doc) throws BaseException {
        File f = file(id);
        if (item.equals("name")) {
            return f.getName();
        } else if (item.equals("size")) {
            // The length in bytes: "one two\n\nthree" gives 14.
            return new Integer((int)f.length());
        } else if (!item.equals("content")) {
            throw new InvalidKeyException(id, item);
        }
        byte[] content;
        try {
            content = Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new InvalidIdentifierException(id);
        }
        // Without a RichDocument the plain text is the value. With one, the content goes into the
        // document and null is returned, which the tests print as "content: null".
        if (doc == null) {
            return new String(content);
        }
        doc.setMimeType(f.getName().endsWith(".html") ? "text/html" : "text/plain");
        doc.setContent(content);
        // Splits on blank lines, which may hold whitespace, after a trim so leading or trailing
        // blank lines make no empty child. "one two\n\nthree" gives children a.txt#1 "one two" and
        // a.txt#2 "three". An empty file still gives one empty child.
        String[] paragraphs = new String(content).trim().split("\\n\\s*\\n");
        for (int i = 0; i < paragraphs.length; i++) {
            RichDocument child = new RichDocument();
            child.setDocType("paragraph");
            child.setMimeType("text/plain");
            child.setName("paragraph " + (i + 1));
            child.setContentId(id + "#" + (i + 1));
            child.setContent(paragraphs[i].getBytes());
            doc.addChild(child);
        }
        return null;
    }

    public String getVersion(String id, String item, RichDocument doc) throws BaseException {
        // content and size share the modification time in milliseconds, so touching the file
        // changes both versions.
        return item.equals("name") ? null : String.valueOf(file(id).lastModified());
    }

    File file(String id) throws BaseException {
        File f = new File(folder, id);
        if (!f.isFile()) {
            throw new InvalidIdentifierException(id);
        }
        return f;
    }
}
