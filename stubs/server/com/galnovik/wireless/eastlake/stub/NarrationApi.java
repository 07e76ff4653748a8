/*
 * Narration area of the API stand-in (see ApiServer): the offline packages of
 * data/narration_packages.json (the same names and folders as the catalogue MapSource/config.txt)
 * and the voice files of data/offline.json.
 * - api.lakeguide.example/MapSource/ADDR/config.txt: a BOM, then "i ..." (hand-drawn map package)
 *   or "o ..." (online guide).
 * - api.lakeguide.example/MapSource/ADDR.zip: the package, built from the data: ADDR/map.png (a map
 *   picture holding every spot's pixel position), ADDR/config.txt and ADDR/Voices/LANG/FILE for the
 *   voices of the area and its spots. A "Range: bytes=N-" request gets 206 with the tail.
 * - voice-server.example/Voices/LANG/FILE: a voice file (noise seeded by its name).
 * - api.lakeapp.example/Scenics/GetScenicPortBySid?sId=: the area's spots.
 */
package com.galnovik.wireless.eastlake.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class NarrationApi {
    private NarrationApi() {}

    private static final Map<String, byte[]> zips = new HashMap<>();

    public static void register(ApiServer s) {
        s.on("api.lakeguide.example", "/MapSource/*", NarrationApi::mapSource);
        s.on("voice-server.example", "/Voices/*", r -> voice(r.path) == null ? ApiServer.Reply.notFound()
                : ApiServer.Reply.bytes("audio/mpeg", voice(r.path)));
        s.on("api.lakeapp.example", "/Scenics/GetScenicPortBySid", NarrationApi::spots);
    }

    static JSONObject pack(String addres) throws JSONException {
        JSONArray all = ApiServer.dataArray("narration_packages");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("Addres").equals(addres)) return all.getJSONObject(i);
        return null;
    }

    static ApiServer.Reply mapSource(ApiServer.Request r) throws Exception {
        String rest = r.path.substring("/MapSource/".length());
        if (rest.endsWith("/config.txt")) {
            JSONObject p = pack(rest.substring(0, rest.length() - "/config.txt".length()));
            return p == null ? ApiServer.Reply.notFound() : ApiServer.Reply.text(200, "text/plain; charset=utf-8", config(p));
        }
        return rest.endsWith(".zip") ? zip(rest.substring(0, rest.length() - 4), r) : ApiServer.Reply.notFound();
    }

    static String config(JSONObject p) throws JSONException {
        return "\uFEFF" + p.getString("Guide") + " " + p.getString("Name");
    }

    /** The package ADDR.zip, or its tail from N for "Range: bytes=N-". */
    public static ApiServer.Reply zip(String addres, ApiServer.Request r) throws Exception {
        byte[] zip = build(addres);
        if (zip == null) return ApiServer.Reply.notFound();
        String range = r.headers.getOrDefault("range", "");
        if (!range.startsWith("bytes=")) return ApiServer.Reply.bytes("application/zip", zip);
        long from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
        if (from >= zip.length) {
            ApiServer.Reply no = ApiServer.Reply.text(416, "text/plain", "range not satisfiable");
            no.headers.put("Content-Range", "bytes */" + zip.length);
            return no;
        }
        ApiServer.Reply part = ApiServer.Reply.bytes("application/zip", Arrays.copyOfRange(zip, (int) from, zip.length));
        part.status = 206;
        part.headers.put("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        return part;
    }

    /** The same bytes on every request (fixed entry times), so that a resumed download fits. */
    static synchronized byte[] build(String addres) throws Exception {
        if (zips.containsKey(addres)) return zips.get(addres);
        JSONObject p = pack(addres);
        JSONObject area = p == null ? null : row("Scenic", "CnName", p.getString("Name"));
        if (area == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes, Charset.forName("GBK"))) {
            JSONArray c = p.getJSONArray("Color");
            put(out, addres + "/map.png", ApiServer.png(1000, 750, new byte[] {(byte) c.getInt(0), (byte) c.getInt(1), (byte) c.getInt(2)}));
            put(out, addres + "/config.txt", config(p).getBytes(StandardCharsets.UTF_8));
            JSONArray voices = ApiServer.dataObject("offline").getJSONArray("Voice");
            for (int i = 0; i < voices.length(); i++) {
                JSONObject v = voices.getJSONObject(i);
                String rel = v.getString("RelationID");
                JSONObject spot = row("ScenicPort", "ID", rel);
                if (rel.equals(area.getString("ID")) || (spot != null && spot.getString("ScenicID").equals(area.getString("ID"))))
                    put(out, addres + "/Voices/" + v.getString("Language") + "/" + v.getString("FileName"), voice(v.getString("Url")));
            }
        }
        zips.put(addres, bytes.toByteArray());
        return zips.get(addres);
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws Exception {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1767225600000L);
        out.putNextEntry(e);
        out.write(data);
        out.closeEntry();
    }

    static JSONObject row(String table, String key, String value) throws JSONException {
        JSONArray rows = ApiServer.dataObject("offline").getJSONArray(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        return null;
    }

    /** The voice at a path /Voices/LANG/FILE of offline.json: 48 KB of noise seeded by the path. */
    static byte[] voice(String path) throws JSONException {
        if (row("Voice", "Url", path) == null) return null;
        byte[] b = new byte[48 * 1024];
        new Random(path.hashCode()).nextBytes(b);
        byte[] head = "ID3\u0003\u0000\u0000\u0000\u0000\u0000\u0000".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    /** Scenics/GetScenicPortBySid?sId=: the spots of the area, in their order. */
    static ApiServer.Reply spots(ApiServer.Request r) throws Exception {
        JSONArray rows = ApiServer.dataObject("offline").getJSONArray("ScenicPort"), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("ScenicID").equals(r.param("sId"))) out.put(rows.getJSONObject(i));
        return ApiServer.Reply.ok(out);
    }
}
