package com.galnovik.wireless.eastlake.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.entity.BroadcastSpot;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.entity.Route;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.eastlake.util.GPSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's local database: the offline data of Scenics/GetOffLineData (one table per array of
 * the reply, columns named as the keys of its rows, upserted by ID), the offline packages of
 * MapSource/config.txt and the user's trips.
 */
public class LocalDB extends SQLiteOpenHelper {
	/** Table name, then its columns; the first column is the key. */
	private static final String[][] TABLES = {
			{ "Scenic", "ID", "Sort", "CnName", "EnName", "FrName", "CnIntro", "EnIntro", "FrIntro",
					"CnAddress", "EnAddress", "FrAddress", "ScenicStar", "ScenicType", "UrlReduce",
					"LowPrice", "IsRecommend", "Longitude", "Latitude", "BusinessTime",
					"CnRecommendSeason", "CnTraffic", "Telephone" },
			{ "ScenicPort", "ID", "Sort", "ScenicID", "CnName", "EnName", "FrName", "CnIntro", "EnIntro",
					"FrIntro", "Longitude", "Latitude", "LowPrice", "HighPrice", "PixelW", "PixelH", "UrlReduce" },
			{ "BroadCastPoint", "ID", "ScenicPortID", "Longitude", "Latitude", "Distance", "Direction" },
			{ "Attachment", "ID", "RelationID", "TopicType", "FileName", "Url", "ThumbnailUrl" },
			{ "Voice", "ID", "RelationID", "Language", "FileName", "Url" },
			{ "SysDic", "ID", "DicCode", "DicName" },
			{ "SysDicDetail", "ID", "SysDicID", "DetailName", "DetailValue" },
			{ "CityInfoDetail", "ID", "CnName", "EnName", "Longitude", "Latitude" },
			{ "OverallViewDetail", "ID", "ScenicID", "CnName", "EnName", "FrName", "Longitude", "Latitude",
					"PixelW", "PixelH", "ThumbnailUrl", "BaiduID", "Url" },
			{ "CenterScenic", "ID", "ScenicID", "CnName", "Longitude", "Latitude", "Zoom" },
			{ "OfflineData", "Name", "Addres", "Size", "Url", "Version", "State" },
			{ "Route", "ID", "Name", "Start_day", "Days", "IsWarm" } };

	private static LocalDB instance;
	private final Context context;

	private LocalDB(Context context) {
		super(context, "eastlake.db", null, 1);
		this.context = context;
	}

	/** The database of the running application; needs no Context of the caller. */
	public static synchronized LocalDB create() {
		Context c = KApplication.getContext();
		if (instance == null || instance.context != c) {
			instance = new LocalDB(c);
		}
		return instance;
	}

