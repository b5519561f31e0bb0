/*
 * Checks the app's CrashReporter. An uncaught exception is posted as a report to the debug server
 * whose URL is stored under kDEBUG_SERVER_URL. With no active network nothing is posted, but the
 * previous handler still gets the error. Each test runs a DebugLogServer on a free local port and
 * stops it afterward.
 */
package tw.com.quametia.windspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DebugLogServer;
import standin.Phone;
import tw.com.quametia.windspeedmeter.db.ConfigStore;

public class CrashReportTest extends RobolectricBase {
    private DebugLogServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server take any free port, which getPort then reads back for the stored
        // URL.
        server = new DebugLogServer(0);
        ConfigStore.putConfig(app, "kDEBUG_SERVER_URL", "http://127.0.0.1:" + server.getPort() + "/debug");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsPostedToTheDebugServer() throws Exception {
        // App setup is expected to have installed a CrashReporter as the default handler before
        // any test code runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("sensor lost", new IOException("link down"));
        }, "meter-worker");
        worker.start();
        // The crashed thread hands on to the previous handler only once the report is sent.
        assertTrue(Phone.idleUntil(() -> !worker.isAlive(), 20000));

        // By the time the thread is dead the report has been sent, so the server should already
        // hold it.
        Map<String, String> report = server.takeReport(0);
        assertNotNull(report);
        assertEquals("ANDROID", report.get("platform"));
        // The model field joins manufacturer, model and Android release with commas; the package
        // field adds the version in parentheses.
        assertEquals(Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE, report.get("model"));
        assertEquals("tw.com.quametia.windspeedmeter(1.0)", report.get("package"));
        String content = report.get("content");
        assertTrue(content, content.startsWith("java.lang.IllegalStateException: sensor lost"));
        // The stack trace section starts with the thread's description, which begins with its
        // name, meter-worker.
        assertTrue(content, content.contains("--------- Stack trace ---------\n\nThread[meter-worker"));
        // The IOException passed as the cause gets its own section after the trace.
        assertTrue(content, content.contains("--------- Cause ---------\n\njava.io.IOException: link down"));
    }

    @Test
    public void withoutANetworkNothingIsSentAndThePreviousHandlerStillRuns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the phone look offline to the reporter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<Throwable> passedOn = new ArrayList<>();
        // A lambda stands as the previous handler, so the test sees exactly what the reporter
        // hands on.
        CrashReporter reporter = new CrashReporter((thread, error) -> passedOn.add(error));

        IllegalStateException crash = new IllegalStateException("no link");
        reporter.uncaughtException(Thread.currentThread(), crash);
        // Waiting up to 1500 ms finds no report on the server.
        assertNull(server.takeReport(1500));
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));
    }
}
