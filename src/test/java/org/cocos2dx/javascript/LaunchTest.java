/*
 * Checks what AppActivity's onCreate sets up and how the lifecycle changes its static state: the
 * main-activity reference, the keep-screen-on flag, landscape orientation, the crash handler, the
 * Adjust config, and isVisible, which follows pause and resume. A second activity that is not the
 * task root must leave the first in place and stop before any of that setup. The advertising id is
 * looked up in a background task, so one test holds that work back to see the empty value first.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchRunsOnCreateWholeAndTracksVisibility() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, AppActivity.getMainActivity());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);
        // onCreate configures Adjust for the production environment.
        assertEquals("production", Adjust.config.environment);
        assertTrue(AppActivity.isVisible);

        controller.pause();
        assertFalse(AppActivity.isVisible);
        controller.resume();
        assertTrue(AppActivity.isVisible);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
    }

    @Test
    public void secondLaunchThatIsNotTaskRootStopsEarly() {
        AppActivity first = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared so that the assertion below shows whether the second launch configures Adjust
        // again.
        Adjust.config = null;

        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Must be set before setup(), because onCreate checks isTaskRoot.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();

        assertSame(first, AppActivity.app);
        assertNull(Adjust.config);
        // The missing keep-screen-on flag shows that onCreate returned before the window setup.
        assertEquals(0, second.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void adIdIsEmptyUntilTheBackgroundLookupEnds() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are only collected in the list, so the lookup stays unfinished until
        // the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // adId is static and keeps its value from earlier tests in this JVM, so it is set back to
        // empty first.
        AppActivity.adId = "";

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("", AppActivity.getAdId());

        background.forEach(Runnable::run);
        // Idling the main looper runs the task's main-thread completion, after which getAdId
        // returns the id that was looked up.
        shadowOf(getMainLooper()).idle();
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), AppActivity.getAdId());
    }
}
