/*
 * Start area of the API stand-in (see ApiServer): the weather host, the home tab's news and
 * routes, the scenic areas with distances from the caller's position, the offline package
 * catalogue, the version check with its download, the scenic search and the QR check.
 * Data: stubs/server/data/start_*.json; scenic areas come from offline.json (OfflineApi's).
 */
package com.galnovik.wireless.eastlake.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StartApi {
    private StartApi() {}

    /** QR codes already checked. */
    static final Set<String> usedCodes = new HashSet<>();

    public static void register(ApiServer s) {
        s.on("wthrcdn.etouch.cn", "/weather_mini", StartApi::weatherMini);
        s.on("api.lakeapp.example", "/Information/GetInfoList", StartApi::infoList);
        s.on("api.lakeapp.example", "/Information/GetTravelList", StartApi::travelList);
        s.on("api.lakeapp.example", "/Scenics/GetScenicList", StartApi::scenicList);
        s.on("api.lakeapp.example", "/City/GetCityListSearch", StartApi::citySearch);
        s.on("api.lakeapp.example", "/api/QRPocketApi/GetPocket", StartApi::pocket);
        s.on("api.lakeapp.example", "/MapSource/config.txt", r -> catalogue(s));
        s.on("api.lakeapp.example", "/VersionInfo/getLastVersionInfo", StartApi::version);
        s.on("api.lakeapp.example", "/Download/*", StartApi::download);
    }

    /** Views counted since start by Scenics/AddBrowseCount (kept by ScenicApi). */
    static int browsed(String id) {
        return ScenicApi.browsed(id);
    }

    static JSONObject weatherOf(String city) throws JSONException {
        JSONArray all = ApiServer.dataArray("start_weather");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (w.getString("city").equals(city)) return w;
        }
        return null;
    }

    /** wthrcdn.etouch.cn/weather_mini?city=NAME */
    static ApiServer.Reply weatherMini(ApiServer.Request r) throws Exception {
        JSONObject w = weatherOf(r.param("city"));
        if (w == null) return ApiServer.Reply.json(new JSONObject().put("status", 1002).put("desc", "invalid-citykey"));
        JSONObject today = new JSONObject().put("type", w.getString("weather"))
                .put("high", "高温 " + w.getString("high")).put("low", "低温 " + w.getString("low"));
        return ApiServer.Reply.json(new JSONObject().put("status", 1000).put("desc", "OK")
                .put("data", new JSONObject().put("city", w.getString("city")).put("wendu", w.getString("wendu"))
                        .put("forecast", new JSONArray().put(today))));
    }

    /** Information/GetInfoList?postition=H|M: the news placed at that position. */
    static ApiServer.Reply infoList(ApiServer.Request r) throws Exception {
        String pos = r.param("postition");
        if (pos.isEmpty()) return ApiServer.Reply.fail("缺少位置参数");
        JSONArray all = ApiServer.dataArray("start_news"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("Position").equalsIgnoreCase(pos)) out.put(all.getJSONObject(i));
        return ApiServer.Reply.ok(out);
    }

    /** Information/GetTravelList?pIndex=N&pSize=M, pages counted from 1. */
    static ApiServer.Reply travelList(ApiServer.Request r) throws Exception {
        return ApiServer.Reply.ok(ApiServer.page(ApiServer.dataArray("start_travel"),
                r.intParam("pIndex", 1), r.intParam("pSize", 10), 1));
    }

    /** The scenic areas of offline.json with Distance from lo/la, BrowseCount and IsHasActivity, nearest first. */
    static JSONArray areas(ApiServer.Request r) throws Exception {
        JSONObject counts = ApiServer.dataObject("start_scenic");
        List<JSONObject> all = ApiServer.rows(ApiServer.dataObject("offline").getJSONArray("Scenic"));
        for (JSONObject a : all) {
            String id = a.getString("ID");
            JSONObject c = counts.optJSONObject(id);
            int browse = (c == null ? 0 : c.optInt("BrowseCount")) + browsed(id);
            a.put("BrowseCount", String.valueOf(browse));
            a.put("IsHasActivity", c != null && c.optBoolean("IsHasActivity"));
        }
        return ApiServer.near(all, ApiServer.num(r.param("lo")), ApiServer.num(r.param("la")), -1);
    }

    /** Scenics/GetScenicList?lo&la&pIndex&pSize&flag: pSize 0 means all. */
    static ApiServer.Reply scenicList(ApiServer.Request r) throws Exception {
        return ApiServer.Reply.ok(ApiServer.page(areas(r),
                Math.max(r.intParam("pIndex", 0), 0), r.intParam("pSize", 0), 0));
    }

    /** City/GetCityListSearch?lo&la&keyword&pIndex&pSize&flag: areas whose name holds the keyword, pages from 0. */
    static ApiServer.Reply citySearch(ApiServer.Request r) throws Exception {
        String key = r.param("keyword").trim().toLowerCase();
        JSONArray hits = new JSONArray();
        for (JSONObject a : ApiServer.rows(areas(r)))
            if (!key.isEmpty() && (a.optString("CnName").toLowerCase().contains(key)
                    || a.optString("EnName").toLowerCase().contains(key))) hits.put(a);
        return ApiServer.Reply.ok(ApiServer.page(hits, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
    }

    /** api/QRPocketApi/GetPocket, form or query "code": a known code answers its message once. */
    static synchronized ApiServer.Reply pocket(ApiServer.Request r) throws Exception {
        String code = r.param("code").trim();
        JSONArray all = ApiServer.dataArray("start_pockets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("Code").equals(code))
                return usedCodes.add(code) ? ApiServer.Reply.ok(p.getString("Message")) : ApiServer.Reply.fail("该二维码已验证过");
        }
        return ApiServer.Reply.fail("无效的二维码");
    }

    /**
     * MapSource/config.txt: a BOM, then one package a line (CRLF) as LocalDB.updateOfflineData reads
     * it: name (the scenic area's name), folder, zip size, zip URL, version. The size is that of the
     * zip the stand-in serves at the URL (0 while nothing serves it).
     */
    static ApiServer.Reply catalogue(ApiServer s) throws Exception {
        JSONArray all = ApiServer.dataArray("start_packages");
        StringBuilder out = new StringBuilder("\uFEFF");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            String host = "api.lakeguide.example", path = "/MapSource/" + p.getString("Addres") + ".zip";
            long size = 0;
            ApiServer.Handler h = s.find(host, path);
            if (h != null) {
                ApiServer.Request zip = new ApiServer.Request();
                zip.method = "GET"; zip.host = host; zip.path = path;
                ApiServer.Reply r = h.handle(zip);
                if (r != null && r.status == 200) size = r.body.length;
            }
            out.append(p.getString("Name")).append(',').append(p.getString("Addres")).append(',').append(size)
                    .append(",http://").append(host).append(path).append(',').append(p.getString("Version")).append("\r\n");
        }
        return ApiServer.Reply.text(200, "text/plain; charset=utf-8", out.toString());
    }

    /** VersionInfo/getLastVersionInfo?name&vCode: the latest version when it is newer than vCode. */
    static ApiServer.Reply version(ApiServer.Request r) throws Exception {
        JSONObject v = ApiServer.dataObject("start_version");
        return v.getInt("VersionCode") > r.intParam("vCode", 0) ? ApiServer.Reply.ok(v) : ApiServer.Reply.fail("已是最新版本");
    }

    /** Download/NAME.apk: the file of the latest version (its URL in start_version.json). */
    static ApiServer.Reply download(ApiServer.Request r) throws Exception {
        JSONObject v = ApiServer.dataObject("start_version");
        if (!v.getString("Url").endsWith(r.path)) return ApiServer.Reply.notFound();
        byte[] apk = new byte[4096];
        byte[] head = utf8("PK\u0003\u0004 " + v.getString("VersionName") + " " + v.getString("Description"));
        System.arraycopy(head, 0, apk, 0, head.length);
        return ApiServer.Reply.bytes("application/vnd.android.package-archive", apk);
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
