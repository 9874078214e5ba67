/*
 * Stand-in for the app backend of com.torbelor.android: the update/login server (custom/*.do,
 * llgjlogin/*.do), the business server (service/execute.action, commands 100xx), the MM store
 * (ds/order.api and the APK files it names) and the web pages and images its replies point at.
 * Routes on BackendStandIn; every answer is computed from the request and AppBackendState.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import standin.AppBackendState.Group;
import standin.AppBackendState.Order;
import standin.AppBackendState.Product;
import standin.AppBackendState.Resource;
import standin.AppBackendState.Subscriber;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import static standin.AppBackendState.obj;
import static standin.AppBackendState.today;

public class AppBackendRoutes {

    private static final Map<BackendStandIn, AppBackendState> STATES =
            Collections.synchronizedMap(new WeakHashMap<BackendStandIn, AppBackendState>());

    private final AppBackendState st;
    /** http://host:port of the request, for the URLs the replies carry. */
    private String base;

    private AppBackendRoutes(AppBackendState st) {
        this.st = st;
    }

    public static void install(BackendStandIn standIn) {
        final AppBackendState st = new AppBackendState();
        STATES.put(standIn, st);
        for (String prefix : new String[]{"/app/", "/service/", "/ds/", "/llgj/", "/mm/"}) {
            standIn.route(prefix, ex -> new AppBackendRoutes(st).handle(ex));
        }
    }

    /** The state behind a started stand-in, for tests to read and set up. */
    public static AppBackendState state(BackendStandIn standIn) {
        return STATES.get(standIn);
    }

    private void handle(HttpExchange ex) throws IOException {
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(new String(BackendStandIn.readBody(ex), StandardCharsets.UTF_8)));
        JsonElement p = parse(form.get("params"));
        String reply;
        synchronized (st) {
            if (path.endsWith("/service/execute.action")) {
                try {
                    reply = business(p instanceof JsonObject ? (JsonObject) p : new JsonObject());
                } catch (RuntimeException e) { // a field of the wrong shape
                    reply = err("9998", "请求格式错误");
                }
            } else if (path.endsWith("/ds/order.api")) {
                BackendStandIn.reply(ex, 200, "text/xml; charset=utf-8", order(form.get("appId"), form.get("channelId")));
                return;
            } else if (path.startsWith("/ds/apk/") || path.matches("/app/up/\\d+/LLGJ\\.apk")) {
                apk(ex, path);
                return;
            } else if (path.startsWith("/llgj/img/")) {
                BackendStandIn.reply(ex, 200, "image/png", png(path));
                return;
            } else if (st.pages.containsKey(path)) {
                BackendStandIn.reply(ex, 200, "text/html; charset=utf-8", page(path, form.get("phone")));
                return;
            } else {
                JsonObject req = p instanceof JsonObject ? (JsonObject) p : new JsonObject();
                reply = loginServer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), req);
            }
        }
        if (reply == null) {
            BackendStandIn.reply(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            BackendStandIn.reply(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- update/login server (SXUpdateApkHttpClient) ----

    private String loginServer(String route, JsonObject req) {
        String tel = s(req, "tel");
        Subscriber sub = st.subscriber(tel);
        switch (route) {
            case "custom/checkOtherversion.do":
                return ok(obj("flag", st.appKey.equals(s(req, "key")) ? "1" : "0", "vos", String.valueOf(st.latestVersion),
                        "downPath", base + "/app/up/" + st.appKey + "/LLGJ.apk", "note", st.updateNote));
            case "custom/addClientFb.do":
                if (s(req, "content").trim().isEmpty()) {
                    return ok(obj("flag", "0"));
                }
                st.feedback.add(obj("appkey", s(req, "appkey"), "tel", tel, "content", s(req, "content"), "time", today("yyyy-MM-dd HH:mm:ss")));
                return ok(obj("flag", "1", "id", st.feedback.size()));
            case "custom/downloadCount.do": {
                Integer n = st.clientDownloads.get(s(req, "appRid"));
                st.clientDownloads.put(s(req, "appRid"), n = n == null ? 1 : n + 1);
                return ok(obj("appRid", s(req, "appRid"), "count", n));
            }
            case "llgjlogin/otherloginPWD.do":
                String pwd = s(req, "pwd");
                if (sub == null) {
                    return err("1001", "该号码不是本网用户");
                }
                if (!pwd.matches("\\d{6}")) {
                    return err("1004", "密码格式错误");
                }
                sub.password = pwd;
                sub.lastSms = "【流量管家】尊敬的用户，您的登录密码为:" + pwd + "。如非本人操作，请忽略本短信。";
                return ok(obj("tel", tel, "smsFrom", st.smsSender()));
            case "llgjlogin/otherloginInAndriodIos.do":
                if (sub == null || sub.password == null || !jiami(tel, sub.password).equals(s(req, "pwd"))) {
                    JsonObject e = envelope(sub == null ? "1001" : "1003", sub == null ? "该号码不是本网用户" : "密码错误", new JsonPrimitive(""));
                    e.addProperty("resultMsg", e.get("resultInfo").getAsString());
                    return e.toString();
                }
                JsonObject r = envelope("0000", "登录成功", user(sub));
                r.addProperty("resultMsg", "登录成功");
                return r.toString();
            case "custom/otherloginInAndriod.do":
                boolean valid = sub != null && sub.password != null && jiami(tel, sub.password).equals(s(req, "pwd"));
                return ok(valid ? user(sub) : new JsonPrimitive(""));
            default:
                return null;
        }
    }

    /**
     * The login password as the client sends it, HttpUtils.jiami(ctx, tel, "LLGJ", pwd): lower-case
     * hex MD5 of tel + "LLGJ" + pwd, computed from the password issued to the phone.
     */
    static String jiami(String tel, String pwd) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((tel + "LLGJ" + pwd).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject user(Subscriber s) {
        Usage u = usage(s);
        return obj("phone", s.phone, "date", today("yyyy-MM-dd HH:mm:ss"), "plansPer", String.valueOf(u.per()),
                "used", mb(u.used), "total", mb(u.total), "unit", "M", "op_date", today("yyyy-MM-dd HH:mm"), "warning", u.warning());
    }

    // ---- business server (SXHttpClient, service/execute.action) ----

    private String business(JsonObject env) {
        String cmd = s(env, "cmd");
        String phone = s(env, "phone");
        JsonElement o = env.get("cmdObject");
        JsonElement parsed = o instanceof JsonObject ? o : parse(s(env, "cmdObject"));
        JsonObject q = parsed instanceof JsonObject ? (JsonObject) parsed : new JsonObject();
        Subscriber sub = st.subscriber(phone);
        if (sub != null && sub.logout) {
            sub.logout = false;
            return err("7777", "您的账号已在其他设备登录，请重新登录");
        }
        if (sub != null && sub.close) {
            sub.close = false;
            return err("7788", "客户端已停止服务");
        }
        switch (cmd) {
            case "10007": {
                Subscriber who = st.subscriber(s(env, "cmdObject").isEmpty() ? phone : s(env, "cmdObject"));
                return who == null ? noUser() : ok(new JsonPrimitive(String.valueOf(who.balanceFen)));
            }
            case "10008":
                return page(st.apps, q);
            case "10009": {
                JsonArray a = new JsonArray();
                for (JsonObject c : st.categories) {
                    if (s(c, "xtype").equals(s(q, "xtype"))) {
                        a.add(c);
                    }
                }
                return ok(a);
            }
            case "10011":
                return order(q);
            case "10012":
            case "10022":
            case "10021": {
                Subscriber who = st.subscriber(s(q, "idValue").isEmpty() ? phone : s(q, "idValue"));
                if (who == null) {
                    return noUser();
                }
                return ok(cmd.equals("10012") ? resources(who) : cmd.equals("10022") ? plans(who) : floatInfo(who));
            }
            case "10014": {
                JsonArray a = new JsonArray();
                for (JsonObject t : st.themes) {
                    JsonArray list = new JsonArray();
                    for (JsonObject app : st.apps) {
                        if (s(app, "appThemeCode").equals(s(t, "appThemeCode"))) {
                            list.add(pick(app, "appThemeCode", "contentid", "name", "logo", "seriesname", "programsize"));
                        }
                    }
                    JsonObject theme = t.deepCopy();
                    theme.add("themeAppInfoList", list);
                    a.add(theme);
                }
                return ok(a);
            }
            case "10015":
                return page(st.banners, q);
            case "10018":
                st.userLogs.add(obj("phone", phone, "log", q));
                return ok(obj("logId", st.userLogs.size()));
            case "10019": {
                String[] c = st.constants.get(s(q, "name"));
                return c == null ? err("3001", "参数不存在") : ok(new JsonPrimitive(c[1]));
            }
            case "10020": {
                JsonObject r = new JsonObject();
                for (Map.Entry<String, String[]> c : st.constants.entrySet()) {
                    if (c.getValue()[0].equals(s(q, "paramType"))) {
                        r.add(c.getKey(), obj("paramName", c.getKey(), "paramValue", abs(c.getValue()[1])));
                    }
                }
                return ok(r);
            }
            case "10023": {
                boolean fresh = false;
                for (JsonObject e : st.events) {
                    fresh |= s(e, "activeStartDate").equals(today("yyyy-MM-dd"));
                }
                return ok(obj("isReminder", fresh ? "1" : "0"));
            }
            case "10024":
                return sub == null ? noUser() : ok(packages(sub));
            case "10025":
            case "10031":
                return notices(cmd.equals("10025") ? "notice" : "push", phone);
            case "10027":
            case "10028":
                return reminders(cmd, q);
            case "10029":
                return speed(phone, q);
            case "10030":
                return ok(absAll(st.welcome));
            case "10032":
                return bill(st.subscriber(s(q, "serviceNum")), s(q, "billMonth"));
            case "10033":
            case "10039": {
                String path = s(q, "url").replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*", "");
                String[] pg = st.pages.get(path);
                if (pg == null) {
                    return err("3002", "页面不存在");
                }
                String url = base + path + "?from=share";
                return ok(cmd.equals("10033") ? obj("fe_url", url, "fe_title", pg[0], "fe_content", pg[1])
                        : obj("shareURL", url, "shareTitle", pg[0], "shareContent", pg[1]));
            }
            case "10035":
                return page(st.events, q);
            case "10037":
                return sub == null ? noUser() : ok(new JsonPrimitive(base + "/llgj/page/flowcoin.html?phone=" + phone));
            case "10042":
                st.crashReports.add(obj("phone", phone, "report", o == null ? "" : o.isJsonPrimitive() ? o.getAsString() : o.toString(),
                        "time", today("yyyy-MM-dd HH:mm:ss")));
                return ok(obj("reportId", st.crashReports.size()));
            case "10043": {
                int count = 0;
                for (JsonObject e : st.events) {
                    if (String.valueOf(e.get("activeId").getAsInt()).equals(s(q, "sh_share_level_two"))) {
                        e.addProperty("activeShareTotal", count = e.get("activeShareTotal").getAsInt() + 1);
                    }
                }
                JsonObject share = q.deepCopy();
                share.addProperty("phone", phone);
                st.shares.add(share);
                return ok(obj("shareCount", st.shares.size(), "activeShareTotal", count));
            }
            default:
                return err("9999", "不支持的命令" + cmd);
        }
    }

    /** Filters by the request's conditions ("=" or "like"), sorts by its order column and pages. */
    private String page(List<JsonObject> rows, JsonObject q) {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        JsonArray conds = q.has("conditions") && q.get("conditions").isJsonArray() ? q.getAsJsonArray("conditions") : new JsonArray();
        for (JsonObject row : rows) {
            boolean match = true;
            for (JsonElement c : conds) {
                String v = s(row, s(c.getAsJsonObject(), "column"));
                String want = s(c.getAsJsonObject(), "value");
                match &= "like".equals(s(c.getAsJsonObject(), "symbol")) ? v.toLowerCase().contains(want.trim().toLowerCase()) : v.equals(want);
            }
            if (match) {
                hits.add(row);
            }
        }
        JsonObject order = q.has("orderColumn") && q.get("orderColumn").isJsonObject() ? q.getAsJsonObject("orderColumn") : null;
        if (order != null) {
            final String col = s(order, "column");
            final int dir = "desc".equalsIgnoreCase(s(order, "sortType")) ? -1 : 1;
            hits.sort((a, b) -> dir * compare(s(a, col), s(b, col)));
        }
        int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : hits.size();
        int now = q.has("pageNow") ? Math.max(1, q.get("pageNow").getAsInt()) : 1;
        JsonArray a = new JsonArray();
        for (int i = (now - 1) * size; i < Math.min(hits.size(), now * size); i++) {
            a.add(absAll(hits.get(i)));
        }
        JsonObject e = envelope("0000", hits.isEmpty() ? "没有符合条件的记录" : "成功", a);
        e.addProperty("recordCount", hits.size());
        return e.toString();
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** Data usage summed over the plan's data resources and the packages in effect. */
    private static class Usage {
        long used, total, surplus, over;

        int per() {
            return total == 0 ? 0 : (int) Math.min(100, used * 100 / total);
        }

        String warning() {
            return per() >= 90 ? "3" : per() >= 70 ? "2" : "1";
        }
    }

    /** The plan's resources, with each package in effect as a data resource of its own. */
    private List<Resource> allResources(Subscriber s) {
        List<Resource> all = new ArrayList<Resource>(s.resources);
        for (Order o : s.orders) {
            Product p = st.product(o.prodId);
            if (o.effectiveDate.compareTo(today("yyyyMMdd")) <= 0) {
                all.add(new Resource(p.name, p.id, "国内通用流量", "03", p.countMB * 1024L, o.usedKB));
            }
        }
        return all;
    }

    private Usage usage(Subscriber s) {
        Usage u = new Usage();
        for (Resource r : allResources(s)) {
            if (r.unit.equals("03")) {
                u.used += r.used;
                u.total += r.free;
                u.surplus += Math.max(0, r.free - r.used);
                u.over += Math.max(0, r.used - r.free);
            }
        }
        return u;
    }

    private JsonArray resources(Subscriber s) {
        JsonArray a = new JsonArray();
        for (Resource r : allResources(s)) {
            a.add(obj("mealName", r.mealName, "mealType", r.mealType, "resourcesCode", r.resourcesCode,
                    "secResourcesName", r.secResourcesName, "mealFreeResources", String.valueOf(r.free),
                    "usageAmount", String.valueOf(r.used), "suRplus", String.valueOf(Math.max(0, r.free - r.used)), "unit", r.unit));
        }
        return a;
    }

    private JsonObject plans(Subscriber s) {
        Usage u = usage(s);
        JsonArray data = new JsonArray();
        for (JsonElement r : resources(s)) {
            if (s(r.getAsJsonObject(), "unit").equals("03")) {
                data.add(r);
            }
        }
        JsonArray rec = new JsonArray();
        if (!u.warning().equals("1")) {
            for (Group g : st.groups) {
                for (Product p : g.products) {
                    if (orderTimes(s, p) == 0 && p.effectiveType.equals("2")) {
                        rec.add(p.id);
                    }
                }
            }
        }
        return obj("plansUse", mb(u.used), "plansSurplus", mb(u.surplus), "plansPer", String.valueOf(u.per()),
                "plansTotle", mb(u.total), "operTime", today("yyyy-MM-dd HH:mm"), "plansDetailList", data,
                "subWindowTip", "已用" + u.per() + "%", "palnsOver", mb(u.over),
                "flowText", rec.size() == 0 ? "" : "本月流量已用" + u.per() + "%，建议订购流量加油包", "recPlansIds", rec,
                "plansUnit", "M", "flowIsShow", rec.size() == 0 ? "0" : "1", "warning", u.warning());
    }

    private JsonObject floatInfo(Subscriber s) {
        Usage u = usage(s);
        return obj("fluxNum", String.valueOf(u.per()), "fluxMsg", "本月已用流量" + mb(u.used) + "M，剩余" + mb(u.surplus) + "M",
                "opTime", today("yyyy-MM-dd HH:mm"), "total", mb(u.total) + "M", "use", mb(u.used) + "M", "plus", mb(u.over) + "M");
    }

    private static String mb(long kb) {
        return String.format("%.1f", kb / 1024.0);
    }

    private static int orderTimes(Subscriber s, Product p) {
        int n = 0;
        for (Order o : s.orders) {
            n += o.prodId.equals(p.id) ? 1 : 0;
        }
        return n;
    }

    private Order lastOrder(Subscriber s, Product p) {
        Order last = null;
        for (Order o : s.orders) {
            last = o.prodId.equals(p.id) ? o : last;
        }
        return last;
    }

    private JsonArray packages(Subscriber s) {
        JsonArray a = new JsonArray();
        for (Group g : st.groups) {
            JsonArray products = new JsonArray();
            for (Product p : g.products) {
                Order last = lastOrder(s, p);
                products.add(obj("gprsProdId", p.id, "gprsProdName", p.name, "gprsBaseFee", yuan(p.feeFen),
                        "gprsCount", p.countMB >= 1024 ? p.countMB / 1024 + "G" : p.countMB + "M", "gprsTypeId", g.id,
                        "gprsTypeName", g.name, "gprsBusinessType", p.businessType, "gprsIntroduction", p.intro,
                        "gprsTypeMemo", g.memo, "billingType", p.billingType, "orderTimes", orderTimes(s, p),
                        "effectiveDate", last == null ? "" : last.effectiveDate, "expireDate", "",
                        "currentSysDate", today("yyyyMMdd"), "effectiveType", p.effectiveType, "gprsFeeDis", yuan(p.feeFen) + "元",
                        "gprsOrderMsg", "", "gprsFluxDis", p.countMB + "M国内通用流量"));
            }
            a.add(obj("gprsTypeId", g.id, "gprsTypeName", g.name, "gprsBusinessType", g.businessType,
                    "gprsTypeMemo", g.memo, "gprsProductList", products));
        }
        return a;
    }

    /** Orders a package: charged to the balance and this month's bill, in effect now or next month. */
    private String order(JsonObject q) {
        Subscriber s = st.subscriber(s(q, "serviceNum"));
        Product p = st.product(s(q, "gprsProdId"));
        if (s == null) {
            return noUser();
        }
        if (p == null) {
            return err("9910", "产品不存在");
        }
        if (!s(q, "operType").matches("0|00")) {
            return err("9910", "不支持的操作类型");
        }
        Order last = lastOrder(s, p);
        if (last != null && last.effectiveDate.compareTo(today("yyyyMM") + "01") >= 0) {
            return err("2003", "本月已订购该产品");
        }
        if (s.balanceFen < p.feeFen) {
            return err("9910", "余额不足，请充值后再办理");
        }
        Order o = new Order();
        o.prodId = p.id;
        o.effectiveDate = p.effectiveType.equals("1")
                ? AppBackendState.addMonths(today("yyyyMM"), 1) + "01" : today("yyyyMMdd");
        s.orders.add(o);
        s.balanceFen -= p.feeFen;
        AppBackendState.bill(s, today("yyyyMM"), "增值业务费", p.name, p.feeFen);
        return ok(obj("serviceNum", s.phone, "gprsProdId", p.id, "orderTimes", orderTimes(s, p), "effectiveDate", o.effectiveDate));
    }

    private String notices(String kind, String phone) {
        JsonArray a = new JsonArray();
        Subscriber s = st.subscriber(phone);
        for (JsonObject n : st.notices) {
            int id = n.get("noticeId").getAsInt();
            boolean forPhone = s(n, "phone").isEmpty() || s(n, "phone").equals(phone);
            if (s(n, "kind").equals(kind) && forPhone && (s == null || !s.noticesSeen.contains(id))) {
                a.add(kind.equals("notice") ? absAll(n) : obj("msgTitle", s(n, "noticeTitle"), "msgContent", s(n, "noticeContent"),
                        "srcNum", st.smsSender(), "noticeUrl", abs(s(n, "noticeUrl")), "noticeType", "1",
                        "noticeUrlOpenType", s(n, "noticeUrlOpenType")));
                if (s != null) {
                    s.noticesSeen.add(id);
                }
            }
        }
        return ok(kind.equals("notice") ? a : obj("msgList", a));
    }

    private String reminders(String cmd, JsonObject q) {
        Subscriber s = st.subscriber(s(q, "serviceNum"));
        if (s == null) {
            return noUser();
        }
        if (cmd.equals("10027")) {
            String status = s(q, "expireStatus");
            if (!status.matches("[01]{1,128}") || !s(q, "smsSwitch").matches("[01]") || !s(q, "clientSwitch").matches("[01]")) {
                return err("4001", "提醒设置格式错误");
            }
            s.expireStatus = status;
            s.smsSwitch = s(q, "smsSwitch");
            s.clientSwitch = s(q, "clientSwitch");
            return ok(obj("serviceNum", s.phone, "expireStatus", s.expireStatus, "smsSwitch", s.smsSwitch, "clientSwitch", s.clientSwitch));
        }
        JsonArray levels = st.remindLevels.deepCopy();
        for (JsonElement l : levels) {
            for (JsonElement e : l.getAsJsonObject().getAsJsonArray("secondList")) {
                JsonObject sec = e.getAsJsonObject();
                int pos = sec.get("position").getAsInt();
                sec.addProperty("isSwitch", pos <= s.expireStatus.length() ? s.expireStatus.substring(pos - 1, pos) : "0");
                sec.addProperty("upLevelId", l.getAsJsonObject().get("firLevelId").getAsInt());
                sec.addProperty("upLevelName", s(l.getAsJsonObject(), "firLevelName"));
            }
        }
        return ok(obj("SMSSwitch", s.smsSwitch, "clientSwitch", s.clientSwitch, "levelList", levels));
    }

    /** Records a speed result and ranks it among all results so far. */
    private String speed(String phone, JsonObject q) {
        double kbps = q.has("speedData") ? q.get("speedData").getAsDouble() : 0;
        double best = 0;
        for (JsonObject r : st.speedResults) {
            best = Math.max(best, r.get("speedData").getAsDouble());
        }
        st.speedResults.add(obj("phone", phone, "speedData", kbps, "speedValue", s(q, "speedValue"),
                "networkEnvironment", s(q, "networkEnvironment"), "time", today("yyyy-MM-dd HH:mm:ss")));
        int rank = 1;
        for (JsonObject r : st.speedResults) {
            rank += r.get("speedData").getAsDouble() > kbps ? 1 : 0;
        }
        int n = st.speedResults.size();
        int beaten = n == 1 ? 100 : (n - rank) * 100 / (n - 1);
        boolean win = kbps > best && n > 1;
        return ok(obj("paiWei", String.valueOf(rank), "finalPai", beaten + "%", "speed", s(q, "speedValue"),
                "nowPai", rank + "/" + n, "tishi", "您的网速" + s(q, "speedValue") + "，超过了" + beaten + "%的用户",
                "winTishi", win ? "恭喜您刷新网速纪录，获得100M流量" : "", "isWin", win));
    }

    /** This month's bill (billMonth "") or a past month's, with items and sub-items in yuan. */
    private String bill(Subscriber s, String month) {
        if (s == null) {
            return noUser();
        }
        String cur = today("yyyyMM");
        if (month.isEmpty()) {
            JsonArray mons = new JsonArray();
            for (String m : s.bills.descendingKeySet()) {
                if (m.compareTo(cur) < 0 && mons.size() < 11) {
                    mons.add(m);
                }
            }
            JsonObject root = billItem("0", "本月账单", "", 0, billItems(s, cur));
            return ok(obj("billDetail", root, "curMonth", cur, "monList", mons, "realBalance", yuan(s.balanceFen)));
        }
        if (!s.bills.containsKey(month)) {
            return err("5001", "没有" + month + "的账单");
        }
        JsonArray items = billItems(s, month);
        long total = 0;
        for (JsonElement i : items) {
            total += Math.round(Double.parseDouble(s(i.getAsJsonObject(), "totalFee")) * 100);
        }
        return ok(obj("hisBillDetail", obj("billCycle", month, "discountFee", "0.00", "payFee", yuan(total), "billDetailList", items)));
    }

    private JsonArray billItems(Subscriber s, String month) {
        JsonArray items = new JsonArray();
        Map<String, Map<String, Long>> bill = s.bills.containsKey(month) ? s.bills.get(month) : new HashMap<String, Map<String, Long>>();
        int id = 0;
        for (Map.Entry<String, Map<String, Long>> item : bill.entrySet()) {
            String itemId = String.valueOf(++id);
            JsonArray subs = new JsonArray();
            for (Map.Entry<String, Long> sub : item.getValue().entrySet()) {
                subs.add(billItem(itemId + "." + (subs.size() + 1), sub.getKey(), itemId, sub.getValue(), new JsonArray()));
            }
            items.add(billItem(itemId, item.getKey(), "0", 0, subs));
        }
        return items;
    }

    /** A BillDetail whose totalFee is its own fee plus its sub-items'. */
    private static JsonObject billItem(String id, String name, String parent, long fen, JsonArray subs) {
        for (JsonElement e : subs) {
            fen += Math.round(Double.parseDouble(s(e.getAsJsonObject(), "totalFee")) * 100);
        }
        return obj("billItemId", id, "discountFee", "0.00", "itemName", name, "itemNodeLevel", id.equals("0") ? "0" : String.valueOf(id.split("\\.").length),
                "totalFee", yuan(fen), "parentItemId", parent, "totalCharge", yuan(fen), "detailList", subs);
    }

    private static String yuan(long fen) {
        return (fen < 0 ? "-" : "") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
    }

    // ---- MM store, files and pages ----

    private byte[] order(String appId, String channelId) {
        String xml = st.apks.containsKey(appId)
                ? "<resultCode>0</resultCode><resultMsg>success</resultMsg><appId>" + appId + "</appId><channelId>" + channelId
                + "</channelId><downloadUrl>" + base + "/ds/apk/" + appId + ".apk</downloadUrl>"
                : "<resultCode>1</resultCode><resultMsg>app not found</resultMsg><appId>" + appId + "</appId>";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xml + "</response>").getBytes(StandardCharsets.UTF_8);
    }

    /** Serves an APK from state, resuming from a Range start; a download from the start counts for the app. */
    private void apk(HttpExchange ex, String path) throws IOException {
        String id = path.replaceFirst(".*/", "").replace(".apk", "");
        byte[] data = path.startsWith("/app/up/") ? st.updateApk : st.apks.get(id);
        if (data == null) {
            BackendStandIn.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            BackendStandIn.reply(ex, 416, "application/vnd.android.package-archive", new byte[0]);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        for (JsonObject app : st.apps) {
            if (from == 0 && s(app, "contentid").equals(id)) {
                app.addProperty("downloadtimes", String.valueOf(Integer.parseInt(s(app, "downloadtimes")) + 1));
            }
        }
        byte[] part = Arrays.copyOfRange(data, from, data.length);
        BackendStandIn.reply(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
    }

    /** A small solid PNG whose colour follows from the image's path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Random(path.hashCode()).nextInt(0xffffff);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A web page from state; the ranking page lists the speed results. */
    private byte[] page(String path, String phone) {
        String[] pg = st.pages.get(path);
        StringBuilder body = new StringBuilder("<h1>" + pg[0] + "</h1><p>" + pg[1] + "</p>");
        if (phone != null) {
            body.append("<p>").append(phone).append("</p>");
        }
        if (path.endsWith("rank.html")) {
            List<JsonObject> results = new ArrayList<JsonObject>(st.speedResults);
            results.sort((a, b) -> Double.compare(b.get("speedData").getAsDouble(), a.get("speedData").getAsDouble()));
            body.append("<ol>");
            for (JsonObject r : results) {
                body.append("<li>").append(s(r, "phone")).append(' ').append(s(r, "speedValue")).append("</li>");
            }
            body.append("</ol>");
        }
        return ("<html><head><meta charset=\"utf-8\"><title>" + pg[0] + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- envelope and helpers ----

    private static JsonObject envelope(String code, String info, JsonElement result) {
        JsonObject e = obj("resultCode", code, "resultInfo", info, "recordCount", result.isJsonArray() ? result.getAsJsonArray().size() : 0);
        e.add("resultObject", result);
        return e;
    }

    private static String ok(JsonElement result) {
        return envelope("0000", "成功", result).toString();
    }

    private static String err(String code, String info) {
        return envelope(code, info, new JsonPrimitive("")).toString();
    }

    private static String noUser() {
        return err("1001", "用户不存在或未登录");
    }

    /** Copies a row with its stand-in paths made into URLs on this host. */
    private JsonObject absAll(JsonObject row) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            boolean path = e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString();
            c.add(e.getKey(), path ? new JsonPrimitive(abs(e.getValue().getAsString())) : e.getValue());
        }
        return c;
    }

    private String abs(String v) {
        return v.startsWith("/llgj/") || v.startsWith("/ds/") ? base + v : v;
    }

    private JsonObject pick(JsonObject row, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            c.add(k, row.get(k));
        }
        return absAll(c);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement parse(String json) {
        try {
            return json == null || json.isEmpty() ? null : JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return new JsonPrimitive(json);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }
}
