/*
 * Checks shareNative. The game asks to share an image with a caption; the activity copies the
 * image into the device's Download folder under a name with a timestamp and opens a chooser around
 * an ACTION_SEND intent. Without WRITE_EXTERNAL_STORAGE it first requests that permission and
 * shares only when the result grants it. When a target is picked, the chooser's broadcast reaches
 * MyShareNativeReceiver, which sends a response to the script. Each test writes a small image to a
 * temp file, and afterwards both the file and its copy are removed.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    // The device path that the share code names; a device has it, so this host gets it too.
    private static final File DOWNLOADS = new File("/sdcard/Download");
    /**
     * Only the copy's bytes are compared with these, so a few bytes are enough.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private AppActivity activity;
    private File screenshot;
    /**
     * Set by checkChooser so that removeFiles deletes the copy too; it stays null when no chooser
     * was checked.
     */
    private File shared;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        DOWNLOADS.mkdirs();
        screenshot = File.createTempFile("shot", ".png");
        Files.write(screenshot.toPath(), IMAGE);
    }

    @After
    public void removeFiles() {
        screenshot.delete();
        if (shared != null) shared.delete();
    }

    // The chooser must carry an image/* ACTION_SEND with the title and a copy of the image.
    private Intent checkChooser() throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Look!", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri's path is the copy on disk, which must sit in Download, be named
        // screenshot_ followed by eight digits, an underscore and six digits, and hold exactly the
        // source bytes.
        shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(DOWNLOADS, shared.getParentFile());
        assertTrue(shared.getName().matches("screenshot_\\d{8}_\\d{6}\\.png"));
        assertArrayEquals(IMAGE, Files.readAllBytes(shared.toPath()));
        return chooser;
    }

    @Test
    public void shareAsksForStorageThenSharesAndReportsTheChoice() throws Exception {
        AppActivity.shareNative("Look!", screenshot.getPath());
        // While the permission is not held, shareNative asks for it and opens no chooser yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // The grant is handed back as Android would hand it, and the share then goes on with the
        // caption and path given earlier.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        checkChooser();

        // The chooser sends its broadcast once a target is picked.
        PendingIntent chosen = PendingIntent.getBroadcast(activity, AppActivity.RC_SHARE_NATIVE,
                new Intent(activity, AppActivity.MyShareNativeReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so sending it shows
        // that the chooser was given this receiver.
        chosen.send();
        // Idling the main looper delivers the broadcast before the script list is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("SystemUtilities._onShareNativeRespone(1);"), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void shareWithStorageHeldStartsAtOnce() throws Exception {
        // With the permission already held, no request is made and the chooser opens straight
        // away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.shareNative("Look!", screenshot.getPath());
        checkChooser();
    }

    @Test
    public void deniedStorageSharesNothing() throws Exception {
        AppActivity.shareNative("Look!", screenshot.getPath());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result opens no chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
