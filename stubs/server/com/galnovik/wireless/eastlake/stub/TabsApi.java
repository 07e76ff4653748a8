/*
 * Endpoints of the API stand-in for the trips, community and mine tabs (see ApiServer):
 * community posts (data/tabs_posts.json) with their comments (data/tabs_comments.json) plus
 * those posted since start, likes and reports since start, the community's top news
 * (data/tabs_news.json) and the mine tab's counts. The trips list (GetTravelList) is StartApi's.
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;
import com.galnovik.wireless.eastlake.stub.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TabsApi {
    private TabsApi() {}

    /** "post|user" of every like and report since start. */
    private static final Set<String> LIKES = ConcurrentHashMap.newKeySet(), REPORTS = ConcurrentHashMap.newKeySet();
    /** Comments posted since start. */
    private static final List<JSONObject> COMMENTS = new ArrayList<>();

    private static ApiServer server;

    public static void register(ApiServer s) {
        server = s;
        s.on("/Information/GetTop6NewsList", TabsApi::top6);
        s.on("/MainPost/GetMainPostList", TabsApi::posts);
        s.on("/Comment/GetCommentList", TabsApi::comments);
        s.on("/Comment/PostComment", TabsApi::postComment);
        s.on("/UserActions/PostPraise", r -> action(r, LIKES));
        s.on("/UserActions/PostReport", r -> action(r, REPORTS));
        s.on("/AppUser/GetUserActionCount", TabsApi::actionCount);
    }

    /** The six newest news of one scenic area (scenicId given) or of all. */
    static Reply top6(Request r) throws JSONException {
        String area = r.param("scenicId");
        JSONArray all = ApiServer.dataArray("tabs_news"), out = new JSONArray();
        for (int i = 0; i < all.length() && out.length() < 6; i++) {
            JSONObject n = all.getJSONObject(i);
            if (area.isEmpty() || area.equals(n.getString("ScenicId"))) out.put(n);
        }
        return Reply.ok(out);
    }

    /** Posts newest first, filtered by infoType and scenicId when given, a page (from 0) at a time, as appUserId sees them. */
    static Reply posts(Request r) throws JSONException {
        String type = r.param("infoType"), area = r.param("scenicId"), user = r.param("appUserId");
        JSONArray all = ApiServer.dataArray("tabs_posts"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if ((type.isEmpty() || type.equals(p.getString("InfoTypeId"))) && (area.isEmpty() || area.equals(p.getString("ScenicId"))))
                out.put(post(p, user));
        }
        return Reply.ok(ApiServer.page(out, r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
    }

    static JSONObject post(JSONObject p, String user) throws JSONException {
        String id = p.getString("ID");
        JSONObject o = new JSONObject(p.toString());
        JSONArray images = new JSONArray();
        for (int i = 1; i <= p.getInt("Images"); i++) {
            String base = "http://img.lakeguide.example:8066/post/" + id + "_" + i;
            images.put(new JSONObject().put("UrlReduce", base + "_s.jpg").put("UrlOriginal", base + ".jpg"));
        }
        o.put("listAttachmentData", images);
        o.put("PriseTotalCount", p.getInt("PriseTotalCount") + count(LIKES, id));
        o.put("ReportTotalCount", p.getInt("ReportTotalCount") + count(REPORTS, id));
        o.put("CommentTotalCount", commentsOf(id).size());
        o.put("IsPrised", LIKES.contains(id + "|" + user));
        o.put("IsReported", REPORTS.contains(id + "|" + user));
        return o;
    }

    static int count(Set<String> set, String post) {
        int n = 0;
        for (String k : set) if (k.startsWith(post + "|")) n++;
        return n;
    }

    /** A post's comments, newest first. */
    static synchronized List<JSONObject> commentsOf(String post) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = COMMENTS.size() - 1; i >= 0; i--)
            if (COMMENTS.get(i).getString("PostID").equals(post)) out.add(COMMENTS.get(i));
        JSONArray all = ApiServer.dataArray("tabs_comments");
        for (int i = all.length() - 1; i >= 0; i--)
            if (all.getJSONObject(i).getString("PostID").equals(post)) out.add(all.getJSONObject(i));
        return out;
    }

    static Reply comments(Request r) throws JSONException {
        return Reply.ok(ApiServer.page(new JSONArray(commentsOf(r.param("id"))), r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
    }

    /** Form AppUserID, RelationID (post id), Content. */
    static synchronized Reply postComment(Request r) throws JSONException {
        String user = r.param("AppUserID"), post = r.param("RelationID"), text = r.param("Content").trim();
        if (user.isEmpty()) return Reply.fail("请先登录");
        if (text.isEmpty() || postById(post) == null) return Reply.fail("评论失败");
        COMMENTS.add(new JSONObject().put("ID", "c" + (100 + COMMENTS.size())).put("PostID", post).put("AppUserID", user)
                .put("AppUserName", nickName(user)).put("Content", text)
                .put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return Reply.ok(commentsOf(post).size());
    }

    /** Like or report of a post (form AppUserID, RelationID): one per user and post; a report twice fails. */
    static Reply action(Request r, Set<String> set) throws JSONException {
        String user = r.param("AppUserID"), post = r.param("RelationID");
        if (user.isEmpty() || postById(post) == null) return Reply.fail("操作失败");
        boolean added = set.add(post + "|" + user);
        if (!added && set == REPORTS) return Reply.fail("已经举报");
        return Reply.ok(count(set, post));
    }

    static JSONObject postById(String id) throws JSONException {
        JSONArray all = ApiServer.dataArray("tabs_posts");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("ID").equals(id)) return all.getJSONObject(i);
        return null;
    }

    /** The nick name of one of the account area's users (registered ones too); else the id. */
    static String nickName(String user) throws JSONException {
        JSONObject u = AccountApi.user("ID", user);
        return u == null ? user : u.getString("NickName");
    }

    /**
     * The mine tab's counts for userid, with its NickName: PostCount and CommentCount from this
     * area's posts and comments; FavoriteCount, OrderCount and MessageCount as the other areas'
     * own lists answer them (0 while an area does not serve its list).
     */
    static Reply actionCount(Request r) throws Exception {
        String user = r.param("userid");
        if (user.isEmpty()) return Reply.fail("请先登录");
        int posts = 0, comments = 0;
        JSONArray all = ApiServer.dataArray("tabs_posts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("AppUserID").equals(user)) posts++;
            for (JSONObject c : commentsOf(all.getJSONObject(i).getString("ID")))
                if (c.getString("AppUserID").equals(user)) comments++;
        }
        return Reply.ok(new JSONObject().put("NickName", nickName(user)).put("PostCount", posts).put("CommentCount", comments)
                .put("FavoriteCount", listed("/Information/GetUserFavoriteOrJoinActivity", "uId", user, "flag", "1"))
                .put("OrderCount", listed("/Order/GetUserOrders", "uId", user, "flag", "0"))
                .put("MessageCount", listed("/Information/GetMyMessageInformation", "AppUserID", user)));
    }

    /** The rows of another area's list for these parameters, all in one page (pages counted from 0). */
    static int listed(String path, String... params) throws Exception {
        ApiServer.Handler h = server.find("api.lakeapp.example", path);
        if (h == null) return 0;
        Request q = new Request();
        q.method = "GET";
        q.host = "api.lakeapp.example";
        q.path = path;
        for (int i = 0; i < params.length; i += 2) q.query.put(params[i], params[i + 1]);
        q.query.put("pIndex", "0");
        q.query.put("pSize", "1000");
        Reply reply = h.handle(q);
        JSONObject o = reply == null ? null : new JSONObject(new String(reply.body, StandardCharsets.UTF_8));
        JSONArray rows = o == null ? null : o.optJSONArray("ReturnValue");
        return rows == null ? 0 : rows.length();
    }
}
