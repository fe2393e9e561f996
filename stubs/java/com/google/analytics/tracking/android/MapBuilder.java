// Stand-in for Google Analytics v3's hit builder (see EasyTracker).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<>();

    private MapBuilder(String hitType) {
        map.put("&t", hitType);
    }

    private MapBuilder put(String key, Object value) {
        if (value != null) {
            map.put(key, String.valueOf(value));
        }
        return this;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue,
                                               Double tax, Double shipping, String currencyCode) {
        return new MapBuilder("transaction").put("&ti", transactionId).put("&ta", affiliation)
                .put("&tr", revenue).put("&tt", tax).put("&ts", shipping).put("&cu", currencyCode);
    }

    public static MapBuilder createItem(String transactionId, String productId, String productName,
                                        String category, Double price, Long quantity, String currencyCode) {
        return new MapBuilder("item").put("&ti", transactionId).put("&ic", productId).put("&in", productName)
                .put("&iv", category).put("&ip", price).put("&iq", quantity).put("&cu", currencyCode);
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
