package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the product's cloud, for tests and local runs: not the real service. It serves the
 * app over HTTP (com.sun.net.httpserver), a WebSocket (Java-WebSocket) for pushes and map bytes,
 * and an embedded MQTT broker (Broker) for the robots driven over MQTT, all on 127.0.0.1. It
 * keeps real state: accounts (Accounts), bound robots and shares (Devices) and the simulated
 * robots behind them (Robot), and computes every reply from the request and that state.
 * <p>
 * Wire format: each HTTP call is a POST of JSON to a path; the reply is {"code": int, "msg":
 * String, "result": ...}, code 0 meaning success. The app's socket sends {"type": "auth",
 * "token": t} to receive that user's pushes, as text frames {"tag": String, "data": {...}}; map
 * bytes are binary frames: 4 bytes robot id, 1 byte packType, 1 byte state (1 = complete), data.
 * The app's log files arrive as a multipart POST at the report path (logreport/applog) and are kept
 * in logs.
 * <p>
 * Run on its own: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=standin.Cloud -Dcloud.port=8001}.
 */
public class Cloud {

    /** A route's handler; it may throw Reply to answer with an error code. */
    public interface Route {
        JsonElement handle(Call call) throws Reply;
    }

    /** An error reply: its code and message. */
    public static class Reply extends Exception {
        public final int code;

