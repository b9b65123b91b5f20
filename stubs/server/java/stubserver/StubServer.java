// Stand-in for the SDK's own backend: a small HTTP server on 127.0.0.1 that does the work of the
// actions the SDK calls, from its data files (stubs/server/data) and state kept in memory.
// Started in-process by the tests (StubServer.start) and by the example's start.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The port that the example's and the tests' VNGConfiguration.ref name. */
    public static final int PORT = 18352;

    /** One request as the server received it. */
    public static class Request {
        public final String path;
        public final String method;
        public final Map<String, String> params;

        Request(String path, String method, Map<String, String> params) {
            this.path = path;
            this.method = method;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The "do" action, or the path for the addresses that take none. */
        public String action() {
            String a = params.get("do");
            return a != null ? a : path;
        }

        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** What an action answers: a JSONObject is sent as JSON, a byte[] as a PNG image, a String as HTML or text. */
    public interface Action {
        Object handle(Request r) throws Exception;
    }

    /** Thrown by an action to answer an error status. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Action> routes = new HashMap<String, Action>();
    private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
    private volatile boolean offline;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (later calls return it), with fresh data and an empty log. */
    public static synchronized StubServer start() {
        // Another process's run may hold the port for a while: wait for it, up to ten minutes.
        for (int tries = 0; instance == null; tries++) {
            try {
                instance = new StubServer(PORT);
            } catch (IOException e) {
                if (tries >= 600) throw new IllegalStateException("stub server cannot listen on " + PORT, e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
        instance.reset();
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** Forgets all state: data is read again from the data files, the log is emptied. */
    public synchronized void reset() {
        synchronized (routes) {
            routes.clear();
            InitActions.register(this);
            LoginActions.register(this);
            AccountActions.register(this);
            SocialActions.register(this);
            EventActions.register(this);
            PaymentActions.register(this);
            IabActions.register(this);
        }
        log.clear();
        offline = false;
    }

    /** While offline, every request is dropped without an answer (the client sees a failure). */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Registers the action for path (e.g. "/mto") and its "do" value, or null for a plain path. */
    public void on(String path, String doAction, Action action) {
        routes.put(doAction == null ? path : path + "?" + doAction, action);
    }

    /** The requests received with this "do" action (or to this plain path), oldest first. */
    public List<Request> requests(String action) {
        List<Request> out = new ArrayList<Request>();
        synchronized (log) {
            for (Request r : log) if (action.equals(r.action())) out.add(r);
        }
        return out;
    }

    /** The latest request with this action, or null. */
    public Request last(String action) {
        List<Request> all = requests(action);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public List<Request> log() {
        synchronized (log) {
            return new ArrayList<Request>(log);
        }
    }

    /** A data file of stubs/server/data as JSON, e.g. data("login") reads login.json. */
    public static JSONObject data(String name) {
        String file = "/stubserver/" + name + ".json";
        try (InputStream in = StubServer.class.getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("no data file " + file);
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The signature rule of lib352: lower-case hex MD5 of the parts joined (null counts as ""). */
    public static String sig(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (p != null) b.append(p);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when r's param sigName is the signature of the named params in order. */
    public static boolean sigMatches(Request r, String sigName, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) values[i] = r.get(names[i]);
        return sig(values).equals(r.get(sigName));
    }

    /** Throws a 403 Failure unless r's param sigName is the signature of the named params in order. */
    public static void checkSig(Request r, String sigName, String... names) {
        if (!sigMatches(r, sigName, names)) throw new Failure(403, "invalid signature");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Request r = new Request(path, ex.getRequestMethod(), params);
            log.add(r);
            if (offline) {
                ex.close();
                return;
            }
            Action a;
            synchronized (routes) {
                a = routes.get(r.params.containsKey("do") ? path + "?" + r.get("do") : path);
            }
            if (a == null) {
                send(ex, 404, "text/plain", "no action " + r.action());
                return;
            }
            Object out;
            try {
                out = a.handle(r);
            } catch (Failure f) {
                send(ex, f.status, "text/plain", f.getMessage());
                return;
            }
            if (out instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) out);
                return;
            }
            String text = String.valueOf(out);
            send(ex, 200, out instanceof JSONObject ? "application/json"
                    : text.startsWith("<") ? "text/html" : "text/plain", text);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
