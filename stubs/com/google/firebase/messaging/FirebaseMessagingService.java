// Stand-in for Firebase Cloud Messaging's service. No messages arrive from a server: Android (or a
// test) starts the service and hands it tokens and messages; the base methods only log them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "onNewToken: " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("FirebaseMessaging", "onMessageReceived: " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
