/*
 * Drives HttpRequestManager against a local HTTP server with one path per case: a gzipped body,
 * error statuses with and without a body, an echo for POST and a file sent in chunks. submit idles
 * the Robolectric main looper until the Recorder's callback has fired, then checks that it fired
 * on the main thread. The server's handlers store request headers in heard, which the tests read
 * back after the callback.
 */
package com.fenneLin.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.utils.DeviceInfo;
import com.sun.net.httpserver.HttpServer;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpRequestManagerTest extends AppTest {
    /**
     * Holds a line break on purpose, to show what the client does with a multi-line body.
     */
    private static final String JSON = "{\"code\":0,\n\"msg\":\"成功\"}";
    /**
     * Served by /file.apk in 4000-byte writes, so its length must stay a multiple of 4000 or the
     * last write runs past the end.
     */
    private static final byte[] FILE = new byte[20000];
    private static HttpServer local;
    /**
     * Written by the server thread and read by the test thread, hence a concurrent map; such a map
     * takes no null values, so a missing header is stored as the text null.
     */
    private static final Map<String, String> heard = new ConcurrentHashMap<>();

    /** What a request's callback got, on which thread. */
    static class Recorder implements HttpCallback {
        int code;
        Object result;
        Thread thread;
        final List<int[]> progress = new ArrayList<>();

        @Override
        public void onResult(int requestCode, int resultCode, Object responseBody, Object responseObj) {
            code = resultCode;
            result = responseBody;
            thread = Thread.currentThread();
        }

        @Override
        public void onStatus(int requestCode, int total, int progress, Object responseObj) {
            this.progress.add(new int[]{total, progress});
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
        for (int i = 0; i < FILE.length; i++) {
            // A varying pattern, so misplaced or repeated chunks show up in the byte comparison;
            // the cast wraps, e.g. i = 9 gives 279, stored as 23.
            FILE[i] = (byte) (i * 31);
        }
        local = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        local.createContext("/body", ex -> {
            heard.put("info-imei", String.valueOf(ex.getRequestHeaders().getFirst("info-imei")));
            heard.put("info-pkg", String.valueOf(ex.getRequestHeaders().getFirst("info-pkg")));
            // the client asks for gzip (its default Accept-Encoding), as a real server would send
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // Length 0 makes the server send a chunked body of unknown length, as a compressed
            // stream needs.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
                out.write(JSON.getBytes(StandardCharsets.UTF_8));
            }
        });
        local.createContext("/missing", ex -> {
            byte[] body = "{\"code\":404,\"message\":\"没有\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        local.createContext("/empty", ex -> {
            // Length -1 means no body at all, the case where the client must still report 404,
            // with an empty result.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        local.createContext("/echo", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        local.createContext("/file.apk", ex -> {
            ex.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = ex.getResponseBody()) {
                for (int off = 0; off < FILE.length; off += 4000) {
                    // Flushing each chunk lets the client receive the data over several reads and
                    // report progress between them.
                    out.write(FILE, off, 4000);
                    out.flush();
                }
            }
        });
        local.start();
    }

    @AfterClass
    public static void stopLocal() {
        local.stop(0);
    }

    private static String url(String path) {
        // no scheme: the request adds "http://"
        return "127.0.0.1:" + local.getAddress().getPort() + path;
    }

    private static Recorder submit(CustomHttpRequest request, Recorder recorder) throws Exception {
        HttpRequestManager.getInstance().submit(request);
        // Waits up to 10 s of real time, idling the main looper every 10 ms so that callbacks
        // posted to it run; the loop ends once the Recorder has recorded a thread.
        for (long end = System.currentTimeMillis() + 10000; recorder.thread == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout thread is still null, so the failure shows here rather than in the caller's
        // value checks.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        return recorder;
    }

    @Test
    public void bodyArrivesOnTheMainThreadWithTheDeviceHeadersSent() throws Exception {
        Recorder r = new Recorder();
        CustomHttpRequest request = new CustomHttpRequest(7, url("/body"), r);
        // Adds the device headers that the /body handler copies into heard.
        request.fillDeviceInfo();
        submit(request, r);
        // The body was sent gzipped, so equality with the plain JSON also shows that the client
        // decompressed it.
        assertEquals(200, r.code);
        // lines are joined without their breaks
        assertEquals(JSON.replace("\n", ""), r.result);
        assertEquals(DeviceInfo.getImei(), heard.get("info-imei"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), heard.get("info-pkg"));
    }

    @Test
    public void errorStatusBringsItsErrorBodyAndAnUnreachableServerAnException() throws Exception {
        Recorder r = new Recorder();
        submit(new CustomHttpRequest(url("/missing"), r), r);
        assertEquals(404, r.code);
        assertEquals("{\"code\":404,\"message\":\"没有\"}", r.result);
        // an error status without a body keeps its status, with an empty body
        r = new Recorder();
        submit(new CustomHttpRequest(url("/empty"), r), r);
        assertEquals(404, r.code);
        assertEquals("", r.result);

        int closed;
        // Binds a free port and closes it at once, leaving a port where connections are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        r = new Recorder();
        submit(new CustomHttpRequest("http://127.0.0.1:" + closed + "/body", r), r);
        // A failed connection comes back as result code -1000, with the exception itself as the
        // body.
        assertEquals(-1000, r.code);
        assertTrue(r.result instanceof Exception);
    }

    @Test
    public void downloadFillsTheFileReportingProgressAndStartsAStaleFileAfresh() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "apks/update.apk");
        // The second round finds the complete file from the first round already there; equal
        // contents show that it was replaced, not appended to.
        for (int round = 0; round < 2; round++) {
            Recorder r = new Recorder();
            CustomHttpRequest request = new CustomHttpRequest(3, url("/file.apk"), r);
            request.setDownloadPath(file.getPath());
            submit(request, r);
            assertEquals(200, r.code);
            assertEquals(file.getPath(), r.result);
            assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
            assertTrue(!r.progress.isEmpty());
            // The last report must show both total and progress at the full 20000 bytes.
            int[] last = r.progress.get(r.progress.size() - 1);
            assertEquals(FILE.length, last[0]);
            assertEquals(FILE.length, last[1]);
        }
        // a resumed download whose server ignores the range and sends the whole file (200)
        Files.write(file.toPath(), Arrays.copyOf(FILE, 5000));
        Recorder r = new Recorder();
        CustomHttpRequest request = new CustomHttpRequest(3, url("/file.apk"), r);
        request.setDownloadPath(file.getPath());
        // Claims 5000 bytes already on disk; because the reply is a full 200 rather than a partial
        // one, the file must end at 20000 bytes, not 25000.
        request.setDownloadedBytes(5000);
        submit(request, r);
        assertEquals(200, r.code);
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void postSendsItsContentAsTheBody() throws Exception {
        Recorder r = new Recorder();
        CustomHttpRequest request = new CustomHttpRequest(5, url("/echo"), CustomHttpRequest.METHOD.METHOD_POST, r);
        // The non-ASCII character must come back from /echo unchanged.
        request.setContent("a=1&b=二");
        submit(request, r);
        assertEquals(200, r.code);
        assertEquals("a=1&b=二", r.result);
    }
}