        public Reply(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One HTTP call: its JSON body and headers, and the user its token names. */
    public static class Call {
        public final JsonObject body;
        public final Map<String, String> headers;
        public final Accounts.User user;
        public final byte[] raw;
        /** Fields the reply carries beside code, msg and result. */
        public final JsonObject extra = new JsonObject();

        Call(JsonObject body, Map<String, String> headers, Accounts.User user, byte[] raw) {
            this.body = body;
            this.headers = headers;
            this.user = user;
            this.raw = raw;
        }

        /** The calling user, or the refusal a call without a valid token gets. */
        public Accounts.User user() throws Reply {
            if (user == null) {
                throw new Reply(9, "token expired, please log in again");
            }
            return user;
        }

        public int getInt(String key) {
            return body.get(key).getAsInt();
        }

        public String getString(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The contents of a multipart/form-data body's parts, in order. */
        public List<byte[]> parts() throws Reply {
            String contentType = headers.getOrDefault("content-type", "");
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                throw new Reply(12, "invalid request parameter");
            }
            String boundary = "\r\n--" + contentType.substring(at + 9);
            String text = "\r\n" + new String(raw, StandardCharsets.ISO_8859_1);
            List<byte[]> parts = new ArrayList<>();
            for (int from = text.indexOf(boundary), to; from >= 0 && (to = text.indexOf(boundary, from + 1)) >= 0; from = to) {
                int start = text.indexOf("\r\n\r\n", from + boundary.length()) + 4;
                parts.add(text.substring(start, to).getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }
    }

    public static final Gson GSON = new Gson();
    public final Accounts accounts = new Accounts();
    public final Devices devices = new Devices(this);
    public final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<WebSocket, Integer> sockets = new LinkedHashMap<>();
    private final Map<Integer, ArrayDeque<Object>> pending = new HashMap<>();
    private final int port;
    private HttpServer http;
    private int wsPort;
    private Broker broker;
    /** The log files the app uploaded to the report path, as text, in the order received. */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    /** The app version served to the update check; 0 serves none. */
    public int appVersion = 0;

    public Cloud(int port) {
        this.port = port;
        Accounts.install(this);
        AccountCloud.install(this);
        Devices.install(this);
        Robot.install(this);
        RobotMaps.install(this);
        Shares.install(this);
        RobotEditing.install(this);
        RobotPlans.install(this);
        RobotHistory.install(this);
        RobotSettings.install(this);
        RobotHome.install(this);
        Pairing.install(this);
        RobotGD.install(this); // after the other robots: it keeps their commands of the same names
        RobotHomeDefault.install(this);
    }

    public static void main(String[] args) throws Exception {
        Cloud cloud = start(Integer.getInteger("cloud.port", 8001));
        System.out.println("cloud stand-in at " + cloud.url());
        new CountDownLatch(1).await();
    }

    public static Cloud start(int port) throws IOException {
        Cloud cloud = new Cloud(port);
        cloud.startServers();
        return cloud;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void startServers() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
        wsPort = freePort();
        WebSocketServer ws = new SocketServer(new InetSocketAddress("127.0.0.1", wsPort));
        ws.setReuseAddr(true);
        ws.start();
        broker = new Broker(this);
        route("service-publish/open/upgrade/try_upgrade", call -> {
            JsonObject result = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add(url());
            urls.add("ws://127.0.0.1:" + wsPort);
            urls.add(broker.url());
            result.add("targetUrls", urls);
            JsonArray packages = new JsonArray();
            if (appVersion > 0) {
                JsonObject pkg = new JsonObject();
                pkg.addProperty("version", appVersion);
                pkg.addProperty("force", false);
                pkg.addProperty("downloadUrl", url() + "/files/app-" + appVersion + ".apk");
                pkg.addProperty("size", 1024);
                packages.add(pkg);
            }
            result.add("packageList", packages);
            return result;
        });
        route("logreport/applog", call -> {
            call.parts().forEach(part -> logs.add(new String(part, StandardCharsets.UTF_8)));
            return null;
        });
    }

    public Broker broker() {
        return broker;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] raw = readAll(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                headers.put("?" + kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (this) {
            Route route = routes.get(path);
            Call call;
            try {
                if (route == null) {
                    throw new Reply(404, "no such path " + path);
                }
                JsonObject body = new JsonObject();
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    body = JsonParser.parseString(text).getAsJsonObject();
                }
                call = new Call(body, headers, accounts.byToken(headers.get("authorization")), raw);
                JsonElement result = route.handle(call);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "success");
                reply.add("result", result);
                call.extra.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            } catch (Reply e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("code", 12);
                reply.addProperty("msg", "invalid request parameter");
            }
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private final Map<String, byte[]> files = new HashMap<>();

    /** Serves bytes over HTTP GET at /files/name and returns the path relative to url(). */
    public synchronized String putFile(String name, byte[] data) {
        files.put("files/" + name, data);
        return "/files/" + name;
    }

    public synchronized byte[] getFile(String path) {
        return files.get(path.replaceFirst("^/+", ""));
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- pushes ----

    /** Sends a push to every socket of the user, or keeps it until the user's socket joins. */
    public synchronized void push(int userId, String tag, JsonObject data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("tag", tag);
        frame.add("data", data);
        deliver(userId, frame.toString());
    }

    /** Sends map bytes (see the class comment) to the user's sockets. */
    public synchronized void pushBinary(int userId, int robotId, int packType, byte[] data) {
        ByteBuffer frame = ByteBuffer.allocate(6 + data.length);
        frame.putInt(robotId).put((byte) packType).put((byte) 1).put(data);
        deliver(userId, frame.array());
    }

    private void deliver(int userId, Object frame) {
        boolean sent = false;
        for (Map.Entry<WebSocket, Integer> entry : sockets.entrySet()) {
            if (entry.getValue() == userId && entry.getKey().isOpen()) {
                if (frame instanceof String) {
                    entry.getKey().send((String) frame);
                } else {
                    entry.getKey().send((byte[]) frame);
                }
                sent = true;
            }
        }
        if (!sent) {
            ArrayDeque<Object> queue = pending.computeIfAbsent(userId, k -> new ArrayDeque<>());
            queue.add(frame);
            while (queue.size() > 200) {
                queue.poll();
            }
        }
    }

    /** True while the user has an open socket. */
    public synchronized boolean isConnected(int userId) {
        return sockets.containsValue(userId);
    }

    private class SocketServer extends WebSocketServer {
        SocketServer(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (Cloud.this) {
                sockets.remove(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            if (!"auth".equals(frame.get("type").getAsString())) {
                return;
            }
            synchronized (Cloud.this) {
                Accounts.User user = accounts.byToken(frame.get("token").getAsString());
                sockets.remove(conn);
                if (user != null) {
                    sockets.put(conn, user.id);
                    ArrayDeque<Object> queue = pending.remove(user.id);
                    if (queue != null) {
                        for (Object pendingFrame : queue) {
                            deliver(user.id, pendingFrame);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }

    /** Runs the task on the cloud's clock after ms, holding the cloud's lock. */
    public void later(long ms, Runnable task) {
        clock.schedule(() -> {
            synchronized (Cloud.this) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** JSON object from key/value pairs. */
    public static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }
}
