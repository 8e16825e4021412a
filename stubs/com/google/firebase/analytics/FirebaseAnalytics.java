// Stand-in for Firebase Analytics. Nothing is sent anywhere: events and user properties are logged
// and kept so that a run or a test can read them, and the instance id is made once per run.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();
    private final String instanceId = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent: " + name + " " + params);
        // Names are not validated here, unlike Firebase, which rejects invalid event names.
        events.add(new Event(name, params));
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "setUserProperty: " + name + "=" + value);
        // A null value throws NullPointerException here, while Firebase clears the property.
        userProperties.put(name, value);
    }

    public String getFirebaseInstanceId() {
        return instanceId;
    }
}
