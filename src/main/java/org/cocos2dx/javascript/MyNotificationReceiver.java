/*
 * Schedules local notifications with alarms and shows them when an alarm's broadcast arrives.
 * set() takes a new id from a counter in shared preferences and arms an alarm whose intent carries
 * the title, message and id back to onReceive(). cancelAll() stops no alarms; instead it records
 * the current last id as a watermark, and onReceive() drops any alarm whose id is at or below it.
 * onReceive() also skips intents that have an action and skips receipt while the main activity is
 * visible; otherwise it posts the notification under the same id, which cancel() can later remove.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.bliss.kplay.gamebai.R;

import java.util.Calendar;

public class MyNotificationReceiver extends BroadcastReceiver {

    private final static String CHANNEL_ID = "KPLAY";
    private static final String KEY_PREF = "KPLAY";
    private static final String KEY_LAST_ID = "LAST_ID";
    private static final String KEY_CANCEL_ID = "CANCEL_ID";
    /**
     * Because set() increments before use, the first id handed out is START_ID + 1. START_ID is
     * also the default watermark.
     */
    private static final int START_ID = 61691;
    /**
     * FLAG_IMMUTABLE is added on Android 12 and later, where a PendingIntent must declare its
     * mutability.
     */
    private static final int PENDING_INTENT_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    public static int set(String title, String message, int delaySecond) {
        Context context = AppActivity.getMainActivity();
        SharedPreferences sp = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        // On a fresh install nothing is stored, so the first id is 61691 + 1 = 61692. Once the
        // counter reaches 1000000000 it wraps back to START_ID.
        int id = sp.getInt(KEY_LAST_ID, START_ID) + 1;
        if (id >= 1000000000) id = START_ID;
        // apply() updates the in-memory value at once, so the id2 log below already reads the new
        // id.
        sp.edit().putInt(KEY_LAST_ID, id).apply();
        Log.d("KPLAY_4","----- MyNotificationReceiver.set(): title=" + title + " | message=" + message +
                " | delaySecond=" + delaySecond + " | id=" + id + " | id2=" + sp.getInt(KEY_LAST_ID, START_ID));

        Calendar calendar = Calendar.getInstance();
        // The delay counts from now, and the alarm uses wall-clock RTC_WAKEUP time, so it can wake
        // the device.
        calendar.add(Calendar.SECOND, delaySecond);

        Intent intent = new Intent(context, MyNotificationReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("repeat", false);

        // The id doubles as the request code; extras do not count when intents are matched, so
        // distinct codes keep each alarm separate instead of replacing the last.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PENDING_INTENT_FLAGS);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Below Android M the plain set() is used, which the platform may deliver inexactly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            else alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }

        // The caller can pass this id to cancel() later.
        return id;
    }

    public static void cancelAll() {
        Log.d("KPLAY_4","----- MyNotificationReceiver.cancelAll()");
        Context context = AppActivity.getMainActivity();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
            int id = sp.getInt(KEY_LAST_ID, START_ID);
            // Every alarm already scheduled has an id at or below the last id, so all of them are
            // dropped when they arrive, while later set() calls get higher ids and still fire. For
            // example, last id 61700 gives watermark 61700, and the next id, 61701, shows.
            sp.edit().putInt(KEY_CANCEL_ID, id).apply();
            Log.d("KPLAY_4","----- MyNotificationReceiver.cancelAll(): cancelId=" + id);
        }
    }

    public static void cancel(int id) {
        Log.d("KPLAY_4","----- MyNotificationReceiver.cancel(): id=" + id);
        Context context = AppActivity.getMainActivity();
        // Only removes a notification already posted; a pending alarm for this id still fires
        // later.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.cancel(): canceled");
            notificationManager.cancel(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): null => ignore");
            return;
        }

        // Alarms from set() carry no action, so any intent that has one is skipped.
        if (intent.getAction() != null) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): Firebase notification => ignore");
            return;
        }

        // Notifications are posted only when there is no main activity or it is not visible.
        if (AppActivity.getMainActivity() != null && AppActivity.isVisible) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): foreground => ignore");
            return;
        }

        // A missing id reads as 0, which lies below any watermark, so the intent is dropped. With
        // no cancelAll() ever called, the watermark defaults to 61691, and id 61692 passes.
        int id = intent.getIntExtra("id", 0);
        SharedPreferences sp = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        int cancelId = sp.getInt(KEY_CANCEL_ID, START_ID);
        if (id <= cancelId) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): id=" + id +
                    " | cancelId=" + cancelId + " => ignore");
            return;
        }

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): id=" + id +
                " | title=" + title + " | message=" + message + " | cancelId=" + cancelId);

        // Tapping the notification opens the package's launch activity; without one, nothing is
        // shown.
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage("com.bliss.kplay.gamebai");
        if (notificationIntent == null) {
            Log.d("KPLAY_4","----- MyNotificationReceiver.onReceive(): notificationIntent=null => ignore");
            return;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one content
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PENDING_INTENT_FLAGS);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);

            // On Android O and later a channel is required; it is created on the first
            // notification if absent.
            if (notificationManager != null &&
                    notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NPlay Classic",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            builder.setChannelId(CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentIntent(contentIntent);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        // The large icon is set only while a main activity exists, and it is decoded from
        // AppActivity.app's resources.
        if (AppActivity.getMainActivity() != null)
            builder.setLargeIcon(BitmapFactory.decodeResource(AppActivity.app.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.drawable.icon_small_notification);
        builder.setStyle(new Notification.BigTextStyle().bigText(message));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) builder.setShowWhen(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // The accent colour is given as ARGB, and on O and later the notification is also
            // colorized with it.
            builder.setColor(0xffd71334);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setColorized(true);
        }

        if (notificationManager != null) {
            // Any notification already shown under this id is removed before the new one is posted
            // under it.
            notificationManager.cancel(id);
            notificationManager.notify(id, builder.build());
        }
    }
}
