/*
 * Stand-in for ticket orders: the app's own order API (api.lakeapp.example/Order/...), the ticket
 * supplier's order API (port 8083, jzs/api/v1/placeOrder/...) and the pay pages
 * (pay.example / pay.lakeapp.example:8066/payorder.aspx). Orders live in memory, seeded from
 * data/order_seed.json. Payment belongs to an outside cashier that is not rebuilt: a pay page
 * answers "unpaid" unless a test's own call marked the order paid (markPaid).
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;
import com.galnovik.wireless.eastlake.stub.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves ticket-order endpoints from three in-memory lists, each kept newest first: the app's own
 * orders, the supplier's orders, and a mirror of each supplier order keyed by its orderNO.
 * register loads the seed, shifts seed dates by their day offsets from now, and keeps the server
 * so addSupplier can ask the supplier ticket list for a ticket name in process. Adding or removing
 * an order locks its list, and reads work on snapshot copies. An own order starts at 1 (under
 * review, for more than 20 tickets) or 2, goes to 4 at the pay page and to 5 on unsubscribe. A
 * mirror goes from 0 to 1 at its pay page, and payOrderInfo then issues the supplier tickets.
 * After returnOrder sets returnStatus 40, TuiPiaoOrder sets the mirror to 3, and markPaid(code,
 * "refunded") sets it to 4. Product lookup scans every JSON file in the data folder once and keeps
 * the first row found for each id that has a SalePrice.
 */
public final class OrderApi {
    private OrderApi() {}

    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss", DAY = "yyyy-MM-dd";
    static final long DAY_MS = 86400000L;

    static final List<JSONObject> own = new ArrayList<>(), third = new ArrayList<>(), supplier = new ArrayList<>();
    static final Set<String> paid = ConcurrentHashMap.newKeySet();
    static Map<String, JSONObject> products;
    static JSONObject source;
    static ApiServer server;
    static int seq = 100;

    /** Tests only: the cashier took the money for this order code (own Code or supplier orderNO). */
    public static void markPaid(String code) { paid.add(code); }

    /**
     * Tests only: what the outside did later with a supplier order paid through the app: its
     * tickets checked at the gate ("used"), or the refund the supplier returned paid back ("refunded").
     */
    public static void markPaid(String code, String then) throws JSONException {
        JSONObject o = find(third, "Code", code), j = find(supplier, "orderNO", code);
        if (o == null || j == null || !j.getString("paymentStatus").equals("1")) return;
        if (then.equals("used") && !j.getString("returnStatus").equals("40")) j.put("status", "5");
        if (then.equals("refunded") && j.getString("returnStatus").equals("40") && o.getInt("Status") == 3) o.put("Status", 4);
    }

