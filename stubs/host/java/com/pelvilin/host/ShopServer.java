// Stand-in for the shop backend, the OSS object store and WeChat OAuth (none can be had here): in-memory state, started by tests and the start command on 127.0.0.1.
package com.pelvilin.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * One server for three hosts, told apart by path: /pet-merchant/... is the shop backend (answers
 * {"code","msg","data"}; 401 = token rejected), /sns/... is WeChat OAuth, GET /files/... serves
 * uploads, and any other PUT is OSS, path-style /bucket/key. The public methods stand for the
 * backend's other users (customers, the reviewing admin) so tests can drive it.
 */
public class ShopServer {

    /** What a customer gets back from placeOrder. */
    public static final class PlacedOrder {
        public final String orderNo;
        public final String verificationCode;

        PlacedOrder(String orderNo, String verificationCode) {
            this.orderNo = orderNo;
            this.verificationCode = verificationCode;
        }
    }

    private static final class Merchant {
        int id;
        String phone;
        int status;
        String rejectReason = "";
        JsonObject checkInfo;
        final JsonObject shop = new JsonObject();
        int appointSwitch;
        int settlementMethod = 1;
        double payable;
        String wxName = "";
        int unread;
        final List<JsonObject> goods = new ArrayList<>();
        final List<JsonObject> groups = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final Map<String, String> orderCodes = new HashMap<>();
        final List<JsonObject> reviews = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> streams = new ArrayList<>();
    }

    private static final String[] SHOP_KEYS = {"shopName", "province", "city", "region", "adress", "perCapitaPrice",
            "openTime", "closeTime", "shopCategoryId", "shopDoors", "longitude", "latitude", "telepone"};
    private static final String[] CATEGORIES = {"宠物医院", "宠物美容", "宠物寄养", "宠物用品"};
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 3600 * 1000;

    private final MockWebServer server = new MockWebServer();
    private final Random random = new SecureRandom();
    private int nextId = 1;
    private final Map<String, Merchant> merchants = new HashMap<>();
    private final Map<String, Merchant> tokens = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, JsonObject> uploadsByUrl = new HashMap<>();
    private final Map<String, byte[]> oss = new HashMap<>();
    private final Map<String, JsonObject> wxCodes = new HashMap<>();
    private final Map<String, JsonObject> wxTokens = new HashMap<>();

    public ShopServer() {
    }

    // ---------------------------------------------------------------- lifecycle

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    // ---------------------------------------------------------------- the other side, for tests

    /** The last verification code sent to this phone, or null if none was sent. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** Admin review: 2 approves (and fills the shop info from the submitted data), 3 rejects with reason. */
    public synchronized void review(String phone, int status, String reason) {
        Merchant m = merchant(phone);
        m.status = status;
        m.rejectReason = reason == null ? "" : reason;
        if (status == 2 && m.checkInfo != null) copyShopFields(m, m.checkInfo);
    }

    /** The check info the app submitted for this merchant, or null. */
    public synchronized JsonObject checkInfo(String phone) {
        Merchant m = merchants.get(phone);
        return m == null || m.checkInfo == null ? null : m.checkInfo.deepCopy();
    }

    public synchronized void setSettlementMethod(String phone, int settlementMethod) {
        merchant(phone).settlementMethod = settlementMethod;
    }

    public synchronized int appointSwitch(String phone) {
        return merchant(phone).appointSwitch;
    }

    /** Makes every token of this merchant unknown, so its next request gets code 401. */
    public synchronized void expireTokens(String phone) {
        tokens.values().removeIf(m -> m.phone.equals(phone));
    }

