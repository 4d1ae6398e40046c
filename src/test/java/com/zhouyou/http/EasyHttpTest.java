package com.zhouyou.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The EasyHttp stand-in saves a body served on 127.0.0.1 and reports on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyHttpTest {

    @Test
    public void downloadSavesBodyAndReportsInOrder() throws Exception {
        byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/map/12.txt", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            EasyHttp.init(RuntimeEnvironment.getApplication());
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            List<String> events = run(base + "/map/12.txt");
            assertEquals("start", events.get(0));
            assertEquals("update 50000/50000 true", events.get(events.size() - 2));
            String path = events.get(events.size() - 1).substring("complete ".length());
            assertEquals("12.txt", new File(path).getName());
            assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));

            events = run(base + "/missing");
            assertEquals(2, events.size());
            assertTrue(events.get(1), events.get(1).startsWith("error HTTP 404"));
        } finally {
            server.stop(0);
        }
    }

    /** Downloads url and returns the callbacks, each checked to run on the main thread. */
    private static List<String> run(String url) throws InterruptedException {
        List<String> events = new ArrayList<>();
        EasyHttp.downLoad(url).execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
                add("start");
            }

            @Override
            public void onError(ApiException e) {
                add("error " + e.getMessage());
            }

            @Override
            public void onComplete(String path) {
                add("complete " + path);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                add("update " + bytesRead + "/" + contentLength + " " + done);
            }

            private void add(String event) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add(event);
            }
        });
        for (int i = 0; i < 500 && !finished(events); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    private static boolean finished(List<String> events) {
        return !events.isEmpty() && events.get(events.size() - 1).matches("(complete|error) .*");
    }
}
