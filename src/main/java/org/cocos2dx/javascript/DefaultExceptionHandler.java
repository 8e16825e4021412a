/*
 * Collects app log text in a shared static buffer and, when an uncaught exception reaches this
 * handler, sends that text plus the exception's stack frames in an HTTP POST before passing the
 * exception on to the handler that was default earlier. log() fills the buffer and
 * uncaughtException() drains it. performPostCall() opens the connection, and getPostDataString()
 * builds its form body.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Activity activity;
    /**
     * Read when the instance is constructed, so it holds whichever default handler existed at that
     * moment.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Static, so every instance and caller shares one buffer.
     */
    private static StringBuilder logBuilder = new StringBuilder();

    public DefaultExceptionHandler(Activity activity) {

		// save the reference to calling activity
		this.activity = activity;
	}

    @Override
    public void uncaughtException(Thread t, Throwable error) {
        Log.d("KPLAY_4","----- DefaultExceptionHandler.uncaughtException()");

        // With an empty buffer nothing is sent, and control goes straight to the previous handler.
        if (logBuilder.length() > 0) {
            String stack = "";
            // Frames are joined with no separator between them.
            for(int i = 0; i < error.getStackTrace().length; i++) stack += error.getStackTrace()[i].toString();
            HashMap<String, String> postDataParams = new HashMap<>();
            // The whole report travels in the query string, which is why it is Uri-encoded; the
            // POST body is empty because the parameter map is empty. Android refuses network on the
            // main thread, so the report is sent from its own thread, waited for.
            final String requestURL = "https://api.telegram.org/bot<BOT_TOKEN>/sendmessage?chat_id=<CHAT_ID>&text=" +
                    Uri.encode(logBuilder.toString() + "\n" + stack);
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    performPostCall(requestURL, postDataParams);
                }
            });
            sender.start();
            try {
                // Blocks the crashing thread until the send ends; the connect and read phases may
                // each take up to 30 seconds.
                sender.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A later uncaught exception then reports only text logged after this one.
            logBuilder.setLength(0);
        }
        // The handler that was in place before ends the process as usual.
        if (previousHandler != null) previousHandler.uncaughtException(t, error);
    }

    public static void log(String str) {
        // Past 10000 characters the whole buffer is dropped, not trimmed, so after 10001
        // characters the next text starts from empty. Because the check comes before the append,
        // one large append can still push it over the cap.
        if (logBuilder.length() > 10000) logBuilder.setLength(0);
        logBuilder.append(str);
    }

    /**
     * Returns the response lines joined without newlines when the status is 200, and an empty
     * string otherwise; any exception is printed and also yields an empty string.
     */
    private static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        String response = "";
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // With the empty map passed from uncaughtException() this writes an empty body.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) response += line;
                br.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Joins key=value pairs with "&", each side URL-encoded as UTF-8. Pair order follows HashMap
     * iteration, and an empty map gives an empty string.
     */
    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) first = false;
            else result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        } return result.toString();
    }

}
