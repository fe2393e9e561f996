// Stand-in for Google Analytics v3's tracker (an analytics service, not rebuilt here): it keeps the
// fields set on it and shows each hit it sends, with those fields.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    private static EasyTracker instance;
    private final Map<String, String> fields = new TreeMap<>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
            Log.i("EasyTracker", "started for " + context.getPackageName());
        }
        return instance;
    }

    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i("EasyTracker", "hit " + sent);
    }
}
