// Stand-in for the Adjust attribution SDK. Nothing is sent anywhere: the configuration and the
// tracked events are logged and kept so that a run or a test can read them, and the device ids are
// made once per run.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static final String AMAZON_AD_ID = UUID.randomUUID().toString();

    public static AdjustConfig config;
    public static boolean resumed;
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.d(TAG, "onCreate: appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent: token=" + event.eventToken + " revenue=" + event.revenue + " " + event.currency);
        trackedEvents.add(event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    /**
     * Returns an id at once, unlike Adjust, whose getAdid gives null until its server has assigned
     * one.
     */
    public static String getAdid() {
        return ADID;
    }

    public static String getAmazonAdId(Context context) {
        return AMAZON_AD_ID;
    }
}
