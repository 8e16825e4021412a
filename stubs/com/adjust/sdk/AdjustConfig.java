// Stand-in for the Adjust SDK's configuration: it keeps what it is given (see Adjust).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;

    /**
     * Checks nothing, unlike Adjust, which validates the app token and environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
