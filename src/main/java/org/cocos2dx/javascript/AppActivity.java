/*
 * Hosts the Cocos2d-x JavaScript game and exposes static methods that script code calls through
 * the JS-Java bridge for analytics, Facebook and Google sign-in, in-app billing, native image
 * sharing, the clipboard and device details. Results from asynchronous SDK callbacks go back to
 * the script side by posting a Runnable to the GL thread, which evaluates a call on a script
 * manager object such as IAPManager or GoogleSignInManager. State is shared through static fields:
 * the app instance set in onCreate, the billing client, and the cached product lists and purchase
 * history. Most static methods therefore need onCreate to have run first, and the billing calls
 * need iapInit and a successful product query before a purchase can start. Strings placed inside
 * the evaluated scripts go through _escapeJs so they stay inside double-quoted literals.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements Executor {
    /**
     * Compile-time switch for the Log.d calls wrapped in ENABLE_LOG checks; trackEvent and
     * trackEventRevenue log whether or not it is set.
     */
    public static final boolean ENABLE_LOG = true;
    public static final String LOG_TAG = "KPLAY_4";
    /**
     * Used as the request code of the broadcast PendingIntent that _shareNative hands to the share
     * chooser.
     */
    public static final int RC_SHARE_NATIVE = 383979;
    /**
     * Matched in onActivityResult to route the Google sign-in result to handleGoogleSignInResult;
     * any other result using the same value would be taken for a sign-in.
     */
    public static final int RC_GOOGLE_SIGN_IN = 6161991;

    /**
     * Set only by onCreate of the task-root instance; every static helper below reaches the
     * activity through it, so script calls made before that point find it null.
     */
    public static AppActivity app;
    public static AppActivity getMainActivity()
    {
        return app;
    }

    /**
     * Filled in by the background task started in onCreate; stays "" until that lookup finishes,
     * and also when it fails.
     */
    public static String adId = "";
    /**
     * True between onResume and onPause, so it shows whether the activity is in the foreground.
     */
    public static boolean isVisible = true;

    private static FirebaseAnalytics _firebaseAnalytics;
    private CallbackManager _callbackManager;
    private static BillingClient _billingClient;
    /**
     * Details from the most recent successful one-time product query, replaced whole by each one;
     * _iapGetProductDetails searches this list first.
     */
    private static List<ProductDetails> _listProductDetails;
    /**
     * Details from the subscription query; the two lists are filled by independent requests whose
     * responses can arrive in either order.
     */
    private static List<ProductDetails> _listSubProductDetails;
    /**
     * Holds the JSON text built by the last history response; iapInit resets it to null, so
     * iapGetHistoryString falls back to "[]".
     */
    private static StringBuilder _purchaseHistory;
    private static GoogleSignInAccount _googleSignInAccount;
    private static GoogleSignInClient _googleSignInClient;
    /**
     * Product id of the last iapPurchase call, kept because the owned and failure branches of
     * purchasesUpdatedListener report it instead of anything taken from the billing result.
     */
    private static String _productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the base activity already has the value during its own
        // setup.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // A second instance started inside an existing task skips all setup below, so app and the
        // SDK registrations stay those of the first instance.
        if (!isTaskRoot()) {
            return;
        }
        app = this;

        // Keeps the display awake while this activity is shown, and the next line locks it to
        // landscape in either direction by sensor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (AppActivity.ENABLE_LOG) {
            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onCreate()");
        }

        // Cached for logFirebaseEvent and setFirebaseProperty, which use the field directly and so
        // need onCreate to have run.
        _firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Requesting email makes getEmail on the signed-in account available to the success
        // callback in handleGoogleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        _googleSignInClient = GoogleSignIn.getClient(this, gso);

        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));

        //region ad id
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            // The advertising id lookup blocks while it reaches Play services and may not run on
            // the main thread, so it is done in doInBackground.
            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(Void... voids) {

                AdvertisingIdClient.Info idInfo = null;
                try {
                    // Each failure is printed and leaves idInfo null.
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With a null idInfo this call throws, and the catch below leaves adId at "".
                    adId = idInfo.getId();
                    if (AppActivity.ENABLE_LOG) {
                        Log.d(AppActivity.LOG_TAG, "----- AppActivity.onCreate(): adId=" + adId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return adId;
            }
        };
        // The task's return value is never read; callers get the result only through the adId
        // field.
        task.execute();
        //endregion

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //region Adjust
        String adjustEnvironment = "production";
        // The environment is fixed to production just above, so this warning toast appears only if
        // that string is switched to the sandbox value.
        if (AdjustConfig.ENVIRONMENT_SANDBOX.equals(adjustEnvironment)) {
            Toast.makeText(AppActivity.app, "Adjust environment is SAND BOX", Toast.LENGTH_LONG).show();
        }

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", adjustEnvironment);
        // VERBOSE makes the Adjust SDK log each step, whichever environment is selected.
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        //endregion

        //region Facebook
        _callbackManager = CallbackManager.Factory.create();
        // Registered once per task-root instance; the callback fires only for results forwarded
        // through _callbackManager in onActivityResult.
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (AppActivity.ENABLE_LOG) {
                    Log.d(AppActivity.LOG_TAG, "----- AppActivity.onLoginFaceBookSuccess()");
                }
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Script callbacks are posted with runOnGLThread because the JavaScript
                        // engine runs on the GL thread; the token is read back from the current
                        // AccessToken, so it arrives as "" if that token has already expired.
                        Cocos2dxJavascriptJavaBridge.evalString("FacebookManager.getInstance()._onLoginSuccess(\"" + _escapeJs(AppActivity.getFacebookToken()) + "\");");
                    }
                });
            }

            @Override
            public void onCancel() {
                if (AppActivity.ENABLE_LOG) {
                    Log.d(AppActivity.LOG_TAG, "----- AppActivity.onLoginFaceBookCancel()");
                }
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation reuses the failure callback with the literal reason Cancel,
                        // so script code tells cancel from error only by that text.
                        Cocos2dxJavascriptJavaBridge.evalString("FacebookManager.getInstance()._onLoginFail(\"Cancel\");");
                    }
                });
            }

            @Override
            public void onError(FacebookException exception) {
                if (AppActivity.ENABLE_LOG) {
                    Log.d(AppActivity.LOG_TAG, "----- AppActivity.onLoginFaceBookError()");
                }
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception text is escaped because it can hold quotes or line breaks
                        // that would break the evaluated script.
                        Cocos2dxJavascriptJavaBridge.evalString("FacebookManager.getInstance()._onLoginFail(\"" + _escapeJs(exception.toString()) + "\");");
                    }
                });
            }
        });
        //endregion

    }

    /**
     * Sends an Adjust event with no revenue; its log line is written even when ENABLE_LOG is
     * false.
     */
    public static void trackEvent(String token)
    {
        Log.d(AppActivity.LOG_TAG, "----- AppActivity.trackEvent(): " + token);
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    public static void trackEventRevenue(String token, int revenue)
    {
        Log.d(AppActivity.LOG_TAG, "----- AppActivity.trackEventRevenue(): " + token + " " + revenue);
        AdjustEvent event = new AdjustEvent(token);
        // The int is widened to a double amount in VND, so trackEventRevenue(token, 22000) reports
        // 22000.0 VND; fractional amounts cannot be passed.
        event.setRevenue(revenue, "VND");
        Adjust.trackEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (AppActivity.ENABLE_LOG) {
            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onNewIntent(): intent=" + intent);
        }
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest launch intent
        // instead of the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppActivity.ENABLE_LOG) {
            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onActivityResult(): requestCode=" + requestCode + " | resultCode=" + resultCode);
        }
        // Every result goes to the Facebook callback manager first, which acts only on its own
        // request codes, and only then is the Google sign-in code checked below.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjust uses these resume and pause calls to measure sessions; they follow the lifecycle
        // of this activity only.
        Adjust.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
        isVisible = false;
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String _escapeJs(Object value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again: a"b\c becomes a\"b\\c. String.valueOf turns a null value into the
        // text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    //region Facebook functions

    public static void signInFacebook() {
        // Opens the Facebook login screen asking only for the public profile; the outcome arrives
        // through onActivityResult and the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.app, Arrays.asList("public_profile"));
    }

    public static void signOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    public static boolean isFacebookLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    public static String getFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            return accessToken.getToken();
        }
        // "" means there is no usable token; the login success callback passes this same value to
        // script code.
        return "";
    }

    //endregion

    //region Firebase

    public static String getFirebaseInstanceId() {
        // Looked up from the activity instance on each call rather than through the cached field.
        return FirebaseAnalytics.getInstance(app).getFirebaseInstanceId();
    }

    public static String getFirebaseFCMToken() {
        return MyFirebaseNotificationService.FCM_TOKEN;
    }

    public static void logFirebaseEvent(String key, String value) {
        // A value of two characters or fewer, such as "" or "{}", is treated as no parameters;
        // anything longer is parsed as a JSON object, so {"level":"3"} becomes a bundle with
        // level="3".
        if (value.length() > 2) {
            if (AppActivity.ENABLE_LOG) {
                Log.d(AppActivity.LOG_TAG, "----- AppActivity.logFirebaseEvent(): key=" + key + " | paramJson=" + value);
            }
            // A malformed string yields a null bundle, so the event is still logged, just without
            // parameters.
            Bundle bundle = _jsonStringToBundle(value);
            _firebaseAnalytics.logEvent(key, bundle);
        }
        else {
            if (AppActivity.ENABLE_LOG) {
                Log.d(AppActivity.LOG_TAG, "----- AppActivity.logFirebaseEvent(): key=" + key + " | paramJson=null");
            }
            _firebaseAnalytics.logEvent(key, null);
        }
    }

    public static void setFirebaseProperty(String key, String value) {
        _firebaseAnalytics.setUserProperty(key, value);
    }

    //endregion

    //region Google Sign In

    public static void signInGoogle() {
        // The chosen account comes back through onActivityResult under RC_GOOGLE_SIGN_IN, which
        // then calls handleGoogleSignInResult.
        Intent signInIntent = _googleSignInClient.getSignInIntent();
        AppActivity.app.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    public static void signOutGoogle() {
        _googleSignInClient.signOut()
                .addOnCompleteListener(AppActivity.app, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * Turns the sign-in task into a single script callback: success with the account fields, or
     * failure when getResult throws ApiException for a cancelled or failed sign-in, or when the
     * account is null.
     */
    private static void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // The account is kept in a static field that the posted Runnable reads when it later
            // runs on the GL thread.
            _googleSignInAccount = task.getResult(ApiException.class);
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                        if (AppActivity.ENABLE_LOG) {
                        Log.d(AppActivity.LOG_TAG, "----- AppActivity.handleGoogleSignInResult(): googleSignInAccount=" + (_googleSignInAccount == null ? "null" : "object"));
                    }

                    if (_googleSignInAccount != null) {
                        // Arguments go in this order: id, display name, photo URL, email; any
                        // field that is missing reaches the script as the text null, because
                        // _escapeJs uses String.valueOf.
                        Cocos2dxJavascriptJavaBridge.evalString("GoogleSignInManager.getInstance()._onLoginSuccess(\"" + _escapeJs(_googleSignInAccount.getId()) + "\",\"" + _escapeJs(_googleSignInAccount.getDisplayName()) + "\",\"" + _escapeJs(_googleSignInAccount.getPhotoUrl()) + "\",\"" + _escapeJs(_googleSignInAccount.getEmail()) + "\");");
                    }
                    else {
                        Cocos2dxJavascriptJavaBridge.evalString("GoogleSignInManager.getInstance()._onLoginFail();");
                    }
                }
            });
        } catch (ApiException e) {
            if (AppActivity.ENABLE_LOG) {
                Log.d(AppActivity.LOG_TAG, "----- AppActivity.handleGoogleSignInResult(): exception=" + e.toString());
            }
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("GoogleSignInManager.getInstance()._onLoginFail();");
                }
            });
        }
    }

    //endregion

    //region IAP

    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Attached to each client built in iapInit; it receives the outcome of every
        // launchBillingFlow, for one-time products and subscriptions alike.
        @SuppressLint("RestrictedApi")
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    // Each purchase gets its own script call, so a result holding several
                    // purchases calls _onAndroidPurchaseSuccess several times.
                    for (Purchase item : purchases) {
                        // Fields are joined with semicolons in this order: order id, package name,
                        // first product id, purchase time in ms, purchase state, purchase token,
                        // for example A;pkg;item;1000;1;tok. Only the first product of each
                        // purchase is reported.
                        String value = item.getOrderId() + ";" + getPackage() + ";" + item.getProducts().get(0) + ";" + item.getPurchaseTime() + ";" + item.getPurchaseState() + ";" + item.getPurchaseToken();
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidPurchaseSuccess(\"" + _escapeJs(value) + "\");");
                            }
                        });
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidPurchaseCanceled();");
                        }
                    });
                    break;
                // The owned item is named by _productId, the last id passed to iapPurchase, not by
                // anything in the billing result.
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidPurchaseOwned(\"" + _escapeJs(AppActivity._productId) + "\");");
                        }
                    });
                    break;
                // Every other response code, including errors and service problems, goes to the
                // failure callback along with the library's debug message.
                default:
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidPurchaseFailure(\"" + _escapeJs(AppActivity._productId) +"\",\"" + _escapeJs(billingResult.getDebugMessage()) + "\");");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Each call drops the previous client reference, builds a new one and clears the cached
     * history; the billing library needs enablePendingPurchases before it will build the client.
     */
    public static void iapInit() {
        _purchaseHistory = null;
        _billingClient = BillingClient.newBuilder(getMainActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous; the client is ready only after setup finishes, and an OK
        // result runs iapRefresh straight away.
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(AppActivity.ENABLE_LOG) {
                    Log.d(AppActivity.LOG_TAG, "----- AppActivity.onBillingSetupFinished(): resultCode=" + billingResult.getResponseCode());
                }
                // Only an OK setup starts the first product query; any other code is just logged.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    AppActivity.iapRefresh();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if(AppActivity.ENABLE_LOG) {
                    Log.d(AppActivity.LOG_TAG, "----- AppActivity.onBillingServiceDisconnected()");
                }
            }
        });
    }

    public static void iapRefresh() {
        // Does nothing when iapInit has not run or the connection is not ready yet, and script
        // code gets no callback in that case.
        if (null != _billingClient && _billingClient.isReady()) {
            //region one time
            List<String> skuList = new ArrayList<> ();
            skuList.add("kplay.bcoinpack.5k");
            skuList.add("kplay.bcoinpack.22k");
            skuList.add("kplay.bcoinpack.45k");
            skuList.add("kplay.bcoinpack.109k");
            skuList.add("kplay.bcoinpack.219k");
            skuList.add("kplay.bcoinpack.449k");
            skuList.add("kplay.bcoinpack.699k");
            skuList.add("kplay.bcoinpack.1099k");
            skuList.add("kplay.bcoinpack.2199k");
            skuList.add("kplay.ncoinpack.5k");
            skuList.add("kplay.ncoinpack.22k");
            skuList.add("kplay.ncoinpack.45k");
            skuList.add("kplay.ncoinpack.109k");
            skuList.add("kplay.ncoinpack.219k");
            skuList.add("kplay.ncoinpack.449k");
            skuList.add("kplay.ncoinpack.699k");
            skuList.add("kplay.ncoinpack.1099k");
            skuList.add("kplay.ncoinpack.2199k");

            List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
            for (String item: skuList) {
                // Types are kept apart because the billing library requires every product in one
                // query to share a type; subscriptions get their own query further down.
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.ProductType.INAPP).build());
            }

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();

            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // A null list is treated like an error code, so the failure callback fires.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        if(AppActivity.ENABLE_LOG) {
                            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onProductDetailsResponse() SUCCESS");
                            for (int i = 0; i < productDetailsList.size(); i ++) {
                                Log.d(AppActivity.LOG_TAG, "----- AppActivity.productDetailsList(): " + productDetailsList.get(i).getProductId());
                            }
                        }
                        // Replaces the one-time list; both queries post the same success callback,
                        // so script code may receive it twice, once per query, in either order.
                        _listProductDetails = productDetailsList;
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidProductRequestSuccess();");
                            }
                        });

                    }
                    else {
                        if(AppActivity.ENABLE_LOG) {
                            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onProductDetailsResponse() FAIL");
                        }
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidProductRequestFailure(\"" + _escapeJs(billingResult.getDebugMessage()) + "\");");
                            }
                        });
                    }
                }
            };

            _billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    listener
            );
            //endregion

            //region subscription
            skuList = new ArrayList<> ();
            // Subscription ids; iapPurchase and iapGetProduct treat an id as a subscription only
            // if it contains weekly or monthly, so any new subscription id must include one of
            // those words.
            skuList.add("gp.ncoin.sub.weekly");
            skuList.add("gp.ncoin.sub.monthly");

            products = new ArrayList<QueryProductDetailsParams.Product>();
            for (String item: skuList) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.ProductType.SUBS).build());
            }

            queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();

            listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        if(AppActivity.ENABLE_LOG) {
                            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onProductDetailsResponse() SUCCESS");
                            for (int i = 0; i < productDetailsList.size(); i ++) {
                                Log.d(AppActivity.LOG_TAG, "----- AppActivity.productDetailsList(): " + productDetailsList.get(i).getProductId());
                            }
                        }
                        // Replaces only the subscription list and leaves the one-time details from
                        // the other query untouched.
                        _listSubProductDetails = productDetailsList;
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidProductRequestSuccess();");
                            }
                        });
                    }
                    else {
                        if(AppActivity.ENABLE_LOG) {
                            Log.d(AppActivity.LOG_TAG, "----- AppActivity.onProductDetailsResponse() FAIL");
                        }
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidProductRequestFailure(\"" + _escapeJs(billingResult.getDebugMessage()) + "\");");
                            }
                        });
                    }
                }
            };

            _billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    listener
            );
            //endregion
        }
    }

    public static void iapGetHistory() {
        // Like iapRefresh, skipped without any callback when the client is missing or not ready.
        if (null != _billingClient && _billingClient.isReady()) {
            // Only one-time purchase history is requested; subscription history is not part of the
            // result.
            QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            _billingClient.queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                    // The response code is not checked, so an error that comes with a null list
                    // yields "[]".
                    String data = "[]";
                    if (null != list && list.size() > 0) {
                        data = "[";
                        for(int i = 0; i < list.size(); i ++) {
                            // Each record becomes one JSON object, preceded by a comma after the
                            // first, e.g.
                            // {"productId":"item","purchaseToken":"tok","purchaseTime":1000,"developerPayload":""};
                            // only the first product of each record is used.
                            data += (i > 0 ? "," : "") + "{\"productId\":\"" + list.get(i).getProducts().get(0) + "\",\"purchaseToken\":\"" + list.get(i).getPurchaseToken() + "\",\"purchaseTime\":" + list.get(i).getPurchaseTime() + ",\"developerPayload\":\"" + list.get(i).getDeveloperPayload() +"\"}";
                        }
                        data += "]";
                    }
                    if (null == _purchaseHistory) _purchaseHistory = new StringBuilder();
                    // Clearing before appending keeps only the latest response; script code is
                    // only told that a result exists and must pull it with iapGetHistoryString.
                    _purchaseHistory.setLength(0);
                    _purchaseHistory.append(data);

                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("IAPManager.getInstance()._onAndroidPurchaseHistory();");
                        }
                    });
                }
            });
        }
    }

    public static String iapGetHistoryString() {
        return null != _purchaseHistory ? _purchaseHistory.toString() : "[]";
    }

    public static String iapGetCurrencyCode() {
        // Taken from the first one-time product only; returns "" until a one-time query has
        // succeeded, and subscription details are never consulted.
        return null != _listProductDetails && _listProductDetails.size() > 0 ? _listProductDetails.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "";
    }

    public static String iapGetProduct(String productId) {
        String value = "";
        ProductDetails product = _iapGetProductDetails(productId);
        if (null != product) {
            // Result is the id and the formatted price joined by a semicolon, e.g. item;$0.99. Ids
            // without weekly or monthly use the one-time offer price, the others the first pricing
            // phase of the first subscription offer; an unknown id yields "".
            value = !product.getProductId().contains("weekly") && !product.getProductId().contains("monthly") ? product.getProductId() + ";" + product.getOneTimePurchaseOfferDetails().getFormattedPrice() : product.getProductId () + ";" + product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }
        return value;
    }

    /**
     * Consumes the purchase so the same one-time product can be bought again; it uses the current
     * client, so iapInit must have run.
     */
    public static void iapFinishTransaction(String token) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
            }
        };

        _billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    public static void iapPurchase(String productId) {
        // An id found in neither cached list makes the call do nothing and send no script
        // callback, so product details must be loaded first.
        ProductDetails productDetails = _iapGetProductDetails(productId);
        if (null != productDetails) {
            // Recorded before launching so purchasesUpdatedListener can name the product in its
            // owned and failure callbacks.
            _productId = productId;
            if (productId.contains("weekly") || productId.contains("monthly")) {
                String offerToken = "";
                // Subscriptions need an offer token; the loop keeps the first non-empty one, and
                // the token stays "" if the offer list is null or no offer has one.
                if(null != productDetails.getSubscriptionOfferDetails()) {
                    for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i ++) {
                        offerToken = productDetails.getSubscriptionOfferDetails().get(i).getOfferToken();
                        if (!offerToken.isEmpty())
                            break;
                    }
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

// Launch the billing flow
                _billingClient.launchBillingFlow(getMainActivity(), billingFlowParams);
            }
            else {
                // One-time products need no offer token, only the product details.
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

// Launch the billing flow
                _billingClient.launchBillingFlow(getMainActivity(), billingFlowParams);
            }
        }
    }

    /**
     * Searches the one-time details first, then the subscriptions; the first matching id wins, and
     * null means that neither list is loaded or no entry matches.
     */
    private static ProductDetails _iapGetProductDetails(String id) {
        if (null != _listProductDetails) {
            for (int i = 0, l = _listProductDetails.size(); i < l ; i ++) {
                if (_listProductDetails.get(i).getProductId().equals(id)) {
                    return _listProductDetails.get(i);
                }
            }
        }
        if (null != _listSubProductDetails) {
            for (int i = 0, l = _listSubProductDetails.size(); i < l ; i ++) {
                if (_listSubProductDetails.get(i).getProductId().equals(id)) {
                    return _listSubProductDetails.get(i);
                }
            }
        }
        return null;
    }
    //endregion

    //region share native

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult checks only
     * the first result, which is for writing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Hold the pending share arguments across the permission dialog so onRequestPermissionsResult
     * can finish the share after a grant.
     */
    private static String _titleShareNative = "";
    private static String _pathImageShareNative = "";

    /**
     * Target of the PendingIntent given to the share chooser; Android sends it a broadcast when
     * the user picks a target, and it reports 1 to script code.
     */
    public static class MyShareNativeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Only the value 1 is ever sent, because this receiver runs only once a target
                    // has been chosen; dismissing the chooser sends nothing.
                    Cocos2dxJavascriptJavaBridge.evalString("SystemUtilities._onShareNativeRespone(1);");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // A denial, or an empty result array from an interrupted request, leaves the share
                // undone with no callback to script code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        _shareNative(_titleShareNative, _pathImageShareNative);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Stores the arguments first so the permission path can resume with them; when permission is
     * already granted the share runs at once, and only then can its IOException reach the caller.
     */
    public static void shareNative(String title, String pathFile) throws IOException {
        if (AppActivity.ENABLE_LOG) {
            Log.d(AppActivity.LOG_TAG, "----- AppActivity.shareNative(): load image:" + pathFile);
        }

        _titleShareNative = title;
        _pathImageShareNative = pathFile;
        // Only write access is checked; read access is requested alongside it.
        if (ActivityCompat.checkSelfPermission(AppActivity.app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    AppActivity.app,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        else {
            _shareNative(title, pathFile);
        }
    }

    private static void _shareNative(String title, String pathFile) throws IOException {
        File initialFile = new File(pathFile);
        // The image is copied into the public Downloads folder through a fixed /sdcard path, so
        // the file the receiving app reads does not depend on where the source image lives.
        File directory = new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS + File.separator);
        // Names follow screenshot_yyyyMMdd_HHmmss.png in the default locale; two shares within the
        // same second write the same file, and the second copy replaces the first.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = df.format(new Date());
        File screenshotFile = new File(directory, "screenshot_" + date + ".png");
        copyFile(initialFile, screenshotFile);
        Uri uriFile = Uri.fromFile(screenshotFile);

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; older versions get FLAG_UPDATE_CURRENT.
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        shareIntent.setType("image/*");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.app, RC_SHARE_NATIVE, new Intent(AppActivity.app, MyShareNativeReceiver.class), pendingIntentFlags);
        // The chooser fires this IntentSender, which reaches MyShareNativeReceiver, when a target
        // is chosen; the chooser title is left null.
        Intent chooserIntent = Intent.createChooser(shareIntent, null, pendingIntent.getIntentSender());
        AppActivity.app.startActivity(chooserIntent);
    }

    //endregion

    //region copy file & safeguard code

    public static int getSafeguardCode(int _price, int _priceDot, int _color, String _product, int _sampleVR)
    {
        Date date = new Date();
        // Pattern h gives the 12-hour clock hour, 1 to 12, in the default time zone, so _h below
        // ranges from 2 to 13 and the result changes every hour.
        SimpleDateFormat _dateFormat = new SimpleDateFormat("h");
        String time = _dateFormat.format(date);

        int _h = Integer.parseInt(time) + 1;

        // Example at 3 o'clock: _h=4; with _color=1234567, _priceDot=50 and _price=22009 the inner
        // value is |234567-50|+9 = 234526, so the result is 938104.
        return _h * ((Math.abs(_color % 1000000 - _priceDot) + _price % 10));
    }

    /**
     * Copies the whole file with one channel transfer; the destination is created or truncated,
     * and both channels are closed in finally even if opening the destination fails after the
     * source is open.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        }
        finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }

    //endregion

    //region functions for javascript

    public static String getAdjustGoogleAdId() {

        return "";
    }

    public static String getAdjustAmazonAdId() {

        return Adjust.getAmazonAdId(app);
    }

    public static String getAdjustAdid() {

        return Adjust.getAdid();
    }

    public static String getDeviceLanguage() {
        // Returns a BCP 47 tag such as en-US, including any script or variant subtags of the
        // default locale.
        return Locale.getDefault().toLanguageTag();
    }

    public static String getPackage() {
        // Reported as the second field of each purchase string built in purchasesUpdatedListener.
        return app.getApplicationContext().getPackageName();
    }

    /**
     * This and getVersionName return fixed values instead of reading the installed package, so
     * they must be kept in step with the build settings by hand.
     */
    public static int getVersionCode() {
        return 41411;
    }

    public static String getVersionName() {
        return "4.14.1";
    }

    public static String getAdId() {
        return adId;
    }

    public static String getMACAddress() {
        // Only the interface named wlan0, compared without regard to case, is considered.
        String wifiInterface = "wlan0";
        String DEFAULT_MAC_ADDRESS = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(wifiInterface)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // When that interface has no hardware address, "" is returned at once instead
                    // of searching further.
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two uppercase hex digits plus a colon, so the bytes
                    // 0x0A and 0x1B give 0A:1B: until the trailing colon is removed below.
                    macAddress.append(String.format("%02X:",b));
                }

                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface matches or an exception occurs; both cases give "".
        return DEFAULT_MAC_ADDRESS;
    }

    /**
     * Returns an id kept in the private file temp.bin: the stored value when present, otherwise a
     * new random UUID, which is written so later calls return it until the app data is cleared.
     */
    public static String getDeviceId_2() {
        Context context = AppActivity.app.getApplicationContext();
        String deviceId = "";

        //region get data from storage
        StringBuffer fileText = new StringBuffer("");

        try {
            FileInputStream fIn = context.openFileInput("temp.bin");
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader reader = new BufferedReader(isr);

            String readString = reader.readLine();
            while (readString != null) {
                // Lines are joined without separators, so an id written without line breaks reads
                // back unchanged.
                fileText.append(readString);
                readString = reader.readLine();
            }

            deviceId = fileText.toString();
            isr.close();
            if (AppActivity.ENABLE_LOG) {
                Log.d(AppActivity.LOG_TAG, "----- AppActivity.getDeviceId(): deviceId=" + deviceId + " (load from internal)");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        //endregion

        //region create new if load fail
        if (deviceId.equals("")) {
            UUID deviceUuid = UUID.randomUUID();
            deviceId = String.valueOf(deviceUuid);
            if (AppActivity.ENABLE_LOG) {
                Log.d(AppActivity.LOG_TAG, "----- AppActivity.getDeviceId(): deviceId=" + deviceId + " (create new)");
            }
        }
        //endregion

        //region save to storage
        try {

            // The id is written on every call, even when it was just read, so the file always
            // holds the returned value.
            FileOutputStream fOut = context.openFileOutput("temp.bin", Context.MODE_PRIVATE);
            fOut.write(deviceId.getBytes());
            fOut.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        return deviceId;
    }

    public static Boolean IsVM() {
        // A device reporting no baseband radio version, null or empty, is treated as a virtual
        // machine; the result is a boxed Boolean.
        if (Build.getRadioVersion() == null) return true;

        return Build.getRadioVersion().length() == 0;
    }

    public static void callVibration(int vibrateInMS) {
        // Vibrates once for the given number of milliseconds, using the single-duration overload.
        Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(vibrateInMS);
    }

    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
            {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1)
                    hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void  copyToClipboard(final String finalText) {
        // Posted to the UI thread; the label given to newPlainText is fixed, and only the text is
        // read back by pasteToClipboard.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager)
                            app.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy to clipboard",finalText);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads on the calling thread and returns the text of the first clip item; "" when the
     * clipboard is empty, and a non-text item makes getText return null, which the catch turns
     * into "".
     */
    public static String pasteToClipboard() {
        String clipboardCopied = "";
        try {
            ClipboardManager clipboard = (ClipboardManager)app.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getPrimaryClip() == null) {
                clipboardCopied =  "";
            } else if (clipboard.getPrimaryClip().getItemCount() >= 1) {
                clipboardCopied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clipboardCopied;
    }

    public static void clearClipboard() {
        // clearPrimaryClip exists only from Android 9 (API 28); on older versions the clipboard is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.clearPrimaryClip();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //endregion

    private static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {

        URL url;
        String response = "";
        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
            }
            else {
                response = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Reads the whole file as text in the platform default charset; the exception from a missing
     * file goes to the caller.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);


        String ret = AppActivity.convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Every line, the last included, gets a trailing \n, so a\r\nb comes back as a\nb\n
            // with its line endings normalised.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Throws JSONException for text that is not a JSON object.
     */
    private static JSONObject _toJsonObject(String value) throws JSONException {
        return new JSONObject(value);
    }

    private static Bundle _jsonStringToBundle(String value) {
        try {
            return _jsonToBundle(_toJsonObject(value));
        } catch (JSONException e) {
            // Malformed JSON becomes null, which logFirebaseEvent passes on as an event without
            // parameters.
            return null;
        }
    }
    private static Bundle _jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()){
            String key = iter.next();
            // getString turns every value into text, so {"score":5,"won":true} gives score="5" and
            // won="true"; Firebase receives all parameters as strings.
            bundle.putString(key, json.getString(key));
        }

        return bundle;
    }

    @Override
    public void execute(Runnable command) {

    }
}
