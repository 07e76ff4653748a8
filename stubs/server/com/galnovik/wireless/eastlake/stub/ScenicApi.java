/*
 * Stand-in endpoints of the scenic area screens: ticket products, the ticket
 * supplier's product list (MD5 sign checked), favourites and browse counts, videos, environment
 * readings, visitor counts, and the web pages (sightseeing bus, boutique routes, flower forecast).
 * Data: stubs/server/data/scenic_*.json and the scenic areas of offline.json.
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ScenicApi {
    private ScenicApi() {}

    /** Favourites and other user actions: "user|relation|actionType" (1 = favourite, 2 = sign-up). */
    private static final Set<String> ACTIONS = ConcurrentHashMap.newKeySet();
    /** Browse counts added since start, by scenic area id. */
    private static final Map<String, Integer> BROWSE = new ConcurrentHashMap<>();

    /** Views of a scenic area counted by AddBrowseCount since start. */
    static int browsed(String id) {
        return BROWSE.getOrDefault(id, 0);
    }
    private static JSONObject supplier;

    /** The user-action store, shared with other areas that answer CheckUserAction. */
    public static boolean hasAction(String user, String relation, int actionType) {
        return ACTIONS.contains(user + "|" + relation + "|" + actionType);
    }

    public static boolean addAction(String user, String relation, int actionType) {
        return ACTIONS.add(user + "|" + relation + "|" + actionType);
    }

    public static boolean removeAction(String user, String relation, int actionType) {
        return ACTIONS.remove(user + "|" + relation + "|" + actionType);
    }

    /** How many users took that action on the relation (e.g. sign-ups of an activity). */
    public static int countAction(String relation, int actionType) {
        int n = 0;
        for (String k : ACTIONS) if (k.endsWith("|" + relation + "|" + actionType)) n++;
        return n;
    }

    /** The supplier's one account {"accountID","password"}, the same for every caller. */
    public static synchronized JSONObject supplierAccount() {
        if (supplier == null) supplier = ApiServer.dataObject("scenic_supplier");
        return supplier.optJSONObject("account");
    }

    /** The supplier's check: digitalSign = MD5(accountID + MD5(password) + reqTime), reqTime today. */
    public static boolean supplierSignOk(ApiServer.Request r) throws Exception {
        JSONObject acc = supplierAccount();
        String id = r.param("accountID"), time = r.param("reqTime");
        return id.equals(acc.getString("accountID")) && time.equals(day(0))
                && r.param("digitalSign").equals(ApiServer.digest("MD5", id + ApiServer.digest("MD5", acc.getString("password")) + time));
    }

    public static void register(ApiServer s) {
        s.on("/Product/GetScenicProductList", r -> {
            JSONArray out = new JSONArray();
            String name = areaName(r.param("scenicId"));
            for (JSONObject p : ApiServer.rows(ApiServer.dataArray("scenic_products")))
                if (name.contains(p.getString("Scenic"))) out.put(copyWithout(p, "Scenic"));
            int i = r.intParam("pIndex", -1);
            return Reply.ok(i < 0 ? out : ApiServer.page(out, i, r.intParam("pSize", 10), 0));
        });
        s.on("/jzs/api/v1/placeOrder/getProductById", r -> {
            if (!supplierSignOk(r)) return Reply.json(new JSONObject().put("rspCode", "1001").put("rspDesc", "签名错误"));
            JSONArray out = new JSONArray();
            for (JSONObject p : ApiServer.rows(ApiServer.dataObject("scenic_supplier").getJSONArray("products")))
                if (p.getInt("ticketTypeId") == r.intParam("ticketTypeId", -1)) out.put(copyWithout(p, "ticketTypeId"));
            if (out.length() == 0) return Reply.json(new JSONObject().put("rspCode", "2001").put("rspDesc", "无此产品"));
            return Reply.json(new JSONObject().put("rspCode", "0000").put("rspDesc", "成功").put("contents", out));
        });
        s.on("/UserActions/CheckUserAction", r -> Reply.ok(hasAction(r.param("appUserId"), r.param("relationId"),
                r.intParam("actionType", 1))));
        s.on("/UserActions/PostFavorite", r -> {
            if (r.param("AppUserID").isEmpty() || r.param("RelationID").isEmpty()) return Reply.fail("请先登录");
            addAction(r.param("AppUserID"), r.param("RelationID"), 1);
            return Reply.ok(true);
        });
        s.on("/Scenics/AddBrowseCount", r -> {
            if (r.param("ID").isEmpty()) return Reply.fail("ID");
            return Reply.ok(BROWSE.merge(r.param("ID"), 1, Integer::sum));
        });
        s.on("/Scenics/GetScenicVideoList", r -> {
            JSONArray out = new JSONArray();
            String name = areaName(r.param("sId"));
            for (JSONObject v : ApiServer.rows(ApiServer.dataArray("scenic_videos")))
                if (name.contains(v.getString("Scenic"))) out.put(copyWithout(v, "Scenic"));
            return Reply.ok(out);
        });
        s.on("/EnvironmentCheck/GetEnvironmentCheckList", r -> Reply.ok(readings()));
        s.on("/Information/GetInOutParkInfo", r -> Reply.ok(parkFlow(r.param("name"), r.param("time"))));
        s.on("guide.example", "/WintersweetWeiXin/Scenic/GuideBus", r -> Reply.html(busPage()));
        s.on("/WintersweetWeiXin/Scenic/Boutiqueline/*", r -> {
            String name = areaName(r.path.substring(r.path.lastIndexOf('/') + 1));
            StringBuilder b = new StringBuilder();
            for (JSONObject l : ApiServer.rows(ApiServer.dataObject("scenic_pages").getJSONArray("boutique")))
                if (name.contains(l.getString("Scenic")))
                    b.append("<h3>").append(l.getString("Name")).append("</h3><p>")
                            .append(String.join(" → ", strings(l.getJSONArray("Stops")))).append("</p>");
            return Reply.html(page(name + " 精品线路", b.length() == 0 ? "<p>暂无线路</p>" : b.toString()));
        });
        s.on("wx.lakeguide.example", "/MoshanWX/FlowerWX/Index", r -> {
            String today = new SimpleDateFormat("MM-dd").format(new Date());
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject f : ApiServer.rows(ApiServer.dataObject("scenic_pages").getJSONArray("flowers"))) {
                boolean on = today.compareTo(f.getString("From")) >= 0 && today.compareTo(f.getString("To")) <= 0;
                b.append("<li>").append(f.getString("Name")).append(" ").append(f.getString("From")).append(" ~ ")
                        .append(f.getString("To")).append(on ? " 盛花期" : today.compareTo(f.getString("From")) < 0 ? " 未开" : " 已过")
                        .append("</li>");
            }
            return Reply.html(page("磨山花期预报", b.append("</ul>").toString()));
        });
    }

    /** Hourly readings of each station for the last three hours, oldest first (the app takes the last). */
    static JSONArray readings() throws JSONException {
        JSONArray out = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, -2);
        for (int h = 0; h < 3; h++, c.add(Calendar.HOUR_OF_DAY, 1)) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            double sway = Math.sin((hour - 8) * Math.PI / 12);  // warmest and busiest mid-afternoon
            for (JSONObject st : ApiServer.rows(ApiServer.dataArray("scenic_environment"))) {
                JSONObject rec = new JSONObject().put("STATCODE", st.getString("STATCODE"));
                rec.put("TP", String.valueOf(Math.round(st.getDouble("TP") * (1 + 0.2 * sway))));
                rec.put("AIRION", String.valueOf(Math.round(st.getDouble("AIRION") * (1 - 0.1 * sway))));
                rec.put("DB", String.valueOf(Math.round(st.getDouble("DB") + 6 * sway)));
                rec.put("AIRPRESSURE", st.getString("AIRPRESSURE"));
                rec.put("TEMPERATURE", String.format(Locale.ROOT, "%.1f", st.getDouble("TEMPERATURE") + 4 * sway));
                rec.put("HUMIDITY", String.valueOf(Math.round(st.getDouble("HUMIDITY") - 8 * sway)));
                rec.put("WINDDIRECTION", String.valueOf((st.getInt("WINDDIRECTION") + 15 * h) % 360));
                rec.put("WINDSPEED", st.getString("WINDSPEED"));
                rec.put("DATATIME", new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(c.getTime()));
                out.put(rec);
            }
        }
        return out;
    }

    /**
     * In and out counts of each park (or the parks whose name contains `name`) on the day `time`:
     * a whole day for past days, the share of opening hours (8:00-18:00) passed for today, none later.
     */
    static JSONArray parkFlow(String name, String time) throws Exception {
        JSONArray out = new JSONArray();
        Date day;
        try { day = new SimpleDateFormat("yyyy-MM-dd").parse(time); } catch (Exception e) { return out; }
        String today = day(0);
        if (time.compareTo(today) > 0) return out;
        double share = 1;
        if (time.equals(today)) {
            Calendar c = Calendar.getInstance();
            double h = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
            share = Math.max(0, Math.min(1, (h - 8) / 10));
        }
        Calendar d = Calendar.getInstance();
        d.setTime(day);
        boolean weekend = d.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        for (JSONObject p : ApiServer.rows(ApiServer.dataArray("scenic_parkflow"))) {
            if (!p.getString("ParkName").contains(name)) continue;
            int in = (int) Math.round(p.getInt("PerDay") * (weekend ? 1.5 : 1) * share);
            // Visitors leave over the day: at the close all have left; before, a share stays.
            int left = share >= 1 ? in : (int) Math.round(in * (1 - p.getDouble("Stay")));
            out.put(new JSONObject().put("ParkName", p.getString("ParkName")).put("CheckCount", String.valueOf(in))
                    .put("LeaveCount", String.valueOf(left)).put("UseTime", time));
        }
        return out;
    }

    /** The bus page: stations and where each bus is now, buses evenly spread over one lap. */
    static String busPage() throws JSONException {
        JSONObject bus = ApiServer.dataObject("scenic_pages").getJSONObject("bus");
        List<String> st = strings(bus.getJSONArray("stations"));
        int lap = bus.getInt("lapMinutes"), n = bus.getInt("buses");
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        boolean[] at = new boolean[st.size()];
        for (int b = 0; b < n; b++) at[((minute + b * lap / n) % lap) * st.size() / lap] = true;
        StringBuilder h = new StringBuilder("<ol>");
        for (int i = 0; i < st.size(); i++) h.append("<li>").append(st.get(i)).append(at[i] ? "=有车" : "=无车").append("</li>");
        return page(bus.getString("title"), h.append("</ol><p>每").append(lap / n).append("分钟一班</p>").toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    /** The scenic areas of offline.json. */
    static List<JSONObject> areas() throws JSONException {
        return ApiServer.rows(ApiServer.dataObject("offline").getJSONArray("Scenic"));
    }

    /** The Chinese name of a scenic area ("" when unknown). */
    static String areaName(String id) throws JSONException {
        for (JSONObject a : areas()) if (a.optString("ID").equalsIgnoreCase(id)) return a.optString("CnName");
        return "";
    }

    static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    static JSONObject copyWithout(JSONObject o, String key) throws JSONException {
        JSONObject c = new JSONObject(o.toString());
        c.remove(key);
        return c;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
