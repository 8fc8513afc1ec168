// A stand-in for eBay's Finding API (svcs.ebay.com) and Shopping API (open.api.ebay.com), for the app's tests on
// a machine without internet: HTTPS on 127.0.0.1:443 (self-signed certificate) and HTTP on 127.0.0.1:80, both with
// the same handler. The answers come from EbayCatalog and the data files beside it. Written from the app's callers.
//
// Start: ebaystub.EbayStub.start() (a second call in the same JVM does nothing), or standalone:
//   java -cp <classes> -Djavax.net.ssl.trustStore=target/ebay-stub.p12 -Djavax.net.ssl.trustStorePassword=changeit \
//        ebaystub.EbayStub
// The app's JVM needs -Djdk.net.hosts.file=stubs/ebay/hosts plus that trust store (type PKCS12). The server uses
// the key store named by -Debaystub.keyStore, else javax.net.ssl.keyStore, else javax.net.ssl.trustStore, else
// target/ebay-stub.p12 (password: ebaystub.keyStorePassword, javax.net.ssl.keyStorePassword,
// javax.net.ssl.trustStorePassword, else "changeit"), and makes it with keytool when the file does not exist.
// Ports: -Debaystub.httpsPort / -Debaystub.httpPort. Clock: advanceClock(ms) or GET /stub/clock?advanceMinutes=N.
package ebaystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Imitates eBay's web services locally. start() loads EbayCatalog first, binds the HTTPS and HTTP
 * servers one at a time, skipping a port that is taken, and starts them from a daemon thread that
 * it waits for; any other failure calls stop() and rethrows. handle() routes each request by its
 * lower-cased path, with trailing slashes removed, and by its Host header. Each answer is a 200
 * built by EbayCatalog or png(), or a plain-text 500 when a step throws.
 */
public final class EbayStub {
    /** Set while a stand-in runs in this JVM, so start() stays idempotent across class loaders (e.g. Robolectric's). */
    static final String RUNNING_PROPERTY = "ebaystub.running";
    static final String DEFAULT_KEYSTORE = "target/ebay-stub.p12";
    static final String DEFAULT_PASSWORD = "changeit";
    /** Names the certificate covers; stubs/ebay/hosts maps the same names to 127.0.0.1. */
    static final String SAN = "dns:svcs.ebay.com,dns:open.api.ebay.com,dns:www.ebay.co.uk,dns:google.com,dns:localhost,"
            + "dns:www.ebay.com,dns:i.ebayimg.com,dns:rover.ebay.com,ip:127.0.0.1";

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;

