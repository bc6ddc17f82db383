package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;

/**
 * Stand-in for the search server API's query settings (com.ibm.siapi.search.BaseQuery): the query
 * text, the requested result range, the returned attributes (-1 description, -2 title, -3 named
 * fields, -4 categories, -6 type, -7 source, -8 language, -9 date, -10 score; all on at first) and
 * field names, spell correction and the sort key.
 */
public class BaseQuery implements Query {
    String text;
    int from = 0;
    int count = 10;
    boolean[] returned = new boolean[11];
    String[] fields = null;
    boolean spellCorrection = false;
    String sortKey = "relevance";

    public BaseQuery(String text) {
        this.text = text;
        java.util.Arrays.fill(returned, true);
    }

    public void setRequestedResultRange(int from, int count) throws SiapiException {
        if (from < 0 || count < 0) {
            throw new SiapiException("bad result range " + from + ", " + count);
        }
        this.from = from;
        this.count = count;
    }

    public void setReturnedAttribute(int attribute, boolean on) throws SiapiException {
        if (attribute > -1 || attribute < -10) {
            throw new SiapiException("unknown attribute " + attribute);
        }
        returned[-attribute] = on;
    }

    /** Names the fields returned when -3 is on; null returns them all. */
    public void setReturnedFields(String[] names) throws SiapiException {
        fields = names;
    }

    public void setSpellCorrectionEnabled(boolean on) {
        spellCorrection = on;
    }

    public void setSortKey(String key) {
        sortKey = key;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getQueryText() {
        return text;
    }

    public int getFrom() {
        return from;
    }

    public int getCount() {
        return count;
    }

    public boolean isReturned(int attribute) {
        return returned[-attribute];
    }

    public String[] getReturnedFields() {
        return fields;
    }

    public boolean isSpellCorrectionEnabled() {
        return spellCorrection;
    }
}
