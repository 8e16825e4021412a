// Stand-in for Facebook login. No Facebook app or server is reached: a login starts an activity for
// result (ACTION_LOGIN), and the result that comes back through onActivityResult decides it. RESULT_OK
// with EXTRA_TOKEN (and EXTRA_EXPIRES, in epoch milliseconds) is a success; EXTRA_ERROR is an error;
// anything else is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the token, while Facebook's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
