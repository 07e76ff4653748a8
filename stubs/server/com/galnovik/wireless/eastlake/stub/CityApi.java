/*
 * City guide stand-in: shops around the lake (city_shops.json: Type 2 food, 4 shopping,
 * 5 entertainment), the scenic areas of offline.json as type 1, the nearby categories
 * (city_types.json) and the city videos (city_videos.json). Distances are computed from the
 * coordinates in the request (BD-09, as the data), in whole metres.
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class CityApi {
    private CityApi() {}

    public static void register(ApiServer s) {
        // flag 3: food (shops of Type 2); other flags: the rows of that type (1: the scenic areas).
        s.on("/City/GetCityList", r -> {
            int type = r.intParam("flag", 0) == 3 ? 2 : r.intParam("flag", 0);
            double lo = ApiServer.num(r.param("lo")), la = ApiServer.num(r.param("la"));
            JSONArray rows = ApiServer.near(rows(type, null), lo, la, -1);
            return Reply.ok(ApiServer.page(rows, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
        });
        s.on("/UserCircum/GetUserCircumList", r -> Reply.ok(ApiServer.near(rows(r.intParam("type", 0), null),
                ApiServer.num(r.param("x")), ApiServer.num(r.param("y")), r.intParam("r", 5000))));
        s.on("/Scenics/GetScenicCircumList", r -> {
            JSONObject area = null;
            for (JSONObject a : ApiServer.rows(ApiServer.dataObject("offline").getJSONArray("Scenic")))
                if (a.getString("ID").equals(r.param("sId"))) area = a;
            if (area == null) return Reply.fail("景区不存在");
            return Reply.ok(ApiServer.near(rows(r.intParam("type", 0), area.getString("ID")),
                    ApiServer.num(area.getString("Longitude")), ApiServer.num(area.getString("Latitude")), r.intParam("r", 5000)));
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

    /** Rows of one type: 1 the scenic areas (but the one named by except), else shops of that Type. */
    static List<JSONObject> rows(int type, String except) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = type == 1 ? ApiServer.dataObject("offline").getJSONArray("Scenic") : ApiServer.dataArray("city_shops");
        for (JSONObject o : ApiServer.rows(all))
            if ((type == 1 || o.getInt("Type") == type) && !o.getString("ID").equals(except)) out.add(o);
        return out;
    }
}
