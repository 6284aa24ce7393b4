/*
 * Shared support for the Robolectric tests. useWebService launches stubs/WebService.java as a
 * separate java process once per JVM and writes its base URL into HttpUrlPath.urlPath. serverDown
 * points that field at a dead port, and promoCodes rewrites the file handed to that process.
 * waitFor, nextStarted and latestToast poll while idling the main looper, since the app's replies
 * come from other threads and are posted back to it.
 */
package main.victorkeyboard.com.victorkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import main.victorkeyboard.com.victorkeyboard.constant.HttpUrlPath;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the web service stand-in on this machine, and waiting on the app. */
final class Helpers {
    /**
     * Stays null until the service has answered once, and so also marks that it is running.
     */
    static String url;
    /**
     * Passed to the process as its second argument; it is null until useWebService has run, so
     * promoCodes needs that call first.
     */
    static File promoFile;

    private Helpers() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences aaa() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("aaa", 0);
    }

    /** Starts stubs/WebService.java once, on a free port of 127.0.0.1, and points the app at it. */
    static synchronized void useWebService() throws Exception {
        // Together with synchronized, this check starts the process at most once per JVM.
        if (url == null) {
            promoFile = File.createTempFile("promocodes", ".tsv");
            int port;
            // Binding port 0 lets the system choose a free port; the socket is closed so the child
            // process can bind it.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // Runs the single source file with the current JDK's launcher, from the working
            // directory. Its combined output goes to target/webservice-test.log.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WebService.java",
                    String.valueOf(port), promoFile.getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/webservice-test.log")).start();
            // Kills the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            String base = "http://127.0.0.1:" + port + "/keyboard/webservice/";
            // Any HTTP response, even an error status, means the server is up; only an IOException
            // retries. It gives up on attempt 302, after about 30 s of 100 ms sleeps.
            for (int i = 0; ; i++) {
                try {
                    ((HttpURLConnection) new URL(base + "free_signup").openConnection()).getResponseCode();
                    break;
                } catch (java.io.IOException e) {
                    if (i > 300) throw e;
                    Thread.sleep(100);
                }
            }
            url = base;
        }
        // Assigned on every call, which undoes a previous serverDown.
        HttpUrlPath.urlPath = url;
    }

    static void promoCodes(String lines) throws Exception {
        // Replaces the whole file content, encoded as UTF-8.
        Files.writeString(promoFile.toPath(), lines);
    }

    /** A port on this machine where nothing listens. */
    static void serverDown() {
        HttpUrlPath.urlPath = "http://127.0.0.1:1/keyboard/webservice/";
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives a 10 s deadline. Posted main-thread work runs before each check, and the 20 ms
        // sleep lets background threads progress; the condition is always checked at least once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    static Intent nextStarted() throws InterruptedException {
        // peek does not consume the intent, so the get after the wait returns that same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String latestToast() throws InterruptedException {
        // Returns as soon as any toast exists; a caller expecting a later toast must wait for its
        // exact text instead.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** This keyboard among the enabled input methods, as the system's settings would list it. */
    static void enableKeyboard() {
        InputMethodManager im = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A singleton list, so this keyboard is the only enabled input method; it has no settings
        // activity.
        shadowOf(im).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                app().getPackageName(), SoftKeyboard.class.getName(), "Victor Keyboard", null)));
    }
}
