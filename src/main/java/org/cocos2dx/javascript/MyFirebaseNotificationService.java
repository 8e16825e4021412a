/*
 * A Firebase messaging service that stores each new registration token in the public static
 * FCM_TOKEN for other code to read; otherwise it only logs and defers to the base class.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseNotificationService extends FirebaseMessagingService {
    /**
     * Empty until onNewToken() runs, then overwritten with each refreshed token.
     */
    public static String FCM_TOKEN = "";

    public MyFirebaseNotificationService() {
        Log.d("KPLAY_4","----- MyFirebaseNotificationService()");
    }

    @Override
    public void onNewToken(String token) {
        Log.d("KPLAY_4","----- MyFirebaseNotificationService.onNewToken(): token=" + token);

        FCM_TOKEN = token;

        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("KPLAY_4","----- MyFirebaseNotificationService.onMessageReceived()");

        super.onMessageReceived(remoteMessage);
    }
}
