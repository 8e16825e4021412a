/*
 * Checks the crash handler that AppActivity installs. Text given to DefaultExceptionHandler.log is
 * sent, together with the crash's stack trace, in one https request, and the log is then cleared.
 * Every https URL in the JVM is sent on to a local HttpServer, which records each request's path
 * and raw query in received. The recorder in passedOn is installed as the default handler before
 * the activity launches, and crash() calls the current default handler directly, so the test can
 * see both the report and the crash being handed on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * System property that carries the local server's port to the stream handler, which reads it
     * again on every request.
     */
    private static final String PORT = "crashreport.test.port";
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static final List<Throwable> passedOn = new CopyOnWriteArrayList<>();
    /**
     * Read when the class loads, before any test swaps handlers, so stopServer can put the JVM's
     * own handler back.
     */
    private static final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
     * second call, so this flag keeps later tests from calling it again.
     */
    private static boolean routed;

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // The report server cannot be had: from here on, every https request of this JVM goes to a server on 127.0.0.1.
        // As on Android, a request from the main thread is refused.
        if (!routed) {
            // Returning null for any other protocol leaves it to the JVM's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
                    // Angle brackets are not allowed in a URI path, so they are percent-encoded
                    // here; the server's getPath decodes them again, which lets the test compare
                    // the path as written.
                    String file = url.getFile().replace("<", "%3C").replace(">", "%3E");
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), file).openConnection();
                }
            });
            routed = true;
        }
        // Port 0 lets the OS pick a free port; the port it chose is published through the system
        // property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request is stored as path?rawQuery, so the query stays percent-encoded until
            // the test decodes it.
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        received.clear();
        passedOn.clear();
        // Installed before setup(), so the handler the activity installs finds this recorder as
        // the previous handler and hands each crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private static Throwable crash() {
        Throwable error = new IllegalStateException("boom");
        // The handler is called directly instead of throwing, so the test thread goes on running
        // after the crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        return error;
    }

    @Test
    public void crashPostsLoggedTextAndStackOnceThenClears() throws Exception {
        DefaultExceptionHandler.log("scene=lobby;");
        DefaultExceptionHandler.log("money=5");
        Throwable error = crash();

        assertEquals(1, received.size());
        // Splits only at the first "?", so any "?" inside the query stays in the second part.
        String[] request = received.get(0).split("\\?", 2);
        assertEquals("/bot<BOT_TOKEN>/sendmessage", request[0]);
        // The text is taken as everything after "&text=" (6 characters), which assumes text is the
        // last parameter in the query.
        String text = URLDecoder.decode(request[1].substring(request[1].indexOf("&text=") + 6), StandardCharsets.UTF_8.name());
        // The logged pieces are joined with no separator, followed by a newline and then the stack
        // trace, whose first frame is crash() in this class.
        assertTrue(text, text.startsWith("scene=lobby;money=5\n" + CrashReportTest.class.getName() + ".crash(CrashReportTest.java:"));
        // The handler that was there before still gets the crash, so the process ends.
        assertEquals(List.of(error), passedOn);

        // The first report cleared the log, so this second crash sends nothing.
        crash();
        assertEquals(1, received.size());
    }

    @Test
    public void crashWithNothingLoggedSendsNothing() {
        crash();
        assertEquals(0, received.size());
    }
}
