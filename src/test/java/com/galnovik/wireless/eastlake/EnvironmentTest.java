/*
 * Checks the environment, visitor-flow and sightseeing-bus screens, using scenic data that
 * ScenicTest.fillDb loads before each test. Activities are opened through ScenicTest.open.
 * environment() looks an area up in LocalDB and passes it as the ScenicArea extra. The one-area
 * visitor test works out its expected numbers from the same totals URL the screen calls. It
 * compares people in the park (check-ins minus leavings) against each park's capacity.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.GuanGuangCheActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.HuanjingActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.KeliuActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicHumanTrafficActivity;
import com.galnovik.wireless.eastlake.util.HttpTool;
import com.galnovik.wireless.eastlake.util.RoundProgressBar;
import com.galnovik.wireless.eastlake.util.RoundProgressBarTwo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

	@Before
	public void setUp() throws Exception {
		ScenicTest.fillDb();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static HuanjingActivity environment(String areaId) {
		return ScenicTest.open(HuanjingActivity.class,
				new Intent().putExtra("ScenicArea", LocalDB.getInstance().getScenicById(areaId)));
	}

	@Test
	public void environmentOfTheAreasStation() {
		HuanjingActivity a = environment(ScenicTest.MOSHAN);
		// The readings are checked by format only, for example "35 ug/m³", not by exact values.
		assertTrue(text(a, R.id.tv_pm).matches("\\d+ ug/m³"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.single_pm_statue).getVisibility());
		assertTrue(text(a, R.id.single_pm_statue).matches("优|良"));
		assertTrue(text(a, R.id.tv_fylz).endsWith(" 个/cm³"));
		assertTrue(text(a, R.id.tv_wendu).matches("\\d+\\.\\d ℃"));
		assertEquals("东北", text(a, R.id.tv_fengxiang));  // 45° turning to 75°
		assertTrue(text(a, R.id.tv_fengsu).endsWith(" m/s"));
	}

	@Test
	public void areaWithNoStation() {
		// An area with no station shows the no-data toast and hides the PM status label.
		HuanjingActivity a = environment("7e8f9a0b-1c2d-4e3f-a4b5-c6d7e8f9a004");  // 白马景区
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.single_pm_statue).getVisibility());
	}

	@Test
	public void visitorOverviewRowsWithRings() throws Exception {
		KeliuActivity a = ScenicTest.open(KeliuActivity.class, new Intent());
		ListView list = a.findViewById(R.id.keliu_list);
		// The overview has four rows. The first row's ring shows 60.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("磨山景区", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(60, ((RoundProgressBar) row.findViewById(R.id.roundProgressBar)).getProgress());
		a.updateKeliu(null);  // the list the code replaces it with is empty, not a crash
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void visitorsOfOneAreaAgainstCapacity() throws Exception {
		// Fetches today's totals itself, with "e//" collapsed to "e/" in the URL, so the expected
		// numbers match what the screen received.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray parks = new JSONObject(new String(new HttpTool().executeHttpGet(
				UrlSource.getTotalPeopleNum("", day).replace("e//", "e/")), StandardCharsets.UTF_8)).getJSONArray("ReturnValue");
		// Each case holds the ScenicName extra, the ParkName to look for in the reply, and the
		// capacity shown as the maximum.
		for (String[] c : new String[][] {{"东湖磨山景区", "磨山景区", "31433"}, {"吹笛景区", "马鞍山森林公园", "8600"}}) {
			ScenicHumanTrafficActivity a = ScenicTest.open(ScenicHumanTrafficActivity.class,
					new Intent().putExtra("ScenicName", c[0]));
			int inPark = 0;
			for (int i = 0; i < parks.length(); i++)
				if (parks.getJSONObject(i).getString("ParkName").equals(c[1]))
					inPark = parks.getJSONObject(i).getInt("CheckCount") - parks.getJSONObject(i).getInt("LeaveCount");
			RoundProgressBarTwo ring = a.findViewById(R.id.singleBar);
			assertEquals(c[2], text(a, R.id.shuishi_max));
			assertEquals(String.valueOf(inPark), ring.getWord());
			assertEquals(100, ring.getMax());
			// The ring's max is 100 and its progress is a percentage truncated to an int: 3143
			// people against 31433 gives 9.999, so 9.
			assertEquals((int) (100f * inPark / Integer.parseInt(c[2])), ring.getProgress());
			assertTrue(text(a, R.id.single_statue).matches("宽裕|较舒适|拥挤"));
			// A ratio of 0.8 is enough for the top level, which reads as crowded.
			a.setStatue(0.8f, R.id.single_statue);
			assertEquals("拥挤", text(a, R.id.single_statue));
		}
	}

	@Test
	public void replyWithNoEntryForThePark() {
		ScenicHumanTrafficActivity a = ScenicTest.open(ScenicHumanTrafficActivity.class,
				new Intent().putExtra("ScenicName", "东湖樱花园"));
		// When the reply has no entry for the park, the ring shows the no-data word and the status
		// label is made invisible.
		assertEquals("无数据", ((RoundProgressBarTwo) a.findViewById(R.id.singleBar)).getWord());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.single_statue).getVisibility());
	}

	@Test
	public void sightseeingBusPage() {
		// The bus screen only loads a fixed page into its WebView. The test checks the last URL it
		// loaded.
		GuanGuangCheActivity a = ScenicTest.open(GuanGuangCheActivity.class, new Intent());
		assertEquals("http://guide.example/WintersweetWeiXin/Scenic/GuideBus",
				shadowOf((WebView) a.findViewById(R.id.webview_ggc)).getLastLoadedUrl());
	}
}
