package com.ibm.siapi.search;

import com.ibm.siapi.common.NameValuePair;

import java.util.Date;

/**
 * Stand-in for the search server API's result (com.ibm.siapi.search.Result): one document. An
 * attribute the query did not ask for is null (score 0, no fields, no categories).
 */
public class Result {
    String id;
    String title;
    String description;
    String type;
    String source;
    Date date;
    String language;
    double score;
    NameValuePair[] fields;
    ResultCategory[] categories;

    public Result(String id, String title, String description, String type, String source, Date date,
                  String language, double score, NameValuePair[] fields, ResultCategory[] categories) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.source = source;
        this.date = date;
        this.language = language;
        this.score = score;
        this.fields = fields;
        this.categories = categories;
    }

    public String getDocumentID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentType() {
        return type;
    }

    public String getDocumentSource() {
        return source;
    }

    public Date getDate() {
        return date;
    }

    public String getLanguage() {
        return language;
    }

    public double getScore() {
        return score;
    }

    public NameValuePair[] getFields() {
        return fields;
    }

    public ResultCategory[] getCategories() {
        return categories;
    }
}
