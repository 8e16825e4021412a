/*
 * Checks Facebook and Google sign-in through AppActivity. Each sign-in call starts an activity for
 * result, the test hands a result back through answer, and the outcome reaches the game as a
 * script string in Cocos2dxJavascriptJavaBridge.scripts. launch clears the current Facebook access
 * token and the script list, because both are static and would otherwise carry over from the
 * previous test. The data intents carry the token, error, expiry or account fields as the extras
 * the login code reads.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AccessToken.setCurrentAccessToken(null);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    // Hands the started sign-in activity's result back, as Android does, and returns what reached the script.
    private String answer(int expectedRequestCode, int resultCode, Intent data) {
        // Only the latest activity started for a result is checked, and its request code shows
        // which sign-in started it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedRequestCode, started.requestCode);
        // receiveResult delivers the result to the activity's onActivityResult, as Android would.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        // The last string is returned, since earlier steps may already have appended others.
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void facebookLoginReachesTheScriptAndSignsOut() {
        AppActivity.signInFacebook();
        String script = answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));

        // The token is placed in quotes inside the script call.
        assertEquals("FacebookManager.getInstance()._onLoginSuccess(\"fb-token\");", script);
        assertTrue(AppActivity.isFacebookLoggedIn());
        assertEquals("fb-token", AppActivity.getFacebookToken());

        AppActivity.signOutFacebook();
        assertFalse(AppActivity.isFacebookLoggedIn());
    }

    @Test
    public void facebookCancelAndErrorReachTheScript() {
        AppActivity.signInFacebook();
        // RESULT_CANCELED with no data reaches the script as the fixed text Cancel.
        assertEquals("FacebookManager.getInstance()._onLoginFail(\"Cancel\");", answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null));

        AppActivity.signInFacebook();
        String script = answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no \"app\""));
        // An error arrives as the exception's toString, with its inner quotes escaped as \" so
        // that the script string stays valid.
        assertEquals("FacebookManager.getInstance()._onLoginFail(\"com.facebook.FacebookException: no \\\"app\\\"\");", script);
        assertFalse(AppActivity.isFacebookLoggedIn());
    }

    @Test
    public void expiredFacebookTokenCountsAsLoggedOut() {
        AppActivity.signInFacebook();
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "old")
                .putExtra(LoginManager.EXTRA_EXPIRES, System.currentTimeMillis() - 1000));

        // A token that expired a second ago still completes the login, yet it counts as logged out
        // and the token getter returns an empty string.
        assertFalse(AppActivity.isFacebookLoggedIn());
        assertEquals("", AppActivity.getFacebookToken());
    }

    @Test
    public void googleSignInReachesTheScriptAndSignsOut() {
        AppActivity.signInGoogle();
        String script = answer(AppActivity.RC_GOOGLE_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "id").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "name")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "photo").putExtra(GoogleSignIn.EXTRA_EMAIL, "email"));

        // The id, display name, photo URL and email are passed in that order.
        assertEquals("GoogleSignInManager.getInstance()._onLoginSuccess(\"id\",\"name\",\"photo\",\"email\");", script);
        // The account stays signed in until signOutGoogle is called.
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        AppActivity.signOutGoogle();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void googleSignInFailureReachesTheScript() {
        AppActivity.signInGoogle();
        // A cancelled Google result reaches the script as a failure call with no arguments.
        assertEquals("GoogleSignInManager.getInstance()._onLoginFail();", answer(AppActivity.RC_GOOGLE_SIGN_IN, Activity.RESULT_CANCELED, null));
    }
}
