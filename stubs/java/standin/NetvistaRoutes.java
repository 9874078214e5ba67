/*
 * Stand-in for the speed-test and traffic agent's outside HTTP hosts (com.calbelix.netvista):
 * the centre and forward server (JSON over HTTP POST: /hello, /reportWebTestResult,
 * /createSession, /login, /logout, /updateWebFeedback, /updateClientSoftwareLog), the test file
 * server (/speed/<bytes>.data, upload to /uri-for-speed-test-only) and the traffic result server
 * (/reportTrafficResult). This one server plays the centre, its only forward server and its only
 * reference agent; answers are computed from the request and the in-memory state below.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NetvistaRoutes {
    // error codes of the agent's protocol
    static final int ERR_ACCESS_DENIED = 1;
    static final int ERR_INVALID_PARAMETERS = 2;
    static final int ERR_NO_SUCH_SESSION = 10;
    static final int ERR_AUTH_FAILED = 17;
    /** The largest test file served. */
    static final long MAX_TEST_FILE = 100L * 1000 * 1000;

    private static final Map<BackendStandIn, NetvistaRoutes> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<BackendStandIn, NetvistaRoutes>());

    /** Client networks the centre serves: address prefix to operator. */
    public final Map<String, String> operators = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Users that may log in: name to {password, webDeviceId, nickname}. */
    public final Map<String, String[]> users = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** While set, every test file answers 404. */
    public volatile boolean testFileMissing;
    /** Bodies received, in order. */
    public final List<JsonObject> webTestResults = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> trafficResults = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> softwareLogs = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final AtomicLong nextId = new AtomicLong(1);

    public static void install(BackendStandIn standIn) {
        NetvistaRoutes routes = new NetvistaRoutes();
        routes.operators.put("127.", "loopback");
        INSTANCES.put(standIn, routes);
        standIn.route("/hello", ex -> routes.json(ex, routes::hello));
        standIn.route("/reportWebTestResult", ex -> routes.json(ex, req -> routes.store(req, routes.webTestResults, "testType")));
        standIn.route("/reportTrafficResult", ex -> routes.json(ex, req -> routes.store(req, routes.trafficResults, "apps")));
        standIn.route("/updateWebFeedback", ex -> routes.json(ex, req -> routes.store(req, routes.feedbacks, "items")));
        standIn.route("/updateClientSoftwareLog", ex -> routes.json(ex, req -> routes.store(req, routes.softwareLogs, "items")));
        standIn.route("/createSession", ex -> routes.json(ex, routes::createSession));
        standIn.route("/login", ex -> routes.json(ex, routes::login));
        standIn.route("/logout", ex -> routes.json(ex, routes::logout));
        standIn.route("/speed/", routes::testFile);
        standIn.route("/uri-for-speed-test-only", routes::upload);
    }

    public static NetvistaRoutes of(BackendStandIn standIn) {
        return INSTANCES.get(standIn);
    }

    interface JsonHandler {
        JsonObject handle(Request request);
    }

    static class Request {
        final JsonObject body;
        final String clientIp;
        final String host;

        Request(JsonObject body, String clientIp, String host) {
            this.body = body;
            this.clientIp = clientIp;
            this.host = host;
        }
    }

    private void json(HttpExchange ex, JsonHandler handler) throws IOException {
        JsonObject reply;
        try {
            JsonElement body = JsonParser.parseString(new String(BackendStandIn.readBody(ex), StandardCharsets.UTF_8));
            if (!body.isJsonObject()) {
                throw new IllegalStateException("not a JSON object");
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            reply = handler.handle(new Request(body.getAsJsonObject(), ex.getRemoteAddress().getAddress().getHostAddress(), host));
        } catch (RuntimeException e) {
            reply = error(ERR_INVALID_PARAMETERS);
        }
        BackendStandIn.reply(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        return reply;
    }

    private static JsonObject idAndLocation(long id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("shortName", name);
        return item;
    }

    /** One server entry as the client ranks it: attributes, operator, location, id, hostIp. */
    private static JsonObject server(String host, JsonObject client, String name) {
        JsonObject server = new JsonObject();
        server.addProperty("id", 1);
        server.addProperty("name", name);
        server.addProperty("hostIp", host);
        server.addProperty("serverUrl", "http://" + host);
        server.addProperty("attributes", "{\"rankClass\":1}");
        server.add("operator", client.get("operator"));
        server.add("location", client.get("location"));
        return server;
    }

    /**
     * Centre and forward server greeting: the client as seen from here, and on request the forward
     * servers, the reference agents and the agent's configuration. A client from a network no
     * operator serves is refused.
     */
    JsonObject hello(Request req) {
        String operator = null;
        int operatorId = 0;
        synchronized (operators) {
            int i = 0;
            for (Map.Entry<String, String> e : operators.entrySet()) {
                i++;
                if (req.clientIp.startsWith(e.getKey())) {
                    operator = e.getValue();
                    operatorId = i;
                    break;
                }
            }
        }
        if (operator == null) {
            return error(ERR_ACCESS_DENIED);
        }
        JsonObject client = new JsonObject();
        client.addProperty("hostIp", req.clientIp);
        client.add("operator", idAndLocation(operatorId, operator));
        client.add("location", idAndLocation(1, "local"));

        JsonObject reply = error(0);
        if (flag(req, "needClient")) {
            reply.add("client", client);
        }
        if (flag(req, "needForwardServer")) {
            JsonArray servers = new JsonArray();
            servers.add(server(req.host, client, "forward"));
            reply.add("forwardServers", servers);
        }
        if (flag(req, "needReference")) {
            JsonArray agents = new JsonArray();
            agents.add(server(req.host, client, "reference"));
            reply.add("referenceAgents", agents);
            reply.addProperty("serverPort", 3011);
        }
        if (flag(req, "needMobileIq")) {
            JsonObject mobileIq = new JsonObject();
            mobileIq.addProperty("selectServerMethod", 0);
            mobileIq.addProperty("workMode", 1);
            mobileIq.addProperty("testInterval", 3600);
            JsonObject speedtest = new JsonObject();
            speedtest.addProperty("maxTestTime", 10L * 1000 * 1000);
            speedtest.addProperty("minTestTime", 1000L * 1000);
            speedtest.addProperty("threadCountLow", 1);
            speedtest.addProperty("continueTimes", 3);
            speedtest.addProperty("jitterThrougput", 0);
            mobileIq.add("speedtest", speedtest);
            reply.add("mobileIq", mobileIq);
        }
        return reply;
    }

    private static boolean flag(Request req, String name) {
        return req.body.has(name) && req.body.get(name).getAsBoolean();
    }

    /** Keeps a report that carries the named member and answers its id. */
    JsonObject store(Request req, List<JsonObject> list, String required) {
        if (!req.body.has(required)) {
            return error(ERR_INVALID_PARAMETERS);
        }
        list.add(req.body);
        long id = nextId.getAndIncrement();
        JsonObject reply = error(0);
        reply.addProperty("id", id);
        JsonArray results = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        results.add(result);
        reply.add("results", results);
        return reply;
    }

    JsonObject createSession(Request req) {
        String sessionId = Long.toString(nextId.getAndIncrement());
        sessions.put(sessionId, "");
        JsonObject reply = error(0);
        reply.addProperty("sessionId", sessionId);
        reply.addProperty("heartbeatInterval", 40);
        return reply;
    }

    /** authCode = MD5(sessionId + "-" + upper-case MD5("nts-" + password)). */
    JsonObject login(Request req) {
        String sessionId = req.body.get("sessionId").getAsString();
        if (!sessions.containsKey(sessionId)) {
            return error(ERR_NO_SUCH_SESSION);
        }
        String name = req.body.get("username").getAsString();
        String[] user = users.get(name);
        if (user == null || !md5(sessionId + "-" + md5("nts-" + user[0]).toUpperCase())
                .equalsIgnoreCase(req.body.get("authCode").getAsString())) {
            return error(ERR_AUTH_FAILED);
        }
        sessions.put(sessionId, name);
        JsonObject jsonUser = new JsonObject();
        jsonUser.addProperty("webDeviceId", user[1]);
        jsonUser.addProperty("nickname", user[2]);
        JsonObject reply = error(0);
        reply.add("user", jsonUser);
        return reply;
    }

    JsonObject logout(Request req) {
        return sessions.remove(req.body.get("sessionId").getAsString()) == null ? error(ERR_NO_SUCH_SESSION) : error(0);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /speed/<n>.data: n bytes. */
    void testFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/speed/".length());
        long size = -1;
        if (name.matches("\\d{1,12}\\.data")) {
            size = Long.parseLong(name.substring(0, name.indexOf('.')));
        }
        if (size < 0 || size > MAX_TEST_FILE || testFileMissing) {
            BackendStandIn.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[64 * 1024];
        for (long left = size; left > 0; left -= chunk.length) {
            out.write(chunk, 0, (int) Math.min(chunk.length, left));
        }
        out.close();
    }

    /** Upload test: reads the body and answers how many bytes arrived. */
    void upload(HttpExchange ex) throws IOException {
        long count = 0;
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[64 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            count += n;
        }
        JsonObject reply = error(0);
        reply.addProperty("bytes", count);
        BackendStandIn.reply(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
