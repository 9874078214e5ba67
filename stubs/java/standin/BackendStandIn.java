/*
 * Stand-in for the outside HTTP hosts of this project: the app's backend (update/login
 * server, business server, MM store), the speed-test centre and forward server, the test
 * file and the traffic result server. One small HTTP server on this machine; each part
 * installs its own routes, which keep in-memory state and compute every answer from the
 * request and that state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class BackendStandIn {

    private final HttpServer server;

    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // each part adds the line that installs its routes here
        NetvistaRoutes.install(this);
        AppBackendRoutes.install(this);
        AoeRoutes.install(this);
        SelfHelpRoutes.install(this);
    }

    /** Serves every request whose path starts with the prefix. */
    public void route(String prefix, HttpHandler handler) {
        // Each reply closes its connection, so no client keeps one to a port that a later stand-in
        // may get again.
        server.createContext(prefix, exchange -> {
            exchange.getResponseHeaders().set("Connection", "close");
            handler.handle(exchange);
        });
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Usage: BackendStandIn [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BackendStandIn(port).start();
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }
}
