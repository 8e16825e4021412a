/*
 * Checks the pass-throughs from AppActivity to Adjust, Firebase Analytics and Firebase messaging.
 * launch starts the activity and empties the recorded event lists on the Adjust and
 * FirebaseAnalytics objects, because those lists outlive a single test; this way each test's
 * indexes start at 0.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Attribution (Adjust), analytics (Firebase) and the push token. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private AppActivity activity;
    private FirebaseAnalytics analytics;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
        analytics.events.clear();
        Adjust.trackedEvents.clear();
    }

    @Test
    public void attributionEventsReachAdjust() {
        AppActivity.trackEvent("abc123");
        // The amount 22000 becomes a revenue of 22000.0 in VND, while a plain trackEvent carries
        // no revenue at all.
        AppActivity.trackEventRevenue("def456", 22000);

        List<AdjustEvent> events = Adjust.trackedEvents;
        assertEquals("abc123", events.get(0).eventToken);
        assertNull(events.get(0).revenue);
        assertEquals("def456", events.get(1).eventToken);
        assertEquals(22000.0, events.get(1).revenue, 0);
        assertEquals("VND", events.get(1).currency);
        // These getters hand back the Adjust values unchanged.
        assertEquals(Adjust.getAdid(), AppActivity.getAdjustAdid());
        assertEquals(Adjust.getAmazonAdId(activity), AppActivity.getAdjustAmazonAdId());
    }

    @Test
    public void analyticsParamsBecomeStrings() {
        // Each JSON field becomes a string parameter, so the number 5 arrives as "5".
        AppActivity.logFirebaseEvent("level_up", "{\"level\":5,\"mode\":\"vip\"}");
        AppActivity.setFirebaseProperty("tier", "gold");

        Bundle params = analytics.events.get(0).params;
        assertEquals("level_up", analytics.events.get(0).name);
        assertEquals("5", params.getString("level"));
        assertEquals("vip", params.getString("mode"));
        assertEquals("gold", analytics.userProperties.get("tier"));
        assertEquals(analytics.getFirebaseInstanceId(), AppActivity.getFirebaseInstanceId());
    }

    @Test
    public void emptyOrBadJsonLogsWithoutParams() {
        // An object with no fields and text that is not JSON both still log the event, with a null
        // bundle rather than an empty one.
        AppActivity.logFirebaseEvent("open", "{}");
        AppActivity.logFirebaseEvent("open", "not json");

        assertEquals(2, analytics.events.size());
        assertNull(analytics.events.get(0).params);
        assertNull(analytics.events.get(1).params);
    }

    @Test
    public void newestPushTokenComesBack() {
        MyFirebaseNotificationService service = Robolectric.setupService(MyFirebaseNotificationService.class);
        service.onNewToken("tok1");
        assertEquals("tok1", AppActivity.getFirebaseFCMToken());

        // A message is received between the two tokens, and getFirebaseFCMToken still returns the
        // token from the latest onNewToken.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("gift", "1")));
        service.onNewToken("tok2");
        assertEquals("tok2", AppActivity.getFirebaseFCMToken());
    }
}
