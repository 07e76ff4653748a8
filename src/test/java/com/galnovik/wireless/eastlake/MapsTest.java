/*
 * Checks the map screens on a Robolectric device: the live map of areas and routes, route planning
 * to an area in each travel mode, and the hand-off from planning to spoken turn-by-turn guidance.
 * Before every test, setUp starts ApiServer, fetches the update-data reply and stores its Scenic
 * array in LocalDB, so that area lookups by name work, and destroys the TTSController instance.
 * Tests that plan a route first feed a GPS fix through gps(), then build RoutePlanActivity through
 * routePlan(). After each build or click, they wait with Idle.settle so that route and map work
 * can finish before they read polylines, markers, started intents, toasts or spoken text.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.eastlake.module.mainpage.map.RealTimeMapActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.map.NaviActivity;
import com.galnovik.wireless.eastlake.module.map.RoutePlanActivity;
import com.galnovik.wireless.eastlake.module.map.TTSController;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.util.HttpTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * The fix that gps() reports; the route test expects the drawn start to differ from FIX_LAT by
	 * more than 1e-4, so the raw fix must have been converted.
	 */
	private static final double FIX_LAT = 30.5600, FIX_LON = 114.3900;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		JSONObject r = new JSONObject(new String(new HttpTool().executeHttpGet(UrlSource.getUpdateDataUrl("")),
				StandardCharsets.UTF_8)).getJSONObject("ReturnValue");
		// Only the Scenic array is stored, since these tests look up areas and nothing else.
		LocalDB.create().updateScenic(r.optJSONArray("Scenic"));
		TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	/**
	 * Linear search by exact name; a missing area throws AssertionError carrying the name, so the
	 * test fails at the lookup instead of later on a null.
	 */
	private static ScenicArea area(String name) {
		for (ScenicArea a : LocalDB.getInstance().getScenicList()) {
			if (a.getName().equals(name)) return a;
		}
		throw new AssertionError(name);
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given string,
	 * checking a view before its children; returns null when nothing matches.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = byText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * The provider is enabled before the fix is simulated, and the fix carries the current time as
	 * its timestamp.
	 */
	private static void gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(FIX_LAT);
		l.setLongitude(FIX_LON);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/**
	 * Type 0 is the value the live map's navigation button sends, so this builds the screen the
	 * same way that click would.
	 */
	private static RoutePlanActivity routePlan(ScenicArea a) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
				.putExtra("ScenicArea", a).putExtra("type", 0);
		RoutePlanActivity rpa = Robolectric.buildActivity(RoutePlanActivity.class, i).setup().get();
		Idle.settle(200, 3000);
		return rpa;
	}

	/**
	 * Works for both RealTimeMapActivity and RoutePlanActivity, because each has its MapView under
	 * R.id.map.
	 */
	private static List<Polyline> lines(android.app.Activity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap().getPolylines();
	}

	/** Job 1: boundary and the four traffic routes drawn, one marker per area; its window leads on. */
	@Test
	public void liveMapShowsRoutesAndAreas() {
		RealTimeMapActivity rtm = Robolectric.buildActivity(RealTimeMapActivity.class).setup().get();
		Idle.settle(200, 3000);
		MapView map = (MapView) rtm.findViewById(R.id.map);
		// Five lines: the boundary plus the four traffic routes.
		assertEquals(5, lines(rtm).size());
		List<Marker> markers = map.getMap().getMapScreenMarkers();
		assertEquals(6, markers.size());
		ScenicArea moshan = area("磨山景区");
		LatLng at = MapUtil.bd_decrypt(new LatLng(30.553, 114.4225));
		// Relies on marker order: the second screen marker is expected to be 磨山景区, placed at its
		// converted coordinates.
		Marker m = markers.get(1);
		assertEquals("磨山景区", m.getTitle());
		assertEquals(at.latitude, m.getPosition().latitude, 1e-9);

		// Tapping the marker's title view opens the info window; the intro text, the detail link
		// and the navigation button checked below all live inside it.
		byText(map, "磨山景区").performClick();
		assertEquals(moshan.getIntro(), ((TextView) map.findViewById(R.id.tv_introduce)).getText().toString());
		map.findViewById(R.id.tv_introduce).performClick();
		Intent detail = shadowOf(rtm).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(moshan.s_ID, ((ScenicArea) detail.getSerializableExtra("ScenicArea")).s_ID);
		map.findViewById(R.id.realtime_nav).performClick();
		Intent plan = shadowOf(rtm).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(0, plan.getIntExtra("type", -1));

		// A tap on bare map closes the info window, so tv_introduce can no longer be found.
		map.performClick();
		assertEquals(null, map.findViewById(R.id.tv_introduce));
	}

	/** Job 2: this screen's own fix (the app has none cached) starts the drive; bus and walk follow. */
	@Test
	public void routePlanFromFixDrawsEachMode() {
		gps();
		RoutePlanActivity rpa = routePlan(area("磨山景区"));
		// The app-wide cached coordinate is still zero, so the drawn route must have started from
		// this screen's own fix.
		assertEquals(0.0, KApplication.aMapCoordinategaode.getdLatitude(), 0);
		List<Polyline> drive = lines(rpa);
		assertEquals(1, drive.size());
		List<LatLng> pts = drive.get(0).getPoints();
		// the fix is turned into AMap (GCJ-02) degrees; the area's Baidu degrees likewise
		assertTrue(Math.abs(pts.get(0).latitude - FIX_LAT) > 1e-4);
		LatLng end = MapUtil.bd_decrypt(new LatLng(30.553, 114.4225));
		// Point 1 is the route's end, which must equal the area's converted longitude.
		assertEquals(end.longitude, pts.get(1).longitude, 1e-9);
		// The navigation button shows in drive mode; the bus check below expects it to be GONE.
		assertEquals(View.VISIBLE, rpa.findViewById(R.id.Navigateright).getVisibility());

		rpa.findViewById(R.id.iv_bus).performClick();
		Idle.settle(200, 3000);
		assertEquals(1, lines(rpa).size());
		// Compared by identity: the bus route replaces the driving line instead of being drawn
		// beside it.
		assertTrue(lines(rpa).get(0) != drive.get(0));
		assertEquals(View.GONE, rpa.findViewById(R.id.Navigateright).getVisibility());
		rpa.findViewById(R.id.iv_walk).performClick();
		Idle.settle(200, 3000);
		assertEquals(1, lines(rpa).size());
	}

	/** Opened without a type, the area is still the end point. */
	@Test
	public void routePlanWithoutTypeRoutesToTheArea() {
		gps();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class).putExtra("ScenicArea", area("磨山景区"));
		RoutePlanActivity rpa = Robolectric.buildActivity(RoutePlanActivity.class, i).setup().get();
		Idle.settle(200, 3000);
		// Still exactly one line, ending at the area's converted longitude.
		assertEquals(1, lines(rpa).size());
		assertEquals(MapUtil.bd_decrypt(new LatLng(30.553, 114.4225)).longitude, lines(rpa).get(0).getPoints().get(1).longitude, 1e-9);
	}

	/** An area without coordinates has no end point, fix or not. */
	@Test
	public void areaWithoutCoordinatesNoRoute() {
		// A fresh ScenicArea with only a name set has no coordinates, so no end point exists even
		// with a GPS fix.
		ScenicArea a = new ScenicArea();
		a.s_CnName = "无坐标";
		gps();
		RoutePlanActivity rpa = routePlan(a);
		assertEquals("未获取到坐标信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lines(rpa).size());
	}

	/** Job 3: 高德导航 calculates the route and opens NaviActivity, whose guidance is spoken. */
	@Test
	public void navigationOpensGuidance() {
		gps();
		RoutePlanActivity rpa = routePlan(area("磨山景区"));
		// The click starts route calculation; the settle lets it finish before the started intent
		// is read.
		rpa.findViewById(R.id.Navigateright).performClick();
		Idle.settle(200, 3000);
		Intent next = shadowOf(rpa).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), next.getComponent().getClassName());
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, next).setup().get();
		Idle.settle(200, 3000);
		String summary = ((TextView) navi.findViewById(R.id.maps_navi_summary)).getText().toString();
		// The summary must read as a four-digit metre count followed by whole minutes.
		assertTrue(summary, summary.matches("全程\\d{4}米，约\\d+分钟"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull(tts);
		// Robolectric never calls onInit by itself, so the test fires it to release the queued
		// speech.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is bound
		String spoken = shadowOf(tts).getLastSpokenText();
		// What is spoken is the start phrase followed by the same summary, and the guidance text
		// view shows exactly that string.
		assertEquals("开始导航，" + summary, spoken);
		assertEquals(spoken, ((TextView) navi.findViewById(R.id.maps_navi_text)).getText().toString());
	}
}
