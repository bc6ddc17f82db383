package com.venetica.vbr.client;

import java.util.Vector;

/** Stand-in for com.venetica.vbr.client.SimpleResultSet: the rows an ItemFinder found. */
public class SimpleResultSet {
    Vector rows = new Vector();

    /** One row: the handle of the item found. */
    public static class Row {
        RepoItemHandle handle;

        Row(RepoItemHandle handle) {
            this.handle = handle;
        }

        public RepoItemHandle getItemHandle() {
            return handle;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public Row getRow(int i) {
        return (Row)rows.elementAt(i);
    }
}
