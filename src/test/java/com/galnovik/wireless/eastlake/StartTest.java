/*
 * Exercises the start area end to end under Robolectric: LoadingActivity hands over to
 * MainTabActivity, whose first run syncs offline data and loads weather, news, routes, scenic
 * cards and the version check from ApiServer. setUp records every media source the shadow player
 * opens in played and binds MusicService to a real created instance, so the auto-voice tests can
 * see what was played; it also blanks the two weather fields in Const. start builds the main
 * screen and waits for the sync and the home content, and fix feeds one location to both location
 * providers. The remaining helpers look up views and take started activities off the application's
 * queue in order.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.base.LoadingActivity;
import com.galnovik.wireless.eastlake.module.main.MainTabActivity;
import com.galnovik.wireless.eastlake.module.main.SearchActivity;
import com.galnovik.wireless.eastlake.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.RealTimeMapActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.KeliuActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ChangyouActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.qr.CaptureActivity;
import com.galnovik.wireless.eastlake.service.MusicService;
import com.galnovik.wireless.eastlake.service.UpdateService;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.OfflineApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Start area: splash, main screen, home tab, sync, auto voice, version check, search and QR scan. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Scenic id that the sync test edits through OfflineApi and reads back through LocalDB.
	 */
	private static final String TINGTAO = "5b1e0c3a-6f7d-4c21-9a0e-1f2d3c4b5a01";
	private Application app;
	/**
	 * A copy-on-write list lets the test poll played while entries are being added.
	 */
	private final List<DataSource> played = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// Records each data source that is opened and gives it a 1000 ms length with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		// Makes bindService for MusicService hand back the binder of a real created service, so
		// the activity talks to a working player.
		ComponentName music = new ComponentName(app, MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(music,
				Robolectric.buildService(MusicService.class).create().get().onBind(new Intent()));
		// Blanked so that the weather assertions can only pass if LoadingActivity fills these
		// fields during the test.
		Const.tianqi_status = "";
		Const.tianqi_txt = "";
	}

	/** Starts the main screen and waits until the sync, the news and the routes have arrived. */
	private MainTabActivity start() {
		// The wait ends once the first-login flag is cleared, the card grid has four entries and
		// the guide container has children; the settle that follows gives trailing work more time
		// before the activity is used.
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Idle.until(() -> !KApplication.s_preferences.getFirstLogin() && grid(a, R.id.lv_hotticket).getCount() == 4
				&& ((LinearLayout) a.findViewById(R.id.view_gonlue)).getChildCount() > 0, 15000);
		Idle.settle(300, 5000);
		return a;
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Each call removes one intent from the application's started-activity queue, so activities
	 * come back in start order.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startShowsHomeTabWithWeatherNewsRoutesAndCardsAndSwitchesTabs() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// LoadingActivity finishes itself when done, and the next started activity must be the
		// main screen.
		Idle.until(loading::isFinishing, 10000);
		assertEquals(MainTabActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("多云", Const.tianqi_status);
		assertEquals("武汉 16℃~24℃", Const.tianqi_txt);

		MainTabActivity a = start();
		assertEquals("多云", ((TextView) a.findViewById(R.id.tianqi_status)).getText());
		assertEquals(3, ((ViewPager) a.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.main_spot_container)).getChildCount());
		assertEquals(4, grid(a, R.id.start_news_grid).getCount());
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.view_gonlue)).getChildCount());
		assertFalse(grid(a, R.id.start_news_grid).isFocusable()); // a focusable grid scrolls the home tab down to it
		GridView cards = grid(a, R.id.lv_hotticket);
		assertEquals("听涛景区", text(cards.getAdapter().getView(0, null, cards), R.id.tv_name));
		// Six scenic rows must be in the activity's database after the sync.
		assertEquals(6, a.mDB.getScenicList().size());

		// Switching to the third tab swaps the tab pager's only child for that tab's view, so the
		// home grid can no longer be found; going back to the first tab restores it, and the tab
		// text colours follow the selection.
		a.findViewById(R.id.main_tab3).performClick();
		LinearLayout pager = (LinearLayout) a.findViewById(R.id.main_tabpager);
		assertTrue(pager.getChildAt(0) == a.getCurrentView() && a.findViewById(R.id.lv_hotticket) == null);
		int on = a.getResources().getColor(R.color.main_tab_text_y), off = a.getResources().getColor(R.color.main_tab_text_n);
		assertEquals(on, ((TextView) a.findViewById(R.id.main_tab3_text)).getCurrentTextColor());
		assertEquals(off, ((TextView) a.findViewById(R.id.main_tab1_text)).getCurrentTextColor());
		a.findViewById(R.id.main_tab1).performClick();
		assertNotNull(a.findViewById(R.id.lv_hotticket));
		assertEquals(on, ((TextView) a.findViewById(R.id.main_tab1_text)).getCurrentTextColor());
	}

	@Test
	public void syncStoresAllRowsThenOnlyLaterChangesAndTheCatalogueDropsUnlistedPackages() throws Exception {
		start();
		// The first sync records a last-sync time and stores all four offline packages.
		String first = KApplication.s_preferences.getLastTime();
		assertFalse(first.isEmpty());
		assertEquals(4, LocalDB.create().getAllOfflineData(-1).size());
		assertEquals("tingtao", LocalDB.create().getAllOfflineData(-1).get(0).getmAddres());
		// Adds a package that the server does not list and a tingtao entry with the lower version
		// string 0.9, to see how the second sync treats them.
		LocalDB.create().updateOfflineData(new OfflineData("旧包", "old", 1, "http://x/old.zip", "1", 9));
		LocalDB.create().updateOfflineData(new OfflineData("听涛景区", "tingtao", 1, "http://x/tingtao.zip", "0.9", 9));

		// Changes one scenic field after the first sync, so the second sync must pick up the later
		// change.
		OfflineApi.edit("Scenic", TINGTAO, "Telephone", "027-11112222");
		try {
			start();
			// The last-sync times are compared as strings, so the stored format must sort in time
			// order.
			assertTrue(KApplication.s_preferences.getLastTime().compareTo(first) > 0);
			assertEquals("027-11112222", LocalDB.create().getScenicById(TINGTAO).s_Telephone);
			// Still four packages, so the unlisted one was removed.
			assertEquals(4, LocalDB.create().getAllOfflineData(-1).size());
			// The downloaded package with an older version is marked for update.
			assertEquals(4, LocalDB.create().getAllOfflineData(-1).get(0).getmState());
		} finally {
			// Restores the edited telephone so that later tests see the original record.
			OfflineApi.edit("Scenic", TINGTAO, "Telephone", "027-86770001");
		}
	}

	@Test
	public void locationFixFillsDistancesAndBrowseCountsAndACardOpensTheDetail() {
		MainTabActivity a = start();
		// A fix near the scenic areas lets the cards work out their distances.
		fix(30.5645, 114.3735);
		GridView cards = grid(a, R.id.lv_hotticket);
		Idle.until(() -> !"0".equals(((com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea) cards
				.getAdapter().getItem(0)).getS_Distance()), 10000);
		View card = cards.getAdapter().getView(0, null, cards);
		assertEquals("1280人浏览", text(card, R.id.start_tv_browse));
		assertTrue(text(card, R.id.start_tv_distance).endsWith("km"));
		assertEquals(View.VISIBLE, card.findViewById(R.id.start_tv_activity).getVisibility());
		// The card opens the detail screen for a result, so the intent is read from the for-result
		// queue rather than through next().
		card.performClick();
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	/**
	 * Enables the GPS and network providers and simulates the same current fix with 5 m accuracy
	 * on each; the optional last argument sets a bearing, for example 90f for heading east.
	 */
	private void fix(double lat, double lon, float... bearing) {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setAccuracy(5);
			if (bearing.length > 0)
				l.setBearing(bearing[0]);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}

	@Test
	public void carouselPageOpensNewsActivityOrRouteByType() {
		MainTabActivity a = start();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
		Class<?>[] expected = { NewsDetailsWebActivity.class, ActivityDetailsWebActivity.class, RouteDetailsWebActivity.class };
		String[] ids = { "101", "201", "301" };
		for (int i = 0; i < 3; i++) {
			// Passing false jumps to page i without a scroll animation.
			pager.setCurrentItem(i, false);
			pager.getChildAt(0).performClick();// a page opens the item shown (mCurIndex)
			Intent in = next();
			assertEquals(expected[i].getName(), in.getComponent().getClassName());
			assertEquals(ids[i], in.getStringExtra("relationId"));
		}
		((LinearLayout) a.findViewById(R.id.view_gonlue)).getChildAt(1).performClick();
		assertEquals("302", next().getStringExtra("relationId"));
	}

	@Test
	public void failedNewsReplysToastAndReplayTheCacheAndAnOfflineStartShowsTheCache() throws Exception {
		MainTabActivity a = start();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
		Object before = pager.getAdapter();
		// Calling the news callback with no JSON, as after a failed request, must toast and
		// rebuild the carousel from the cache, again with three pages.
		a.initnews_H(UrlSource.getNews_H(), null, null);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertTrue(pager.getAdapter() != before && pager.getAdapter().getCount() == 3);
		// With no active network, a new main screen must fill the news grid and the carousel from
		// the cached data.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainTabActivity offline = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(4, grid(offline, R.id.start_news_grid).getCount());
		assertEquals(3, ((ViewPager) offline.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		// A Result 0 reply toasts (and is cached like any reply).
		a.initnews_H(UrlSource.getNews_H(), new JSONObject("{\"Result\":0,\"ReturnValue\":\"x\"}"), null);
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		MainTabActivity a = start();
		int[] ids = { R.id.et_search, R.id.gailan, R.id.changyou, R.id.tj_iv2_jq, R.id.zixun, R.id.mei_tuwen,
				R.id.zhoubian, R.id.jiaotong, R.id.keliuliang, R.id.iv_scan };
		Class<?>[] screens = { SearchActivity.class, CityOverviewActivity.class, ChangyouActivity.class,
				ScenicActivity.class, NewsActivity.class, NewsActivity.class, MyZhoubianActivity.class,
				RealTimeMapActivity.class, KeliuActivity.class, CaptureActivity.class };
		// ids and screens are paired by index; each click starts one activity, which is read off
		// the queue in order.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		// tj_iv2 switches to the second tab instead of starting a screen.
		a.findViewById(R.id.tj_iv2).performClick();
		assertEquals(a.getCurrentView(), ((LinearLayout) a.findViewById(R.id.main_tabpager)).getChildAt(0));
		assertEquals(a.getResources().getColor(R.color.main_tab_text_y),
				((TextView) a.findViewById(R.id.main_tab2_text)).getCurrentTextColor());
	}

	@Test
	public void autoVoicePlaysTheNearestSpotsVoiceAndStopsWhenSwitchedOff() throws Exception {
		MainTabActivity a = start();
		fix(30.561496, 114.359581);// broadcast point bp-tt1 of spot sp-tt1
		// Switching voice on starts the auto-voice loop, and the first source played shows which
		// spot it picked.
		a.findViewById(R.id.iv_voice_switch).performClick();
		assertTrue(Idle.until(() -> !played.isEmpty(), 10000));
		assertEquals("sp-tt1", a.mMusicService.getBroadcastID());
		assertEquals(DataSource.toDataSource("http://voice-server.example:8066/Voices/zh/tt1.mp3"),
				played.get(0));
		// Switching it off stores the preference and stops the player.
		a.findViewById(R.id.iv_voice_switch).performClick();
		assertFalse(KApplication.s_preferences.getAutoVoice());
		assertEquals(0, a.mMusicService.getPlayState());

		// Left on: the next start runs the loop, and a downloaded voice file is played first.
		File local = new File(Const.APPPATH + "/tingtao/Voices/zh/tt1.mp3");
		// An empty file is enough: its presence under APPPATH/tingtao on the same
		// Voices/zh/tt1.mp3 path as the remote voice makes the loop play it instead.
		local.getParentFile().mkdirs();
		local.createNewFile();
		KApplication.s_preferences.setAutoVoice(true);
		played.clear();
		// With auto voice stored as on, start runs the loop without any click on the switch.
		MainTabActivity again = start();
		assertTrue(Idle.until(() -> !played.isEmpty(), 10000));
		assertEquals(DataSource.toDataSource(local.getPath()), played.get(0));
		again.findViewById(R.id.iv_voice_switch).performClick();// ends the loop
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void autoVoiceSkipsASpotWithoutAVoiceInTheDevicesLanguage() throws Exception {
		MainTabActivity a = start();
		fix(30.562523, 114.364566, 90f);// bp-tt3, heading east: its spot has a Chinese voice only
		a.findViewById(R.id.iv_voice_switch).performClick();
		Thread.sleep(4000);// one pass of the loop
		// Moving to bp-tt1 reaches a spot with an English voice, which the en-rUS locale selects.
		fix(30.561496, 114.359581);// bp-tt1
		assertTrue(Idle.until(() -> !played.isEmpty(), 10000));
		assertEquals(DataSource.toDataSource("http://voice-server.example:8066/Voices/en/tt1.mp3"), played.get(0));
		a.findViewById(R.id.iv_voice_switch).performClick();// ends the loop
	}

	@Test
	public void newerVersionStartsTheUpdateServiceWithTheDownloadUrl() {
		start();
		// Drains started services one at a time until UpdateService appears, skipping any others
		// started during start.
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName()))
			service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals("http://api.lakeapp.example/Download/lakeguide-2.0.apk", service.getStringExtra("url"));
	}

	@Test
	public void searchListsTheMatchingAreas() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((TextView) s.findViewById(R.id.start_et_keyword)).setText("磨山");
		s.findViewById(R.id.start_btn_search).performClick();
		android.widget.ListView list = (android.widget.ListView) s.findViewById(R.id.start_lv_result);
		assertTrue(Idle.until(() -> list.getAdapter().getCount() == 1, 10000));
		((TextView) s.findViewById(R.id.start_et_keyword)).setText("不存在");
		s.findViewById(R.id.start_btn_search).performClick();
		Idle.until(() -> "没有找到相关景区".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void scanDecodesThePictureAndShowsTheServersAnswer() throws Exception {
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The activity asks for content as soon as it is created, and answering that same intent
		// delivers the picture.
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The camera app's answer: a picture of the code (as the "data" bitmap).
		BitMatrix m = new QRCodeWriter().encode("EL-POCKET-0002", BarcodeFormat.QR_CODE, 120, 120);
		int[] px = new int[120 * 120];
		for (int i = 0; i < px.length; i++)
			px[i] = m.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(px, 120, 120, Bitmap.Config.ARGB_8888));
		// The decoded text shows at once, while the server's answer arrives later and is waited
		// for.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, data);
		assertEquals("EL-POCKET-0002", text(c.getWindow().getDecorView(), R.id.start_tv_code));
		TextView result = (TextView) c.findViewById(R.id.start_tv_result);
		assertTrue(Idle.until(() -> result.getText().length() > 0, 10000));
		assertTrue(result.getText().toString().startsWith("验证成功"));
	}
}
