/*
 * Stand-in for the native test agent (libtestagent with libxml2 and libiconv) that TestAgent
 * starts through its native start(String config) / stop(). Like the library, it listens for the
 * control session on a loopback WebSocket (address and port from the config; port 0 takes a free
 * one, which start returns) and speaks the session's JSON messages
 * {request, method, sequence, parameter | result}: register, unregister, heartbeat,
 * reportMobileStatus, getSystemStatus, changeIdentify, createTest, cancelTest, createSpeedTest and
 * cancelSpeedTest. A speed test downloads the reference URLs for real and reports
 * reportSpeedTestStep and reportSpeedTestCompleted; uploads are posted to the reference URL.
 * The remote test centre and the other test engines of the library are not stood in.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xlightweb.IWebSocketConnection;
import org.xlightweb.IWebSocketHandler;
import org.xlightweb.TextMessage;
import org.xlightweb.server.HttpServer;
import org.xsocket.connection.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestAgentStandIn implements IWebSocketHandler {
    static final int ERR_INVALID_PARAMETERS = 2;
    static final int ERR_DEST_UNREACHABLE = 4;
    static final int ERR_NO_SUCH_SESSION = 10;
    static final int ERR_CANCELED = 15;
    static final int ERR_NOT_SUPPORTED = 21;
    /** Heartbeat interval handed out on register, in microseconds (1 s, so a session shows its beat soon). */
    static final long HEARTBEAT_INTERVAL = 1000L * 1000;

    private static TestAgentStandIn running = null;

    private final HttpServer server;
    private volatile IWebSocketConnection connection = null;
    private final AtomicLong nextId = new AtomicLong(1);
    private volatile long sessionId = 0;
    private volatile boolean cancelSpeedTest = false;
    private volatile String deviceId = "";

    /** Every message the control session sent, in order. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Last status from reportMobileStatus. */
    public volatile JsonObject mobileStatus = null;
    public final List<JsonObject> tests = Collections.synchronizedList(new ArrayList<JsonObject>());

    private TestAgentStandIn(String address, int port) throws IOException {
        server = new HttpServer(address, port, this);
        ConnectionUtils.start(server);
    }

    /** The native start: listens as the config says and returns the port, or -1. */
    public static synchronized int start(String config) {
        if (running == null) {
            String address = "127.0.0.1";
            int port = 0;
            if (config != null) {
                Matcher m = Pattern.compile("<control[^>]*address=\"([^\"]*)\"[^>]*port=\"(\\d+)\"").matcher(config);
                if (m.find()) {
                    address = m.group(1);
                    port = Integer.parseInt(m.group(2));
                }
            }
            try {
                running = new TestAgentStandIn(address, port);
            } catch (IOException e) {
                return -1;
            }
        }
        return running.server.getLocalPort();
    }

    /** The native stop. */
    public static synchronized boolean stop() {
        if (running == null) {
            return false;
        }
        running.cancelSpeedTest = true;
        running.server.close();
        running = null;
        return true;
    }

    public static synchronized TestAgentStandIn current() {
        return running;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public void onConnect(IWebSocketConnection con) {
        connection = con;
    }

    @Override
    public void onDisconnect(IWebSocketConnection con) {
        if (connection == con) {
            connection = null;
        }
    }

    @Override
    public void onMessage(IWebSocketConnection con) throws IOException {
        TextMessage msg = con.readTextMessage();
        JsonObject message;
        try {
            message = JsonParser.parseString(msg.toString()).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        received.add(message);
        if (message.has("request") && message.get("request").getAsBoolean()) {
            onRequest(con, message);
        }
    }

    private static JsonObject result(int errorCode) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", errorCode);
        return result;
    }

    private void onRequest(IWebSocketConnection con, JsonObject message) throws IOException {
        String method = message.has("method") ? message.get("method").getAsString() : "";
        long sequence = message.has("sequence") ? message.get("sequence").getAsLong() : 0;
        JsonObject parameter = message.has("parameter") && message.get("parameter").isJsonObject()
                ? message.getAsJsonObject("parameter") : new JsonObject();
        JsonObject result;
        switch (method) {
        case "register":
            sessionId = nextId.getAndIncrement();
            result = result(0);
            result.addProperty("sessionId", sessionId);
            result.addProperty("heartbeatInterval", HEARTBEAT_INTERVAL);
            break;
        case "unregister":
        case "heartbeat":
            result = result(sessionId > 0 && parameter.has("sessionId")
                    && parameter.get("sessionId").getAsLong() == sessionId ? 0 : ERR_NO_SUCH_SESSION);
            if (method.equals("unregister") && result.get("errorCode").getAsInt() == 0) {
                sessionId = 0;
            }
            break;
        case "reportMobileStatus":
            mobileStatus = parameter.has("status") ? parameter.getAsJsonObject("status") : null;
            result = result(mobileStatus == null ? ERR_INVALID_PARAMETERS : 0);
            break;
        case "changeIdentify":
            deviceId = parameter.has("deviceId") ? parameter.get("deviceId").getAsString() : "";
            result = result(0);
            break;
        case "getSystemStatus":
            result = systemStatus();
            break;
        case "createTest":
            tests.add(parameter);
            result = result(0);
            break;
        case "cancelTest":
            result = result(tests.remove(parameter) ? 0 : ERR_INVALID_PARAMETERS);
            break;
        case "createSpeedTest":
            result = startSpeedTest(con, parameter);
            break;
        case "cancelSpeedTest":
            cancelSpeedTest = true;
            result = result(0);
            break;
        default:
            result = result(ERR_NOT_SUPPORTED);
        }
        JsonObject response = new JsonObject();
        response.addProperty("request", false);
        response.addProperty("method", method);
        response.addProperty("sequence", sequence);
        response.add("result", result);
        send(con, response);
    }

    /** Connected to a test centre once an identity is set; each created test is one task. */
    private JsonObject systemStatus() {
        JsonObject result = result(0);
        JsonObject global = new JsonObject();
        boolean identified = deviceId.length() > 0;
        global.addProperty("needConnect", identified);
        global.addProperty("registerError", 0);
        global.addProperty("connected", identified);
        result.add("global", global);
        JsonArray group = new JsonArray();
        synchronized (tests) {
            for (JsonObject test : tests) {
                JsonObject task = new JsonObject();
                task.addProperty("reportCount", 0);
                task.addProperty("resourceCount", test.has("resources") ? test.getAsJsonArray("resources").size() : 0);
                group.add(task);
            }
        }
        JsonArray tasks = new JsonArray();
        tasks.add(group);
        result.add("tasks", tasks);
        return result;
    }

    private synchronized void send(IWebSocketConnection con, JsonObject message) throws IOException {
        if (con.isOpen()) {
            con.writeMessage(new TextMessage(message.toString()));
        }
    }

    private void sendRequest(IWebSocketConnection con, String method, JsonObject parameter) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("request", true);
        request.addProperty("method", method);
        request.addProperty("sequence", nextId.getAndIncrement());
        request.add("parameter", parameter);
        send(con, request);
    }

    private JsonObject startSpeedTest(IWebSocketConnection con, JsonObject parameter) {
        JsonObject testParameter = parameter.has("testParameter") && parameter.get("testParameter").isJsonObject()
                ? parameter.getAsJsonObject("testParameter") : null;
        if (testParameter == null || !testParameter.has("references")
                || testParameter.getAsJsonArray("references").size() == 0) {
            return result(ERR_INVALID_PARAMETERS);
        }
        long runId = nextId.getAndIncrement();
        cancelSpeedTest = false;
        Thread thread = new Thread(() -> runSpeedTest(con, runId, testParameter), "TestAgentStandIn-speed");
        thread.setDaemon(true);
        thread.start();
        JsonObject result = result(0);
        result.addProperty("runId", runId);
        return result;
    }

    /**
     * Fetches (or, for an upload, posts payloadSize bytes to) each reference URL in turn, until
     * maxTestTime (microseconds) is over. A step is reported after each tenth of a transfer with
     * the speed so far in bytes per second; the completion carries the average.
     */
    private void runSpeedTest(IWebSocketConnection con, long runId, JsonObject p) {
        boolean upload = p.has("upload") && p.get("upload").getAsBoolean();
        long maxTestNanos = (p.has("maxTestTime") ? p.get("maxTestTime").getAsLong() : 10L * 1000 * 1000) * 1000;
        JsonArray references = p.getAsJsonArray("references");
        int total = references.size() * 10;
        int step = 0;
        long bytes = 0;
        int errorCode = 0;
        long begin = System.nanoTime();
        try {
            for (JsonElement element : references) {
                JsonObject reference = element.getAsJsonObject();
                HttpURLConnection http = (HttpURLConnection) new URL(reference.get("url").getAsString()).openConnection();
                http.setConnectTimeout(10000);
                http.setReadTimeout(10000);
                long size;
                InputStream in = null;
                OutputStream out = null;
                if (upload) {
                    size = reference.get("payloadSize").getAsLong();
                    http.setDoOutput(true);
                    http.setFixedLengthStreamingMode(size);
                    out = http.getOutputStream();
                } else {
                    if (http.getResponseCode() != 200) {
                        throw new IOException("HTTP " + http.getResponseCode());
                    }
                    size = http.getContentLengthLong();
                    in = http.getInputStream();
                }
                byte[] buf = new byte[16 * 1024];
                long done = 0;
                int reported = 0;
                while (!cancelSpeedTest && System.nanoTime() - begin < maxTestNanos && (!upload || done < size)) {
                    int n;
                    if (upload) {
                        n = (int) Math.min(buf.length, size - done);
                        out.write(buf, 0, n);
                    } else if ((n = in.read(buf)) < 0) {
                        break;
                    }
                    done += n;
                    bytes += n;
                    int tenths = size > 0 ? (int) (done * 10 / size) : 0;
                    for (; reported < tenths && reported < 10; reported++) {
                        step++;
                        reportStep(con, runId, step, total, bytes, begin, 0);
                    }
                }
                if (upload) {
                    out.close();
                    if (http.getResponseCode() != 200) {
                        throw new IOException("HTTP " + http.getResponseCode());
                    }
                } else {
                    in.close();
                }
                http.disconnect();
                if (cancelSpeedTest) {
                    errorCode = ERR_CANCELED;
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            errorCode = ERR_DEST_UNREACHABLE;
            try {
                reportStep(con, runId, step, total, bytes, begin, errorCode);
            } catch (IOException ignored) {
                // the control session is gone
            }
        }
        try {
            JsonObject result = new JsonObject();
            long speed = speed(bytes, begin);
            result.addProperty(upload ? "uploadThroughput" : "downloadThroughput", speed);
            result.addProperty("bytes", bytes);
            result.addProperty("duration", (System.nanoTime() - begin) / 1000);
            JsonObject parameter = new JsonObject();
            parameter.addProperty("runId", runId);
            parameter.addProperty("errorCode", errorCode);
            parameter.add("result", result);
            sendRequest(con, "reportSpeedTestCompleted", parameter);
        } catch (IOException ignored) {
            // the control session is gone
        }
    }

    private static long speed(long bytes, long begin) {
        long micros = Math.max(1, (System.nanoTime() - begin) / 1000);
        return bytes * 1000 * 1000 / micros;
    }

    private void reportStep(IWebSocketConnection con, long runId, int step, int total, long bytes, long begin,
                            int errorCode) throws IOException {
        JsonObject stepData = new JsonObject();
        stepData.addProperty("speed", speed(bytes, begin));
        if (errorCode != 0) {
            stepData.addProperty("errorCode", errorCode);
        }
        JsonObject parameter = new JsonObject();
        parameter.addProperty("runId", runId);
        parameter.addProperty("step", step);
        parameter.addProperty("total", total);
        parameter.add("stepData", stepData);
        sendRequest(con, "reportSpeedTestStep", parameter);
    }
}
