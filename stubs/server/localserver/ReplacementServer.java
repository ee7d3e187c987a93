/*
 * Local replacement of the app's own servers, for the tests and the start example. It is not part of the app.
 *
 * One HTTP and HTTPS server on 127.0.0.1 answers for every placeholder host that the code names; the JVM's hosts
 * file (-Djdk.net.hosts.file=stubs/server/hosts) points those hosts here. It serves from a temp copy of
 * stubs/server/data and from what clients sent since the start (uploads, likes, votes, accounts), and keeps every
 * request so that tests can read what was posted:
 *
 *     ReplacementServer.start();                       // once per JVM; later calls do nothing
 *     ... run the app's job ...
 *     List<Request> posts = ReplacementServer.received("/fb/feedback.php");
 *
 * HTTPS: at start it makes a self-signed certificate (the JDK's keytool) naming every host of the hosts file, and
 * makes the JVM trust it (javax.net.ssl.trustStore, SSLContext.setDefault, HttpsURLConnection's default factory).
 * Ads get a no-fill answer; the account part is a plain sign-in stand-in that never grants a premium.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ReplacementServer {
    /** 80 and 443, and the ports that the code's placeholder URLs name. */
    private static final int[] HTTP_PORTS = {80, 8000, 8088, 8123, 8692, 8787, 8990, 8999};
    private static final int[] HTTPS_PORTS = {443, 8443, 8995};
    private static final String PASS = "localserver";
    private static final List<String> UPLOADS = Arrays.asList("/fb/feedback.php", "/numreport/report_info.cgi",
            "/numreport/get_statistic_info.cgi", "/wsgi/dumplog.wsgi", "/upload_crash.php", "/coredata/action/android",
            "/inputlog", "/applog", "/7880989962", "/simeji/clientinfo", "/simeji/usertag", "/report/c/android/adinfo",
            "/skinLog.php", "/report/c/simeji/android/feedbackLackOfWord", "/smallapp/egg/android/report");
    private static final List<String> PAGES = Arrays.asList("/page/", "/static/", "/blog/", "/STCL/", "/terms",
            "/privacy", "/app_recommen/", "/smallapp/wikiDict/", "/simeji/extdict");

    /** One job of the replacement; true when it answered the request. */
    interface Handler {
        boolean handle(Request r) throws IOException;
    }

    /**
     * JVM-wide state, kept in the system properties with JDK types only, because Robolectric may load this class
     * once per sandbox: "stop" (a Runnable while a server runs), "log" (path to request snapshots), "codes".
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> SHARED = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("localserver.shared", k -> new ConcurrentHashMap<String, Object>());

    @SuppressWarnings("unchecked")
    private final Map<String, List<Map<String, Object>>> log =
            (Map<String, List<Map<String, Object>>>) SHARED.computeIfAbsent("log", k -> new ConcurrentHashMap<>());
    private final List<HttpServer> servers = new ArrayList<>();
    private final Object lock = new Object();
    private ExecutorService pool;
    private File tmp;
    private Store store;
    private List<Handler> handlers;

    private ReplacementServer() {
    }

    /** Starts the replacement once per JVM; later calls do nothing. */
    public static void start() {
        synchronized (SHARED) {
            if (SHARED.containsKey("stop")) {
                return;
            }
            ReplacementServer s = new ReplacementServer();
            try {
                s.open();
            } catch (Exception e) {
                s.close();
                throw new IllegalStateException("the local replacement server did not start: " + e, e);
            }
            SHARED.put("stop", (Runnable) s::close);
            Runtime.getRuntime().addShutdownHook(new Thread(ReplacementServer::stop, "localserver-stop"));
        }
    }

    public static void stop() {
        synchronized (SHARED) {
            Runnable stop = (Runnable) SHARED.remove("stop");
            if (stop != null) {
                stop.run();
            }
        }
    }

    /** Every request received for the path (without host and query), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>) SHARED.get("log");
        List<Map<String, Object>> list = all == null ? null : all.get(path);
        if (list != null) {
            synchronized (list) {
                for (Map<String, Object> snapshot : list) {
                    out.add(new Request(snapshot));
                }
            }
        }
        return out;
    }

    /** The last sign-in code "sent by SMS" to the number (country code plus number, or the number alone). */
    @SuppressWarnings("unchecked")
    public static String sentCode(String mobile) {
        Map<String, String> codes = (Map<String, String>) SHARED.get("codes");
        if (codes != null) {
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (e.getKey().endsWith(mobile)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** The start example: runs the replacement until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("local replacement server running; hosts file: " + System.getProperty("jdk.net.hosts.file"));
        Thread.currentThread().join();
    }

    // ---- start and stop

    private void open() throws Exception {
        File base = locate();
        tmp = Files.createTempDirectory("localserver").toFile();
        String hostsProperty = System.getProperty("jdk.net.hosts.file");
        File hosts = hostsProperty != null ? new File(hostsProperty) : new File(base, "hosts");
        if (hostsProperty == null) {
            System.err.println("localserver: -Djdk.net.hosts.file=" + hosts + " is not set; placeholder hosts will not reach it");
        }
        SSLContext serverContext = tls(readHosts(hosts), base);
        store = new Store(new File(base, "data"), tmp);
        @SuppressWarnings("unchecked")
        Map<String, String> codes = (Map<String, String>) SHARED.computeIfAbsent("codes", k -> new ConcurrentHashMap<>());
        AccountHandler accounts = new AccountHandler(store, codes);
        SkinStampHandler skins = new SkinStampHandler(store, accounts);
        handlers = Arrays.<Handler>asList(accounts, skins, new WordHandler(store, skins));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = addressOf(hosts);
        for (int port : HTTP_PORTS) {
            bind(HttpServer.create(), new InetSocketAddress(loopback, port), false);
        }
        for (int port : HTTPS_PORTS) {
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            bind(https, new InetSocketAddress(loopback, port), true);
        }
    }

    private void bind(HttpServer server, InetSocketAddress address, boolean https) throws IOException {
        try {
            server.bind(address, 50);
        } catch (IOException e) {
            if (address.getPort() == 80 || address.getPort() == 443) {
                throw e;
            }
            System.err.println("localserver: port " + address.getPort() + " is taken; skipped");
            return;
        }
        server.createContext("/", ex -> serve(ex, https));
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private void close() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
        }
        delete(tmp);
    }

    private static void delete(File f) {
        if (f == null) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** stubs/server: from -Dlocalserver.dir, beside the hosts file, or under the working directory. */
    private static File locate() throws Exception {
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("localserver.dir") != null) {
            candidates.add(new File(System.getProperty("localserver.dir")));
        }
        if (System.getProperty("jdk.net.hosts.file") != null) {
            candidates.add(new File(System.getProperty("jdk.net.hosts.file")).getAbsoluteFile().getParentFile());
        }
        candidates.add(new File("stubs/server"));
        for (File c : candidates) {
            if (new File(c, "data/skins.json").isFile()) {
                return c.getAbsoluteFile();
            }
        }
        throw new IOException("stubs/server/data not found; give -Dlocalserver.dir=<path of stubs/server>");
    }

    /** The loopback address the hosts file gives the placeholder hosts (127.0.0.1 unless it names another). */
    private static InetAddress addressOf(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            if (parts.length > 1 && !"localhost".equals(parts[1])) {
                return InetAddress.getByAddress(parts[1], InetAddress.getByName(parts[0]).getAddress());
            }
        }
        return InetAddress.getLoopbackAddress();
    }

    private static Set<String> readHosts(File file) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String s = line.replaceAll("#.*", "").trim();
            String[] parts = s.split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    /** Makes the certificate, installs the JVM's trust in it and gives the servers' context. */
    private SSLContext tls(Set<String> hosts, File base) throws Exception {
        // stubs/server/server.p12 holds the key for every host in the hosts file; trust.p12 beside it is the trust
        // store that the test JVM is given at its start (-Djavax.net.ssl.trustStore), so every TLS client trusts it
        File keyFile = new File(base, "server.p12");
        if (!keyFile.isFile()) {
            keyFile = generateKey(hosts);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        // the JDK's own authorities stay trusted beside the local certificate
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            try {
                KeyStore ca = KeyStore.getInstance(cacerts, "changeit".toCharArray());
                for (Enumeration<String> e = ca.aliases(); e.hasMoreElements(); ) {
                    String alias = e.nextElement();
                    if (ca.isCertificateEntry(alias)) {
                        trust.setCertificateEntry(alias, ca.getCertificate(alias));
                    }
                }
            } catch (Exception e) {
                System.err.println("localserver: the JDK's cacerts were not added: " + e);
            }
        }
        trust.setCertificateEntry("localserver", keys.getCertificate("localserver"));
        File trustFile = new File(tmp, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASS.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return serverContext;
    }

    /** A new key pair for the given hosts in the temp dir, where stubs/server/server.p12 is missing. */
    private File generateKey(Set<String> hosts) throws Exception {
        File keyFile = new File(tmp, "server.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
        for (String h : hosts) {
            san.append(",dns:").append(h);
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localserver", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localserver", "-ext", san.toString(),
                "-keystore", keyFile.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS, "-noprompt")
                .redirectErrorStream(true).start();
        String output = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        return keyFile;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- dispatch

    private void serve(HttpExchange ex, boolean https) {
        try {
            Request r = Request.parse(ex, https);
            log.computeIfAbsent(r.path, k -> Collections.synchronizedList(new ArrayList<>())).add(r.snapshot());
            synchronized (lock) {
                for (Handler h : handlers) {
                    if (h.handle(r)) {
                        break;
                    }
                }
                if (!r.answered) {
                    general(r);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    /** Uploads, ads, images, sounds and web pages. */
    private void general(Request r) throws IOException {
        String p = r.path;
        String lower = p.toLowerCase();
        if (p.equals("/upload_crash.php")) {
            r.text("ok", "text/plain"); // the crash uploader deletes its files on a plain "ok"
        } else if (UPLOADS.contains(p)) {
            r.json(Store.ok(Store.obj("received", log.get(p).size())));
        } else if (p.equals("/predict") || p.equals("/display")) {
            r.json(Store.ok(Store.obj("feedback", "", "ads", new com.google.gson.JsonArray())));
        } else if (p.equals("/v1/ad")) {
            r.bytes(204, null, null); // no fill
        } else if (p.equals("/passport/ocr")) {
            r.json(Store.fail(1, "no text recognised")); // no OCR engine here
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)") || p.startsWith("/notify-android/")) {
            byte[] upload = p.startsWith("/uploads/") ? store.upload(p.substring("/uploads/".length())) : null;
            if (p.startsWith("/uploads/") && upload == null) {
                r.bytes(404, null, null);
                return;
            }
            boolean wide = lower.contains("banner");
            r.bytes(200, upload != null ? upload : Store.png(wide ? 320 : 64, wide ? 120 : 64, Store.colorOf(p)), "image/png");
        } else if (lower.matches(".*\\.(wav|mp3|ogg)")) {
            r.bytes(200, Store.wav(p), "audio/wav");
        } else if (lower.endsWith(".html") || p.endsWith("/") || PAGES.stream().anyMatch(p::startsWith)) {
            String title = p.replaceAll("[<>&\"]", "");
            r.text("<html><head><title>" + title + "</title></head><body><h1>" + r.host + title
                    + "</h1><p>Local replacement page.</p></body></html>", "text/html");
        } else {
            r.bytes(404, null, null);
        }
    }
}
