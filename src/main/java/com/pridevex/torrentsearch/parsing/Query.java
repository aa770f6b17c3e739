/*
 * Wraps the search text that each parser pastes unescaped into its site's URL path.
 */
package com.pridevex.torrentsearch.parsing;

/**
 * The search text as a site's URL takes it, words already joined by '+' or '-'.
 */
public class Query {
    public final String Text;

    public Query(String text) {
        Text = text;
    }
}
