/*
 * Stand-in for the app backend's data (com.torbelor.android): the update/login server's
 * subscribers and passwords, the business server's plans, packages, orders, bills, reminders,
 * notices, events, market apps, banners and constants, and the MM store's APK files. In memory
 * only; AppBackendRoutes computes every answer from the request and this state. Tests reach it
 * through AppBackendRoutes.state(standIn) to read what the app sent or to set up a case.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AppBackendState {

    /** One data, voice or SMS allowance of a subscriber's plan; amounts in KB, minutes or messages. */
    public static class Resource {
        public String mealName, mealType, resourcesCode, secResourcesName, unit;
        public long free, used;

        Resource(String mealName, String code, String secName, String unit, long free, long used) {
            this.mealName = mealName;
            this.mealType = "1";
            this.resourcesCode = code;
            this.secResourcesName = secName;
            this.unit = unit;
            this.free = free;
            this.used = used;
        }
    }

    /** A package ordered by a subscriber; its data counts from effectiveDate (yyyyMMdd). */
    public static class Order {
        public String prodId, effectiveDate;
        public long usedKB;
    }

    /** A traffic package offered in a group. */
    public static class Product {
        public String id, name, groupId, businessType, billingType, effectiveType, intro;
        public int countMB;
        public long feeFen;
    }

    public static class Group {
        public String id, name, memo, businessType;
        public List<Product> products = new ArrayList<Product>();
    }

    public static class Subscriber {
        public String phone;
        /** Last 6-digit password issued by otherloginPWD.do (null until one is asked for). */
        public String password;
        /** Text of the SMS that would carry the password, from MESSAGE_SERVICE_NUM. */
        public String lastSms;
        public long balanceFen;
        public List<Resource> resources = new ArrayList<Resource>();
        public List<Order> orders = new ArrayList<Order>();
        /** Month yyyyMM to bill items: item name to its sub-items (name to fee in fen). */
        public TreeMap<String, Map<String, Map<String, Long>>> bills = new TreeMap<String, Map<String, Map<String, Long>>>();
        public String smsSwitch = "1", clientSwitch = "1";
        public String expireStatus = repeat('0', 128);
        /** Set by a test: the next reply for this phone carries 7777 (log out) or 7788 (close). */
        public boolean logout, close;
        public Set<Integer> noticesSeen = new HashSet<Integer>();
    }

    public final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
    public final List<Group> groups = new ArrayList<Group>();
    /** Market apps as the app's beans read them (MMMartekAppInfo_Response fields, plus appThemeCode). */
    public final List<JsonObject> apps = new ArrayList<JsonObject>();
    public final Map<String, byte[]> apks = new LinkedHashMap<String, byte[]>();
    public final List<JsonObject> categories = new ArrayList<JsonObject>();
    public final List<JsonObject> themes = new ArrayList<JsonObject>();
    /** Advert_Response fields plus apSort. */
    public final List<JsonObject> banners = new ArrayList<JsonObject>();
    /** Active_New_Response fields. */
    public final List<JsonObject> events = new ArrayList<JsonObject>();
    /** Notice_Response fields plus noticeId, phone ("" for all) and kind ("notice" polled by 10025, "push" by 10031). */
    public final List<JsonObject> notices = new ArrayList<JsonObject>();
    /** Reminder levels: firLevelId, firLevelName, secondList of {secLevelId, secLevelName, position}. */
    public final JsonArray remindLevels = new JsonArray();
    /** Client constants by name: paramType and paramValue (10019, 10020). */
    public final Map<String, String[]> constants = new LinkedHashMap<String, String[]>();
    /** Web pages served under /llgj/: path to title and share text. */
    public final Map<String, String[]> pages = new LinkedHashMap<String, String[]>();
    /** Online welcome (10030). */
    public JsonObject welcome;
    /** The client's app key (Constants.Feedback_appId); the latest version offered to it, its note and APK. */
    public String appKey = "100";
    public int latestVersion = 2;
    public String updateNote = "修复已知问题";
    public byte[] updateApk = bytes("LLGJ-update", 8);
    /** Client downloads reported by custom/downloadCount.do, by appRid. */
    public final Map<String, Integer> clientDownloads = new LinkedHashMap<String, Integer>();
    public final List<JsonObject> feedback = new ArrayList<JsonObject>();
    public final List<JsonObject> crashReports = new ArrayList<JsonObject>();
    public final List<JsonObject> shares = new ArrayList<JsonObject>();
    public final List<JsonObject> userLogs = new ArrayList<JsonObject>();
    /** Speed results (10029): phone, speedData (kbps), speedValue, networkEnvironment. */
    public final List<JsonObject> speedResults = new ArrayList<JsonObject>();

    public AppBackendState() {
        seed();
    }

    public synchronized Subscriber subscriber(String phone) {
        return phone == null ? null : subscribers.get(phone);
    }

    /** The password last issued for the phone, as the SMS would carry it. */
    public synchronized String passwordFor(String phone) {
        Subscriber s = subscriber(phone);
        return s == null ? null : s.password;
    }

    public synchronized String smsFor(String phone) {
        Subscriber s = subscriber(phone);
        return s == null ? null : s.lastSms;
    }

    public String smsSender() {
        return constants.get("MESSAGE_SERVICE_NUM")[1];
    }

    public Product product(String id) {
        for (Group g : groups) {
            for (Product p : g.products) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    public synchronized JsonObject addNotice(String kind, String phone, String title, String content, String url, String openType) {
        JsonObject n = obj("noticeId", notices.size() + 1, "kind", kind, "phone", phone, "noticeTitle", title,
                "noticeContent", content, "noticeUrl", url, "noticeUrlOpenType", openType,
                "noticeaShareTitle", title, "noticeaShareContent", content, "noticeTime", today("yyyy-MM-dd HH:mm"));
        notices.add(n);
        return n;
    }

    private void seed() {
        String month = today("yyyyMM");
        Subscriber a = addSubscriber("13800138000", 5630);
        a.resources.add(new Resource("4G飞享套餐58元", "GPRS01", "国内通用流量", "03", 1024 * 1024, 620 * 1024));
        a.resources.add(new Resource("4G飞享套餐58元", "GPRS02", "省内闲时流量", "03", 512 * 1024, 40 * 1024));
        a.resources.add(new Resource("4G飞享套餐58元", "VOICE01", "国内通话", "01", 100, 37));
        a.resources.add(new Resource("4G飞享套餐58元", "SMS01", "短信", "02", 50, 12));
        Subscriber b = addSubscriber("13900139000", -1234);
        b.resources.add(new Resource("流量王18元", "GPRS01", "国内通用流量", "03", 300 * 1024, 290 * 1024));
        b.resources.add(new Resource("流量王18元", "VOICE01", "国内通话", "01", 30, 30));
        for (Subscriber s : subscribers.values()) {
            for (int i = 0; i < 4; i++) {
                String m = addMonths(month, -i);
                long plan = s.resources.get(0).mealName.contains("58") ? 5800 : 1800;
                bill(s, m, "套餐及固定费", "套餐月基本费", plan);
                bill(s, m, "语音通信费", "国内通话费", 120L * (i + 1));
                bill(s, m, "语音通信费", "长途通话费", 60L * (i + 1));
                if (i > 0) {
                    bill(s, m, "上网费", "套餐外流量费", 300L * i);
                }
            }
        }

        Group g1 = addGroup("1", "流量加油包", "当月有效，月底清零", "1");
        addProduct(g1, "P100", "10元100M流量包", 100, 1000, "2", "2", "当月生效，月底失效");
        addProduct(g1, "P500", "30元500M流量包", 500, 3000, "2", "2", "当月生效，月底失效");
        Group g2 = addGroup("2", "流量套餐", "次月生效，按月收费", "1");
        addProduct(g2, "M1G", "50元1G流量套餐", 1024, 5000, "5", "1", "订购次月生效，每月自动续订");
        Group g3 = addGroup("3", "闲时流量包", "23:00-7:00可用", "0");
        addProduct(g3, "N1G", "5元1G闲时包", 1024, 500, "2", "0", "仅限夜间使用");

        categories.add(obj("appcateid", "C01", "appcatename", "工具", "xtype", "nt:gcontent:appSoftWare"));
        categories.add(obj("appcateid", "C02", "appcatename", "社交", "xtype", "nt:gcontent:appSoftWare"));
        categories.add(obj("appcateid", "C11", "appcatename", "休闲益智", "xtype", "nt:gcontent:appGame"));
        themes.add(obj("appThemeCode", "10002", "appThemeName", "装机必备", "appThemeTitle", "常用软件"));
        themes.add(obj("appThemeCode", "10001", "appThemeName", "热门游戏", "appThemeTitle", "大家都在玩"));
        addApp("300001", "流量卫士", "nt:gcontent:appSoftWare", "C01", "com.example.flowguard", 4, 1520, "20250310", "10002");
        addApp("300002", "手机清理大师", "nt:gcontent:appSoftWare", "C01", "com.example.cleaner", 8, 980, "20250402", "10002");
        addApp("300003", "聊天宝", "nt:gcontent:appSoftWare", "C02", "com.example.chat", 6, 2210, "20250115", "10002");
        addApp("300004", "天气通", "nt:gcontent:appSoftWare", "C01", "com.example.weather", 3, 430, "20250520", "");
        addApp("400001", "消除乐园", "nt:gcontent:appGame", "C11", "com.example.match", 12, 3300, "20250228", "10001");
        addApp("400002", "数独大师", "nt:gcontent:appGame", "C11", "com.example.sudoku", 2, 760, "20250501", "10001");

        banners.add(obj("apSort", 2, "apName", "流量卫士", "apContent", "省流量神器", "apPath", "img/banner1.png",
                "apHttpUrl", "300001|流量卫士", "advertUrlOpenType", "1", "locationType", "1"));
        banners.add(obj("apSort", 1, "apName", "流量红包", "apContent", "抢流量红包", "apPath", "img/banner2.png",
                "apHttpUrl", "/llgj/page/redpacket.html", "advertUrlOpenType", "1", "locationType", "2"));

        String today = today("yyyy-MM-dd");
        addEvent(1, "新用户送流量", "/llgj/page/event1.html", "1", "0", addDays(today, -20), addDays(today, 40));
        addEvent(2, "流量红包天天抢", "/llgj/page/redpacket.html", "1", "1", today, addDays(today, 10));
        addEvent(3, "充值优惠", "/llgj/page/recharge.html", "2", "0", addDays(today, -60), addDays(today, 5));

        addNotice("notice", "", "流量使用提醒", "本月流量已使用过半，点击查看详情", "", "6");
        addNotice("push", "", "新活动上线", "流量红包天天抢", "/llgj/page/redpacket.html", "1");

        String[][] levels = {
                {"1", "百分比实时提醒", "1:剩余50%", "2:剩余10%"},
                {"2", "流量剩余实时提醒", "3:剩100M", "4:剩10M", "5:剩0M"},
                {"3", "时间定时提醒", "14:每日", "15:每周", "16:每月"}};
        int position = 0;
        for (String[] l : levels) {
            JsonArray second = new JsonArray();
            for (int i = 2; i < l.length; i++) {
                String[] s = l[i].split(":");
                second.add(obj("secLevelId", Integer.parseInt(s[0]), "secLevelName", s[1], "position", ++position));
            }
            remindLevels.add(obj("firLevelId", Integer.parseInt(l[0]), "firLevelName", l[1], "secondList", second));
        }

        constants.put("MESSAGE_SERVICE_NUM", new String[]{"0", "1065710678"});
        constants.put("AndroidRayPhoneUrl", new String[]{"1", "/llgj/page/recharge.html"});
        constants.put("AndroidNavUrl", new String[]{"1", "/llgj/page/nav.html"});
        constants.put("AndroidWWTime", new String[]{"1", "600000"});
        constants.put("AndroidLlhbUrl", new String[]{"1", "/llgj/page/redpacket.html"});
        pages.put("/llgj/page/recharge.html", new String[]{"话费充值", "充值话费享优惠"});
        pages.put("/llgj/page/nav.html", new String[]{"网址导航", "常用网址"});
        pages.put("/llgj/page/redpacket.html", new String[]{"流量红包", "我抢到了流量红包，快来一起抢"});
        pages.put("/llgj/page/flowcoin.html", new String[]{"流量币", "用流量币兑换流量"});
        pages.put("/llgj/page/event1.html", new String[]{"新用户送流量", "新用户登录即送流量"});
        pages.put("/llgj/activities/rank.html", new String[]{"网速排行", "看看我的网速排第几"});
        pages.put("/llgj/activities/index.html", new String[]{"测速说明", "测网速赢流量"});

        welcome = obj("pictureUrl", "/llgj/img/welcome.png", "activeState", "0", "activeName", "流量红包",
                "pageStayTime", 3, "activeStayTime", "9");
    }

    private Subscriber addSubscriber(String phone, long balanceFen) {
        Subscriber s = new Subscriber();
        s.phone = phone;
        s.balanceFen = balanceFen;
        subscribers.put(phone, s);
        return s;
    }

    /** Adds a fee to a bill sub-item of the month. */
    public static void bill(Subscriber s, String month, String item, String subItem, long fen) {
        Map<String, Map<String, Long>> items = s.bills.get(month);
        if (items == null) {
            s.bills.put(month, items = new LinkedHashMap<String, Map<String, Long>>());
        }
        Map<String, Long> sub = items.get(item);
        if (sub == null) {
            items.put(item, sub = new LinkedHashMap<String, Long>());
        }
        Long old = sub.get(subItem);
        sub.put(subItem, (old == null ? 0 : old) + fen);
    }

    private Group addGroup(String id, String name, String memo, String businessType) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.memo = memo;
        g.businessType = businessType;
        groups.add(g);
        return g;
    }

    private void addProduct(Group g, String id, String name, int mb, long fen, String billing, String effective, String intro) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.groupId = g.id;
        p.businessType = g.businessType;
        p.countMB = mb;
        p.feeFen = fen;
        p.billingType = billing;
        p.effectiveType = effective;
        p.intro = intro;
        g.products.add(p);
    }

    private void addApp(String id, String name, String xtype, String cate, String pkg, int kb, int downloads, String date, String theme) {
        String cateName = "";
        for (JsonObject c : categories) {
            if (c.get("appcateid").getAsString().equals(cate)) {
                cateName = c.get("appcatename").getAsString();
            }
        }
        apks.put(id, bytes(pkg, kb));
        apps.add(obj("contentid", id, "name", name, "xtype", xtype, "appcateid", cate, "appcatename", cateName,
                "packageName", pkg, "packageSize", String.valueOf(kb), "programsize", kb,
                "downloadtimes", String.valueOf(downloads), "lupddate", date, "seriesname", "1." + (downloads % 9),
                "introduction", name + "：简单好用的" + cateName + "应用。", "starcount", 3 + downloads % 3,
                "logo", "/llgj/img/logo" + id + ".png", "logo4", "/llgj/img/logo" + id + ".png",
                "clientpreviewpicture1", "/llgj/img/shot" + id + "a.png", "clientpreviewpicture2", "/llgj/img/shot" + id + "b.png",
                "appThemeCode", theme));
    }

    private void addEvent(int id, String name, String url, String openType, String needLogin, String start, String end) {
        events.add(obj("activeId", id, "activeName", name, "activeGroup", "1", "activeLogo", "/llgj/img/event" + id + ".png",
                "activeStartDate", start, "activeEndDate", end, "activeUrl", url, "activeUrlOpenType", openType,
                "activeIntroduction", name + "，" + start + "起", "activeBrowseTotal", 0, "activeShareTotal", 0,
                "activeOrderNumber", id, "activeShareTitle", name, "activeShareContent", name + "，快来参加",
                "activeType", "1", "activeIsLogin", needLogin));
    }

    /** Deterministic APK stand-in bytes of the given size in KB. */
    static byte[] bytes(String seed, int kb) {
        byte[] b = new byte[kb * 1024];
        byte[] s = seed.getBytes();
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (s[i % s.length] + i / s.length);
        }
        return b;
    }

    /** Builds a JsonObject from alternating keys and values. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e);
        }
        return o;
    }

    static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String addMonths(String yyyyMM, int n) {
        return shift(yyyyMM, "yyyyMM", Calendar.MONTH, n);
    }

    static String addDays(String yyyyMMdd, int n) {
        return shift(yyyyMMdd, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, n);
    }

    static String shift(String date, String pattern, int field, int n) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(date));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date);
        }
        c.add(field, n);
        return f.format(c.getTime());
    }
}
