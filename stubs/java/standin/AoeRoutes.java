/*
 * Stand-in for the AOI self-help statistics host of the push SDK: POST
 * /self_help/aoe/log?os=<os> takes a statistics log file (lines time#uid[..]#appid[..]#type[..]...)
 * and keeps its records in memory, per os.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AoeRoutes {

    /** Records received, per os. */
    public static final Map<String, List<String>> records = new ConcurrentHashMap<String, List<String>>();

    public static void install(BackendStandIn server) {
        server.route("/self_help/aoe/log", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String os = query != null && query.startsWith("os=") ? query.substring(3) : null;
            String body = new String(BackendStandIn.readBody(exchange), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod()) || os == null || body.isEmpty()) {
                BackendStandIn.reply(exchange, 400, "text/plain", "need POST, os and a log".getBytes());
                return;
            }
            List<String> kept = records.computeIfAbsent(os, k -> new ArrayList<String>());
            int added = 0;
            synchronized (kept) {
                for (String line : body.split("\r\n")) {
                    if (!line.isEmpty()) {
                        kept.add(line);
                        added++;
                    }
                }
            }
            BackendStandIn.reply(exchange, 200, "text/plain", ("records " + added).getBytes());
        });
    }
}