    /** A customer orders; state as the app reads it (10 unpaid, 11 to use, 12 used, 13 reviewed, 14 cancelled, 15 refunded). */
    public synchronized PlacedOrder placeOrder(String merchantPhone, String goodsName, double amount, int state,
                                               String userName, String phone, boolean groupPurchase) {
        Merchant m = merchant(merchantPhone);
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (nextId++);
        String code = digits(8);
        String picture = "";
        for (JsonObject g : m.goods) {
            if (str(g, "goodsName").equals(goodsName)) {
                picture = str(g.getAsJsonObject("picture"), "url");
                break;
            }
        }
        m.orders.add(0, obj("amount", amount, "appointmentTime", format(new Date(System.currentTimeMillis() + DAY)),
                "goodsName", goodsName, "groupPurchase", groupPurchase, "hadVerify", false, "orderNo", orderNo,
                "orderTime", format(new Date()), "phone", phone == null ? "" : phone, "picture", picture,
                "quantity", 1, "state", state, "userName", userName));
        m.orderCodes.put(orderNo, code);
        return new PlacedOrder(orderNo, code);
    }

    /** The order as the app sees it, or null. */
    public synchronized JsonObject order(String merchantPhone, String orderNo) {
        JsonObject o = findOrder(merchant(merchantPhone), orderNo);
        return o == null ? null : o.deepCopy();
    }

    /** A customer reviews the shop; returns the review id. pictures: comma-separated urls or null. */
    public synchronized int addReview(String merchantPhone, String nickName, String specName, int score,
                                      String comment, String pictures) {
        int id = nextId++;
        merchant(merchantPhone).reviews.add(0, obj("avatar", "", "comment", comment, "createTime", format(new Date()),
                "id", id, "merchantComment", "", "nickName", nickName, "pictures", pictures, "score", score,
                "specName", specName));
        return id;
    }

    /** The merchant's reply to a review ("" before a reply), or null when there is no such review. */
    public synchronized String merchantComment(String merchantPhone, int reviewId) {
        JsonObject r = find(merchant(merchantPhone).reviews, reviewId);
        return r == null ? null : str(r, "merchantComment");
    }

    public synchronized void sendMessage(String merchantPhone, String text) {
        Merchant m = merchant(merchantPhone);
        m.messages.add(0, obj("massageTime", format(new Date()), "message", text, "templateType", 1));
        m.unread++;
    }

    public synchronized int unreadCount(String merchantPhone) {
        return merchant(merchantPhone).unread;
    }

    /**
     * Adds an asset stream. type as IncomeAdapter shows it: 1 order income and 4 refused withdrawal
     * raise the payable amount, 2 refund and 3 withdrawal lower it. createTime "yyyy-MM-dd HH:mm:ss" (null = now).
     */
    public synchronized void addIncome(String merchantPhone, double amount, int type, String createTime) {
        Merchant m = merchant(merchantPhone);
        addStream(m, amount, type, createTime == null ? format(new Date()) : createTime);
        m.payable = round(m.payable + (type == 1 || type == 4 ? amount : -amount));
    }

    public synchronized double payableAmount(String merchantPhone) {
        return merchant(merchantPhone).payable;
    }

    /** The WeChat name bound by a WeChat withdrawal, "" when none. */
    public synchronized String wxName(String merchantPhone) {
        return merchant(merchantPhone).wxName;
    }

    /** Adds a group purchase whose end time has passed (status 1, so the app may delete it); returns its id. */
    public synchronized int addEndedGroupPurchase(String merchantPhone, String goodsName, double originPrice,
                                                  int groupNum, double groupPrice) {
        JsonArray plans = new JsonArray();
        plans.add(obj("groupNum", groupNum, "groupPrice", groupPrice));
        return addGroup(merchant(merchantPhone), obj("goodsName", goodsName, "originPrice", originPrice,
                "plans", plans, "picture", obj("url", "", "name", "", "size", 0, "type", "", "sort", 0),
                "effectiveTime", 24, "content", "", "endTime", format(new Date(System.currentTimeMillis() - DAY))));
    }

