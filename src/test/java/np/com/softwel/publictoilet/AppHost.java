/*
 * Gives the Robolectric tests a shared environment. setUp starts the Python portal script once per
 * JVM on a free port and points OkhttpParser (through portal.url) and plain HTTP connections
 * (through the proxy properties) at it. On every call it also renames the shadow networks and
 * moves AsyncTask work onto a counted thread pool. settle then drives the main looper until that
 * count is zero, and dialog and press rely on this before a test reads any result. setUp must run
 * before anything starts a background task or sends a request, because both the properties and the
 * executor override come from it.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone's part in the tests: the portal stand-in in stubs/ started once per run and the JVM
 * pointed at it (portal.url and the HTTP proxy for the connectivity probe), a named network,
 * background tasks that can be waited for, and the dialogs the user answers.
 */
final class AppHost {
    /**
     * Login pairs for the tests; EditUploadTest signs in with USER.
     */
    static final String USER = "surveyor@example.org", PASSWORD = "survey123";
    static final String PLAIN_USER = "plain@example.org", PLAIN_PASSWORD = "plain123";
    /**
     * Temporary folder that holds the portal script's state and log. It stays null until the first
     * setUp, which is how later calls know the server is already running.
     */
    static File portalState;
    /**
     * Number of AsyncTask bodies handed to the pool that have not yet returned; settle waits for
     * it to reach zero.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * A cached pool gives each task a thread of its own, so a task never queues behind another one
     * that is still running.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private AppHost() {
    }

    /** Starts the stand-in (once), names the phone's networks and tracks its background tasks. */
    static void setUp() throws Exception {
        if (portalState == null) {
            portalState = Files.createTempDirectory("portal").toFile();
            int port;
            // Binding port 0 lets the system pick a free port. The socket is closed at once so the
            // script can bind that port itself.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The script's output and errors both go to portal.log in the state folder, where they
            // can be read after a failed run.
            Process portal = new ProcessBuilder("python3", "stubs/portal.py", String.valueOf(port), portalState.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(portalState, "portal.log")).start();
            // The hook stops the Python process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(portal::destroy));
            // Polls until the script accepts connections. After 102 failed attempts 100 ms apart,
            // about 10 seconds, the last connection error fails setUp.
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (i > 100) throw e;
                    Thread.sleep(100);
                }
            }
            // These are set only once the server answers. From here on OkhttpParser rewrites each
            // request to this origin, and the proxy pair sends other plain HTTP connections to the
            // same port.
            System.setProperty("portal.url", "http://127.0.0.1:" + port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        // Gives each Robolectric network info the type name WIFI or MOBILE according to its type,
        // for app code that checks the network by name.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Each test has its own external storage folder; FileProvider keeps the first one's paths.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Each AsyncTask now runs on the pool instead of Robolectric's paused executor. The count
        // goes up before the task is handed over and down in finally, so a task that throws still
        // lets settle finish.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /**
     * The Robolectric application object for the current test.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until every background task and what it posted has finished. */
    static void settle() throws InterruptedException {
        // Idles the main looper every 10 ms for up to 60 s. The count is checked, the looper idled
        // again, and the count checked once more, because a callback run by that idle may start a
        // new task. For example, a task ends and posts onPostExecute, which starts a second task;
        // the second check then sees 1 and the loop goes on.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (running.get() == 0) return;
            }
        }
        fail("background tasks did not finish");
    }

    /**
     * Runs what is queued on the main looper first so that a dialog posted there is shown, then
     * returns the latest AlertDialog, or null if none was shown.
     */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the dialog's standard message view; a dialog without that view makes this throw a
     * NullPointerException.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits after the click for any background work it started, so the next dialog or file is in
     * place when the test looks.
     */
    static void press(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * Finds the launcher activity that the package manager reports for this package and aims the
     * intent at it; if there are several, the first one is used.
     */
    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        String activity = context().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return main.setClassName(context(), activity);
    }
}
