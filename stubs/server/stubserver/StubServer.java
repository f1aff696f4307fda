// Stand-in for the app's servers (server.example, transit-info.example, m.busapp.example, backend.example,
// ...), which can't be had: a small HTTP and HTTPS server on 127.0.0.1 ports 80 and 443 that serves the
// app's endpoints from data that it holds and works on. stubs/hosts points the app's host names here
// through -Djdk.net.hosts.file. Compiled for the tests and the start run only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as the server saw it: path, query and form parameters. */
    public static final class Hit {
        public final String path;
        public final Map<String, String> params;

        Hit(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static boolean started;
    private static final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    /** Every request, oldest first. */
    public static final List<Hit> hits = new CopyOnWriteArrayList<>();

    /** The alerts feed: one JSON object a line of text, each with mode, title, date, content. */
    public static final List<String> alerts = new CopyOnWriteArrayList<>();
    /** While set, every endpoint fails (503), as an unreachable server does to the app. */
    public static volatile boolean down;
    /** When set, the alerts endpoint answers this body as it is. */
    public static volatile String alertsBody;
    /** The notification list's items, as JSON objects. */
    public static final List<String> notifications = new CopyOnWriteArrayList<>();
    /** Where each bus (di) is on its route: the step it last answered. */
    static final Map<String, Integer> busSteps = new ConcurrentHashMap<>();
    /** The RailWire portal's OTP for each phone number, sent by SMS. */
    public static final Map<String, String> railWireCodes = new ConcurrentHashMap<>();
    /** Each exchange's parameters, read once (the body can be read only once). */
    private static final Map<HttpExchange, Map<String, String>> parsed = Collections.synchronizedMap(new WeakHashMap<>());

    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] { http, https }) {
                server.createContext("/", StubServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    /** Back to the data that the server starts with. */
    public static synchronized void reset() {
        hits.clear();
        down = false;
        alertsBody = null;
        alerts.clear();
        alerts.add("{\"mode\":\"local\",\"title\":\"Mega block on Central line\",\"date\":\"13 Dec\",\"content\":\"No trains between Kurla and Thane from 11 am to 4 pm on Sunday.\"}");
        alerts.add("{\"mode\":\"bus\",\"title\":\"BEST route 83 diverted\",\"date\":\"12 Dec\",\"content\":\"Route 83 runs via Worli Naka till Friday.\"}");
        alerts.add("{\"mode\":\"msrtc\",\"title\":\"Extra buses to Pune\",\"date\":\"11 Dec\",\"content\":\"MSRTC runs 20 extra Shivneri buses from Dadar this weekend.\"}");
        notifications.clear();
        notifications.add("{\"title\":\"Water logging at Sion\",\"message\":\"Harbour trains run late.\",\"t\":" + (System.currentTimeMillis() - 3600000L) + ",\"isalert\":\"true\",\"alert_type\":\"mumbai\"}");
        notifications.add("{\"title\":\"New timetable\",\"message\":\"Western line timetable updated.\",\"t\":" + (System.currentTimeMillis() - 7200000L) + "}");
        busSteps.clear();
        railWireCodes.clear();
        IndianRail.reset();
        ShareAuto.reset();
    }

    /** Adds an endpoint; the path is matched first by equality, then as a prefix ending in '/'. */
    public static void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    static {
        route("/getalertsjson", ex -> {
            if (alertsBody != null) {
                send(ex, 200, "application/json", alertsBody);
                return;
            }
            boolean msrtc = "msrtc".equals(params(ex).get("type"));
            StringBuilder body = new StringBuilder("{\"transport_mode\":[\"local\",\"bus\",\"msrtc\"],\"alerts\":[");
            String sep = "";
            for (String alert : alerts) {
                if (alert.contains("\"mode\":\"msrtc\"") == msrtc) {
                    body.append(sep).append(alert);
                    sep = ",";
                }
            }
            send(ex, 200, "application/json", body.append("]}").toString());
        });
        route("/appnotification/list", ex -> send(ex, 200, "application/json",
                "{\"n\":[" + String.join(",", notifications) + "]}"));
        route("/regcheck", ex -> send(ex, 200, "text/plain", "ok"));
        route("/registermindicatoronlinev2", ex -> send(ex, 200, "text/plain", "registered"));
        route("/terms.jsp", ex -> page(ex, "m-Indicator terms", "The terms of use of m-Indicator."));
        for (String images : new String[] { "/splash/", "/avatar/" }) {
            route(images, ex -> send(ex, 200, "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"))));
        }
        route("/getbuspos", ex -> send(ex, 200, "text/plain", BusRoutes.nextPosition(params(ex).get("di"))));
        IndianRail.routes();
        ShareAuto.routes();
        route("/railwire/login", StubServer::railWireLogin);
        route("/railwire/otp", ex -> {
            String phone = params(ex).get("phone");
            railWireCodes.put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
            send(ex, 200, "text/html", "<html><head><title>RailWire OTP</title></head><body><p>The OTP was sent to " + phone
                    + "</p><form id=\"otpform\" action=\"/railwire/active\"><input type=\"hidden\" name=\"phone\" value=\""
                    + phone + "\"><input id=\"otp\" name=\"otp\"><button id=\"confirmotp\" disabled>Log in</button></form></body></html>");
        });
        route("/railwire/active", ex -> {
            String code = railWireCodes.get(params(ex).get("phone"));
            if (code != null && code.equals(params(ex).get("otp"))) {
                page(ex, "RailWire Active", "You are connected.");
            } else {
                railWireLogin(ex);
            }
        });
        for (String path : new String[] { "/jobs", "/property", "/manoranjan", "/picnicspots", "/movies2",
                "/msrtcbooking" }) {
            route(path, ex -> page(ex, path.substring(1), "The " + path.substring(1) + " page for "
                    + params(ex).getOrDefault("near", params(ex).get("city"))));
        }
    }

    /** The RailWire portal's login page: the phone number asks for an OTP. */
    private static void railWireLogin(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html", "<html><head><title>RailWire Login</title></head><body><form action=\"/railwire/otp\">"
                + "<input id=\"phone\" name=\"phone\"><button id=\"getotp\" disabled>Get OTP</button></form></body></html>");
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.add(new Hit(path, params(ex)));
            HttpHandler handler = routes.get(path);
            for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
                if (handler == null && route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            if (down) {
                send(ex, 503, "text/plain", "down");
            } else if (handler == null) {
                send(ex, 404, "text/plain", "no such page: " + path);
            } else {
                handler.handle(ex);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    /** The query's and the form body's parameters. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = parsed.get(ex);
        if (params != null) {
            return params;
        }
        params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = "POST".equals(ex.getRequestMethod()) ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : "";
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        parsed.put(ex, Collections.unmodifiableMap(params));
        return parsed.get(ex);
    }

    /** The requests to the path, oldest first. */
    public static List<Hit> hitsTo(String path) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.equals(path)) {
                found.add(hit);
            }
        }
        return found;
    }

    public static void page(HttpExchange ex, String title, String text) throws IOException {
        send(ex, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2><p>"
                + text + "</p></body></html>");
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
