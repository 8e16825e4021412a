/*
 * Launches AppActivity under Robolectric, then calls the static entry points that the game's
 * script calls at start and prints each answer. Every call is static, so each one reads state that
 * the launch left in AppActivity. The closing loop prints every string that
 * Cocos2dxJavascriptJavaBridge.scripts collected during the launch and these calls, in the order
 * they arrived.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches AppActivity as Android does, makes a few of the calls that the game's
 * script makes when it starts, and prints their answers and what reached the script. Run it with
 * mvn -q test -Dtest=AppStart (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() takes the activity through create, start and resume before any static call below
        // is made.
        Robolectric.buildActivity(AppActivity.class).setup();

        System.out.println("package:       " + AppActivity.getPackage());
        System.out.println("version:       " + AppActivity.getVersionName() + " (" + AppActivity.getVersionCode() + ")");
        System.out.println("language:      " + AppActivity.getDeviceLanguage());
        System.out.println("device id:     " + AppActivity.getDeviceId_2());
        System.out.println("is VM:         " + AppActivity.IsVM());
        System.out.println("Adjust adid:   " + AppActivity.getAdjustAdid());
        System.out.println("Firebase id:   " + AppActivity.getFirebaseInstanceId());
        // iapInit runs before iapGetProduct because its product queries fill the prices that
        // iapGetProduct looks up.
        AppActivity.iapInit();
        System.out.println("product:       '" + AppActivity.iapGetProduct("kplay.bcoinpack.5k") + "'");
        // Includes the strings sent during launch as well as those sent by iapInit.
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            System.out.println("to the script: " + script);
        }
    }
}
