/*
 * Robolectric tests for HttpUtils' form encoding, response reading and delayed posting to the main
 * thread, and for the file stream PollfishFilesBridge opens. Responses come from an in-memory
 * HttpURLConnection built by the connection helper, so no network is used.
 */
package com.pollfish.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.safedk.android.internal.partials.PollfishFilesBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildQueryFormEncodesPairsWithoutTrailingSeparator() {
        // A space becomes +, & becomes %26, and the pairs are joined by & with nothing after the
        // last one.
        assertEquals("a+b=1&c=%26", HttpUtils.buildQuery(Arrays.asList(new Pair<>("a b", "1"), new Pair<>("c", "&"))));
        assertEquals("", HttpUtils.buildQuery(Collections.<Pair<String, String>>emptyList()));
    }

    @Test
    public void readResponseJoinsLinesOrGivesNullWhenUnreadable() throws Exception {
        // The body a\nb\n comes back as ab: the lines are joined with their breaks dropped.
        assertEquals("ab", HttpUtils.readResponse(connection("a\nb\n")));
        // A connection whose stream throws gives null rather than an exception.
        assertNull(HttpUtils.readResponse(connection(null)));
    }

    @Test
    public void runOnMainThreadDelayedRunsOnTheMainLooper() {
        // A one-slot array lets the lambda record its looper, since a lambda can capture only
        // effectively final locals.
        final Looper[] ranOn = new Looper[1];
        HttpUtils.runOnMainThreadDelayed(RuntimeEnvironment.getApplication(), () -> ranOn[0] = Looper.myLooper(), 100);
        // Posting does not run the task at once; it waits on the main looper until the test
        // advances it.
        assertNull(ranOn[0]);
        // Advancing the main looper's clock by the full 100 ms delay makes the task due, so it
        // runs on that looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(Looper.getMainLooper(), ranOn[0]);
    }

    @Test
    public void fileOutputStreamCtorCreatesAndTruncates() throws Exception {
        File file = new File(folder.getRoot(), "survey.txt");
        try (FileOutputStream out = PollfishFilesBridge.fileOutputStreamCtor(file.getPath())) {
            out.write("long content".getBytes());
        }
        assertTrue(file.exists());
        // Writing three bytes over the twelve-byte file and reading back only those shows the
        // stream truncates rather than appends.
        try (FileOutputStream out = PollfishFilesBridge.fileOutputStreamCtor(file.getPath())) {
            out.write("new".getBytes());
        }
        assertArrayEquals("new".getBytes(), Files.readAllBytes(file.toPath()));
    }

    // A connection whose stream holds body, or can't be opened when body is null.
    private static HttpURLConnection connection(final String body) throws Exception {
        return new HttpURLConnection(new URL("http://localhost/")) {
            @Override
            public InputStream getInputStream() throws IOException {
                // A null body makes the stream unreadable, the case readResponse must turn into
                // null.
                if (body == null) throw new IOException("unreadable");
                return new ByteArrayInputStream(body.getBytes("UTF-8"));
            }

            // connect and disconnect do nothing, so the connection never reaches the network.
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}
