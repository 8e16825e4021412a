/*
 * Launches AppActivity before each test and checks the static device helpers it exposes: locale
 * and package facts, a device id kept across calls, the emulator check, the safeguard code, the
 * clipboard, vibration and reading a file. The default locale is saved when the test instance is
 * created and put back after each test, because deviceFacts changes it for the whole JVM.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/** Device facts, the safeguard code, the clipboard, vibration and reading a file. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private AppActivity activity;
    private final Locale locale = Locale.getDefault();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void deviceFacts() throws Exception {
        Locale.setDefault(new Locale("vi", "VN"));
        // Language and country are joined with a hyphen, so the locale vi_VN reads as vi-VN.
        assertEquals("vi-VN", AppActivity.getDeviceLanguage());
        assertEquals("com.bliss.kplay.gamebai", AppActivity.getPackage());
        assertEquals(41411, AppActivity.getVersionCode());
        assertEquals("4.14.1", AppActivity.getVersionName());
        String mac = AppActivity.getMACAddress();
        // When this host has no wlan0 the answer must be empty; otherwise it must be empty or
        // colon-separated pairs of uppercase hex digits.
        assertTrue(mac, NetworkInterface.getByName("wlan0") == null ? mac.isEmpty() : mac.matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
    }

    @Test
    public void deviceIdIsOneUuidKeptInTempBin() throws Exception {
        String id = AppActivity.getDeviceId_2();
        // UUID.fromString throws, and so fails the test, when the id is not a UUID.
        UUID.fromString(id);
        // A second call gives the same id, and the same id is stored as the first line of temp.bin
        // among the app's private files.
        assertEquals(id, AppActivity.getDeviceId_2());
        try (BufferedReader kept = new BufferedReader(new InputStreamReader(activity.openFileInput("temp.bin")))) {
            assertEquals(id, kept.readLine());
        }
    }

    @Test
    public void isVmWhenNoRadioVersion() {
        // IsVM is true for a null or empty radio version and false once any version is set.
        ShadowBuild.setRadioVersion(null);
        assertTrue(AppActivity.IsVM());
        ShadowBuild.setRadioVersion("");
        assertTrue(AppActivity.IsVM());
        ShadowBuild.setRadioVersion("21.40.4");
        assertFalse(AppActivity.IsVM());
    }

    // The 12-hour clock's hour plus one, so 3 pm gives 4 and 12 noon gives 13.
    private static int hourFactor() {
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        // Calendar.HOUR is 0 at both noon and midnight, so 0 is counted as 12 before one is added.
        return (hour == 0 ? 12 : hour) + 1;
    }

    @Test
    public void safeguardCodeFollowsItsFormula() {
        // The hour is read both before and after the call, and either factor is accepted, so a
        // change of hour during the call cannot fail the test; at 3 pm the factor is 4 and the
        // code 4 * 234552 = 938208.
        int before = hourFactor();
        int code = AppActivity.getSafeguardCode(105, 20, 1234567, "p", 0);
        int after = hourFactor();
        // |1234567 % 1000000 - 20| + 105 % 10 = 234552
        assertTrue(String.valueOf(code), code == before * 234552 || code == after * 234552);
    }

    @Test
    public void clipboardCopiesPastesAndClears() {
        AppActivity.copyToClipboard("hello");
        assertEquals("hello", AppActivity.pasteToClipboard());
        // After clearClipboard, pasteToClipboard gives an empty string rather than null.
        AppActivity.clearClipboard();
        assertEquals("", AppActivity.pasteToClipboard());
    }

    @Test
    public void vibrationRunsForTheGivenTime() {
        // The shadow Vibrator records the duration, so the 300 ms must reach it unchanged.
        AppActivity.callVibration(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void fileLinesComeBackEndingInNewline() throws Exception {
        File file = File.createTempFile("lines", ".txt");
        Files.write(file.toPath(), "first\r\nsecond".getBytes(StandardCharsets.UTF_8));
        try {
            // The file holds a CRLF ending and no final newline; each line comes back ending in a
            // plain \n, including the last.
            assertEquals("first\nsecond\n", AppActivity.getStringFromFile(file.getPath()));
        } finally {
            // Deleted in finally, so a failing assertion does not leave the temp file behind.
            file.delete();
        }
    }
}
