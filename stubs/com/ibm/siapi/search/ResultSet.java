package com.ibm.siapi.search;

/** Stand-in for the search server API's result set (com.ibm.siapi.search.ResultSet): one page of results. */
public class ResultSet {
    Result[] results;
    int available;
    SpellCorrection[] corrections;

    public ResultSet(Result[] results, int available, SpellCorrection[] corrections) {
        this.results = results;
        this.available = available;
        this.corrections = corrections;
    }

    public Result[] getResults() {
        return results;
    }

    public int getAvailableNumberOfResults() {
        return available;
    }

    /** null when spell correction was off. */
    public SpellCorrection[] getSpellCorrections() {
        return corrections;
    }
}
