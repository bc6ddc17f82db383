/*
 * Drives mxJDBC and mxCursor the way the engine calls them, with argument lists built as engine
 * lists and converted by Engine.toJava, against in-memory H2 databases. One test creates, fills
 * and queries a table and reads the table catalogue. The other checks that a bad driver class and
 * a refused login become BaseExceptions with distinct titles.
 */
package com.bravedor.content.db;

import bravedor.Engine;
import bravedor.PyList;
import com.bravedor.exception.BaseException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/** Database access as the engine drives it: engine lists cross as handles. */
class DbTest {

    static Object list(Object... items) {
        return Engine.toJava(new PyList(Arrays.asList(items)));
    }

    static Object connect(String driver, String url, String password) throws Exception {
        // Connects as user sa, with the list in the order JDBC.DriverConnect takes its arguments:
        // driver, URL, user, password.
        return new mxJDBC(null).DriverConnect(list(driver, url, "sa", password));
    }

    static Vector row(Object... values) {
        return new Vector(Arrays.asList(values));
    }

    @Test
    void connectsRunsStatementsAndReadsTheCatalogue() throws Exception {
        mxCursor cursor = new mxCursor(connect("org.h2.Driver", "jdbc:h2:mem:job13", ""));
        cursor.execute(list("CREATE TABLE fruit(id INT PRIMARY KEY, name VARCHAR(20))"));
        cursor.executemany(list("INSERT INTO fruit VALUES (?, ?)",
                new PyList(Arrays.asList(new PyList(Arrays.asList(1, "apple")),
                        new PyList(Arrays.asList(2, "pear")), new PyList(Arrays.asList(3, "plum"))))));
        // Only ids 2 and 3 match. fetchmany(1) takes the first, fetchall takes the rest, and a
        // further fetchall finds no rows left.
        cursor.execute(list("SELECT id, name FROM fruit WHERE id > ? ORDER BY id", new PyList(Arrays.asList(1))));
        assertEquals(row(row(2, "pear")), cursor.fetchmany(1));
        assertEquals(row(row(3, "plum")), cursor.fetchall(null));
        assertEquals(row(), cursor.fetchall(null));
        // "FRU%" is a table name pattern, and the table name is the third column of each getTables
        // row, hence index 2.
        cursor.tables(list(null, "PUBLIC", "FRU%"));
        Vector tables = (Vector) cursor.fetchall(null);
        assertEquals(1, tables.size());
        assertEquals("FRUIT", ((Vector) tables.get(0)).get(2));
        cursor.close(null);
    }

    @Test
    void failedConnectionsBecomeBaseExceptions() throws Exception {
        BaseException e = assertThrows(BaseException.class, () -> connect("org.h2.Drivr", "jdbc:h2:mem:x", ""));
        assertEquals("Java driver class not found", e.getTitle());
        // While this connection stays open, the named in-memory database keeps its first password.
        // The later attempt with another password is therefore refused instead of creating a new
        // database.
        Object keep = connect( // keeps the in-memory database open with its password
                "org.h2.Driver", "jdbc:h2:mem:locked", "secret");
        e = assertThrows(BaseException.class, () -> connect("org.h2.Driver", "jdbc:h2:mem:locked", "wrong"));
        assertEquals("Failed to establish connection", e.getTitle());
        assertTrue(e.getWhy().startsWith("SQLException: Wrong user name or password"), e.getWhy());
    }
}
