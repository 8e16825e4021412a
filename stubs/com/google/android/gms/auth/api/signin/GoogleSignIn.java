// Stand-in for Google sign-in. No Google account is reached: sign-in starts an activity for result
// (the client's sign-in intent), and the data that comes back through onActivityResult decides it.
// Data with EXTRA_ID is the signed-in account (with EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL and
// EXTRA_EMAIL); anything else, no data included, fails with EXTRA_STATUS as the status code.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_STATUS = "status";
    public static final int STATUS_CANCELED = 16;

    static GoogleSignInAccount lastSignedInAccount;

    /**
     * The options are ignored, so requestEmail does not decide whether an email comes back; only
     * EXTRA_EMAIL does.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            int status = data == null ? STATUS_CANCELED : data.getIntExtra(EXTRA_STATUS, STATUS_CANCELED);
            return Task.forException(new ApiException(status));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                photoUrl == null ? null : Uri.parse(photoUrl), data.getStringExtra(EXTRA_EMAIL));
        return Task.forResult(lastSignedInAccount);
    }
}
