/*
 * Stand-in for the app's HTTP servers (API, images, voices, map packages, pay pages,
 * the ticket supplier and the weather host). A plain JDK HttpServer on 127.0.0.1, ports 80,
 * 8066 and 8083; stubs/hosts maps the app's host names here. Each area of the app registers
 * its endpoints in its own class (see AREAS); answers are computed from stubs/server/data/
 * and from what clients sent before.
 */
package com.galnovik.wireless.eastlake.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiServer {

    /** One request as the handlers see it. */
    public static final class Request {
        public String method, host, path, rawQuery;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        /** A query or form parameter, matched without regard to case; "" when absent. */
        public String param(String name) {
            for (Map<String, String> m : List.of(query, form))
                for (Map.Entry<String, String> e : m.entrySet())
                    if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return "";
        }

        public int intParam(String name, int def) {
            try { return Integer.parseInt(param(name).trim()); } catch (NumberFormatException e) { return def; }
        }

        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }
    }

    /** An answer. */
    public static final class Reply {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply text(int status, String type, String text) {
            Reply r = new Reply();
            r.status = status; r.type = type; r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        public static Reply json(Object json) { return text(200, "application/json; charset=utf-8", String.valueOf(json)); }
        public static Reply html(String html) { return text(200, "text/html; charset=utf-8", html); }
        public static Reply bytes(String type, byte[] data) {
            Reply r = new Reply(); r.type = type; r.body = data; return r;
        }
        public static Reply notFound() { return text(404, "text/plain", "not found"); }
        public static Reply redirect(String location) {
            Reply r = text(302, "text/html", ""); r.headers.put("Location", location); return r;
        }
        /** The app's usual envelope: {"Result":1,"ReturnValue":value}. */
        public static Reply ok(Object value) { return envelope(1, value); }
        /** {"Result":0,"ReturnValue":message}. */
        public static Reply fail(String message) { return envelope(0, message); }

        static Reply envelope(int result, Object value) {
            try {
                return json(new JSONObject().put("Result", result).put("ReturnValue", value == null ? JSONObject.NULL : value));
            } catch (JSONException e) { throw new IllegalArgumentException(e); }
        }
    }

    public interface Handler { Reply handle(Request request) throws Exception; }

    /** The areas that register endpoints; each has a static register(ApiServer). */
    private static final String[] AREAS = {
        "OfflineApi", "StartApi", "TabsApi", "ScenicApi", "NarrationApi",
        "NewsApi", "CityApi", "OrderApi", "AccountApi"
    };

    private static ApiServer running;
    public static final File DATA = new File("stubs/server/data");

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the stand-in once per class loader; later calls return the running one. */
    public static synchronized ApiServer start() throws Exception {
        if (running != null) return running;
        ApiServer s = new ApiServer();
        for (String area : AREAS)
            Class.forName(ApiServer.class.getPackage().getName() + "." + area)
                    .getMethod("register", ApiServer.class).invoke(null, s);
        // stub.ip (default 127.0.0.1) lets several test runs on one machine each have their own address.
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        for (int port : new int[] {80, 8066, 8083}) {
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, port), 0);
            http.createContext("/", s::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t;
            }));
            http.start();
            s.servers.add(http);
        }
        running = s;
        return s;
    }

    /**
     * Registers a handler for a path (case-insensitive, without the query). A path ending in
     * "*" matches every path with that prefix. host is a host name without port, or null for any.
     */
    public void on(String host, String path, Handler handler) {
        routes.put(((host == null ? "*" : host) + " " + path).toLowerCase(), handler);
    }

    /** Same as on(null, path, handler). */
    public void on(String path, Handler handler) { on(null, path, handler); }

    Handler find(String host, String path) {
        String p = path.toLowerCase();
        for (String h : new String[] {host.toLowerCase(), "*"}) {
            Handler exact = routes.get(h + " " + p);
            if (exact != null) return exact;
            Handler best = null; int len = -1;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith(h + " ") || !k.endsWith("*")) continue;
                String prefix = k.substring(h.length() + 1, k.length() - 1);
                if (p.startsWith(prefix) && prefix.length() > len) { best = e.getValue(); len = prefix.length(); }
            }
            if (best != null) return best;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            // Paths such as "//Information/..." arrive as written: fold repeated slashes.
            r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
            r.rawQuery = ex.getRequestURI().getRawQuery();
            parse(r.rawQuery, r.query);
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            r.body = readAll(ex.getRequestBody());
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("application/x-www-form-urlencoded")) parse(r.bodyText(), r.form);
            Handler h = find(r.host, r.path);
            reply = h != null ? h.handle(r) : isImage(r.path) ? Reply.bytes("image/png", placeholderPng(r.path)) : Reply.notFound();
            if (reply == null) reply = Reply.notFound();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The text of stubs/server/data/NAME. */
    public static String dataText(String name) {
        try { return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8); }
        catch (IOException e) { throw new IllegalStateException("no stand-in data " + name, e); }
    }

    /** stubs/server/data/NAME.json as an array. */
    public static JSONArray dataArray(String name) {
        try { return new JSONArray(dataText(name + ".json")); } catch (JSONException e) { throw new IllegalStateException(name, e); }
    }

    /** stubs/server/data/NAME.json as an object. */
    public static JSONObject dataObject(String name) {
        try { return new JSONObject(dataText(name + ".json")); } catch (JSONException e) { throw new IllegalStateException(name, e); }
    }

    /** Rows of an array from index page*size (page counted from `first`), at most size rows. */
    public static JSONArray page(JSONArray all, int page, int size, int first) throws JSONException {
        JSONArray out = new JSONArray();
        if (size <= 0) return all;
        for (int i = (page - first) * size; i >= 0 && i < all.length() && out.length() < size; i++) out.put(all.get(i));
        return out;
    }

    /** The objects of an array, as a list. */
    public static List<JSONObject> rows(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** A number as the app writes it (a decimal comma is read as a point); 0 when there is none. */
    public static double num(String s) {
        try { return Double.parseDouble(s.trim().replace(',', '.')); } catch (NumberFormatException e) { return 0; }
    }

    /** The lower-case hex digest of text (UTF-8) with the given algorithm, e.g. "MD5" or "SHA-256". */
    public static String digest(String algorithm, String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
            b.append(String.format("%02x", x));
        return b.toString();
    }

    /**
     * Each row with its Distance in whole metres from (lo, la), nearest first, only those within r
     * metres (r < 0: all). Without a position (0, 0) the distance is unknown: 0, in the rows' order.
     */
    public static JSONArray near(List<JSONObject> rows, double lo, double la, int r) throws JSONException {
        boolean located = lo != 0 && la != 0;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) {
            long d = located ? Math.round(metres(lo, la, num(o.getString("Longitude")), num(o.getString("Latitude")))) : 0;
            if (r < 0 || d <= r) out.add(o.put("Distance", d));
        }
        out.sort(Comparator.comparingLong(o -> o.optLong("Distance")));
        return new JSONArray(out);
    }

    /** Metres between two points given as longitude and latitude in degrees. */
    public static double metres(double lo1, double la1, double lo2, double la2) {
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
    }

    /** A small solid picture whose colour follows the path, so that different images differ. */
    public static byte[] placeholderPng(String path) {
        int h = path.hashCode();
        return png(64, 48, new byte[] {(byte) (64 + (h & 0x7f)), (byte) (64 + ((h >> 8) & 0x7f)), (byte) (64 + ((h >> 16) & 0x7f))});
    }

    public static byte[] png(int w, int hgt, byte[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < hgt; y++) { raw.write(0); for (int x = 0; x < w; x++) raw.write(rgb, 0, 3); }
        Deflater d = new Deflater(); d.setInput(raw.toByteArray()); d.finish();
        byte[] buf = new byte[raw.size() + 64]; int n = d.deflate(buf); d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (hgt >> 8), (byte) hgt, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n]; System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int len = data.length;
        out.writeBytes(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t); out.writeBytes(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
