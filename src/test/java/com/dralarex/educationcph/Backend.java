/*
 * Runs stubs/server.py as a child process for the tests and lets a test wait on replies that
 * arrive asynchronously. restart() stops any earlier server, starts a new one on the port taken
 * from the educationcph.url property and returns once that port accepts connections, so each test
 * begins with fresh server state. Replies are delivered on the main looper, so await() keeps
 * idling that looper until a condition holds. The server's output goes to one log file, which
 * tests read with log() to check which requests reached it.
 */
package com.dralarex.educationcph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/server.py on the port of -Deducationcph.url, fresh for each test, and waits for the
 * app's replies on the main looper.
 */
public final class Backend {

    /**
     * The path is relative to the working directory; the server's stdout and stderr both go into
     * it, and each start replaces the earlier contents.
     */
    public static final File LOG = new File("target/stub-server.log");
    /**
     * Only one server runs at a time; every access goes through the synchronized methods.
     */
    private static Process sProcess;

    static {
        // Stops whichever server is still running when the JVM exits, so a failed run does not
        // leave the process holding the port.
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
    }

    private Backend() {
    }

    public static synchronized void restart() throws Exception {
        stop();
        // The port comes from the same URL the app uses, with 18080 taken from the default when
        // the property is not set.
        int port = URI.create(System.getProperty("educationcph.url", "http://127.0.0.1:18080")).getPort();
        // python3 must be on the PATH, and stubs/server.py is resolved against the working
        // directory.
        sProcess = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(LOG).start();
        // The loop tries to connect about every 50 ms, each attempt waiting up to 200 ms, for at
        // most 10 s; the first successful connect means the server is listening.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stand-in backend did not start, see " + LOG);
    }

    public static synchronized void stop() {
        if (sProcess != null) {
            // destroy() followed by waitFor() makes sure the old process has ended, and released
            // its port, before the next restart binds it again.
            sProcess.destroy();
            try {
                sProcess.waitFor();
            } catch (InterruptedException ignored) {
            }
            sProcess = null;
        }
    }

    public static String log() {
        try {
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable log gives an empty string, so a contains() check on it is
            // simply false.
            return "";
        }
    }

    /** Keeps the reply of a request that a test makes through CommonEngine itself. */
    public static final class Reply implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * volatile because the value is set in a Volley callback and read by the polling loop in
         * await.
         */
        public volatile JSONObject json;

        @Override
        public void onResponse(JSONObject response) {
            json = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        public JSONObject await() throws InterruptedException {
            Backend.await(() -> json != null);
            return json;
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs the main looper's pending tasks, which is where Volley delivers replies,
        // then sleeps 10 ms for network threads to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle after the loop delivers anything already posted, so a condition met right
        // at the deadline still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the app", condition.getAsBoolean());
    }
}
