// Stand-in for Facebook login (see LoginManager): the token that a login gave.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    /**
     * Facebook's LoginResult exposes this through getAccessToken; this stub has no getter.
     */
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
