// Stand-in for Facebook login (see login.LoginManager): a login that failed.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
