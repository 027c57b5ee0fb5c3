// Stand-in for the maker's game servers and the other hosts the app calls (H5 pages, product config, update, sign-in, SDK setup), reached through the proxy properties it sets.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String[] HOSTS = {"api-server.example", "www.backend.example", "api.books.example", "sso.service.example",
            "sso.example", "sso.signin.example", "www.product-config.example", "api.update-service.example",
            "distribution.backend.example", "sdk-setup.example"};
    static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    static final String PASSWORD = "standin";

    final GuessGame game = new GuessGame();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket connect;

    /** Starts the server on 127.0.0.1 (ports picked) and points the proxy and trust store properties at it. */
    public static BackendServer start() throws Exception {
        BackendServer s = new BackendServer();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        File dir = Files.createTempDirectory("standin").toFile();
        File store = new File(dir, "standin.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-ext", san.toString(),
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String log = text(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException(log);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        s.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{s.http, s.https}) {
            // Requests sent through http.proxyHost are answered here according to their Host
            // header, not forwarded onward as a proxy would do.
            server.createContext("/", s::handle);
            server.setExecutor(s.pool);
            server.start();
        }
        s.connect = new ServerSocket(0, 50, loopback);
        s.pool.execute(s::acceptConnects);

        String[] values = {"127.0.0.1", String.valueOf(s.port()), "127.0.0.1", String.valueOf(s.connect.getLocalPort()),
                store.getPath(), PASSWORD, "PKCS12"};
        for (int i = 0; i < PROPS.length; i++) {
            System.setProperty(PROPS[i], values[i]);
        }
        return s;
    }

    static String text(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** Port of the plain HTTP proxy target (http.proxyPort). */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Port of the CONNECT listener in front of the https server (https.proxyPort). */
    public int connectPort() {
        return connect.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            connect.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        for (String prop : PROPS) {
            System.clearProperty(prop);
        }
    }

    /** Forgets every user, auth code and report. */
    public void reset() {
        game.reset();
    }

    private void acceptConnects() {
        while (!connect.isClosed()) {
            try {
                Socket client = connect.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers a CONNECT and pipes the bytes both ways to the https server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // The CONNECT request is read up to its blank line and its target is dropped. Every
            // tunnel therefore leads to the local https server, where an HTTP proxy would connect
            // to the host:port named in the request.
            for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> pipe(server, c));
            pipe(c, server);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** One request: host (from the Host header), path, query and form parameters, headers. */
    static final class Req {
        final String host, path;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = (h == null ? ex.getRequestURI().getHost() : h).replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text(ex.getRequestBody()));
            }
        }

        private void parse(String raw) throws IOException {
            for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String s(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        long l(String key) {
            try {
                return Long.parseLong(s(key, "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }

        String header(String key) {
            String v = headers.getFirst(key);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Req r = new Req(ex);
            Object out = route(r);
            if (out instanceof byte[]) {
                type = r.path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                body = (byte[]) out;
            } else if (out instanceof String && ((String) out).startsWith("http")) {
                ex.getResponseHeaders().set("Location", (String) out);
                status = 302;
                body = new byte[0];
            } else if (out instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
            } else {
                status = out == null ? 404 : 200;
                body = JSON.toJSONString(out == null ? GuessGame.err(404, "not found") : out, SerializerFeature.WriteMapNullValue)
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            status = 500;
            body = JSON.toJSONString(GuessGame.err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** JSON object, HTML page (String), redirect (String starting with http), file (byte[]) or null (404). */
    Object route(Req r) throws IOException {
        JSONObject answer = game.call(r.path, r);
        if (answer != null) {
            return answer;
        }
        switch (r.host + r.path) {
            case "sso.service.example/authc/bind":
                return game.bind(r);
            case "sdk-setup.example/sdk/setup": {
                String device = r.header("info-imei") != null ? r.header("info-imei") : r.header("info-androiid") != null
                        ? r.header("info-androiid") : r.s("imei", r.s("androidId", "device"));
                long userId = 10000000L + (device.hashCode() & 0x7fffffffL) % 90000000L;
                return GuessGame.ok(GuessGame.o("config", GuessGame.o("config_setup", System.currentTimeMillis()), "user", game.setupUser(userId)));
            }
            // Statistics are accepted and dropped, and the answer is always a plain success.
            case "sdk-setup.example/sdk/stats":
                return GuessGame.ok(null);
            case "www.product-config.example/rpads/eb-product/product": {
                String product = r.s("productId", "");
                return GuessGame.ok(GuessGame.o("productId", product, "forceUsePid", 0, "buyPid", "mm_" + product + "_buy",
                        "zeroPid", "mm_" + product + "_zero", "sharePid", "mm_" + product + "_share",
                        "pidGroupId", (product.hashCode() & 0xff) % 10));
            }
            // Always reports an update one step above what the app sends. For example,
            // info-version 7 with versionName 1.2.9 gives code 8, name 1.2.10 and a download url
            // ending in 8.apk, with forceUpdate 0. A real update service reports an update only
            // when a newer build exists.
            case "api.update-service.example/update/check": {
                String version = r.header("info-version"), base = r.header("info-versionName") == null ? "1.0.0" : r.header("info-versionName");
                int code = (version != null && version.matches("\\d+") ? Integer.parseInt(version) : 0) + 1;
                Matcher last = Pattern.compile("(\\d+)(\\D*)$").matcher(base);
                String name = last.find() ? base.substring(0, last.start()) + (Integer.parseInt(last.group(1)) + 1) + last.group(2) : base + ".1";
                return GuessGame.o("needUpdate", 1, "info", GuessGame.o("name", "guess-" + name + ".apk", "versionName", name,
                        "downloadUrl", "https://api.update-service.example/update/download/" + code + ".apk", "forceUpdate", 0,
                        "releaseDate", LocalDate.now().toString(), "changelog", new String[]{"版本 " + name, "修复已知问题"}));
            }
        }
        // The download is at least 4096 bytes of numbered text lines, not an Android package,
        // although handle labels it application/vnd.android.package-archive because the path does
        // not end in .png. The same path always gives the same bytes.
        if (r.host.equals("api.update-service.example") && r.path.startsWith("/update/download/")) {
            StringBuilder apk = new StringBuilder();
            for (int i = 0; apk.length() < 4096; i++) {
                apk.append("stand-in update package ").append(r.path).append(' ').append(i).append('\n');
            }
            return apk.toString().getBytes(StandardCharsets.UTF_8);
        }
        // Any /img/ path gets a 64 by 64 PNG in one colour taken from the path's hash, with each
        // channel at 0x40 or above, instead of a stored picture.
        if (r.host.equals("api-server.example") && r.path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (r.path.hashCode() & 0xbfbfbf);
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        }
        // Every other path on api-server.example or an sso. host gets the same made-up page in
        // place of the real H5 page. The page uses the path, minus a leading / or /yp/, as title
        // and heading, and lists the request parameters.
        if (r.host.equals("api-server.example") || r.host.startsWith("sso.")) {
            String name = r.path.replaceFirst("^/(yp/)?", "");
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                query.append("<li>").append(e.getKey()).append(" = ").append(e.getValue().replace("<", "&lt;")).append("</li>");
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
                    + "</h1><ul>" + query + "</ul></body></html>";
        }
        return null;
    }
}
