package com.ibm.siapi.search;

/** Stand-in for the search server API's spell correction (com.ibm.siapi.search.SpellCorrection): a query word and its suggestions. */
public class SpellCorrection {
    String word;
    String[] suggestions;

    public SpellCorrection(String word, String[] suggestions) {
        this.word = word;
        this.suggestions = suggestions;
    }

    public String getQuerySubstring() {
        return word;
    }

    public String[] getSuggestions() {
        return suggestions;
    }
}
