/*
 * Endpoints of the API stand-in for the offline data (see ApiServer): Scenics/GetOffLineData
 * answers the rows of data/offline.json changed after lastTime (all rows for an empty lastTime),
 * with lastUpdateTime = the newest ModifyTime of the data. maps.example's /Pano/NAME.html pages
 * show the panorama point of OverallViewDetail whose Url that is.
 */
package com.galnovik.wireless.eastlake.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

public final class OfflineApi {
    private OfflineApi() {}

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static JSONObject data;

    public static void register(ApiServer s) {
        s.on("/Scenics/GetOffLineData", req -> ApiServer.Reply.ok(changedSince(req.param("lastTime").trim())));
        s.on("maps.example", "/Pano/*", OfflineApi::pano);
    }

    /** The page of the panorama point whose Url is the request's path; 404 for none. */
    static synchronized ApiServer.Reply pano(ApiServer.Request r) throws JSONException {
        JSONArray rows = data().getJSONArray("OverallViewDetail");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject p = rows.getJSONObject(i);
            if (p.optString("Url").equalsIgnoreCase(r.path))
                return ApiServer.Reply.html(ScenicApi.page(p.getString("CnName"), "<img src=\"http://img.lakeguide.example:8066"
                        + p.getString("ThumbnailUrl") + "\"><p>" + ScenicApi.areaName(p.getString("ScenicID")) + " " + p.getString("EnName") + "</p>"));
        }
        return ApiServer.Reply.notFound();
    }

    private static synchronized JSONObject data() {
        if (data == null) data = ApiServer.dataObject("offline");
        return data;
    }

    /** Every table of the data with only the rows whose ModifyTime is after lastTime. */
    static synchronized JSONObject changedSince(String lastTime) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = data().keys(); it.hasNext(); ) {
            String table = it.next();
            JSONArray rows = data.getJSONArray(table), changed = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (lastTime.isEmpty() || row.optString("ModifyTime").compareTo(lastTime) > 0) changed.put(row);
            }
            out.put(table, changed);
        }
        out.put("lastUpdateTime", newest());
        return out;
    }

    private static String newest() throws JSONException {
        String newest = "";
        for (Iterator<String> it = data().keys(); it.hasNext(); ) {
            JSONArray rows = data.getJSONArray(it.next());
            for (int i = 0; i < rows.length(); i++) {
                String t = rows.getJSONObject(i).optString("ModifyTime");
                if (t.compareTo(newest) > 0) newest = t;
            }
        }
        return newest;
    }

    /**
     * Changes one value of a row, as an editor of the data would, and stamps the row one second
     * after the newest change so far (so the next sync from an earlier lastUpdateTime carries it).
     */
    public static synchronized void edit(String table, String id, String key, Object value) throws JSONException {
        String stamp = LocalDateTime.parse(newest(), TIME).plusSeconds(1).format(TIME);
        JSONArray rows = data().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("ID").equals(id)) {
                row.put(key, value).put("ModifyTime", stamp);
                return;
            }
        }
        throw new IllegalArgumentException(table + " has no row " + id);
    }
}