    public static void register(ApiServer s) throws Exception {
        server = s;
        JSONObject seed = ApiServer.dataObject("order_seed");
        source = seed.getJSONObject("source");
        long now = System.currentTimeMillis();
        for (JSONObject o : ApiServer.rows(seed.getJSONArray("own"))) {
            long at = now + (int) o.remove("Days") * DAY_MS;
            int status = o.getInt("Status");
            newOwn(o.put("CreateTime", fmt(ISO, at)), o.getDouble("Price"), o.getInt("Qty"), new Date(at + DAY_MS)).put("Status", status);
        }
        for (JSONObject o : ApiServer.rows(seed.getJSONArray("supplier"))) {
            Date play = new Date(now + o.getInt("Days") * DAY_MS);
            JSONObject n = newSupplier(o.getString("productName"), o.getDouble("price"), o.getInt("people"),
                    o.getString("ykName"), o.getString("phone"), o.getString("identityCard"), play, play, "seed" + seq);
            newThird(o.getString("UserID"), n, 0);
        }

        s.on("/Order/GetDateTime", r -> Reply.ok(fmt(ISO, System.currentTimeMillis())));
        s.on("/Order/PlaceTheOrder", OrderApi::place);
        s.on("/Order/GetUserOrders", r -> {
            String flag = r.param("flag");
            JSONArray rows = new JSONArray();
            for (JSONObject o : mine(r.param("uId")))
                if (flag.equals("0") || Arrays.asList(flag.split(",")).contains(String.valueOf(o.getInt("Status")))) rows.put(o);
            return Reply.ok(ApiServer.page(rows, r.intParam("pIndex", 0), r.intParam("pSize", 8), 0));
        });
        s.on("/Order/UserDeleteOrder", OrderApi::delete);
        s.on("/Order/getUserOrderByOrderId", r -> found(own, "ID", r.param("oId")));
        s.on("/Order/unsubscribeOrder", r -> {
            synchronized (own) {
                JSONObject o = find(own, "ID", r.param("oId"));
                if (o == null || o.getInt("Status") != 4) return Reply.fail("只有已付款的订单可以退票");
                o.put("Status", 5);
                return Reply.ok("退票申请已提交");
            }
        });
        s.on("/Order/AddThirdOrder", OrderApi::addThird);
        s.on("/Order/GetTelByUserId", r -> {
            JSONArray tels = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject o : thirds(r.param("userId")))
                if (!seen.contains(o.getString("UserTelephone"))) { seen.add(o.getString("UserTelephone")); tels.put(seen.get(seen.size() - 1)); }
            return Reply.ok(tels);
        });
        s.on("/Order/GetListOrderByTel", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject o : thirds(r.param("userId"))) rows.put(new JSONObject().put("Code", o.get("Code")).put("Status", o.get("Status")));
            return Reply.ok(rows);
        });
        s.on("/Order/GetThirdOrderByCode", r -> found(third, "Code", r.param("code")));
        s.on("/Order/TuiPiaoOrder", r -> {
            synchronized (third) {
                JSONObject o = find(third, "Code", r.param("code"));
                JSONObject j = find(supplier, "orderNO", r.param("code"));
                if (o == null || j == null || !j.getString("returnStatus").equals("40") || o.getInt("Status") != 1 && o.getInt("Status") != 3)
                    return Reply.fail("订单未支付或未退票，不能退款");
                o.put("Status", 3);
                return Reply.ok(o.get("Code"));
            }
        });
        s.on("/Order/UpdateNumCode", r -> {
            JSONObject o = find(third, "Code", r.param("code"));
            if (o == null) return Reply.fail("订单不存在");
            o.put("SendStatus", r.intParam("sendstatus", 0)).put("IsUsed", r.intParam("isused", 0));
            return Reply.ok(o.get("Code"));
        });

        s.on("/jzs/api/v1/placeOrder/addOrderInfo", OrderApi::addSupplier);
        s.on("/jzs/api/v1/placeOrder/payOrderInfo", r -> {
            if (!signOk(r)) return rsp("1001", "签名错误");
            synchronized (supplier) {
                JSONObject j = find(supplier, "orderNO", r.param("orderNO"));
                if (j == null || !j.getString("serialId").equals(r.param("serialId"))) return rsp("2001", "订单不存在");
                JSONObject o = find(third, "Code", j.getString("orderNO"));
                if (!paid.contains(j.getString("orderNO")) || o == null || o.getInt("Status") != 1) return rsp("2002", "订单未支付");
                if (j.getString("paymentStatus").equals("0")) issue(j);
                return rsp("0000", "成功", "orderNO", j.get("orderNO"), "ticketNumber", j.get("ticketNumber"));
            }
        });
        s.on("/jzs/api/v1/placeOrder/returnOrder", r -> {
            if (!signOk(r)) return rsp("1001", "签名错误");
            synchronized (supplier) {
                JSONObject j = find(supplier, "orderNO", r.param("orderNO"));
                if (j == null) return rsp("2001", "订单不存在");
                if (!j.getString("paymentStatus").equals("1") || j.getString("returnStatus").equals("40") || j.getInt("status") >= 4)
                    return rsp("2003", "该订单不能退票");
                j.put("returnStatus", "40");
                return rsp("0000", "成功", "orderNO", j.get("orderNO"));
            }
        });
        s.on("/jzs/api/v1/placeOrder/getOrderByPhone", r -> {
            if (!signOk(r)) return rsp("1001", "签名错误");
            JSONArray rows = new JSONArray();
            for (JSONObject j : snapshot(supplier)) if (j.getString("phone").equals(r.param("travelerMobile"))) rows.put(j);
            return rsp("0000", "成功", "contents", rows);
        });

        s.on("/payorder.aspx", OrderApi::payPage);
        s.on("/call_back_url.aspx", r -> callBack(r, false));
        s.on("/third_call_back_url.aspx", r -> callBack(r, true));
    }

    // ---- the app's own orders ----

    static Reply place(Request r) throws Exception {
        JSONObject p = product(r.param("pId"));
        int qty = r.intParam("Qty", 0);
        Date day = null;
        try { day = new SimpleDateFormat("yyyy年M月d日").parse(r.param("ChooseTime")); } catch (Exception e) { }
        if (r.param("uId").isEmpty()) return Reply.fail("请登录后操作");
        if (p == null) return Reply.fail("产品不存在");
        if (qty < 1) return Reply.fail("请填写购买数量");
        if (r.param("uName").isEmpty() || !r.param("uPhone").matches("1[3-9]\\d{9}")) return Reply.fail("请填写正确的联系人和手机号码");
        if (day == null || fmt(DAY, day.getTime()).compareTo(fmt(DAY, System.currentTimeMillis())) < 0)
            return Reply.fail("请选择今天以及今天之后的日期");
        JSONObject o = new JSONObject().put("UserID", r.param("uId")).put("UserName", r.param("uName"))
                .put("UserTelephone", r.param("uPhone")).put("ProductName", p.getString("name")).put("UrlReduce", p.getString("img"))
                .put("CreateTime", fmt(ISO, System.currentTimeMillis()));
        // A group booking (more than 20 tickets) waits for review (Status 1) before it can be paid.
        return Reply.ok(newOwn(o, p.getDouble("price"), qty, day).put("Status", qty > 20 ? 1 : 2));
    }

    static JSONObject newOwn(JSONObject o, double price, int qty, Date day) throws JSONException {
        synchronized (own) {
            int n = ++seq;
            o.put("ID", "o" + n).put("Code", "WH" + fmt("yyyyMMdd", System.currentTimeMillis()) + n)
                    .put("Price", price).put("Qty", qty).put("Amount", price * qty).put("Status", 2).put("TradeStatus", 0)
                    .put("EffectiveStartDate", fmt(DAY, day.getTime()) + "T00:00:00").put("EffectiveEndDate", fmt(DAY, day.getTime()) + "T23:59:59");
            own.add(0, o);
            return o;
        }
    }

    static Reply delete(Request r) throws JSONException {
        List<String> ids = Arrays.asList(r.param("oId").split(","));
        int n = 0;
        synchronized (own) {
            for (JSONObject o : new ArrayList<>(own))
                if (ids.contains(o.getString("ID")) && o.getString("UserID").equals(r.param("uId"))
                        && Arrays.asList(1, 2, 6, 7).contains(o.getInt("Status"))) { own.remove(o); n++; }
        }
        return n == 0 ? Reply.fail("没有可删除的订单") : Reply.ok(n);
    }

    static List<JSONObject> mine(String uId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : snapshot(own)) if (o.getString("UserID").equals(uId)) out.add(o);
        return out;
    }

    /**
     * A product of the app's own shop by id, as the other areas' data lists it: scenic ticket
     * rows (Id, ProductName, SalePrice) and route guides that can be bought (ProductID, Title).
     */
    static synchronized JSONObject product(String id) throws JSONException {
        if (products == null) {
            products = new HashMap<>();
            File[] files = ApiServer.DATA.listFiles((d, n) -> n.endsWith(".json"));
            for (File f : files == null ? new File[0] : files) {
                String t = ApiServer.dataText(f.getName()).trim();
                try { collect(t.startsWith("[") ? new JSONArray(t) : new JSONObject(t)); } catch (JSONException e) { }
            }
        }
        return products.get(id);
    }

    static void collect(Object v) throws JSONException {
        if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) collect(((JSONArray) v).get(i));
        if (!(v instanceof JSONObject)) return;
        JSONObject o = (JSONObject) v;
        String id = o.has("ProductID") ? o.optString("ProductID") : o.has("ProductName") ? o.optString("Id", o.optString("ID")) : "";
        if (!id.isEmpty() && !id.equals("null") && o.has("SalePrice") && !products.containsKey(id))
            products.put(id, new JSONObject().put("name", o.optString("ProductName", o.optString("Title")))
                    .put("price", o.optDouble("SalePrice", 0)).put("img", o.optString("UrlReduce", o.optString("UrlOriginal"))));
        for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) collect(o.get(k.next()));
    }

    // ---- the supplier's orders and their mirror on the own server ----

    static Reply addSupplier(Request r) throws Exception {
        if (!signOk(r)) return rsp("1001", "签名错误");
        int count = r.intParam("ticketCount", 0);
        double price, total;
        Date play, expiry;
        try {
            price = Double.parseDouble(r.param("ticketPrice"));
            total = Double.parseDouble(r.param("settlementPrice"));
            play = new SimpleDateFormat(DAY).parse(r.param("playDate"));
            expiry = new SimpleDateFormat(DAY).parse(r.param("expiryDate"));
        } catch (Exception e) { return rsp("1002", "参数错误"); }
        if (count < 1 || Math.abs(total - price * count) > 0.005) return rsp("1003", "票数或结算价错误");
        if (r.param("serialId").isEmpty() || r.param("travelerName").isEmpty() || !r.param("travelerMobile").matches("1[3-9]\\d{9}")) return rsp("1004", "游客信息错误");
        if (fmt(DAY, play.getTime()).compareTo(fmt(DAY, System.currentTimeMillis())) < 0 || expiry.before(play)) return rsp("1005", "游玩日期错误");
        String name = "门票" + r.param("ticketTypeId");
        ApiServer.Handler list = server.find("127.0.0.1", "/jzs/api/v1/placeOrder/getProductById");
        if (list != null) {   // the supplier's ticket list (ScenicApi) names the ticket type and price
            Request q = new Request();
            q.method = "POST"; q.host = "127.0.0.1"; q.path = "/jzs/api/v1/placeOrder/getProductById";
            q.form.putAll(Map.of("accountID", r.param("accountID"), "digitalSign", r.param("digitalSign"),
                    "reqTime", r.param("reqTime"), "ticketTypeId", r.param("ticketTypeId")));
            JSONArray c = new JSONObject(new String(list.handle(q).body, StandardCharsets.UTF_8)).optJSONArray("contents");
            for (int i = 0; c != null && i < c.length(); i++)
                if (Math.abs(c.getJSONObject(i).optDouble("price") - price) < 0.005) name = c.getJSONObject(i).optString("name", name);
        }
        JSONObject j = newSupplier(name, price, count, r.param("travelerName"), r.param("travelerMobile"),
                r.param("identityCard"), play, expiry, r.param("serialId"));
        return rsp("0000", "成功", "orderNO", j.get("orderNO"));
    }

    static JSONObject newSupplier(String name, double price, int people, String who, String phone, String card,
            Date play, Date expiry, String serialId) throws JSONException {
        synchronized (supplier) {
            String amount = String.format(Locale.ROOT, "%.2f", price * people);
            JSONObject j = new JSONObject(source.toString()).put("orderNO", "JZS" + fmt("yyyyMMdd", System.currentTimeMillis()) + ++seq)
                    .put("serialId", serialId).put("productName", name).put("people", String.valueOf(people))
                    .put("payableAmount", amount).put("realpayAmount", amount).put("paymentStatus", "0").put("status", "0")
                    .put("returnStatus", "0").put("ticketNumber", "").put("realyCheckNumber", "").put("ykName", who)
                    .put("phone", phone).put("identityCard", card).put("createDatetime", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + ".0")
                    .put("playStarDatetime", fmt(DAY, play.getTime()) + " 00:00:00").put("playEndDatetime", fmt(DAY, expiry.getTime()) + " 23:59:59");
            supplier.add(0, j);
            return j;
        }
    }

    /** Paid at the supplier: tickets are issued (status 2) with a ticket number and a check code. */
    static void issue(JSONObject j) throws JSONException {
        String n = j.getString("orderNO");
        j.put("paymentStatus", "1").put("status", j.getString("status").equals("0") ? "2" : j.getString("status"))
                .put("ticketNumber", "T" + n.substring(3)).put("realyCheckNumber", n.substring(n.length() - 6));
    }

    static Reply addThird(Request r) throws Exception {
        JSONObject j = find(supplier, "orderNO", r.param("Code"));
        if (r.param("UserID").isEmpty() || j == null || find(third, "Code", r.param("Code")) != null) return Reply.fail("订单信息错误");
        JSONObject o = newThird(r.param("UserID"), j, 0);
        o.put("UserName", r.param("UserName")).put("UserTelephone", r.param("UserTelephone")).put("ProductName", r.param("ProductName"))
                .put("Qty", r.intParam("Qty", 1)).put("Amount", Double.parseDouble(r.param("Amount"))).put("PayType", r.intParam("PayType", 1))
                .put("StartDate", r.param("StartDate")).put("EndDate", r.param("EndDate"));
        return Reply.ok(o.get("Code"));
    }

    static JSONObject newThird(String user, JSONObject j, int status) throws JSONException {
        JSONObject o = new JSONObject().put("UserID", user).put("Code", j.get("orderNO")).put("Status", status)
                .put("UserName", j.get("ykName")).put("UserTelephone", j.get("phone")).put("ProductName", j.get("productName"))
                .put("Qty", j.getInt("people")).put("Amount", j.getDouble("payableAmount")).put("IdentityCard", j.get("identityCard"))
                .put("CreateTime", fmt(ISO, System.currentTimeMillis()));
        synchronized (third) { third.add(0, o); }
        return o;
    }

    static List<JSONObject> thirds(String userId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : snapshot(third)) if (o.getString("UserID").equals(userId)) out.add(o);
        return out;
    }

    /** The supplier's sign check, against the one account ScenicApi keeps. */
    static boolean signOk(Request r) {
        try {
            return ScenicApi.supplierSignOk(r);
        } catch (Exception e) { return false; }
    }

    /** A supplier reply: rspCode, rspDesc and the given key/value pairs. */
    static Reply rsp(String code, String desc, Object... kv) throws JSONException {
        JSONObject o = new JSONObject().put("rspCode", code).put("rspDesc", desc);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return Reply.json(o);
    }

    // ---- the pay page (the outside cashier) ----

    static Reply payPage(Request r) throws JSONException {
        String code = r.param("code");
        boolean jzs = r.param("Flag").equalsIgnoreCase("jzs");
        JSONObject o = jzs ? find(third, "Code", code) : find(own, "Code", code);
        if (o == null) return Reply.html("<html><body>订单不存在</body></html>");
        if (!paid.contains(code) || o.getInt("Status") != (jzs ? 0 : 2) && o.getInt("Status") != (jzs ? 1 : 4))
            return Reply.html("<html><body><h3>订单 " + code + " 待支付</h3><p>请在收银台完成支付</p></body></html>");
        o.put("Status", jzs ? 1 : 4);
        if (!jzs) o.put("TradeStatus", 1);
        return Reply.redirect("http://" + r.host + ":8066/" + (jzs ? "third_" : "") + "call_back_url.aspx?code=" + code);
    }

    /** The page the cashier returns to: the stored order's state, paid only once the pay page took it. */
    static Reply callBack(Request r, boolean jzs) throws JSONException {
        String code = r.param("code");
        JSONObject o = jzs ? find(third, "Code", code) : find(own, "Code", code);
        if (o == null) return Reply.html("<html><body>订单不存在</body></html>");
        boolean done = (jzs ? Arrays.asList(1, 3, 4) : Arrays.asList(4, 5, 6, 7)).contains(o.getInt("Status"));
        return Reply.html("<html><body>" + (done ? "支付成功 " + code : "<h3>订单 " + code + " 待支付</h3>") + "</body></html>");
    }

    // ---- helpers ----

    static JSONObject find(List<JSONObject> in, String key, String value) throws JSONException {
        for (JSONObject o : snapshot(in)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** The order whose key has that value, or 订单不存在. */
    static Reply found(List<JSONObject> in, String key, String value) throws JSONException {
        JSONObject o = find(in, key, value);
        return o == null ? Reply.fail("订单不存在") : Reply.ok(o);
    }

    static List<JSONObject> snapshot(List<JSONObject> in) { synchronized (in) { return new ArrayList<>(in); } }

    static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern).format(new Date(ms)); }
}
