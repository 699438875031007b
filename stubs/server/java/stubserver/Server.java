/*
 * Replacement server: a small working stand-in for the app's servers (hosts under .example), JDK only.
 * It listens on 127.0.0.1 (https 443 and 8443, http 80) with a self-signed certificate it makes at start
 * (keytool) for every host name in stubs/hosts. The app's JVM reaches it through -Djdk.net.hosts.file and
 * -Djavax.net.ssl.trustStore. Each part of the app adds its endpoints in its own class (see PARTS), which
 * answers from the data files in stubs/server/data and from what earlier requests stored, in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    /** The parts' endpoint classes; each has {@code public static void register(Server s)}. */
    static final String[] PARTS = {"LoginApi", "HomeApi", "SdkApi", "AddressBookApi", "ErsApi", "HrApi",
            "HrProcessApi", "JiraApi", "SafeApi", "OaApi", "MailApi", "NewsApi", "SalesApi"};

    public interface Handler {
        /** Returns a Res, a String (JSON or text), a Map or List (written as JSON), or byte[]. */
        Object handle(Req r) throws Exception;
    }

    private static Server instance;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> dataCache = new ConcurrentHashMap<>();
    /** Shared in-memory state that parts may use, keyed as they like. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the server in this JVM unless one is already listening on 443; returns it (or null). */
    public static synchronized Server start() throws Exception {
        if (instance != null) return instance;
        if (listening(443)) return null;
        Server s = new Server();
        for (String p : PARTS) {
            try {
                Class.forName("stubserver." + p).getMethod("register", Server.class).invoke(null, s);
            } catch (ClassNotFoundException e) {
                // that part has no endpoints yet
            }
        }
        s.listen();
        instance = s;
        return s;
    }

    public static void main(String[] args) throws Exception {
        if (start() == null) {
            System.out.println("a server is already listening on 443");
            return;
        }
        System.out.println("replacement server listening on 127.0.0.1:443, 8443 and 80");
        Thread.currentThread().join();
    }

    static boolean listening(int port) {
        try (Socket so = new Socket()) {
            so.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Registers a handler for a host (without port, or "*" for any) and a path; a path ending in '*' is a prefix. */
    public void route(String host, String path, Handler h) {
        routes.put(host + " " + path, h);
    }

    /** The parsed JSON of stubs/server/data/NAME.json (the folder is -Dstub.data). */
    public Object data(String name) {
        return dataCache.computeIfAbsent(name, n -> {
            try {
                File f = new File(System.getProperty("stub.data", "stubs/server/data"), n + ".json");
                return Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] f = line.trim().split("\\s+");
            for (int k = 1; k < f.length && !f[0].startsWith("#"); k++) names.add(f[k]);
        }
        return names;
    }

    private void listen() throws Exception {
        File ks = new File(System.getProperty("stub.keystore", "target/stub/keystore.p12"));
        if (!ks.exists()) {
            ks.getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String h : hostNames()) san.append(",dns:").append(h);
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit",
                    "-dname", "CN=replacement server", "-ext", san.toString()).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{443, 8443}) {
            HttpsServer hs = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(hs);
        }
        servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
        for (HttpServer hs : servers) {
            hs.createContext("/", this::serve);
            hs.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            hs.start();
        }
    }

    private Handler find(String host, String path) {
        for (String h : new String[]{host, "*"}) {
            Handler exact = routes.get(h + " " + path);
            if (exact != null) return exact;
        }
        Handler best = null;
        int len = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (!k.endsWith("*")) continue;
            int sp = k.indexOf(' ');
            String h = k.substring(0, sp), prefix = k.substring(sp + 1, k.length() - 1);
            if ((h.equals(host) || h.equals("*")) && path.startsWith(prefix) && prefix.length() > len) {
                best = e.getValue();
                len = prefix.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            Handler h = find(r.host, r.path);
            if (Boolean.getBoolean("stub.log")) System.out.println("[stub] " + r.method + " " + r.host + r.path + " " + r.query);
            res = h == null ? new Res(404, "no such endpoint: " + r.host + r.path) : Res.of(h.handle(r));
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, String.valueOf(e));
        }
        for (Map.Entry<String, List<String>> e : res.headers.entrySet())
            for (String v : e.getValue()) ex.getResponseHeaders().add(e.getKey(), v);
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(res.body);
        }
    }

    /** One request: method, host (without port), path, decoded query and form fields, body, multipart files. */
    public static final class Req {
        public final String method, host, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        /** Every uploaded file in order, as {field name, file name} with its bytes in uploads. */
        public final List<String[]> uploadNames = new ArrayList<>();
        public final List<byte[]> uploads = new ArrayList<>();
        public final byte[] bytes;
        public final String body;
        private final HttpExchange ex;
        private Object json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            decode(ex.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            bytes = b.toByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
            String ct = header("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) decode(body, form);
            else if (ct != null && ct.startsWith("multipart/form-data")) multipart(ct.replaceFirst(".*boundary=", ""));
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body parsed as JSON (null when it is empty). */
        public Object json() {
            if (json == null && !body.trim().isEmpty()) json = Json.parse(body);
            return json;
        }

        /** A field from the query, the form, or the JSON body's top level; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            String ct = header("Content-Type");
            if (ct != null && ct.contains("json") || body.trim().startsWith("{")) {
                try {
                    Object j = json();
                    if (j instanceof Map && ((Map<?, ?>) j).get(name) != null) return String.valueOf(((Map<?, ?>) j).get(name));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            return null;
        }

        private static void decode(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    into.put(k, v);
                }
            }
        }

        private void multipart(String boundary) {
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fn.find()) {
                    String name = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    files.put(n.group(1), data);
                    fileNames.put(n.group(1), name);
                    uploadNames.add(new String[]{n.group(1), name});
                    uploads.add(data);
                } else form.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** A response: status, content type, body and extra headers. */
    public static final class Res {
        public int status;
        public String contentType = "application/json;charset=utf-8";
        public byte[] body;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Res(int status, String text) {
            this.status = status;
            this.body = text.getBytes(StandardCharsets.UTF_8);
            if (!text.startsWith("{") && !text.startsWith("[")) contentType = "text/plain;charset=utf-8";
        }

        public Res(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        static Res of(Object o) {
            if (o instanceof Res) return (Res) o;
            if (o instanceof byte[]) return new Res(200, (byte[]) o, "application/octet-stream");
            if (o instanceof String) return new Res(200, (String) o);
            return new Res(200, Json.write(o));
        }
    }
}
