package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * City guide stand-in: shops around the lake (city_shops.json: Type 2 food, 4 shopping,
 * 5 entertainment), the scenic areas of offline.json as type 1, the nearby categories
 * (city_types.json) and the city videos (city_videos.json). Distances are computed from the
 * coordinates in the request (BD-09, as the data), in whole metres.
 */
public final class CityApi {
    private CityApi() {}

    public static void register(ApiServer s) {
        // flag 3: food (shops of Type 2); other flags: the rows of that type. The scenic area's own
        // handler answers flag 1 and hands the other flags on to this one.
        s.on("/City/GetCityList", r -> {
            int type = r.intParam("flag", 0) == 3 ? 2 : r.intParam("flag", 0);
            double lo = num(r.param("lo")), la = num(r.param("la"));
            JSONArray rows = near(rows(type, null), lo, la, -1);
            return Reply.ok(ApiServer.page(rows, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
        });
        s.on("/UserCircum/GetUserCircumList", r -> Reply.ok(near(rows(r.intParam("type", 0), null),
                num(r.param("x")), num(r.param("y")), r.intParam("r", 5000))));
        s.on("/Scenics/GetScenicCircumList", r -> {
            JSONObject area = null;
            for (JSONObject a : list(ApiServer.dataObject("offline").getJSONArray("Scenic")))
                if (a.getString("ID").equals(r.param("sId"))) area = a;
            if (area == null) return Reply.fail("景区不存在");
            return Reply.ok(near(rows(r.intParam("type", 0), area.getString("ID")),
                    num(area.getString("Longitude")), num(area.getString("Latitude")), r.intParam("r", 5000)));
        });
        s.on("/UserCircum/GetSysDictionaryForUserCircum", r -> Reply.ok(ApiServer.dataArray("city_types")));
        s.on("/UserCircum/GetUserCircumModel", r -> {
            for (JSONObject o : rows(r.intParam("type", 0), null))
                if (o.getString("ID").equals(r.param("id"))) {
                    JSONArray pics = new JSONArray();
                    JSONArray images = o.optJSONArray("Images");
                    for (int i = 0; images != null && i < images.length(); i++)
                        pics.put(new JSONObject().put("UrlOriginal", images.getString(i)));
                    o.remove("Images");
                    return Reply.ok(o.put("listAttachmentData", pics));
                }
            return Reply.fail("没有该商家");
        });
        s.on("/City/GetCityVideoList", r -> Reply.ok(ApiServer.dataArray("city_videos")));
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Rows of one type: 1 the scenic areas (but the one named by except), else shops of that Type. */
    static List<JSONObject> rows(int type, String except) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = type == 1 ? ApiServer.dataObject("offline").getJSONArray("Scenic") : ApiServer.dataArray("city_shops");
        for (JSONObject o : list(all))
            if ((type == 1 || o.getInt("Type") == type) && !o.getString("ID").equals(except)) out.add(o);
        return out;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /**
     * Each row with its Distance from (lo, la), nearest first, only those within r metres (r < 0: all).
     * Without a position (0, 0) the distance is unknown: 0, in the data's order.
     */
    static JSONArray near(List<JSONObject> rows, double lo, double la, int r) throws JSONException {
        boolean located = lo != 0 && la != 0;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) {
            long d = located ? Math.round(ApiServer.metres(lo, la, num(o.getString("Longitude")), num(o.getString("Latitude")))) : 0;
            if (r < 0 || d <= r) out.add(o.put("Distance", d));
        }
        out.sort(Comparator.comparingLong(o -> o.optLong("Distance")));
        return new JSONArray(out);
    }

}