    private EbayStub() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("eBay stand-in running on 127.0.0.1 (https " + httpsPort() + ", http " + httpPort() + "); stop with Ctrl-C");
        Object forever = new Object();
        synchronized (forever) {
            while (true) forever.wait();
        }
    }

    static int httpsPort() { return Integer.getInteger("ebaystub.httpsPort", 443); }

    static int httpPort() { return Integer.getInteger("ebaystub.httpPort", 80); }

    /** Starts both servers once per JVM. A port already taken is reported and left to whoever holds it. */
    public static synchronized void start() {
        if (https != null || http != null || System.getProperty(RUNNING_PROPERTY) != null) return;
        EbayCatalog.get();                                        // load the data now, so mistakes show at start
        try {
            InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ebay-stub");
                t.setDaemon(true);
                return t;
            });
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(local, httpsPort()), 64);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https = s;
            } catch (BindException ex) {
                System.err.println("ebaystub: port " + httpsPort() + " is in use, assuming another stand-in answers there");
            }
            try {
                http = HttpServer.create(new InetSocketAddress(local, httpPort()), 64);
            } catch (BindException ex) {
                System.err.println("ebaystub: port " + httpPort() + " is in use, assuming another stand-in answers there");
            }
            // Started from a daemon thread so that the servers' dispatcher threads are daemons too and never keep
            // a test JVM alive.
            Thread starter = new Thread(() -> {
                if (https != null) {
                    https.createContext("/", EbayStub::handle);
                    https.setExecutor(executor);
                    https.start();
                }
                if (http != null) {
                    http.createContext("/", EbayStub::handle);
                    http.setExecutor(executor);
                    http.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING_PROPERTY, "true");
        } catch (Exception ex) {
            stop();
            throw new IllegalStateException("ebaystub: cannot start the eBay stand-in", ex);
        }
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        https = null;
        http = null;
        executor = null;
        System.clearProperty(RUNNING_PROPERTY);
    }

    /** Moves the stand-in's clock forward (or back): later polls see newer listings and more auctions ended. */
    public static void advanceClock(long millis) {
        System.setProperty(EbayCatalog.CLOCK_PROPERTY, Long.toString(Long.getLong(EbayCatalog.CLOCK_PROPERTY, 0L) + millis));
    }

    /** The stand-in's current time (epoch milliseconds). */
    public static long now() { return EbayCatalog.now(); }

    // ------------------------------------------------------------------ TLS

    static SSLContext sslContext() throws Exception {
        String path = firstProperty(DEFAULT_KEYSTORE, "ebaystub.keyStore", "javax.net.ssl.keyStore", "javax.net.ssl.trustStore");
        char[] password = firstProperty(DEFAULT_PASSWORD, "ebaystub.keyStorePassword", "javax.net.ssl.keyStorePassword",
                "javax.net.ssl.trustStorePassword").toCharArray();
        File file = new File(path);
        if (!file.isFile()) makeKeyStore(file, new String(password));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static String firstProperty(String dflt, String... names) {
        for (String n : names) {
            String v = System.getProperty(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return dflt;
    }

    /** The same key store the build makes: keytool -genkeypair, alias ebaystub, self-signed for the stand-in's names. */
    static void makeKeyStore(File file, String password) throws IOException, InterruptedException {
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ebaystub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=svcs.ebay.com, OU=eBay stand-in for tests", "-ext", "SAN=" + SAN,
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(p.getInputStream(), out);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out.toString("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    // ------------------------------------------------------------------ requests

    static void handle(HttpExchange ex) throws IOException {
        try {
            // The request body is read and thrown away, so a Finding or Shopping call sent as an
            // XML POST body gets no parameters from it, unlike the real services, which read such
            // bodies; here only the query string and the operation or call-name headers count.
            copy(ex.getRequestBody(), new ByteArrayOutputStream());
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String lower = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
            Map<String, List<String>> p = query(ex.getRequestURI().getRawQuery());
            long now = EbayCatalog.now();
            EbayCatalog catalog = EbayCatalog.get();

            // Any path under /img/ on any host, and every path on i.ebayimg.com, gets a generated
            // solid-colour PNG instead of a listing photo.
            if (lower.startsWith("/img/") || host.equals("i.ebayimg.com")) {
                send(ex, "image/png", png(path));
            } else if (lower.equals("/services/search/findingservice/v1")) {
                String op = EbayCatalog.first(p, "OPERATION-NAME");
                if (op.isEmpty()) op = header(ex, "X-EBAY-SOA-OPERATION-NAME");
                String body = op.matches("findItemsAdvanced|findItemsByKeywords|findItemsByCategory|findCompletedItems")
                        ? catalog.finding(op, p, now)
                        : EbayCatalog.findingError(op, now, "2000", "Unsupported operation name: " + op);
                // The answer is always JSON, whatever response format the request names, while the
                // real Finding service answers in XML unless JSON is asked for.
                send(ex, "application/json;charset=UTF-8", body);
            } else if (lower.equals("/shopping")) {
                if (EbayCatalog.first(p, "callname").isEmpty() && !header(ex, "X-EBAY-API-CALL-NAME").isEmpty()) {
                    p.put("callname", single(header(ex, "X-EBAY-API-CALL-NAME")));
                }
                send(ex, "text/xml;charset=UTF-8", catalog.shopping(p, now));
            } else if (lower.startsWith("/itm/")) {
                Matcher m = Pattern.compile("(\\d+)$").matcher(lower);
                send(ex, "text/html;charset=UTF-8", catalog.itemPage(m.find() ? m.group(1) : "", now));
            } else if (lower.equals("/stub/clock")) {
                String minutes = EbayCatalog.first(p, "advanceMinutes");
                if (minutes.matches("-?\\d+")) advanceClock(Long.parseLong(minutes) * EbayCatalog.MINUTE);
                long t = EbayCatalog.now();
                send(ex, "application/json;charset=UTF-8", "{\"now\":" + EbayCatalog.q(EbayCatalog.iso(t))
                        + ",\"offsetMs\":" + Long.getLong(EbayCatalog.CLOCK_PROPERTY, 0L) + "}");
            } else if (host.equals("svcs.ebay.com")) {
                send(ex, "application/json;charset=UTF-8", "{\"ack\":[\"Warning\"],\"message\":["
                        + EbayCatalog.q("eBay stand-in: no service at " + path + "; use /services/search/FindingService/v1") + "]}");
            } else if (host.equals("open.api.ebay.com")) {
                send(ex, "text/xml;charset=UTF-8", EbayCatalog.XML_HEAD + "<Notice>" + EbayCatalog.xesc(
                        "eBay stand-in: no service at " + path + "; use /shopping") + "</Notice>");
            } else {
                send(ex, "text/html;charset=UTF-8", EbayCatalog.page(host.isEmpty() ? "Stand-in" : host,
                        "<p>Local test stand-in for " + EbayCatalog.xesc(host) + EbayCatalog.xesc(path) + ".</p>"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            byte[] body = ("eBay stand-in failure: " + t).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static List<String> single(String v) {
        List<String> l = new ArrayList<>();
        l.add(v);
        return l;
    }

    /** Query parameters, keys lower-cased, values decoded ('+' is a space; a stray '%' is kept as it is). */
    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> p = new LinkedHashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = p.get(key);
            if (values == null) p.put(key, values = new ArrayList<>());
            values.add(value);
        }
        return p;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException ex) {
            return s.replace('+', ' ');
        }
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    // ------------------------------------------------------------------ placeholder pictures

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    private static final int[][] PALETTE = {
        {66, 133, 244}, {219, 68, 55}, {244, 180, 0}, {15, 157, 88}, {171, 71, 188},
        {0, 172, 193}, {255, 112, 67}, {158, 157, 36}, {92, 107, 192}, {141, 110, 99},
    };

    /**
     * A solid-colour PNG for /img/ITEMID_V.png: the colour follows the catalog entry (the last two digits of the
     * id), V picks the size (s 140, l 400, x 800, 1..3 500 with a lighter shade each). Anything else is grey.
     */
    static byte[] png(String path) throws IOException {
        Matcher m = Pattern.compile("/(\\d+)_(\\w+)\\.png$").matcher(path);
        int[] rgb = {160, 160, 160};
        int size = 300, shade = 0;
        if (m.find()) {
            String id = m.group(1), v = m.group(2);
            rgb = PALETTE[Integer.parseInt(id.substring(Math.max(0, id.length() - 2))) % PALETTE.length];
            size = v.equals("s") ? 140 : v.equals("l") ? 400 : v.equals("x") ? 800 : 500;
            if (v.matches("\\d")) shade = (Integer.parseInt(v) - 1) * 30;
        }
        int r = Math.min(255, rgb[0] + shade), g = Math.min(255, rgb[1] + shade), b = Math.min(255, rgb[2] + shade);
        String key = r + "," + g + "," + b + "," + size;
        byte[] cached = PNGS.get(key);
        if (cached == null) PNGS.put(key, cached = solidPng(size, size, r, g, b));
        return cached;
    }

    static byte[] solidPng(int w, int h, int r, int g, int b) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(9))) {
            byte[] row = new byte[1 + 3 * w];                      // filter type 0, then RGB triples
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) r;
                row[2 + 3 * x] = (byte) g;
                row[3 + 3 * x] = (byte) b;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[] {8, 2, 0, 0, 0});                       // 8-bit RGB, deflate, no filter, no interlace
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