    /** A stored OSS object by "bucket/key", or null. */
    public synchronized byte[] ossObject(String bucketAndKey) {
        return oss.get(bucketAndKey.startsWith("/") ? bucketAndKey.substring(1) : bucketAndKey);
    }

    /** A WeChat user authorises the app: returns the one-time code WeChat hands to the app. */
    public synchronized String wxAuthCode(String nickname) {
        String code = hex(16);
        // Sex, province, city and country are fixed values and headimgurl is empty for every user.
        // WeChat instead returns the authorising user's own profile.
        wxCodes.put(code, obj("openid", "o" + hex(14), "nickname", nickname, "sex", 1, "province", "Guangdong",
                "city", "Shenzhen", "country", "CN", "headimgurl", "", "privilege", new JsonArray(),
                "unionid", "u" + hex(14)));
        return code;
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized MockResponse handle(RecordedRequest req) {
        HttpUrl u = req.getRequestUrl();
        String method = req.getMethod();
        String path = String.join("/", u.pathSegments());
        try {
            if (path.startsWith("pet-merchant/")) {
                JsonObject answer = app(method, path.substring("pet-merchant/".length()), req, u);
                MockResponse response = respond(answer);
                // the token also travels in the answer's "token" header, which the app keeps like a cookie
                JsonElement data = answer.get("data");
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("token")) {
                    response.setHeader("token", data.getAsJsonObject().get("token").getAsString());
                }
                return response;
            }
            if (path.startsWith("sns/")) return respond(wechat(path, u));
            if (path.startsWith("files/") && "GET".equals(method)) {
                String key = path.substring("files/".length());
                if (!files.containsKey(key)) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", fileTypes.get(key))
                        .setBody(new Buffer().write(files.get(key)));
            }
            // Any PUT that reaches this point is stored as an OSS object under its path, with no
            // check of the Authorization signature or of the bucket. Real OSS rejects unsigned or
            // wrongly signed writes to a private bucket.
            if ("PUT".equals(method)) {
                byte[] data = req.getBody().clone().readByteArray();
                oss.put(path, data);
                return new MockResponse().setHeader("ETag", "\"" + md5(data) + "\"")
                        .setHeader("x-oss-request-id", hex(12).toUpperCase(Locale.US))
                        .setHeader("Content-Length", "0");
            }
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException e) {
            return respond(result(500, "服务器错误: " + e, null));
        }
    }