	public static LocalDB getInstance() {
		return create();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] t : TABLES) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(t[0]).append(" (");
			for (int i = 1; i < t.length; i++) {
				sql.append(i > 1 ? ", " : "").append(t[i]).append(i == 1 ? " TEXT PRIMARY KEY" : " TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String[] t : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + t[0]);
		}
		onCreate(db);
	}

	private static String[] columns(String table) {
		for (String[] t : TABLES) {
			if (t[0].equals(table)) {
				return t;
			}
		}
		throw new IllegalArgumentException(table);
	}

	/** Stores rows of a sync reply: a row whose key exists is updated with the keys it carries. */
	private void upsert(String table, JSONArray rows) {
		if (rows == null) {
			return;
		}
		String[] t = columns(table);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row == null || row.optString(t[1]).length() == 0) {
					continue;
				}
				ContentValues cv = new ContentValues();
				for (int c = 1; c < t.length; c++) {
					if (row.has(t[c]) && !row.isNull(t[c])) {
						cv.put(t[c], row.optString(t[c]));
					}
				}
				put(db, table, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void put(SQLiteDatabase db, String table, ContentValues cv) {
		String key = columns(table)[1];
		if (db.update(table, cv, key + "=?", new String[] { cv.getAsString(key) }) == 0) {
			db.insertOrThrow(table, null, cv);
		}
	}

	/** The rows of a query as JSON objects keyed by column name (NULL columns left out). */
	private ArrayList<JSONObject> query(String sql, String... args) {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (!c.isNull(i)) {
						row.put(c.getColumnName(i), c.getString(i));
					}
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return rows;
	}

	private static double number(JSONObject row, String key, double def) {
		try {
			return Double.parseDouble(row.optString(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- offline data sync (Scenics/GetOffLineData) ----

	public void updateScenic(JSONArray rows) {
		upsert("Scenic", rows);
	}

	public void updateScenicPort(JSONArray rows) {
		upsert("ScenicPort", rows);
	}

	public void updateBroadcastPoint(JSONArray rows) {
		upsert("BroadCastPoint", rows);
	}

	public void updateAttachment(JSONArray rows) {
		upsert("Attachment", rows);
	}

	public void updateVoice(JSONArray rows) {
		upsert("Voice", rows);
	}

	public void updateSysDic(JSONArray rows) {
		upsert("SysDic", rows);
	}

	public void updateSysDicDetail(JSONArray rows) {
		upsert("SysDicDetail", rows);
	}

	public void updateCity(JSONArray rows) {
		upsert("CityInfoDetail", rows);
	}

	public void updateOverallViewDetail(JSONArray rows) {
		upsert("OverallViewDetail", rows);
	}

	public void updateCenterScenic(JSONArray rows) {
		upsert("CenterScenic", rows);
	}

	// ---- reads ----

	/** All scenic areas, in the order of their Sort key. */
	public ArrayList<ScenicArea> getScenicList() {
		ArrayList<ScenicArea> list = new ArrayList<ScenicArea>();
		for (JSONObject row : query("SELECT * FROM Scenic ORDER BY CAST(Sort AS INTEGER), ID")) {
			list.add(new ScenicArea(1, row));
		}
		return list;
	}

	/** The scenic area with this id, or null. */
	public ScenicArea getScenicById(String id) {
		ArrayList<JSONObject> rows = query("SELECT * FROM Scenic WHERE ID=?", id);
		return rows.isEmpty() ? null : new ScenicArea(1, rows.get(0));
	}

	/** The pictures of a scenic area or spot. */
	public ArrayList<Attachment> getAttachment(String relationId) {
		ArrayList<Attachment> list = new ArrayList<Attachment>();
		for (JSONObject row : query("SELECT * FROM Attachment WHERE RelationID=? ORDER BY ID", relationId)) {
			list.add(new Attachment(row.optString("TopicType"), row.optString("FileName"), row.optString("Url"),
					row.optString("ThumbnailUrl")));
		}
		return list;
	}

	/** The narration clips of a scenic area or spot in one language ("zh", "en", "fr"). */
	public ArrayList<Voice> getVoiceByRelationID(String relationId, String language) {
		ArrayList<Voice> list = new ArrayList<Voice>();
		for (JSONObject row : query("SELECT * FROM Voice WHERE RelationID=? AND Language=? ORDER BY ID",
				relationId, language)) {
			Voice v = new Voice();
			v.s_fileName = row.optString("FileName");
			v.s_url = row.optString("Url");
			list.add(v);
		}
		return list;
	}

	/** The offline package folder of the scenic area with this id, or "". */
	private String dirName(String scenicId) {
		ArrayList<JSONObject> rows = query(
				"SELECT o.Addres FROM Scenic s JOIN OfflineData o ON o.Name=s.CnName WHERE s.ID=?", scenicId);
		return rows.isEmpty() ? "" : rows.get(0).optString("Addres");
	}

	/**
	 * The broadcast points; each names the spot whose voice plays, a radius in metres, a heading
	 * (Direction, -1 when any) and the package folder of the spot's scenic area.
	 */
	public ArrayList<BroadcastSpot> getAllBroadcast() {
		ArrayList<BroadcastSpot> list = new ArrayList<BroadcastSpot>();
		for (JSONObject row : query("SELECT b.*, p.ScenicID FROM BroadCastPoint b"
				+ " LEFT JOIN ScenicPort p ON p.ID=b.ScenicPortID ORDER BY b.ID")) {
			list.add(new BroadcastSpot(row.optString("ScenicPortID"), number(row, "Longitude", 0),
					number(row, "Latitude", 0), number(row, "Distance", 0), number(row, "Direction", -1),
					dirName(row.optString("ScenicID"))));
		}
		return list;
	}

	/** The spots of a scenic area with their pictures, distance from the last fix and package folder. */
	public ArrayList<ScenicPort> getScenicPortByAreaId(String areaId) {
		ArrayList<ScenicPort> list = new ArrayList<ScenicPort>();
		String dir = dirName(areaId);
		Coordinate here = KApplication.aMapCoordinate;
		for (JSONObject row : query("SELECT * FROM ScenicPort WHERE ScenicID=? ORDER BY CAST(Sort AS INTEGER), ID",
				areaId)) {
			ScenicPort p = new ScenicPort(row);
			p.s_ScenicID = areaId;
			p.s_EnName = row.optString("EnName");
			p.s_FrName = row.optString("FrName");
			p.s_EnIntro = row.optString("EnIntro");
			p.s_FrIntro = row.optString("FrIntro");
			p.s_LowPrice = row.optString("LowPrice");
			p.s_HighPrice = row.optString("HighPrice");
			p.s_pixelW = row.optString("PixelW");
			p.s_pixelH = row.optString("PixelH");
			p.dirName = dir;
			for (Attachment a : getAttachment(p.s_Id)) {
				p.s_BigUrlList.add(a.s_Url);
				p.s_SmallUrlList.add(a.s_ThumbnailUrl);
			}
			p.s_Distance = "0";
			if (here != null && here.getdLatitude() != 0 && here.getdLongitude() != 0) {
				p.s_Distance = String.valueOf(GPSUtil.distance(here,
						new Coordinate(number(row, "Longitude", 0), number(row, "Latitude", 0))));
			}
			list.add(p);
		}
		return list;
	}

	/** The panorama points of a scenic area. */
	public ArrayList<OverallViewPort> getOverallViewByAreaId(String areaId) {
		ArrayList<OverallViewPort> list = new ArrayList<OverallViewPort>();
		for (JSONObject row : query("SELECT * FROM OverallViewDetail WHERE ScenicID=? ORDER BY ID", areaId)) {
			OverallViewPort o = new OverallViewPort();
			o.s_Id = row.optString("ID");
			o.s_ScenicID = areaId;
			o.s_CnName = row.optString("CnName");
			o.s_EnName = row.optString("EnName");
			o.s_FrName = row.optString("FrName");
			o.s_Longitude = row.optString("Longitude");
			o.s_Latitude = row.optString("Latitude");
			o.s_pixelW = row.optString("PixelW");
			o.s_pixelH = row.optString("PixelH");
			o.s_thumbnailUrl = row.optString("ThumbnailUrl");
			o.s_baiduid = row.optString("BaiduID");
			o.s_Url = row.optString("Url");
			list.add(o);
		}
		return list;
	}

	// ---- offline packages (MapSource/config.txt) ----

	/**
	 * Stores one line of MapSource/config.txt: "name,folder,size in bytes,zip URL,version". A new
	 * package starts not downloaded (0); a ready package (9) whose version changed becomes 4
	 * (update available). A line that does not parse throws.
	 */
	public void updateOfflineData(String line) {
		String[] f = line.split(",");
		if (f.length < 5 || f[0].trim().length() == 0) {
			throw new IllegalArgumentException("bad package line: " + line);
		}
		String name = f[0].trim(), version = f[4].trim();
		long size = Long.parseLong(f[2].trim());
		int state = 0;
		for (JSONObject row : query("SELECT State, Version FROM OfflineData WHERE Name=?", name)) {
			state = (int) number(row, "State", 0);
			if (state == 9 && !version.equals(row.optString("Version"))) {
				state = 4;
			}
		}
		updateOfflineData(new OfflineData(name, f[1].trim(), size, f[3].trim(), version, state));
	}

	/** Stores a package with its state (insert or update by name). */
	public void updateOfflineData(OfflineData data) {
		ContentValues cv = new ContentValues();
		cv.put("Name", data.getmName());
		cv.put("Addres", data.getmAddres());
		cv.put("Size", data.getmSize());
		cv.put("Url", data.getUrl());
		cv.put("Version", data.getmVersion());
		cv.put("State", data.getmState());
		put(getWritableDatabase(), "OfflineData", cv);
	}

	/** The packages in a state, or all of them for -1. */
	public ArrayList<OfflineData> getAllOfflineData(int state) {
		ArrayList<OfflineData> list = new ArrayList<OfflineData>();
		ArrayList<JSONObject> rows = state == -1 ? query("SELECT * FROM OfflineData ORDER BY rowid")
				: query("SELECT * FROM OfflineData WHERE State=? ORDER BY rowid", String.valueOf(state));
		for (JSONObject row : rows) {
			list.add(new OfflineData(row.optString("Name"), row.optString("Addres"), (long) number(row, "Size", 0),
					row.optString("Url"), row.optString("Version"), (int) number(row, "State", 0)));
		}
		return list;
	}

	public void deleteOfflineData(OfflineData data) {
		getWritableDatabase().delete("OfflineData", "Name=?", new String[] { data.getmName() });
	}

	// ---- trips ----

	public ArrayList<Route> getRouteList() {
		ArrayList<Route> list = new ArrayList<Route>();
		for (JSONObject row : query("SELECT * FROM Route ORDER BY Start_day, ID")) {
			Route r = new Route();
			r.setId(row.optString("ID"));
			r.setName(row.optString("Name"));
			r.setStart_day(row.optString("Start_day"));
			r.setDays((int) number(row, "Days", 0));
			r.setIsWarm((int) number(row, "IsWarm", 0));
			list.add(r);
		}
		return list;
	}

	/** Stores a trip (insert or update by id). */
	public void updateRoute(Route route) {
		ContentValues cv = new ContentValues();
		cv.put("ID", route.getId());
		cv.put("Name", route.getName());
		cv.put("Start_day", route.getStart_day());
		cv.put("Days", route.getDays());
		cv.put("IsWarm", route.getIsWarm());
		put(getWritableDatabase(), "Route", cv);
	}
}
