/*
 * Stands in for the shop's HTTP backend (app.shop.example, api.shop.example, app.example,
 * images.shop.example, ... over http and https) in tests. It is a forward proxy on 127.0.0.1: the
 * JVM's standard proxy properties point the app's literal URLs at it, it answers CONNECT with TLS
 * (a self-signed keystore made by keytool, trusted through javax.net.ssl.trustStore), and it routes
 * on Controller/Action after index.php to the shop in Shop.java, seeded from stubs/server/data/.
 * Image hosts and image paths get a small solid-colour PNG, the update package its download path. JDK only.
 */
package com.draranix.pssc.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ShopStandIn {
    static final String PASSWORD = "changeit";
    static final String SAN = "dns:*.shop.example,dns:shop.example,dns:*.store.example,dns:*.example,dns:*.forum-app.example,dns:*.kuaidi100.com,dns:localhost";
    private static ShopStandIn instance;

    private final ServerSocket server;
    private final File keystore;
    private final Shop shop;
    private final Map<String, Map<String, String>> received = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> receivedUrls = new java.util.concurrent.ConcurrentHashMap<>();
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private SSLContext tls;

    /** The one stand-in of this JVM, started on first use; the proxy properties point at it. */
    public static synchronized ShopStandIn get() {
        if (instance == null) {
            try {
                File ks = new File(System.getProperty("standin.keystore", "target/standin.p12")).getAbsoluteFile();
                ensureKeystore(ks);
                if (System.getProperty("javax.net.ssl.trustStore") == null) { // runs without surefire's settings
                    System.setProperty("javax.net.ssl.trustStore", ks.getPath());
                    System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                }
                instance = new ShopStandIn(ks, Shop.load(dataDir()));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in did not start", e);
            }
        }
        String port = String.valueOf(instance.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    private ShopStandIn(File keystore, Shop shop) throws IOException {
        this.keystore = keystore;
        this.shop = shop;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() { acceptLoop(); }
        }, "shop-stand-in");
        t.setDaemon(true);
        t.start();
        System.out.println("[stand-in] shop backend on 127.0.0.1:" + port());
    }

    public int port() { return server.getLocalPort(); }

    /** The last SMS code sent to this phone (User/SendVerifyCode), or null. */
    public String lastSmsCode(String phone) { return shop.smsCode(phone); }

    /** The last captcha drawn (Common/GetVerify), or null. */
    public String lastCaptcha() { return shop.lastCaptcha(); }

    /** What Common/GetAndroidAppVersion answers from now on: the server's version code and whether the update is forced (impose 1). */
    public void setServerVersion(int version, int impose) { shop.setVersion(version, impose); }

    /** The form fields of the last request to a route (Controller/Action), for the tests. */
    public Map<String, String> lastParams(String route) { return received.get(route); }

    /** The URL of the last call of a route, scheme included. */
    public String lastUrl(String route) { return receivedUrls.get(route); }

    /** Closes the server and every kept-alive connection (OkHttp's pool would reuse them) and drops the proxy settings. */
    public void close() throws IOException {
        synchronized (ShopStandIn.class) {
            if (instance == this) instance = null;
            for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"}) {
                System.clearProperty(p);
            }
        }
        server.close();
        synchronized (open) {
            for (Socket s : open) s.close();
        }
    }

    private static File dataDir() {
        String p = System.getProperty("standin.data");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found from " + System.getProperty("user.dir"));
    }

    static void ensureKeystore(File keystore) throws Exception {
        if (keystore.isFile()) return;
        keystore.getParentFile().mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=shop.example", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !keystore.isFile()) throw new IOException("keytool failed: " + out);
    }

    /** Made at the first CONNECT with the default providers (Robolectric puts Conscrypt first only once a test runs). */
    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keystore);
            try { ks.load(in, PASSWORD.toCharArray()); } finally { in.close(); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(new Runnable() {
                    public void run() { handle(s); }
                }, "shop-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket sock) {
        try {
            InputStream in = sock.getInputStream(); // unbuffered: nothing of the TLS ClientHello is read ahead
            String first = readLine(in);
            if (first == null) return;
            if (first.startsWith("CONNECT ")) {
                String authority = first.split(" ")[1];
                readHeaders(in);
                sock.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                sock.getOutputStream().flush();
                String host = authority.substring(0, authority.lastIndexOf(':'));
                int port = Integer.parseInt(authority.substring(authority.lastIndexOf(':') + 1));
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(sock, host, port, true);
                ssl.setUseClientMode(false);
                // Unlike a real forward proxy, which would relay the tunnelled bytes to the named
                // host, this one ends TLS itself with its own keystore certificate and answers the
                // requests inside the tunnel.
                serve(ssl.getInputStream(), ssl.getOutputStream(), "https://" + (port == 443 ? host : authority), null);
            } else {
                serve(in, sock.getOutputStream(), null, first);
            }
        } catch (java.net.SocketException e) {
            // client went away
        } catch (java.io.EOFException e) {
            // client went away
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            open.remove(sock);
            try { sock.close(); } catch (IOException ignored) { }
        }
    }

    /** Keep-alive loop: one request after another until the client closes or asks to close. */
    private void serve(InputStream in, OutputStream out, String base, String first) throws IOException {
        // An empty line where a request line is expected ends the connection. HTTP/1.1 servers are
        // asked to skip at least one such empty line before a request.
        for (String line = first != null ? first : readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) body = readChunked(in);
            else if (headers.containsKey("content-length")) body = readFully(in, Integer.parseInt(headers.get("content-length").trim()));
            else body = new byte[0];
            String url = parts[1].startsWith("/") ? (base != null ? base : "http://" + headers.get("host")) + parts[1] : parts[1];
            String type = "application/json; charset=utf-8";
            byte[] answer;
            try {
                Object[] r = answer(parts[0], url, headers, body);
                type = (String) r[0];
                answer = (byte[]) r[1];
            } catch (Exception e) {
                e.printStackTrace();
                answer = ("{\"code\":-1,\"message\":" + Json.write(String.valueOf(e)) + ",\"result\":\"\"}").getBytes(StandardCharsets.UTF_8);
            }
            // The status line is always 200 OK, even for a thrown exception (sent as the code -1
            // JSON above) or an unknown page. No other status code is ever sent.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer);
            out.flush();
            // The connection stays open unless a close header is present, HTTP/1.0 requests
            // included. HTTP/1.0 itself closes by default when there is no keep-alive header.
            if ("close".equalsIgnoreCase(headers.get("connection")) || "close".equalsIgnoreCase(headers.get("proxy-connection"))) return;
        }
    }

    // ---- answers ----------------------------------------------------------------------------------

    private Object[] answer(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        int q = url.indexOf('?');
        String noQuery = q < 0 ? url : url.substring(0, q);
        int hostStart = noQuery.indexOf("://") + 3;
        int pathStart = noQuery.indexOf('/', hostStart);
        String host = noQuery.substring(hostStart, pathStart < 0 ? noQuery.length() : pathStart).toLowerCase();
        String path = pathStart < 0 ? "/" : noQuery.substring(pathStart);
        String lower = path.toLowerCase();
        Map<String, String> params = new LinkedHashMap<>();
        if (q >= 0) parseForm(url.substring(q + 1), params);
        String ct = headers.get("content-type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), params);
        else if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), params);

        byte[] file = shop.download(noQuery);
        if (file != null) return new Object[] {"application/vnd.android.package-archive", file};
        String route = route(path);
        Integer label = shop.labelColour(path); // a wine's label: in its own colour, which Common/Imageseach recognises
        if (label != null) return new Object[] {"image/png", png(label)};
        if (host.startsWith("image") || host.startsWith("img") || lower.endsWith(".png") || lower.endsWith(".jpg")
                || lower.endsWith(".jpeg") || lower.endsWith(".gif") || "Common/GetVerify".equals(route)) {
            if ("Common/GetVerify".equals(route)) shop.newCaptcha(params);
            return new Object[] {"image/png", png(path)};
        }
        if (route != null) received.put(route, params);
        if (route != null) receivedUrls.put(route, url);
        Object reply = route == null ? Shop.fail(-1, "no such page: " + path) : shop.call(route, params);
        System.out.println("[stand-in] " + method + " " + url + " " + params.keySet() + " -> " + abbreviate(Json.write(reply)));
        return new Object[] {"application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8)};
    }

    private static String abbreviate(String s) { return s.length() > 300 ? s.substring(0, 300) + "…" : s; }

    /** "Controller/Action" after index.php; empty segments and anything after the action are ignored. */
    static String route(String path) {
        int at = path.indexOf("index.php");
        if (at < 0) return null;
        String controller = null;
        for (String seg : path.substring(at + 9).split("/")) {
            if (seg.isEmpty()) continue;
            if (controller == null) controller = seg;
            else return controller + "/" + seg;
        }
        return null;
    }

    private static final Map<Integer, byte[]> pngs = new LinkedHashMap<>();

    /** A 16×12 PNG in one colour, the colour picked from the path so different images look different. */
    static synchronized byte[] png(String path) throws IOException {
        return png(Color.pick(path.hashCode()));
    }

    /** A 16×12 PNG in this colour (0xRRGGBB). */
    static synchronized byte[] png(int rgb) throws IOException {
        byte[] cached = pngs.get(rgb);
        if (cached != null) return cached;
        int w = 16, h = 12;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, k = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(ihdr);
        o.writeInt(w);
        o.writeInt(h);
        o.write(new byte[] {8, 2, 0, 0, 0}); // 8 bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        pngs.put(rgb, png.toByteArray());
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(png);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** Eight clearly different, mid-dark colours (white text stays readable on them). */
    static final class Color {
        static final int[] COLORS = {0x8E2430, 0x2E6DA4, 0x3C8D40, 0xB8860B, 0x6A3D9A, 0x00838F, 0xC0501E, 0x5D4037};
        static int pick(int hash) { return COLORS[(hash & 0x7fffffff) % COLORS.length]; }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts as values; a file part as "<file name> (<n> bytes)", its bytes under "<name>.data" (one char a byte). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=\"")) into.put(name.group(1) + ".data", value);
            into.put(name.group(1), file.find() ? file.group(1) + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- HTTP/1.1 framing ---------------------------------------------------------------------------

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int n = b.length();
                return n > 0 && b.charAt(n - 1) == '\r' ? b.substring(0, n - 1) : b.toString();
            }
            b.append((char) c);
        }
        return b.length() == 0 ? null : b.toString();
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            // A header that appears twice keeps only its last value. HTTP would treat the values
            // as one comma-joined list.
            if (colon > 0) h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return h;
    }

    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            int semi = size.indexOf(';');
            int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0) {
                readHeaders(in);
                return out.toByteArray();
            }
            out.write(readFully(in, n));
            readLine(in);
        }
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new java.io.EOFException("eof after " + off + " of " + n);
            off += r;
        }
        return b;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) != -1; ) out.write(buf, 0, r);
        return out.toByteArray();
    }
}
