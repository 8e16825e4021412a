/*
 * Checks the local notifications that MyNotificationReceiver schedules through AlarmManager and
 * shows when the alarm's broadcast arrives. Each test launches the game and keeps its controller,
 * so pause and resume decide whether AppActivity counts as visible. A notification shows only
 * while the game is hidden; a visible game, cancelAll and an intent carrying an action each lead
 * to nothing shown. setAndFire is the common path: it schedules a notification for 60 seconds
 * ahead, fires the next alarm through the shadow and idles the main looper so the broadcast is
 * delivered.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bliss.kplay.gamebai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private ActivityController<AppActivity> game;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        Context context = game.get();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Schedules a notification, then lets its alarm fire as Android does, and returns its id.
    private int setAndFire() {
        // The id that set returns is the one later used to look up or cancel the notification.
        int id = MyNotificationReceiver.set("Daily gift", "Come back", 60);
        // peekNextScheduledAlarm reads the next alarm without taking it out of the schedule.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
        return id;
    }

    @Test
    public void setSchedulesExactAlarmsWithRisingIds() {
        long now = System.currentTimeMillis();
        int first = MyNotificationReceiver.set("Daily gift", "Come back", 60);
        int second = MyNotificationReceiver.set("Daily gift", "Come back", 60);

        // Ids rise by one with each call to set.
        assertEquals(first + 1, second);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is in seconds, so 60 gives a trigger 60,000 ms after now; the 2,000 ms
        // allowance covers the time between reading the clock and scheduling.
        assertEquals(now + 60_000, alarm.getTriggerAtMs(), 2_000);
        // Recent Android versions require a PendingIntent to state its mutability, and this
        // alarm's PendingIntent is immutable.
        assertNotEquals(0, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void firedAlarmShowsNotificationWhileGameIsHidden() {
        game.pause();
        int id = setAndFire();

        Notification shown = shadowOf(notifications).getNotification(id);
        assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification uses the app's own channel and its small notification icon, and it
        // carries a large icon as well.
        assertEquals("KPLAY", shown.getChannelId());
        assertEquals(R.drawable.icon_small_notification, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        assertNotEquals(0, shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);

        // cancel also removes a notification that is already on show.
        MyNotificationReceiver.cancel(id);
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void nothingShowsWhileVisibleAfterCancelAllOrWithAnAction() {
        // Fired while the game is still resumed, so no notification may appear.
        int visible = setAndFire();

        game.pause();
        MyNotificationReceiver.set("Daily gift", "Come back", 60);
        // Whatever alarm is left after cancelAll must show nothing when it fires.
        MyNotificationReceiver.cancelAll();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();

        int id = MyNotificationReceiver.set("Daily gift", "Come back", 60);
        // The intent this alarm would send is taken from its PendingIntent and delivered by hand
        // with an action set, and for it the receiver shows nothing.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        new MyNotificationReceiver().onReceive(game.get(), fired.setAction("com.google.firebase.MESSAGING_EVENT"));

        assertNull(shadowOf(notifications).getNotification(visible));
        assertNull(shadowOf(notifications).getNotification(id));
        // A size of 0 also covers the alarm fired after cancelAll.
        assertEquals(0, shadowOf(notifications).size());
    }
}
