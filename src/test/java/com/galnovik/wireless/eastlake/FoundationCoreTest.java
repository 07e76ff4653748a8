package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Order;
import com.galnovik.wireless.eastlake.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.eastlake.module.mainpage.task.Task;
import com.galnovik.wireless.eastlake.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.util.DateTimeTool;
import com.galnovik.wireless.eastlake.util.GPSUtil;
import com.galnovik.wireless.eastlake.util.TypeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoundationCoreTest {

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
	}

	@Test
	public void gpsDistanceInMetres() {
		// One degree of latitude is 111.19 km; one of longitude at 30.5°N is cos(30.5°) of that.
		Coordinate lake = new Coordinate(114.37, 30.55);
		assertEquals(111195, GPSUtil.distance(lake, new Coordinate(114.37, 31.55)), 5);
		assertEquals(95807, GPSUtil.distance(new Coordinate(114, 30.5), new Coordinate(115, 30.5)), 50);
		assertEquals(0, GPSUtil.distance(lake, lake), 1e-6);
	}

	@Test
	public void mapUtilConvertsGcjAndBaidu() {
		// The origin maps to the bare offsets of the Baidu formula.
		LatLng o = MapUtil.bd_encrypt(new LatLng(0, 0));
		assertEquals(0.006, o.latitude, 1e-9);
		assertEquals(0.0065, o.longitude, 1e-9);
		// East Lake: Baidu lies some 600-700 m north-east of AMap, and back again within a metre.
		LatLng gcj = new LatLng(30.5530, 114.3750);
		LatLng bd = MapUtil.bd_encrypt(gcj);
		assertEquals(0.0063, bd.latitude - gcj.latitude, 0.0008);
		assertEquals(0.0065, bd.longitude - gcj.longitude, 0.0008);
		LatLng back = MapUtil.bd_decrypt(bd);
		assertEquals(gcj.latitude, back.latitude, 1e-5);
		assertEquals(gcj.longitude, back.longitude, 1e-5);
	}

	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	@Test
	public void activityDatesCompareByDayOrByTime() {
		// Activity lists (yyyy/MM/dd or with time): not begun, running today, ended.
		assertTrue(DateTimeTool.compareNowBeforeDate(day(1, "yyyy/MM/dd")));
		assertFalse(DateTimeTool.compareNowBeforeDate(day(0, "yyyy-MM-dd HH:mm:ss")));
		assertFalse(DateTimeTool.compareNowAfterDate(day(0, "yyyy/MM/dd")));
		assertTrue(DateTimeTool.compareNowAfterDate(day(-1, "yyyy-MM-dd 23:59:59")));
		assertFalse(DateTimeTool.compareNowAfterDate("null"));
		// Activity detail: the time of day counts.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -5);
		String past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
		assertTrue(DateTimeTool.compareNowAfterDate_(past));
		assertFalse(DateTimeTool.compareNowBeforeDate_(past));
		assertTrue(DateTimeTool.compareNowBeforeDate_(day(1, "yyyy-MM-dd HH:mm:ss")));
	}

	@Test
	public void orderDatesStartMayNotFollowEnd() {
		assertFalse(DateTimeTool.compareDate("2026年05月01日", "2026年05月01日"));
		assertFalse(DateTimeTool.compareDate("2026年05月01日", "2026年05月03日"));
		assertTrue(DateTimeTool.compareDate("2026年06月01日", "2026年05月03日"));
	}

	@Test
	public void typeUtilRules() {
		// Fresh entities have "" for every String field, so screens may call equals on them.
		Order order = new Order();
		assertEquals("", order.s_order_endtime);
		assertEquals("", order.s_order_time);
		// Lenient numbers.
		assertEquals(1234.5, TypeUtil.parseDouble(" 1234.5"), 1e-9);
		assertEquals(0, TypeUtil.parseDouble(""), 0);
		assertEquals(0, TypeUtil.parseDouble(null), 0);
		assertEquals(0, TypeUtil.parseFloat("null"), 0);
		// Server times for display, never null.
		assertEquals("2026-05-01 09:30:00", TypeUtil.parseSqlDateTime("2026-05-01T09:30:00.123"));
		assertEquals("2026-05-01 09:30:00", TypeUtil.parseSqlDateTime("2026-05-01 09:30:00"));
		assertEquals("", TypeUtil.parseSqlDateTime(null));
		long ms = 1777600000000L;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(ms),
				TypeUtil.parseSqlDateTime("/Date(" + ms + "+0800)/"));
	}

	@Test
	public void taskRunsOffTheMainThreadThenUpdatesOnIt() {
		final Thread main = Looper.getMainLooper().getThread();
		final Thread[] seen = new Thread[2];
		final Object[] got = new Object[1];
		TourThreadPool.getInstance().exectue(new Task(new ObjectTaskListener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> T getObject() {
				seen[0] = Thread.currentThread();
				return (T) "done";
			}

			@Override
			public <T> void update(T object) {
				seen[1] = Thread.currentThread();
				got[0] = object;
			}
		}));
		assertTrue(Idle.until(() -> got[0] != null, 5000));
		assertEquals("done", got[0]);
		assertNotSame(main, seen[0]);
		assertSame(main, seen[1]);
	}

	/** A screen with a request callback, as the app's screens have. */
	public static class Probe extends BaseActivity {
		boolean called;
		JSONObject json;
		int code;

		public void onReply(String url, JSONObject json, AjaxStatus status) {
			this.called = true;
			this.json = json;
			this.code = status.getCode();
		}
	}

	@Test
	public void requestCallbackRunsWithNullJsonOnFailure() {
		Probe p = Robolectric.buildActivity(Probe.class).setup().get();
		p.sendRequest("http://api.lakeapp.example/NoSuch/Path", null, "onReply");
		assertTrue(Idle.until(() -> p.called, 10000));
		assertNull(p.json);
		assertEquals(404, p.code);

		// A form POST that fails, with the dialog shown meanwhile and gone afterwards.
		p.called = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppUserID", "1");
		p.sendRequestWithDialog("http://api.lakeapp.example/NoSuch/Post", params, "onReply");
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Idle.until(() -> p.called, 10000));
		assertNull(p.json);
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
