package com.lanrato.h5gamessdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: the SDK callbacks (CallbackManager keeps the first callback of each slot for
 * the whole run, so every test registers the same recorder per slot), waiting for the stand-in
 * server's answers, and reading or setting the stand-in's state.
 */
public final class TestSupport {

    /**
     * Base URL for the control requests that read or change the server's state.
     */
    private static final String STUB = "https://mysdk.gamesdk.example";

    /** Records the last answer given to one callback slot. */
    public static final class Recorder implements SQSDKCallback {
        /**
         * Counts both successes and failures, so waiting for calls > 0 catches either answer.
         */
        public int calls;
        public int code;
        public String msg;
        public Bundle data;

        public void reset() {
            calls = 0;
            code = 0;
            msg = null;
            data = null;
        }

        @Override
        public void onSuccess(int type, Bundle extras) {
            calls++;
            code = type;
            data = extras;
        }

        @Override
        public void onFailure(int type, String reason) {
            calls++;
            code = type;
            msg = reason;
        }
    }

    /**
     * Keyed by slot type. A slot keeps its recorder for the whole run because the SDK keeps the
     * first one it was given.
     */
    private static final Map<Integer, Recorder> SLOTS = new HashMap<Integer, Recorder>();

    /** The recorder for a CallbackManager slot, reset. */
    public static synchronized Recorder slot(int type) {
        Recorder recorder = SLOTS.get(type);
        if (recorder == null) {
            recorder = new Recorder();
            SLOTS.put(type, recorder);
        }
        // Cleared so an earlier test's answer is not read as this one's.
        recorder.reset();
        return recorder;
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's thread), or fails after 15 s. */
    public static void await(Callable<Boolean> condition) {
        // Real-time deadline, measured from the first check.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Runs the main-thread tasks that answers from OkHttp's thread have posted.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 15 s");
                }
                // A real pause lets the network thread make progress between checks.
                Thread.sleep(50);
            }
        } catch (AssertionError e) {
            // Failures raised by the condition or by the timeout pass through unchanged. Any other
            // exception is wrapped, because call() may throw checked ones.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The stand-in server's log (one line a request). */
    public static String serverLog() {
        try {
            // Resolved against the working directory, and read whole on each call.
            return new String(Files.readAllBytes(Paths.get("stubs/server/gen/server.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the server's log has grown past {@code from} chars and holds all the given parts on one line. */
    public static void awaitServerLine(final int from, final String... parts) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // If the log is shorter than from, substring throws and await fails the test with
                // a RuntimeException.
                for (String line : serverLog().substring(from).split("\n")) {
                    boolean all = true;
                    for (String part : parts) {
                        // All parts must be on the same line. Parts spread over several lines do
                        // not count.
                        all &= line.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Replaces the init config that the stand-in serves; null goes back to its file. */
    public static void setInitConfig(String json) {
        // An empty body tells the server to go back to its file.
        stub("POST", "/stub/initconfig", json == null ? "" : json);
    }

    /** The last SMS code the stand-in sent to a phone. */
    public static String smsCode(String phone) {
        return stub("GET", "/stub/sms?phone=" + phone, null);
    }

    private static String stub(String method, String path, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(STUB + path).openConnection();
            conn.setRequestMethod(method);
            // With no body the request is sent without output, as smsCode does for its GET.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // read returns -1 at end of stream. It never returns 0 for this non-empty buffer.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private TestSupport() {
    }
}
