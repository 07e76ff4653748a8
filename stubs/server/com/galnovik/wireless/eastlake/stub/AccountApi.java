/*
 * Endpoints of the API stand-in for accounts, feedback and messages (see ApiServer).
 * Users (data/account_users.json: name, mobile, SHA-256 password hash) can log in, register
 * with a code issued per mobile, recover and change their password. Feedback
 * (data/account_feedback.json) and messages (data/account_messages.json; AppUserID "" = to
 * everyone) are kept per user. The SMS that would carry a code is an outside service: each one
 * sent is printed on standard output, as the phone would show it, and tests and the launcher read
 * the issued code with issuedCode(mobile).
 */
package com.galnovik.wireless.eastlake.stub;

import com.galnovik.wireless.eastlake.stub.ApiServer.Reply;
import com.galnovik.wireless.eastlake.stub.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountApi {
    private AccountApi() {}

    private static final List<JSONObject> users = new ArrayList<>();
    private static final List<JSONObject> feedback = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static final Pattern DATA_USER = Pattern.compile("\"(?:App)?UserID\"\\s*:\\s*\"(\\d+)\"");

    /** The last code issued for a mobile number and not yet used, or null. */
    public static synchronized String issuedCode(String mobile) {
        return codes.get(mobile);
    }

    public static void register(ApiServer s) throws JSONException {
        JSONArray u = ApiServer.dataArray("account_users"), f = ApiServer.dataArray("account_feedback");
        synchronized (AccountApi.class) {
            for (int i = 0; i < u.length(); i++) users.add(u.getJSONObject(i));
            for (int i = 0; i < f.length(); i++) feedback.add(f.getJSONObject(i));
        }
        s.on("/AppUser/LoginAppUser", AccountApi::login);
        s.on("/Product/GetValidateCode", AccountApi::validateCode);
        s.on("/AppUser/Register", AccountApi::signUp);
        s.on("/AppUser/FindPDSendSMS", AccountApi::findPasswordSms);
        s.on("/AppUser/PostModifyNewPassword", AccountApi::newPassword);
        s.on("/AppUser/PostModifyPassword", AccountApi::modifyPassword);
        s.on("/APPFeedback/PostCreateFeedback", AccountApi::createFeedback);
        s.on("/APPFeedback/GetFeedbackList", AccountApi::feedbackList);
        s.on("/Information/GetMyMessageInformation", AccountApi::messages);
    }

    static String hash(String password) throws Exception {
        return ApiServer.digest("SHA-256", password);
    }

    /** The user whose key (ID, UserName, Mobile) equals value; blank never matches. */
    static JSONObject user(String key, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (JSONObject u : users) if (value.equals(u.optString(key))) return u;
        return null;
    }

    /** A user by account name or mobile number. */
    static JSONObject account(String name) {
        JSONObject u = user("UserName", name);
        return u != null ? u : user("Mobile", name);
    }

    /** What the app gets back about a user (no password). */
    static JSONObject publicUser(JSONObject u) throws JSONException {
        return new JSONObject().put("ID", u.getString("ID")).put("UserName", u.optString("UserName"))
                .put("NickName", u.optString("NickName")).put("Mobile", u.optString("Mobile"));
    }

    static JSONObject newUser(String name, String mobile) throws JSONException {
        int max = 1000;
        for (JSONObject u : users) try { max = Math.max(max, Integer.parseInt(u.getString("ID"))); } catch (NumberFormatException e) { }
        // The other areas' data (posts, comments, orders, ...) names users too: a new id is past theirs.
        for (File f : ApiServer.DATA.listFiles())
            for (Matcher m = DATA_USER.matcher(ApiServer.dataText(f.getName())); m.find(); ) max = Math.max(max, Integer.parseInt(m.group(1)));
        JSONObject u = new JSONObject().put("ID", String.valueOf(max + 1)).put("UserName", name)
                .put("NickName", name).put("Mobile", mobile);
        users.add(u);
        return u;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static Reply code(int code, Object returnValue) throws JSONException {
        return Reply.json(new JSONObject().put("Code", code).put("ReturnValue", returnValue));
    }

    static String issue(String mobile) {
        String c = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile, c);
        System.out.println("  SMS to " + mobile + ": 您的验证码是" + c);
        return c;
    }

    static synchronized Reply login(Request r) throws Exception {
        // The password comes in a POST form only: in a URL it would stay in logs along the way.
        if (!"POST".equals(r.method)) return Reply.fail("用户名或密码错误");
        JSONObject u = account(r.param("userName"));
        if (u == null || !u.optString("Password").equals(hash(r.param("password"))))
            return Reply.fail("用户名或密码错误");
        return Reply.ok(publicUser(u));
    }

    static synchronized Reply validateCode(Request r) {
        String tel = r.param("tel");
        if (!tel.matches("1\\d{10}")) return Reply.fail("手机号码不正确");
        issue(tel); // the code goes by SMS only; signUp and newPassword check it
        return Reply.ok(null);
    }

    /** Register with UserName (the mobile number), Password and the Code issued for it. */
    static synchronized Reply signUp(Request r) throws Exception {
        String mobile = r.param("UserName");
        if (account(mobile) != null) return code(2, "账号已注册");
        String issued = codes.get(mobile);
        if (!mobile.matches("1\\d{10}") || issued == null || !issued.equals(r.param("Code")) || r.param("Password").isEmpty())
            return code(500, "注册失败");
        codes.remove(mobile);
        newUser(mobile, mobile).put("Password", hash(r.param("Password")));
        return code(1, "");
    }

    static synchronized Reply findPasswordSms(Request r) throws JSONException {
        JSONObject u = account(r.param("username"));
        if (u == null) return code(3, "");
        if (u.optString("Mobile").isEmpty()) return code(2, "");
        issue(u.getString("Mobile"));
        return code(200, "");
    }

    /** A new password for UserName; needs Code, the code issued to the user's mobile. */
    static synchronized Reply newPassword(Request r) throws Exception {
        JSONObject u = account(r.param("UserName"));
        String issued = u == null ? null : codes.get(u.optString("Mobile"));
        if (issued == null || !issued.equals(r.param("Code"))) return code(404, "");
        if (r.param("NewPassword").isEmpty()) return code(500, "");
        codes.remove(u.getString("Mobile"));
        u.put("Password", hash(r.param("NewPassword")));
        return code(200, "");
    }

    static synchronized Reply modifyPassword(Request r) throws Exception {
        JSONObject u = user("ID", r.param("AppUserID"));
        if (u == null || r.param("NewPassword").isEmpty()) return code(500, "");
        if (!u.optString("Password").equals(hash(r.param("OldPassword")))) return code(404, "");
        u.put("Password", hash(r.param("NewPassword")));
        return code(200, "");
    }

    static synchronized Reply createFeedback(Request r) throws JSONException {
        String id = r.param("AppUserId"), content = r.param("Content");
        if (user("ID", id) == null || content.trim().isEmpty()) return Reply.fail("意见反馈失败");
        feedback.add(new JSONObject().put("ID", "f" + (feedback.size() + 1)).put("AppUserID", id)
                .put("Content", content).put("Reply", JSONObject.NULL).put("CreateTime", now()));
        return Reply.ok(null);
    }

    /** A user's feedback, newest first. */
    static synchronized Reply feedbackList(Request r) throws JSONException {
        String id = r.param("id");
        if (user("ID", id) == null) return Reply.fail("获取失败");
        JSONArray out = new JSONArray();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JSONObject f = feedback.get(i);
            if (!id.equals(f.getString("AppUserID"))) continue;
            out.put(new JSONObject().put("ID", f.get("ID")).put("Content", f.get("Content"))
                    .put("Reply", f.get("Reply")).put("CreateTime", f.get("CreateTime")));
        }
        return Reply.ok(ApiServer.page(out, r.intParam("pIndex", 0), r.intParam("pSize", 0), 0));
    }

    /** A user's messages and those to everyone, newest first, a page (from 0) at a time. */
    static synchronized Reply messages(Request r) throws JSONException {
        String id = r.param("AppUserID");
        if (user("ID", id) == null) return Reply.fail("获取失败");
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = ApiServer.dataArray("account_messages");
        for (int i = 0; i < all.length(); i++) {
            String to = all.getJSONObject(i).getString("AppUserID");
            if (to.isEmpty() || to.equals(id)) mine.add(all.getJSONObject(i));
        }
        mine.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
        return Reply.ok(ApiServer.page(new JSONArray(mine), r.intParam("pIndex", 0), r.intParam("pSize", 10), 0));
    }
}
