package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers (pay server, open API, image, log and QR hosts, all the
 * *.example names in stubs/server/hosts): one HTTPS listener on 443 and one HTTP listener on 80
 * on this machine, routing by path to the area classes (ManageApi, CardTradeApi, QrTradeApi,
 * TradeQueryApi, MerchantApi, MemberApi, AppApi), which answer from the Store. Start it with
 * start(seed) or main; the JVM of the app reaches it through -Djdk.net.hosts.file and
 * -Djavax.net.ssl.trustStore (stubs/server/hosts and server.jks, password changeit).
 * Admin paths on any host: /_standin/pay?syssn=..., /_standin/reset, /_standin/store.
 */
public final class StandInServer {
    static final Map<String, Function<Req, Reply>> ROUTES = new HashMap<>();
    static final String DEFAULT_SEED = "stubs/server/seed.json";
    static boolean verbose = Boolean.getBoolean("standin.verbose");
    private static HttpsServer https;
    private static HttpServer http;
    private static Store store;

    static {
        ManageApi.register();
        CardTradeApi.register();
        QrTradeApi.register();
        TradeQueryApi.register();
        MerchantApi.register();
        MemberApi.register();
        AppApi.register();
        on("/_standin/pay", r -> Reply.text(markPaid(r.get("syssn")) ? "paid " + r.get("syssn") : "no unpaid QR trade " + r.get("syssn")));
        on("/_standin/reset", r -> { reset(); return Reply.text("reset"); });
        on("/_standin/store", r -> Reply.json(r.store.db));
    }

    /** Registers a path that needs no login. */
    static void on(String path, Function<Req, Reply> handler) {
        ROUTES.put(path, handler);
    }

    /** Registers an open API path that needs the session cookie of a login (else 1117). */
    static void onAuth(String path, Function<Req, Reply> handler) {
        ROUTES.put(path, r -> r.session() == null ? Reply.err("1117", "登录已失效，请重新登录") : handler.apply(r).cookie(r.session().token));
    }

    public static synchronized Store start() {
        return start(System.getProperty("standin.seed", DEFAULT_SEED));
    }

    /** Starts the listeners once per JVM, or again after stop (later calls only load the given seed). */
    public static synchronized Store start(String seedPath) {
        try {
            if (store == null) {
                store = Store.load(seedPath);
            } else if (!seedPath.equals(store.seedPath)) {
                store.reload(seedPath);
            }
            if (https == null) {
                https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("standin.https.port", 443)), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                http = HttpServer.create(new InetSocketAddress(Integer.getInteger("standin.http.port", 80)), 64);
                for (HttpServer server : new HttpServer[] {https, http}) {
                    server.createContext("/", StandInServer::handle);
                    server.setExecutor(Executors.newCachedThreadPool(task -> {
                        Thread thread = new Thread(task, "standin-server");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.start();
                }
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start (port 443/80 taken? under Robolectric the runner must"
                    + " leave package standin to the JVM's class loader, doNotAcquirePackage(\"standin\"), so there is one server a JVM)", e);
        }
    }

    /** Takes the listeners down, as a server out of reach; its store and logins stay for the next start. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
        }
    }

    /** Puts the store back to its seed file (tests call this between cases). */
    public static void reset() {
        store.reload(store.seedPath);
    }

    public static Store store() {
        return store;
    }

    /** Changes one of the init's settings (update: 0 none, 1 suggested, 2 forced; updateurl; news ...) until the next reset; hold 1101 or 0000 leaves card sales in process or done, unanswered. */
    public static void setServerSetting(String key, String value) {
        synchronized (store) {
            store.db.getAsJsonObject("server").addProperty(key, value);
        }
    }

    /** Marks a waiting QR trade paid, as the customer's wallet would; false if none waits. */
    public static boolean markPaid(String syssn) {
        synchronized (store) {
            return QrTradeApi.pay(store, syssn);
        }
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        start(args.length > 0 ? args[0] : System.getProperty("standin.seed", DEFAULT_SEED));
        System.out.println("server stand-in up (https " + https.getAddress().getPort() + ", http " + http.getAddress().getPort()
                + "), seed " + store.seedPath + "; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Tries the path, then the path without its leading folders ("/v2/manage/login" gives
     * "/manage/login"), each also against "folder/*" routes ("/sign/*" takes "/sign/20240101/x.jpg").
     */
    static Function<Req, Reply> route(String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        for (int i = 1; i < parts.length; i++) {
            for (int end = parts.length; end > i; end--) {
                String candidate = "/" + String.join("/", Arrays.copyOfRange(parts, i, end)) + (end < parts.length ? "/*" : "");
                if (ROUTES.containsKey(candidate)) {
                    return ROUTES.get(candidate);
                }
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) {
        try {
            Store current = store;
            Req req = Req.parse(exchange, current);
            Function<Req, Reply> handler = route(req.path);
            Reply reply;
            synchronized (current) {
                reply = handler == null ? Reply.err("1404", "stand-in has no endpoint " + req.path).status(404) : handler.apply(req);
            }
            if (verbose || handler == null) {
                System.err.println("[stand-in] " + req.method + " " + req.host + req.path + " " + req.params + " -> " + reply.status + " "
                        + (reply.type.startsWith("application/json") ? new String(reply.body, "UTF-8") : reply.type));
            }
            if (reply.body != null) {
                reply.send(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Reply.err("1500", String.valueOf(e)).status(500).send(exchange);
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }
}