    private JsonObject app(String method, String p, RecordedRequest req, HttpUrl u) {
        if ("POST".equals(method) && p.equals("api/common/send-code")) {
            String phone = form(req).get("phone");
            String code = digits(6);
            outbox.put(phone, code);
            pendingCodes.put(phone, code);
            return ok("ok");
        }
        if ("GET".equals(method) && p.equals("oauth/admin/login")) {
            String phone = u.queryParameter("phone");
            String code = u.queryParameter("code");
            if (phone == null || code == null || !code.equals(pendingCodes.get(phone))) {
                return result(500, "验证码错误", null);
            }
            pendingCodes.remove(phone);
            Merchant m = merchant(phone);
            String token = hex(32);
            tokens.put(token, m);
            return ok(obj("id", m.id, "logo", "", "phone", m.phone, "shopName", str(m.shop, "shopName"),
                    "status", m.status, "token", token));
        }
        String token = req.getHeader("token");
        Merchant m = token == null ? null : tokens.get(token);
        if (m == null) return result(401, "登录已失效，请重新登录", null);
        switch (method + " " + p) {
            case "GET account/shop/check":
                return ok(obj("status", m.status, "rejectReason", m.rejectReason));
            case "POST account/shop/check/info":
                m.checkInfo = body(req);
                m.status = 1;
                m.rejectReason = "";
                return ok("ok");
            case "GET account/shop/categories": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    a.add(obj("id", i + 1, "categoryName", CATEGORIES[i], "isSelect", false));
                }
                return ok(a);
            }
            case "POST api/common/upload":
                return upload(req);
            case "GET account/shop/manager":
                return ok(shopInfo(m));
            case "PUT account/shop/manager":
                copyShopFields(m, body(req));
                return ok("ok");
            case "GET account/shop/center": {
                JsonArray doors = m.shop.has("shopDoors") ? m.shop.getAsJsonArray("shopDoors") : new JsonArray();
                return ok(obj("appointSwitch", m.appointSwitch, "name", str(m.shop, "shopName"),
                        "picture", doors.size() > 0 ? str(doors.get(0).getAsJsonObject(), "url") : "",
                        "remainingSum", m.payable, "settlementMethod", m.settlementMethod));
            }
            case "PUT account/shop/appoint-switch":
                m.appointSwitch = Integer.parseInt(form(req).get("status"));
                return ok("ok");
            case "GET goods/goods": {
                List<JsonObject> recs = new ArrayList<>();
                for (JsonObject g : m.goods) {
                    recs.add(obj("goodsName", g.get("goodsName"), "goodsType", g.get("goodsType"), "id", g.get("id"),
                            "originPrice", g.get("originPrice"), "picture", str(g.getAsJsonObject("picture"), "url"),
                            "price", g.get("price"), "state", g.get("state")));
                }
                return ok(page(recs, u));
            }
            case "POST goods/goods":
                return addGoods(m, body(req));
            case "PUT goods/goods/state": {
                JsonObject b = body(req);
                for (JsonElement id : b.getAsJsonArray("ids")) {
                    JsonObject g = find(m.goods, id.getAsInt());
                    if (g != null) g.add("state", b.get("state"));
                }
                return ok("ok");
            }
            case "GET goods/group-purchases": {
                List<JsonObject> recs = new ArrayList<>();
                for (JsonObject g : m.groups) {
                    JsonObject plan = cheapestPlan(g);
                    recs.add(obj("effectiveTime", g.get("effectiveTime"), "goodsName", g.get("goodsName"),
                            "groupNum", plan == null ? 0 : plan.get("groupNum"), "id", g.get("id"),
                            "originPrice", g.get("originPrice"), "picture", str(g.getAsJsonObject("picture"), "url"),
                            "price", plan == null ? 0 : plan.get("groupPrice"), "status", ended(g) ? 1 : 0));
                }
                return ok(page(recs, u));
            }
            case "POST goods/group-purchase":
                return ok(String.valueOf(addGroup(m, body(req))));
            case "GET order/orders": {
                String state = u.queryParameter("state");
                String key = u.queryParameter("key") == null ? "" : u.queryParameter("key");
                List<JsonObject> recs = new ArrayList<>();
                for (JsonObject o : m.orders) {
                    if (state != null && !state.equals("0") && !str(o, "state").equals(state)) continue;
                    if (!key.isEmpty() && !(str(o, "orderNo").contains(key) || str(o, "goodsName").contains(key)
                            || str(o, "userName").contains(key) || str(o, "phone").contains(key))) continue;
                    recs.add(o);
                }
                return ok(page(recs, u));
            }
            case "GET goods/comments":
                return ok(page(comments(m, u), u));
            case "POST goods/comment": {
                JsonObject b = body(req);
                JsonObject r = find(m.reviews, b.get("commentId").getAsInt());
                if (r == null) return result(500, "评论不存在", null);
                r.addProperty("merchantComment", str(b, "merchantComment"));
                return ok(r.deepCopy());
            }
            case "GET message/messages":
                return ok(page(m.messages, u));
            case "PUT message/status/read":
                m.unread = 0;
                return ok("ok");
            case "GET message/messages/unread/counts":
                return ok(obj("count", m.unread));
            case "GET account/assets/asset-steams": {
                List<JsonObject> recs = new ArrayList<>(m.streams);
                recs.sort(Comparator.comparing((JsonObject s) -> str(s, "createTime")).reversed());
                return ok(page(recs, u));
            }
            case "GET account/assets/extraction/payableAmount":
                return ok(obj("payableAmount", m.payable, "wxName", m.wxName));
            case "POST account/assets/extraction": {
                JsonObject b = body(req);
                double amount = b.get("amount").getAsDouble();
                if (amount > m.payable + 1e-9) return result(500, "可提现金额不足", null);
                if (b.has("wxUser")) m.wxName = str(b.getAsJsonObject("wxUser"), "nickName");
                m.payable = round(m.payable - amount);
                addStream(m, amount, 3, format(new Date()));
                return ok("ok");
            }
            default:
                break;
        }
        String[] s = p.split("/");
        if ("GET".equals(method) && p.startsWith("goods/goods/") && s.length == 3) {
            JsonObject g = find(m.goods, Integer.parseInt(s[2]));
            if (g == null) return result(500, "商品不存在", null);
            JsonObject d = g.deepCopy();
            d.remove("state");
            return ok(d);
        }
        if (p.startsWith("goods/group-purchase/") && s.length == 3) {
            JsonObject g = find(m.groups, Integer.parseInt(s[2]));
            if (g == null) return result(500, "团购不存在", null);
            if ("DELETE".equals(method)) {
                m.groups.remove(g);
                return ok("ok");
            }
            JsonObject plan = cheapestPlan(g);
            return ok(obj("content", g.get("content"), "effectiveTime", g.get("effectiveTime"),
                    "endTime", g.get("endTime"), "goodsName", g.get("goodsName"), "picture", g.get("picture"),
                    "plans", g.get("plans"), "originPrice", g.get("originPrice"),
                    "price", plan == null ? 0 : plan.get("groupPrice")));
        }
        if ("PUT".equals(method) && p.startsWith("order/verification/") && s.length == 3) {
            JsonObject o = findOrder(m, s[2]);
            if (o == null) return result(500, "订单不存在", null);
            if (!String.valueOf(form(req).get("verificationCode")).equals(m.orderCodes.get(s[2]))) {
                return result(500, "核销码错误", null);
            }
            if (o.get("state").getAsInt() != 11) return result(500, "该订单不可核销", null);
            o.addProperty("state", 12);
            o.addProperty("hadVerify", true);
            return ok("ok");
        }
        return result(500, "接口不存在: " + method + " " + p, null);
    }

    private JsonObject wechat(String path, HttpUrl u) {
        if (path.equals("sns/oauth2/access_token")) {
            JsonObject user = wxCodes.remove(String.valueOf(u.queryParameter("code")));
            // Only the code and grant_type are checked here. The appid and secret that WeChat
            // requires on this call are ignored.
            if (user == null || !"authorization_code".equals(u.queryParameter("grant_type"))) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            // The access token is kept for the whole run, although expires_in says 7200 s; WeChat
            // stops accepting it after that time. The refresh_token is random and not stored, so a
            // call to sns/oauth2/refresh_token gets the 40066 answer at the end of this method.
            String accessToken = hex(32);
            wxTokens.put(accessToken, user);
            return obj("access_token", accessToken, "expires_in", 7200, "refresh_token", hex(32),
                    "openid", user.get("openid"), "scope", "snsapi_userinfo", "unionid", user.get("unionid"));
        }
        if (path.equals("sns/userinfo")) {
            JsonObject user = wxTokens.get(String.valueOf(u.queryParameter("access_token")));
            if (user == null || !str(user, "openid").equals(u.queryParameter("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            return user.deepCopy();
        }
        return obj("errcode", 40066, "errmsg", "invalid url");
    }

    // ---------------------------------------------------------------- app operations

    private Merchant merchant(String phone) {
        Merchant m = merchants.get(phone);
        if (m == null) {
            m = new Merchant();
            m.id = nextId++;
            m.phone = phone;
            merchants.put(phone, m);
        }
        return m;
    }

    private static JsonObject findOrder(Merchant m, String orderNo) {
        for (JsonObject o : m.orders) if (str(o, "orderNo").equals(orderNo)) return o;
        return null;
    }

    /** ShopInfoBean; open/close times default to today 09:00-21:00 until the shop sets them. */
    private static JsonObject shopInfo(Merchant m) {
        JsonObject shop = m.shop;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return obj("adress", str(shop, "adress"), "city", str(shop, "city"),
                "closeTime", shop.has("closeTime") ? str(shop, "closeTime") : today + " 21:00:00", "id", m.id,
                "latitude", str(shop, "latitude"), "longitude", str(shop, "longitude"),
                "openTime", shop.has("openTime") ? str(shop, "openTime") : today + " 09:00:00",
                "perCapitaPrice", str(shop, "perCapitaPrice"), "province", str(shop, "province"),
                "region", str(shop, "region"), "shopCategoryId", shop.has("shopCategoryId") ? shop.get("shopCategoryId").getAsInt() : 0,
                "shopDoors", shop.has("shopDoors") ? shop.get("shopDoors").deepCopy() : new JsonArray(),
                "shopName", str(shop, "shopName"), "telepone", shop.has("telepone") ? str(shop, "telepone") : m.phone);
    }

    /** Copies the shop fields present in the body; door photos take the UploadBean shape. */
    private void copyShopFields(Merchant m, JsonObject b) {
        for (String k : SHOP_KEYS) {
            JsonElement v = b.get(k);
            if (v == null || v.isJsonNull()) continue;
            if (!k.equals("shopDoors")) {
                m.shop.add(k, v.deepCopy());
                continue;
            }
            JsonArray doors = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject known = uploadsByUrl.get(str(in, "url"));
                doors.add(obj("id", known != null ? known.get("id") : nextId++, "key", known != null ? str(known, "key") : "",
                        "name", str(in, "name"), "size", intOf(in, "size"), "type", str(in, "type"),
                        "url", str(in, "url"), "sort", doors.size()));
            }
            m.shop.add(k, doors);
        }
    }

    /** Stores the multipart part "file" and answers its UploadBean; GET /files/<key> serves it back. */
    private JsonObject upload(RecordedRequest req) {
        String ct = req.getHeader("Content-Type");
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(req.getBody().clone().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote("--" + boundary))) {
            int he = chunk.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String headers = new String(chunk.substring(0, he).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (!headers.contains("name=\"file\"")) continue;
            String content = chunk.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            int fn = headers.indexOf("filename=\"");
            String name = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            String type = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-type:")) type = line.substring(13).trim();
            }
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
            if (type.isEmpty()) type = ext;
            String key = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
            files.put(key, data);
            fileTypes.put(key, type.contains("/") ? type : "application/octet-stream");
            JsonObject d = obj("id", nextId++, "key", key, "name", name, "size", data.length, "type", type,
                    "url", url() + "files/" + key, "sort", 0);
            uploadsByUrl.put(str(d, "url"), d);
            return ok(d.deepCopy());
        }
        return result(500, "没有上传文件", null);
    }

    /** Adds goods (on the shelf, state 1), or edits them when the body carries an existing id. Answers the id. */
    private JsonObject addGoods(Merchant m, JsonObject b) {
        JsonObject g = b.has("id") ? find(m.goods, b.get("id").getAsInt()) : null;
        if (b.has("id") && g == null) return result(500, "商品不存在", null);
        if (g == null) {
            g = obj("id", nextId++, "state", 1);
            m.goods.add(0, g);
        }
        g.addProperty("content", str(b, "content"));
        g.addProperty("goodsName", str(b, "goodsName"));
        g.addProperty("goodsType", b.get("goodsType").getAsInt());
        g.addProperty("originPrice", b.get("originPrice").getAsDouble());
        g.add("picture", picture(b.getAsJsonObject("picture")));
        g.addProperty("price", b.get("price").getAsDouble());
        return ok(str(g, "id"));
    }

    private int addGroup(Merchant m, JsonObject b) {
        JsonArray plans = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            plans.add(obj("groupNum", p.get("groupNum").getAsInt(), "groupPrice", p.get("groupPrice").getAsDouble()));
        }
        int id = nextId++;
        m.groups.add(0, obj("id", id, "goodsName", str(b, "goodsName"), "originPrice", b.get("originPrice").getAsDouble(),
                "plans", plans, "picture", picture(b.getAsJsonObject("picture")),
                "effectiveTime", b.get("effectiveTime").getAsInt(), "content", str(b, "content"),
                "endTime", str(b, "endTime")));
        return id;
    }

    private static JsonObject picture(JsonObject in) {
        return obj("name", str(in, "name"), "size", intOf(in, "size"), "sort", intOf(in, "sort"),
                "type", str(in, "type"), "url", str(in, "url"));
    }

    /** The plan with the lowest group price: its price and group size are what list and detail show as price. */
    private static JsonObject cheapestPlan(JsonObject group) {
        JsonObject best = null;
        for (JsonElement e : group.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (best == null || p.get("groupPrice").getAsDouble() < best.get("groupPrice").getAsDouble()) best = p;
        }
        return best;
    }

    /** Ended (status 1, as WholeSaleManageActivity lets delete) once endTime has passed. */
    private static boolean ended(JsonObject group) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(str(group, "endTime")).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    private static List<JsonObject> comments(Merchant m, HttpUrl u) {
        String key = u.queryParameter("key") == null ? "" : u.queryParameter("key");
        String orderBy = u.queryParameter("orderBy") == null ? "create_time" : u.queryParameter("orderBy");
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject r : m.reviews) {
            if (key.isEmpty() || str(r, "specName").contains(key) || str(r, "comment").contains(key)
                    || str(r, "nickName").contains(key)) {
                recs.add(r);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(r -> r.get("id").getAsInt());
        Comparator<JsonObject> c;
        if (orderBy.equals("spec_name")) {
            c = Comparator.comparing((JsonObject r) -> str(r, "specName")).thenComparing(byId);
        } else if (orderBy.equals("score")) {
            c = Comparator.comparingInt((JsonObject r) -> r.get("score").getAsInt()).thenComparing(byId);
        } else {
            c = Comparator.comparing((JsonObject r) -> str(r, "createTime")).thenComparing(byId);
        }
        recs.sort("1".equals(u.queryParameter("orderType")) ? c : c.reversed());
        return recs;
    }

    private static void addStream(Merchant m, double amount, int type, String createTime) {
        m.streams.add(0, obj("amount", amount, "createTime", createTime, "date", createTime.substring(0, 10), "type", type));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject page(List<JsonObject> all, HttpUrl u) {
        int size = Math.max(1, intParam(u, "pageSize", 10));
        int current = Math.max(1, intParam(u, "pageNum", 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i).deepCopy());
        }
        return obj("current", current, "pages", Math.max(1, (all.size() + size - 1) / size), "total", all.size(),
                "size", size, "records", records, "orders", new JsonArray(), "searchCount", true);
    }

    private static int intParam(HttpUrl u, String name, int def) {
        String v = u.queryParameter(name);
        return v == null ? def : Integer.parseInt(v);
    }

    private static JsonObject find(List<JsonObject> list, int id) {
        for (JsonObject o : list) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static JsonObject ok(Object data) {
        return result(200, "success", json(data));
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    /** A JSON object from key/value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    private static MockResponse respond(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    private static JsonObject body(RecordedRequest req) {
        return JsonParser.parseString(req.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private static Map<String, String> form(RecordedRequest req) {
        Map<String, String> f = new HashMap<>();
        for (String pair : req.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return f;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String format(Date d) {
        return new SimpleDateFormat(TIME, Locale.US).format(d);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
