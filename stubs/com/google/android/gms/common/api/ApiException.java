// Stand-in for Google Play services: a call that failed, with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Only the text "status " plus the code is kept; Play services' ApiException is built from a
     * Status and offers getStatusCode.
     */
    public ApiException(int statusCode) {
        super("status " + statusCode);
    }
}
