/*
 * Walks the sorted names of one folder and yields ["a", name] for each entry that is not a
 * directory. isDone moves the position past directories, so it must be called before each next.
 */
package example.plugins;

import com.bravedor.content.Iterator;
import com.bravedor.exception.BaseException;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/** Sample iterator for FileSource: ["a", file name] for each file of the folder, by name. */
public class FileIterator extends Iterator {
    File folder;
    String[] names;
    int next = 0;

    public FileIterator(File folder) throws BaseException {
        super(false);
        this.folder = folder;
        names = folder.list();
        // File.list returns null when the path is not a readable directory, so a missing folder
        // fails here, at construction.
        if (names == null) {
            throw new BaseException("Folder not found", "folder: " + folder);
        }
        Arrays.sort(names);
    }

    public boolean isDone() {
        while (next < names.length && new File(folder, names[next]).isDirectory()) {
            next++;
        }
        return next >= names.length;
    }

    public Vector next() {
        Vector v = new Vector();
        v.add("a");
        v.add(names[next++]);
        return v;
    }
}
