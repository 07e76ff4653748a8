/*
 * Stand-in endpoints of news, activities and route guides (stubs/server/data/news_items.json):
 * the paged list, the detail, sign-ups, and favourites with their list and deletion. Dates are
 * kept as days from today (Start, End, SignUpEnd), so activities stay current. Favourites (action 1)
 * and sign-ups (action 2) live in ScenicApi's user-action store, which answers CheckUserAction and
 * PostFavorite for every id.
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves news and activity endpoints on the ApiServer, all reading one list of items that is
 * loaded once and sorted by start offset. Each item is shaped either as a list row, with slash
 * dates, or as a detail, with dashed start and end dates, each image given as both the original
 * and the reduced URL, and a Participance equal to the seeded count plus the sign-ups counted in
 * ScenicApi. Dates are computed anew at each call, so Participate compares the current time with
 * 09:00 of the start day and 18:00 of the sign-up end day. An empty or "null" scenicId lets every
 * item through the area filter.
 */
public final class NewsApi {
    private NewsApi() {}

    private static List<JSONObject> items;

    public static void register(ApiServer s) {
        s.on("/Information/GetNewsList", r -> {
            String area = r.param("scenicId");
            JSONArray out = new JSONArray();
            for (JSONObject n : items())
                if (area.isEmpty() || area.equals("null") || n.getString("ScenicID").equals(area)
                        || Arrays.asList(n.getString("RelationScenicId").split(",")).contains(area))
                    out.put(row(n));
            return Reply.ok(ApiServer.page(out, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
        });
        s.on("/Information/GetNewsDetail", r -> {
            JSONObject n = item(r.param("id"));
            return n == null ? Reply.fail("没有该资讯") : Reply.ok(detail(n));
        });
        s.on("/Information/Participate", r -> {
            String user = r.param("AppUserID");
            JSONObject n = item(r.param("RelationID"));
            if (user.isEmpty() || n == null || n.getInt("IsParticipation") != 1)
                return Reply.fail("不能报名");
            if (new Date().before(day(n, "Start"))) return Reply.envelope(-1, "活动尚未开始");
            if (new Date().after(day(n, "SignUpEnd"))) return Reply.fail("报名已截止");
            return ScenicApi.addAction(user, n.getString("Id"), 2) ? Reply.ok(true) : Reply.fail("已报名");
        });
        s.on("/Information/GetUserFavoriteOrJoinActivity", r -> {
            if (r.param("uId").isEmpty()) return Reply.fail("请先登录");
            int action = r.param("flag").equals("1") ? 1 : 2;
            JSONArray out = new JSONArray();
            for (JSONObject n : items())
                if (ScenicApi.hasAction(r.param("uId"), n.getString("Id"), action))
                    out.put(row(n).put("Content", n.getString("Content")));
            return Reply.ok(ApiServer.page(out, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
        });
        s.on("/UserActions/PostDelFavorite", r -> {
            int removed = 0;
            for (String id : r.param("RelationIDS").split(","))
                if (ScenicApi.removeAction(r.param("AppUserID"), id.trim(), 1)) removed++;
            return removed > 0 ? Reply.ok(removed) : Reply.fail("没有该收藏");
        });
    }

    /** The items, newest start first. */
    static synchronized List<JSONObject> items() throws JSONException {
        if (items == null) {
            JSONArray a = ApiServer.dataArray("news_items");
            items = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) items.add(a.getJSONObject(i));
            items.sort((x, y) -> Integer.compare(y.optInt("Start"), x.optInt("Start")));
        }
        return items;
    }

    static JSONObject item(String id) throws JSONException {
        for (JSONObject n : items()) if (n.getString("Id").equals(id)) return n;
        return null;
    }

    /** Today plus the item's day offset, at 09:00 for a start and 18:00 for an end. */
    static Date day(JSONObject n, String key) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n.optInt(key));
        c.set(Calendar.HOUR_OF_DAY, key.equals("Start") ? 9 : 18);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /** The server's own date form (as the lists carry it) and the dashed one. */
    static String slash(JSONObject n, String key) { return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(day(n, key)); }
    static String dash(JSONObject n, String key) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day(n, key)); }

    static JSONObject row(JSONObject n) throws JSONException {
        return new JSONObject().put("Id", n.getString("Id")).put("Title", n.getString("Title"))
                .put("SubTitle", n.opt("SubTitle")).put("PicURL", n.getString("PicURL"))
                .put("StartTime", slash(n, "Start")).put("EndTime", slash(n, "End"))
                .put("ActivityEndTime", slash(n, "SignUpEnd")).put("InfoTypeId", n.getInt("InfoType"))
                .put("IsParticipation", n.getInt("IsParticipation"));
    }

    static JSONObject detail(JSONObject n) throws JSONException {
        JSONArray pics = new JSONArray();
        JSONArray images = n.getJSONArray("Images");
        for (int i = 0; i < images.length(); i++)
            pics.put(new JSONObject().put("UrlOriginal", images.getString(i)).put("UrlReduce", images.getString(i)));
        int joined = ScenicApi.countAction(n.getString("Id"), 2);
        return new JSONObject().put("ID", n.getString("Id")).put("ScenicID", n.getString("ScenicID"))
                .put("ScenicName", n.getString("ScenicName")).put("Title", n.getString("Title"))
                .put("SubTitle", n.opt("SubTitle")).put("Content", n.getString("Content"))
                .put("PicURL", n.getString("PicURL")).put("StartTime", dash(n, "Start")).put("EndTime", dash(n, "End"))
                .put("ActivityEndTime", slash(n, "SignUpEnd")).put("InfoType", n.getInt("InfoType"))
                .put("IsParticipation", n.getInt("IsParticipation")).put("AuthorName", n.getString("AuthorName"))
                .put("SalePrice", String.valueOf(n.optDouble("SalePrice", 0))).put("IsBuy", n.optInt("IsBuy"))
                .put("ProductID", n.optString("ProductID")).put("RelationScenicId", n.getString("RelationScenicId"))
                .put("Participance", n.getInt("Participance") + joined).put("listAttachmentData", pics);
    }
}
