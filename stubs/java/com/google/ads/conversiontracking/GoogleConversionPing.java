// Stand-in for Google's conversion tracking (an ad service, not rebuilt here): it shows each ping.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GoogleConversionPing {
    private static final String TAG = "GoogleConversionPing";

    /**
     * Nothing leaves the device here, whereas the library sends the ping to Google's servers.
     */
    public static void recordConversionPing(Context context, String conversionId, String label, String value,
                                            boolean isRepeatable) {
        Log.i(TAG, "conversion " + conversionId + " " + label + " " + value + " repeatable " + isRepeatable);
    }

    public static void recordRemarketingPing(Context context, String conversionId, String label, String value,
                                             Map<String, Object> customParameters) {
        Log.i(TAG, "remarketing " + conversionId + " " + label + " " + value + " " + customParameters);
    }
}
