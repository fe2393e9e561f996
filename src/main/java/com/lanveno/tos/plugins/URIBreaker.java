package com.lanveno.tos.plugins;

import android.net.Uri;

/**
 * Splits a URL into its path and its query parameters.
 */
public class URIBreaker {
    private final Uri uri;

    public URIBreaker(String url) {
        uri = Uri.parse(url);
    }

    /**
     * The path, or "" when the URL has none.
     */
    public String GetPath() {
        String path = uri.getPath();
        return path != null ? path : "";
    }

    /**
     * The decoded value of the query parameter, or null when it is absent.
     */
    public String GetQuery(String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }
}
