/*
 * Stand-in for the AOI self-help push services for iOS and WP devices, which the SP SDK
 * (SPSdk.sendMessageToIOs / sendMessageToWP) posts to at cmcc.aoi.selfhelp.iosurl / wpurl:
 * POST /selfhelp/ios and /selfhelp/wp take {accessInfo{spid,timeStamp,acc},
 * messages[{appid,messageInfos[{deviceToken,title,message}]}]}, check that acc is the hex MD5 of
 * spid + password + timeStamp for an SP account it holds, keep the messages per platform and answer
 * {errorCode, errorDesc}: 0, or the AOI status of the fault (411 unknown SP, 406 wrong acc,
 * 609 no message, 415 not this JSON). Accounts: -Dselfhelp.accounts=spid=password,...
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SelfHelpRoutes {

    /** SP accounts, spid -> password. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

    /** Messages taken, per platform ("ios", "wp"): "deviceToken title: message". */
    public static final Map<String, List<String>> delivered = new ConcurrentHashMap<String, List<String>>();

    public static void install(BackendStandIn server) {
        String given = System.getProperty("selfhelp.accounts");
        if (given != null) {
            for (String account : given.split(",")) {
                int eq = account.indexOf('=');
                if (eq > 0) {
                    accounts.put(account.substring(0, eq), account.substring(eq + 1));
                }
            }
        }
        for (String os : new String[] {"ios", "wp"}) {
            server.route("/selfhelp/" + os, exchange -> {
                String body = new String(BackendStandIn.readBody(exchange), StandardCharsets.UTF_8);
                int code;
                try {
                    code = take(os, JSONObject.fromObject(body));
                } catch (Exception e) {
                    code = 415;
                }
                JSONObject reply = new JSONObject();
                reply.put("errorCode", code);
                reply.put("errorDesc", code == 0 ? "OK" : code == 411 ? "IllegalSPID" : code == 406
                        ? "AuthenticationFailed" : code == 609 ? "NoEffectiveMessage" : "IllegalParameterFormat");
                BackendStandIn.reply(exchange, 200, "application/json; charset=UTF-8",
                        reply.toString().getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    private static int take(String os, JSONObject request) {
        JSONObject access = request.getJSONObject("accessInfo");
        String password = accounts.get(access.optString("spid"));
        if (password == null) {
            return 411;
        }
        String expected = AoiDnsStandIn.md5Hex(access.optString("spid") + password + access.optString("timeStamp"));
        if (!expected.equalsIgnoreCase(access.optString("acc"))) {
            return 406;
        }
        List<String> taken = new ArrayList<String>();
        JSONArray messages = request.getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JSONArray infos = messages.getJSONObject(i).getJSONArray("messageInfos");
            for (int j = 0; j < infos.size(); j++) {
                JSONObject info = infos.getJSONObject(j);
                if (!info.optString("deviceToken").isEmpty()) {
                    taken.add(info.optString("deviceToken") + " " + info.optString("title") + ": " + info.optString("message"));
                }
            }
        }
        if (taken.isEmpty()) {
            return 609;
        }
        delivered.computeIfAbsent(os, k -> Collections.synchronizedList(new ArrayList<String>())).addAll(taken);
        return 0;
    }
}
