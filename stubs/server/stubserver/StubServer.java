/*
 * Stands in for the app's backend (its PHP server is not available): answers every NAME.php call the
 * app makes (only the last path segment counts, whatever host or prefix the URL names) from its own
 * state, loaded from a JSON data file (default stubs/data.json) and changed by the calls (users,
 * sessions, companies, favourites, uploads, certificates, orders). It also serves the images and the
 * APK its answers name, relative to the data file's folder, and the uploaded images.
 *
 * Run alone (from the project folder, gson on the class path):
 *   java -cp CLASSES:gson-2.10.1.jar stubserver.StubServer PORT [DATA_FILE]
 * It prints its base URL (http://127.0.0.1:PORT; PORT 0 takes a free port); point the app at it
 * with the system property dn001.server. From tests: StubServer.start(0, "stubs/data.json").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

    interface Handler {
        JsonObject handle(Map<String, String> p) throws Fail;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // 已取消 = the last state of each pay type: ORDER_CONTENT.length of OrderInfoXXActivity
    private static final Map<String, Integer> CANCELLED = Map.of(
            "11", 9, "12", 10, "13", 9, "21", 10, "22", 11, "23", 11);

    // userCompany.php parameter -> CompanyBean field
    private static final String[][] COMPANY = {
            {"company_registId", "customerCompany_registId"}, {"name", "customerCompany_name"},
            {"address", "customerCompany_address"}, {"phone", "customerCompany_phone"},
            {"fax", "customerCompany_fax"}, {"bank", "bank_id"},
            {"bank_info", "customerCompany_open_bank"}, {"bank_account", "customerCompany_accounts"},
            {"representative", "customerCompany_legalMan"},
            {"representative_mobilephone", "legalMan_mobilePhone"},
            {"representative_phone", "legalMan_linePhone"}, {"representative_id", "legalMan_identityCard"}};

    private static final String[] INTERNAL = {"username", "deleted", "logistics"};

    private final HttpServer http;
    private final JsonObject db;
    private final File dir;
    private final File dataFile;
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // identification_id -> username
    private final Set<String> replaced = new HashSet<>();           // ended by a newer login
    private final Map<String, byte[]> uploads = new HashMap<>();    // "upload/N.jpg" -> bytes

    private StubServer(int port, String dataFile) throws IOException {
        File file = new File(dataFile).getCanonicalFile();
        this.dataFile = file;
        db = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        dir = file.getParentFile();
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("deleted")) {
                o.addProperty("deleted", false);
            }
            if (!o.has("logistics")) {
                o.add("logistics", new JsonArray());
            }
        }
        initApi();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/data.json");
        System.out.println(server.getBaseUrl());
    }

    // ---------------------------------------------------------------- endpoints

    private void initApi() {
        api.put("versions", p -> {
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            v.addProperty("versions_url", url(str(v, "versions_url")));
            return ok("获取成功", v);
        });
        api.put("banner", p -> {
            optUser(p);
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("img_url", url(str(b, "img_url")));
                b.addProperty("jump_url", url(str(b, "jump_url")));
                list.add(b);
            }
            return list(list, "bannerList", "暂无轮播图");
        });
        api.put("promotionHome", p -> {
            JsonObject u = optUser(p);
            JsonObject newest = null, hot = null;
            int hotCount = -1;
            for (JsonElement e : db.getAsJsonArray("promotions")) {
                JsonObject pr = e.getAsJsonObject();
                if (newest == null || str(pr, "start_time").compareTo(str(newest, "start_time")) > 0) {
                    newest = pr;
                }
                int count = 0;
                for (JsonElement user : db.getAsJsonArray("users")) {
                    if (favorites(user.getAsJsonObject()).contains(pr.get("promotion_id"))) {
                        count++;
                    }
                }
                if (count > hotCount) {
                    hot = pr;
                    hotCount = count;
                }
            }
            if (newest == null) {
                throw new Fail(2, "暂无促销信息");
            }
            JsonObject data = new JsonObject();
            data.add("promotion_new", promotion(newest, u));
            data.add("promotion_hot", promotion(hot, u));
            return ok("获取成功", data);
        });
        api.put("pierMsg", p -> {
            String pierId = p.getOrDefault("pier_id", "-1");
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                String id = str(n, "pier_id");
                if (pierId.equals("-1") || pierId.equals("") || id.equals("0") || id.equals(pierId)) {
                    n.addProperty("pier_message_img", url(str(n, "pier_message_img")));
                    list.add(n);
                }
            }
            return list(list, "pierList", "暂无资讯");
        });
        api.put("login", p -> {
            JsonObject u = findUser(p.get("username"));
            if (u == null || !str(u, "password").equals(p.get("password"))) {
                throw new Fail(3, "用户名或密码错误");
            }
            return ok("登录成功", session(u));
        });
        api.put("user", p -> {
            String name = p.getOrDefault("username", "");
            if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()
                    || p.getOrDefault("customer_phone", "").isEmpty()) {
                throw new Fail(3, "注册信息不完整");
            }
            if (findUser(name) != null) {
                throw new Fail(3, "用户名已存在");
            }
            if (pier(p.get("pier_id"), null) == null) {
                throw new Fail(3, "码头不存在");
            }
            JsonObject u = new JsonObject();
            u.addProperty("customer_id", String.valueOf(nextId(db.getAsJsonArray("users"), "customer_id", null)));
            u.addProperty("username", name);
            u.addProperty("password", p.get("password"));
            u.addProperty("customer_phone", p.get("customer_phone"));
            u.addProperty("pier_id", p.get("pier_id"));
            u.addProperty("certificate", p.getOrDefault("certificate", ""));
            u.addProperty("customer_status_id", "2");
            u.add("favorites", new JsonArray());
            db.getAsJsonArray("users").add(u);
            return ok("注册成功", session(u));
        });
        api.put("userCompany", p -> {
            JsonObject u = user(p);
            JsonObject c = new JsonObject();
            for (String[] f : COMPANY) {
                if (p.getOrDefault(f[0], "").isEmpty()) {
                    throw new Fail(3, "企业信息不完整");
                }
                c.addProperty(f[1], p.get(f[0]));
            }
            c.addProperty("customerCompany_id",
                    String.valueOf(nextId(db.getAsJsonArray("users"), "customerCompany_id", "company")));
            u.add("company", c);
            JsonObject data = new JsonObject();
            data.addProperty("customerCompany_id", str(c, "customerCompany_id"));
            return ok("企业信息提交成功", data);
        });
        api.put("upLoadImg", p -> {
            user(p);
            String img = p.getOrDefault("img", "").replace(' ', '+');
            if (img.isEmpty() || !String.valueOf(img.length()).equals(p.get("str_length"))) {
                throw new Fail(3, "图片上传不完整，请重试");
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(img);
            } catch (IllegalArgumentException e) {
                throw new Fail(3, "图片格式不正确");
            }
            String path = "upload/" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, bytes);
            JsonObject data = new JsonObject();
            data.addProperty("url", url(path));
            return ok("上传成功", data);
        });
        api.put("upLoadCertificate", p -> {
            JsonObject u = user(p);
            if (p.getOrDefault("certificate", "").isEmpty()) {
                throw new Fail(3, "请先上传赊账凭证图片");
            }
            u.addProperty("certificate", p.get("certificate"));
            return ok("赊账凭证上传成功", new JsonObject());
        });
        api.put("userInfo", p -> {
            JsonObject u = user(p);
            JsonObject customer = new JsonObject();
            customer.addProperty("customer_name", str(u, "username"));
            customer.addProperty("pier_id", str(u, "pier_id"));
            customer.addProperty("pier_name", str(pier(str(u, "pier_id"), null), "pier_name"));
            customer.addProperty("certificate", url(str(u, "certificate")));
            customer.addProperty("customer_phone", str(u, "customer_phone"));
            JsonObject company = new JsonObject();
            for (String[] f : COMPANY) {
                company.addProperty(f[1], u.has("company") ? str(u.getAsJsonObject("company"), f[1]) : "");
            }
            JsonObject data = new JsonObject();
            data.add("customer", customer);
            data.add("company", company);
            return ok("获取成功", data);
        });
        api.put("logout", p -> {
            sessions.remove(p.get("identification_id"));
            replaced.remove(p.get("identification_id"));
            return ok("退出成功", new JsonObject());
        });
        api.put("changePwd", p -> {
            JsonObject u = user(p);
            if (p.getOrDefault("password", "").isEmpty()) {
                throw new Fail(3, "密码不允许为空！");
            }
            u.addProperty("password", p.get("password"));
            return ok("密码修改成功", new JsonObject());
        });
        api.put("changeUserInfo", p -> {
            JsonObject u = user(p);
            if ("1".equals(p.get("change_id"))) {
                if (pier(p.get("pier_id"), null) == null) {
                    throw new Fail(3, "码头不存在");
                }
                u.addProperty("pier_id", p.get("pier_id"));
            } else if ("2".equals(p.get("change_id"))) {
                if (p.getOrDefault("customer_phone", "").isEmpty()) {
                    throw new Fail(3, "用户手机号不允许为空！");
                }
                u.addProperty("customer_phone", p.get("customer_phone"));
            } else {
                throw new Fail(3, "修改类型不正确");
            }
            return ok("修改成功", new JsonObject());
        });
        api.put("customerStatus", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("customer_status_id", str(user(p), "customer_status_id"));
            return ok("获取成功", data);
        });
        api.put("product_name", p -> list(db.getAsJsonArray("product_types"), "product_type_List", "暂无农产品"));
        api.put("pier", p -> list(db.getAsJsonArray("provinces"), "provinceList", "暂无码头"));
        api.put("station", p -> list(db.getAsJsonArray("stations"), "stationList", "暂无站台"));
        api.put("promotion", p -> {
            JsonObject u = optUser(p);
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("promotions")) {
                list.add(promotion(e.getAsJsonObject(), u));
            }
            return list(list, "promotionList", "暂无促销信息");
        });
        api.put("collectList", p -> {
            JsonObject u = user(p);
            JsonArray list = new JsonArray();
            for (JsonElement id : favorites(u)) {
                JsonObject pr = findPromotion(id.getAsString());
                if (pr != null) {
                    list.add(promotion(pr, u));
                }
            }
            return list(list, "promotionList", "暂无收藏");
        });
        api.put("promotionDetail", p -> {
            JsonObject u = optUser(p);
            JsonObject pr = findPromotion(p.get("promotion_id"));
            if (pr == null) {
                throw new Fail(2, "该促销不存在");
            }
            return ok("获取成功", promotion(pr, u));
        });
        api.put("collectAdd", p -> {
            JsonObject u = user(p);
            JsonObject pr = findPromotion(p.get("promotion_id"));
            if (pr == null) {
                throw new Fail(3, "该促销不存在");
            }
            if (!favorites(u).contains(pr.get("promotion_id"))) {
                favorites(u).add(pr.get("promotion_id"));
            }
            return ok("收藏成功", new JsonObject());
        });
        api.put("collectCancel", p -> {
            JsonObject u = user(p);
            favorites(u).remove(new JsonPrimitive(p.getOrDefault("promotion_id", "")));
            return ok("取消收藏成功", new JsonObject());
        });
        api.put("order", this::newOrder);
        api.put("orderList", p -> {
            JsonObject u = user(p);
            JsonArray list = new JsonArray();
            JsonArray orders = db.getAsJsonArray("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (str(o, "username").equals(str(u, "username")) && !o.get("deleted").getAsBoolean()) {
                    list.add(orderOut(o));
                }
            }
            return list(list, "orderList", "暂无订单");
        });
        api.put("orderDetail", p -> ok("获取成功", orderOut(order(p))));
        api.put("orderCancel", p -> {
            JsonObject o = order(p);
            String status = str(o, "order_status");
            if (!status.equals("1") && !status.equals("3")) {
                throw new Fail(3, "当前状态不能取消订单");
            }
            o.addProperty("order_status", String.valueOf(CANCELLED.get(str(o, "pay_type"))));
            JsonObject pr = str(o, "order_type").equals("1") ? findPromotion(str(o, "promotion_id")) : null;
            if (pr != null) {
                pr.addProperty("remain_amount", String.valueOf(
                        Integer.parseInt(str(pr, "remain_amount")) + Integer.parseInt(str(o, "order_amount"))));
            }
            return ok("订单已取消", new JsonObject());
        });
        api.put("orderDelete", p -> {
            JsonObject o = order(p);
            int last = CANCELLED.get(str(o, "pay_type"));
            String status = str(o, "order_status");
            if (!status.equals("2") && !status.equals(String.valueOf(last - 1))
                    && !status.equals(String.valueOf(last))) {
                throw new Fail(3, "当前状态不能删除订单");
            }
            o.addProperty("deleted", true);
            return ok("订单已删除", new JsonObject());
        });
        api.put("logistics", p -> {
            JsonObject o = order(p);
            return list(o.getAsJsonArray("logistics"), "logisticsList", "暂无物流信息");
        });
    }

    private JsonObject newOrder(Map<String, String> p) throws Fail {
        JsonObject u = user(p);
        if (str(u, "customer_status_id").equals("1")) {
            throw new Fail(3, "您当前为黑名单用户，无法下单！");
        }
        int amount;
        long delivery;
        try {
            amount = Integer.parseInt(p.getOrDefault("order_amount", ""));
            delivery = Long.parseLong(p.getOrDefault("delivery_time", ""));
        } catch (NumberFormatException e) {
            throw new Fail(3, "数量或送货时间不正确");
        }
        String payType = p.getOrDefault("pay_type", "");
        if (amount < 1) {
            throw new Fail(3, "数量不允许小于1！");
        }
        if (!payType.matches("[123]")) {
            throw new Fail(3, "支付方式不正确");
        }
        if (payType.equals("1") && !u.has("company")) {
            throw new Fail(3, "个人用户不能选择该支付方式");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        String type = p.getOrDefault("order_type", "");
        if (type.equals("1")) {
            JsonObject pr = findPromotion(p.get("promotion_id"));
            if (pr == null) {
                throw new Fail(3, "该促销不存在");
            }
            int remain = Integer.parseInt(str(pr, "remain_amount"));
            if (amount > remain) {
                throw new Fail(3, "剩余数量不足");
            }
            pr.addProperty("remain_amount", String.valueOf(remain - amount));
            for (String k : new String[]{"promotion_id", "product_type_name", "product_address", "package_type",
                    "product_year", "product_level_name", "quality1", "quality2", "quality3", "quality4",
                    "quality5", "quality6", "send_pier_name", "pier_name"}) {
                o.addProperty(k, str(pr, k));
            }
            o.addProperty("product_type_id", str(find(db.getAsJsonArray("product_types"),
                    "product_type_name", str(pr, "product_type_name")), "product_type_id"));
            o.addProperty("dispatch_type", "1");
            o.addProperty("pier_id", str(pier(null, str(pr, "pier_name")), "pier_id"));
            o.addProperty("order_money", str(pr, "promotion_price"));
            o.addProperty("total_money",
                    new BigDecimal(str(pr, "promotion_price")).multiply(new BigDecimal(amount)).toPlainString());
        } else if (type.equals("2")) {
            JsonObject product = find(db.getAsJsonArray("product_types"), "product_type_id",
                    p.getOrDefault("product_type_id", ""));
            if (product == null) {
                throw new Fail(3, "农产品名不允许为空！");
            }
            JsonObject info = db.getAsJsonObject("order_info");
            String level = p.getOrDefault("product_level_id", "1");
            o.addProperty("promotion_id", "");
            o.addProperty("product_type_id", str(product, "product_type_id"));
            o.addProperty("product_type_name", str(product, "product_type_name"));
            o.addProperty("product_address", p.getOrDefault("product_address", ""));
            o.addProperty("product_year", p.getOrDefault("product_year", ""));
            o.addProperty("package_type", pick(info.getAsJsonArray("package_type"), p.get("package_type")));
            o.addProperty("product_level_name", pick(info.getAsJsonArray("level"), level));
            for (int i = 1; i <= 6; i++) {
                JsonArray names = info.getAsJsonArray("quality" + i);
                if (i == 3) {   // 容重: one list per level
                    JsonElement byLevel = pick(names, level, null);
                    names = byLevel == null ? new JsonArray() : byLevel.getAsJsonArray();
                }
                o.addProperty("quality" + i, pick(names, p.get("quality" + i)));
            }
            String dispatch = p.getOrDefault("dispatch_type", "");
            o.addProperty("dispatch_type", dispatch);
            o.addProperty("send_pier_name", "");
            o.addProperty("order_money", "");
            o.addProperty("total_money", "");
            if (dispatch.equals("1") || dispatch.equals("2")) {
                JsonObject pier = pier(p.get("pier_id"), null);
                if (pier == null) {
                    throw new Fail(3, "港口不存在");
                }
                if (dispatch.equals("2") && p.getOrDefault("receive_address", "").isEmpty()) {
                    throw new Fail(3, "收货地址不允许为空！");
                }
                o.addProperty("pier_id", str(pier, "pier_id"));
                o.addProperty("pier_name", str(pier, "pier_name"));
                o.addProperty("receive_address", dispatch.equals("2") ? p.get("receive_address") : "");
            } else if (dispatch.equals("3")) {
                JsonObject station = find(db.getAsJsonArray("stations"), "station_id",
                        p.getOrDefault("station_id", ""));
                if (station == null) {
                    throw new Fail(3, "站台不存在");
                }
                o.addProperty("station_id", str(station, "station_id"));
                o.addProperty("station_name", str(station, "station_name"));
            } else {
                throw new Fail(3, "送货方式不正确");
            }
        } else {
            throw new Fail(3, "订购类型不正确");
        }
        int id = nextId(db.getAsJsonArray("orders"), "order_id", null);
        o.addProperty("order_id", String.valueOf(id));
        o.addProperty("order_number",
                new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id));
        o.addProperty("order_type", type);
        o.addProperty("order_status", "1");
        o.addProperty("pay_type", (type.equals("1") || delivery - now <= 30L * 24 * 3600 ? "1" : "2") + payType);
        o.addProperty("order_amount", String.valueOf(amount));
        o.addProperty("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("delivery_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(delivery * 1000)));
        o.addProperty("customer_id", str(u, "customer_id"));
        o.addProperty("customer_status_id", str(u, "customer_status_id"));
        for (String k : new String[]{"receive_address", "station_id", "station_name", "pier_id", "pier_name",
                "receive_time", "real_amount", "real_total_money", "end_money", "pay_time", "delivery_msg"}) {
            if (!o.has(k)) {
                o.addProperty(k, "");
            }
        }
        o.addProperty("username", str(u, "username"));
        o.addProperty("deleted", false);
        o.add("logistics", new JsonArray());
        db.getAsJsonArray("orders").add(o);
        return ok("下单成功", orderOut(o));
    }

    // ---------------------------------------------------------------- state helpers

    /** The user of a call that needs a login: 99 without one, 1 for an ended or unknown session. */
    private JsonObject user(Map<String, String> p) throws Fail {
        JsonObject u = optUser(p);
        if (u == null) {
            throw new Fail(99, "请先登录！");
        }
        return u;
    }

    /** Like user(), but a guest ("-1" or none) is null. */
    private JsonObject optUser(Map<String, String> p) throws Fail {
        String id = p.getOrDefault("identification_id", "");
        if (id.isEmpty() || id.equals("-1")) {
            return null;
        }
        if (replaced.contains(id)) {
            throw new Fail(1, "您的账号已在其他设备登录，请重新登录");
        }
        JsonObject u = findUser(sessions.get(id));
        if (u == null) {
            throw new Fail(1, "登录已失效，请重新登录");
        }
        return u;
    }

    /** A new session for the user; the user's older sessions end. */
    private JsonObject session(JsonObject u) {
        String name = str(u, "username");
        sessions.entrySet().removeIf(s -> s.getValue().equals(name) && replaced.add(s.getKey()));
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, name);
        JsonObject data = new JsonObject();
        data.addProperty("identification_id", id);
        data.addProperty("pier_id", str(u, "pier_id"));
        data.addProperty("pier_name", str(pier(str(u, "pier_id"), null), "pier_name"));
        data.addProperty("certificate", url(str(u, "certificate")));
        return data;
    }

    private JsonObject findUser(String name) {
        return name == null ? null : find(db.getAsJsonArray("users"), "username", name);
    }

    private JsonObject findPromotion(String id) {
        return id == null ? null : find(db.getAsJsonArray("promotions"), "promotion_id", id);
    }

    private static JsonArray favorites(JsonObject u) {
        if (!u.has("favorites")) {
            u.add("favorites", new JsonArray());
        }
        return u.getAsJsonArray("favorites");
    }

    private JsonObject promotion(JsonObject pr, JsonObject u) {
        JsonObject copy = pr.deepCopy();
        copy.addProperty("promotion_img", url(str(pr, "promotion_img")));
        copy.addProperty("isFavorate", u != null && favorites(u).contains(pr.get("promotion_id")) ? "1" : "0");
        return copy;
    }

    /** A pier (pier_id as a string, pier_name) by id or by name. */
    private JsonObject pier(String id, String name) {
        for (JsonElement prov : db.getAsJsonArray("provinces")) {
            for (JsonElement city : prov.getAsJsonObject().getAsJsonArray("cityList")) {
                for (JsonElement e : city.getAsJsonObject().getAsJsonArray("pierList")) {
                    JsonObject pier = e.getAsJsonObject();
                    if (str(pier, "pier_id").equals(id) || str(pier, "pier_name").equals(name)) {
                        return pier;
                    }
                }
            }
        }
        return null;
    }

    /** The caller's order by order_number: 101 once deleted. */
    private JsonObject order(Map<String, String> p) throws Fail {
        JsonObject u = user(p);
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "order_number").equals(p.get("order_number")) && str(o, "username").equals(str(u, "username"))) {
                if (o.get("deleted").getAsBoolean()) {
                    throw new Fail(101, "订单已删除");
                }
                return o;
            }
        }
        throw new Fail(3, "订单不存在");
    }

    /** The OrderBean of a stored order: its latest logistics entry, no internal keys. */
    private static JsonObject orderOut(JsonObject o) {
        JsonObject copy = o.deepCopy();
        JsonArray logistics = o.getAsJsonArray("logistics");
        if (logistics.size() > 0) {
            JsonObject last = logistics.get(logistics.size() - 1).getAsJsonObject();
            copy.addProperty("logistics_message", str(last, "logistics_message"));
            copy.addProperty("logistics_time", str(last, "logistics_time"));
        }
        for (String k : INTERNAL) {
            copy.remove(k);
        }
        return copy;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 1 + the largest numeric key (in a sub-object when inner is set) of the array's objects. */
    private static int nextId(JsonArray array, String key, String inner) {
        int max = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (inner != null) {
                o = o.has(inner) ? o.getAsJsonObject(inner) : new JsonObject();
            }
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** The name at a 1-based position sent by the app; the value itself when out of range. */
    private static String pick(JsonArray names, String position) {
        JsonElement e = pick(names, position, null);
        return e != null ? e.getAsString() : position == null ? "" : position;
    }

    private static JsonElement pick(JsonArray names, String position, JsonElement dflt) {
        try {
            int i = Integer.parseInt(position) - 1;
            return names != null && i >= 0 && i < names.size() ? names.get(i) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** Data files name files relative to themselves; answers name them on this server. */
    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : getBaseUrl() + "/" + path;
    }

    private static JsonObject ok(String msg, JsonObject data) {
        return answer(100, msg, data);
    }

    private static JsonObject list(JsonArray list, String key, String emptyMsg) throws Fail {
        if (list == null || list.size() == 0) {
            throw new Fail(2, emptyMsg);
        }
        JsonObject data = new JsonObject();
        data.add(key, list);
        return ok("获取成功", data);
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        o.add("data", data);   // always an object: some callers cast data before reading errcode
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php")) {
                Handler h = api.get(name.substring(0, name.length() - 4));
                if (h == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such call".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject reply;
                try {
                    reply = h.handle(params(ex));
                } catch (Fail f) {
                    reply = answer(f.code, f.getMessage(), new JsonObject());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        File f = new File(dir, path).getCanonicalFile();
        if (bytes == null && f.isFile() && !f.equals(dataFile)
                && f.getPath().startsWith(dir.getPath() + File.separator)) {
            bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
