/*
 * Robolectric tests that drive the scenic-area screens against offline data stored in LocalDB and
 * a stub ApiServer. Before each test, setUp fills the database and clears the user id, so every
 * login-gated action starts logged out. The helpers open an activity, let pending work settle
 * through Idle, and then read views. The tap helper clicks a view and returns the intent it
 * started. Tests that override a stub route or the supplier account undo the change in a finally
 * block, so later tests see the stub's normal answers.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.entity.JZSTicket;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.main.MainTabActivity;
import com.galnovik.wireless.eastlake.module.main.SearchActivity;
import com.galnovik.wireless.eastlake.module.main_en.ENScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.WebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ImageCache;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ImageDownloadPool;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ImageTask;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ScenicspotListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.order.JZSWriteOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ChangyouActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.GuanGuangCheActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.HuanjingActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.PlayVideoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicGridAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.vedio.VideoListActivity;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.ScenicApi;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class ScenicTest {
	/**
	 * Stored s_ID values of four scenic areas; the tests compare extras and rows against them.
	 * TINGTAO is the row shown as 听涛景区 and MOSHAN as 磨山景区.
	 */
	static final String TINGTAO = "5b1e0c3a-6f7d-4c21-9a0e-1f2d3c4b5a01", MOSHAN = "c069bed2-082c-4ef3-b51c-bc8d84d372e4",
			LUOYAN = "9d3f2a7e-1c44-4b6a-8e0f-5a6b7c8d9e02", CHUIDI = "1a2b3c4d-5e6f-4a7b-8c9d-0e1f2a3b4c03";

	/** The offline data as MainTabActivity stores it after a sync. */
	static void fillDb() throws Exception {
		// The stub server supplies the "offline" data object whose four arrays are written below.
		ApiServer.start();
		// LocalDB is a singleton, so the rows written here are the ones each opened activity
		// reads.
		LocalDB db = LocalDB.getInstance();
		JSONObject o = ApiServer.dataObject("offline");
		db.updateScenic(o.getJSONArray("Scenic"));
		db.updateScenicPort(o.getJSONArray("ScenicPort"));
		db.updateAttachment(o.getJSONArray("Attachment"));
		db.updateVoice(o.getJSONArray("Voice"));
	}

	/**
	 * setup() takes the activity through create, start and resume. Settling afterwards lets loads
	 * posted during startup finish before the caller reads views or started intents.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		Idle.settle(300, 5000);
		return a;
	}

	/**
	 * Passes the stored ScenicArea as the "ScenicArea" extra, the same extra the list screens put
	 * on the intent when they launch the detail screen.
	 */
	static ScenicDetailActivity detail(String id) {
		return open(ScenicDetailActivity.class, new Intent().putExtra("ScenicArea", LocalDB.getInstance().getScenicById(id)));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the
	 * activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the click starts nothing. Each call takes the next started intent from the
	 * shadow, so successive taps return their own intents.
	 */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Idle.settle(300, 5000);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Read fresh on each call, because the ticket toggle changes how many rows the adapter
	 * reports.
	 */
	static ListAdapter tickets(Activity a) {
		return ((ListView) a.findViewById(R.id.lv_ticket)).getAdapter();
	}

	@Before
	public void setUp() throws Exception {
		fillDb();
		// An empty user id counts as logged out: the first booking or favourite tap in the tests
		// below goes to LoginActivity.
		KApplication.s_preferences.setUserId("");
	}

	@Test
	public void areaListPagesNearestFirstAndOpensDetail() {
		// With these coordinates Tingtao's distance comes out as 0m, so nearest-first ordering
		// puts it in row 0. The sixth and farthest row is shown in km.
		KApplication.aMapCoordinate = new Coordinate(114.3735, 30.5645);
		KApplication.aMapCoordinategaode = new Coordinate(114.3670, 30.5620);
		ScenicActivity a = open(ScenicActivity.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.lv_sceniclist);
		// PullToRefreshListView wraps the adapter in a HeaderViewListAdapter for its header, so
		// the test unwraps it to count only data rows.
		ListAdapter ad = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(6, ad.getCount());
		View first = ad.getView(0, null, list.getRefreshableView());
		assertEquals("听涛景区", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("AAAAA", ((TextView) first.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("0m", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());
		assertTrue(((TextView) ad.getView(5, null, list.getRefreshableView()).findViewById(R.id.tv_distance)).getText()
				.toString().endsWith("km"));
		list.setRefreshing();  // pull up: the next page, a second later, is past the end
		// Advances the main looper clock by one second so the delayed page request runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		// Still six rows: an empty page past the end appends nothing.
		assertEquals(6, ad.getCount());
		first.performClick();
		// The detail screen is started for a result; detailShowsLocalTextsCountsBrowseAndToggles
		// shows that it sets RESULT_OK with the updated "Scenic".
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ScenicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TINGTAO, ((ScenicArea) next.getSerializableExtra("ScenicArea")).s_ID);
		// The left navigation button finishes the list screen.
		a.findViewById(R.id.Navigateleft).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void recycledRowsShowTheirOwnDistance() throws Exception {
		KApplication.aMapCoordinate = new Coordinate(114.3735, 30.5645);
		KApplication.aMapCoordinategaode = new Coordinate(114.3670, 30.5620);
		ScenicActivity a = open(ScenicActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_sceniclist)).getRefreshableView();
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View row = ad.getView(0, null, lv);
		((ScenicArea) ad.getItem(1)).s_Distance = "";
		// Row 0's view, already showing "0m", is reused for row 1, whose distance is emptied. The
		// adapter must overwrite the text rather than keep the old value.
		assertEquals("", ((TextView) ad.getView(1, row, lv).findViewById(R.id.tv_distance)).getText().toString());
		// a row hidden for an item without coordinates shows the next item's distance again
		ScenicGridAdapter grid = new ScenicGridAdapter(a, new ArrayList<>(Arrays.asList(new ScenicArea(),
				LocalDB.getInstance().getScenicById(MOSHAN))), 1);
		// A bare ScenicArea has no coordinates, so its distance block is hidden. The next call
		// reuses that cell for Moshan and expects the block visible again.
		View cell = grid.getView(0, null, lv);
		assertEquals(View.GONE, cell.findViewById(R.id.tv_distance_ll).getVisibility());
		assertEquals(View.VISIBLE, grid.getView(1, cell, lv).findViewById(R.id.tv_distance_ll).getVisibility());
		// The spot adapter follows the same rule: the first port has only a name, and the second
		// has longitude and latitude.
		ScenicspotListAdapter spots = new ScenicspotListAdapter(a, new ArrayList<>(Arrays.asList(
				new ScenicPort(new JSONObject().put("CnName", "无坐标")), new ScenicPort(new JSONObject()
						.put("CnName", "梅园").put("Longitude", "114.41").put("Latitude", "30.55")))), 1);
		// The first port has no coordinates, so its distance view is GONE. Reusing that view for
		// the second port must turn the distance back to VISIBLE.
		View spot = spots.getView(0, null, lv);
		assertEquals(View.GONE, spot.findViewById(R.id.tv_distance).getVisibility());
		assertEquals(View.VISIBLE, spots.getView(1, spot, lv).findViewById(R.id.tv_distance).getVisibility());
	}

	@Test
	public void localGridOpensDetailSearchAndList() {
		ChangyouActivity a = open(ChangyouActivity.class, new Intent());
		GridView grid = a.findViewById(R.id.lv_hotticket);
		// Grid cell 1 holds Moshan.
		assertEquals(6, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(MOSHAN, ((ScenicArea) shadowOf(a).getNextStartedActivityForResult().intent
				.getSerializableExtra("ScenicArea")).s_ID);
		// The search field and the jq3 image each launch a screen, SearchActivity and
		// ScenicActivity.
		assertEquals(SearchActivity.class.getName(), tap(a, R.id.et_search).getComponent().getClassName());
		assertEquals(ScenicActivity.class.getName(), tap(a, R.id.tj_iv_jq3).getComponent().getClassName());
	}

	@Test
	public void detailShowsLocalTextsCountsBrowseAndToggles() {
		ScenicDetailActivity a = detail(TINGTAO);
		assertEquals("听涛景区", text(a, R.id.tv_name));
		assertEquals("AAAAA", text(a, R.id.tv_star));
		assertTrue(text(a, R.id.tv_introduce).startsWith("　　听涛景区位于"));
		// Opening the detail raises the stored browse count to 1 and puts the updated area in the
		// result intent at once, before the user leaves the screen.
		assertEquals("1浏览量", text(a, R.id.tv_num));
		ScenicArea back = (ScenicArea) shadowOf(a).getResultIntent().getSerializableExtra("Scenic");
		assertEquals("1", back.s_BrowseCount);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// five tickets: three shown, all after the toggle, three again
		assertEquals(3, tickets(a).getCount());
		// Tingtao has five tickets: three are shown at first, all five after the first toggle, and
		// three again after the second.
		tap(a, R.id.ll_ticket_more);
		assertEquals(5, tickets(a).getCount());
		assertEquals("收起列表", text(a, R.id.tv_ticket_more));
		tap(a, R.id.ll_ticket_more);
		assertEquals(3, tickets(a).getCount());
		assertEquals("更多门票", text(a, R.id.tv_ticket_more));
		tap(a, R.id.jianjie_open);
		assertEquals("收起详情", text(a, R.id.open_or_close));
		// Expanding the introduction lifts its line limit to Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.tv_introduce)).getMaxLines());
		// the count goes on from the stored one
		assertEquals("2浏览量", text(detail(TINGTAO), R.id.tv_num));
	}

	@Test
	public void emptyAndShortTicketLists() {
		// Chuidi has no tickets, so the whole ticket block is hidden.
		ScenicDetailActivity a = detail(CHUIDI);
		assertEquals(View.GONE, a.findViewById(R.id.ll_tickets).getVisibility());
		a = detail(LUOYAN);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tickets).getVisibility());
		assertEquals(2, tickets(a).getCount());
		// Luoyan's two tickets fit within the three shown at first, so the "more" toggle is
		// hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_ticket_more).getVisibility());
	}

	@Test
	public void ticketWithoutEndDateOrPriceKeepsTheOthers() throws Exception {
		ScenicDetailActivity a = detail(CHUIDI);
		// Of these two tickets, the one with an empty end date is kept with an empty end date, and
		// the one with a null price is dropped. That leaves 1.
		a.updatedata(new JSONArray("[{\"Id\":1,\"ProductName\":\"夜游票\",\"ProductType\":1,\"SalePrice\":30,"
				+ "\"EffectiveEndDate\":\"\"},{\"Id\":2,\"ProductName\":\"待定票\",\"ProductType\":1,\"SalePrice\":null}]"));
		assertEquals(1, tickets(a).getCount());
		assertEquals("", ((Ticket) tickets(a).getItem(0)).getJiezhiriqi());
	}

	@Test
	public void bookingNeedsLogin() {
		ScenicDetailActivity a = detail(LUOYAN);
		// The row comes straight from the adapter without being attached to the list; its booking
		// button still carries the click handling.
		View row = tickets(a).getView(0, null, a.findViewById(R.id.lv_ticket));
		row.findViewById(R.id.ll_yuding).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After a user id is set, the same button opens WriteOrderActivity with the clicked Ticket
		// as the "ticket" extra.
		KApplication.s_preferences.setUserId("u-book");
		row.findViewById(R.id.ll_yuding).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("落雁游船票", ((Ticket) i.getSerializableExtra("ticket")).getName());
	}

	@Test
	public void favouriteNeedsLoginThenSticks() {
		ScenicDetailActivity a = detail(LUOYAN);
		// Logged out, the favourite button leads to login.
		assertEquals(LoginActivity.class.getName(), tap(a, R.id.Navigateright).getComponent().getClassName());
		KApplication.s_preferences.setUserId("u-fav");
		// Reopened after login, the first tap stores the favourite. A fresh detail screen then
		// reads it back and reports it as already saved.
		a = detail(LUOYAN);
		tap(a, R.id.Navigateright);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		a = detail(LUOYAN);  // the stored favourite comes back
		tap(a, R.id.Navigateright);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supplierTicketsOfMoshanAndBooking() {
		// Moshan's tickets come from the supplier API through the stub: three shown, seven after
		// the toggle.
		ScenicDetailActivity a = detail(MOSHAN);
		assertEquals(3, tickets(a).getCount());
		tap(a, R.id.ll_ticket_more);
		assertEquals(7, tickets(a).getCount());
		View row = tickets(a).getView(2, null, a.findViewById(R.id.lv_ticket));
		// The third row's price is shown as ￥100. Booking it needs login first, then opens
		// JZSWriteOrderActivity with that JZSTicket, whose ticket type id is 84.
		assertEquals("￥100", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		row.findViewById(R.id.ll_yuding).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		KApplication.s_preferences.setUserId("u-jzs");
		row.findViewById(R.id.ll_yuding).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(JZSWriteOrderActivity.class.getName(), i.getComponent().getClassName());
		JZSTicket t = (JZSTicket) i.getSerializableExtra("ticket");
		assertEquals(84, t.getTicketTypeId());
		assertEquals("", t.getProDesc());  // a null description stays empty
	}

	@Test
	public void supplierRefusingTheSignShowsNoTickets() throws Exception {
		// The account object is changed in place, so the stub refuses the request signature. The
		// finally block puts the old password back so later tests are not affected.
		JSONObject acc = ScenicApi.supplierAccount();
		String pwd = acc.getString("password");
		acc.put("password", "changed");
		try {
			ScenicDetailActivity a = detail(MOSHAN);
			// With the supplier refusing, no tickets reach the list and the ticket block stays
			// hidden.
			assertEquals(View.GONE, a.findViewById(R.id.ll_tickets).getVisibility());
			assertEquals(0, tickets(a).getCount());
		} finally {
			acc.put("password", pwd);
		}
	}

	@Test
	public void supplierTypeWithoutProductsKeepsTheOthers() throws Exception {
		ApiServer server = ApiServer.start();  // type 84 has no product; every other type has one
		// Seven tickets are shown normally (see supplierTicketsOfMoshanAndBooking). With type 84
		// answering rspCode 2001 and every other type answering one product, 7 − 1 = 6 remain
		// after the toggle.
		server.on("/jzs/api/v1/placeOrder/getProductById", r -> ApiServer.Reply.json(r.intParam("ticketTypeId", -1) == 84
				? new JSONObject().put("rspCode", "2001") : new JSONObject().put("rspCode", "0000").put("contents",
						new JSONArray().put(new JSONObject().put("price", "10").put("ticketType", "t").put("proStatus", "1")))));
		try {
			ScenicDetailActivity a = detail(MOSHAN);
			tap(a, R.id.ll_ticket_more);
			assertEquals(6, tickets(a).getCount());
		} finally {
			// ScenicApi.register runs on the same server once the test is done, as in the other
			// tests that override a route.
			ScenicApi.register(server);
		}
	}

	@Test
	public void guidePictureOfAUrlWhoseDownloadJustEnded() throws Exception {
		String url = "http://img.lakeguide.example:8066/Images/Spot/none.jpg";
		// The private static lock of ImageCache is read by reflection, so the test can hold it
		// while it arranges the race.
		Field f = ImageCache.class.getDeclaredField("lock");
		f.setAccessible(true);
		ReentrantLock lock = (ReentrantLock) f.get(null);
		AtomicBoolean told = new AtomicBoolean();
		// The URL is marked as having a running download before the new task starts.
		ImageCache.addRunRunnableToCache(url, () -> { });  // another task is fetching the URL
		// While this thread holds the lock, the pool's task blocks. Spinning until
		// hasQueuedThreads is true confirms it is waiting on the lock before the download is
		// marked finished with a null bitmap.
		lock.lock();
		try {
			ImageDownloadPool.getInstance().execute(new ImageTask(url, (u, b) -> told.set(true)));
			while (!lock.hasQueuedThreads()) Thread.sleep(5);  // the second task has seen it running
			ImageCache.addBitmapToCache(url, null);  // and the fetch ends before the task waits
		} finally {
			lock.unlock();
		}
		// The test passes only if the task's callback still fires after the lock is released,
		// within the wait limit.
		assertTrue(Idle.until(told::get, 3000));
	}

	@Test
	public void detailOpensItsPages() throws Exception {
		ScenicDetailActivity a = detail(MOSHAN);
		// The head picture opens the photo viewer with the "list" extra. Its size matches the
		// picture count on the detail screen, and the viewer starts at "1/" plus that size.
		Intent i = tap(a, R.id.iv_head_pic);
		assertEquals(GalnovikPhotoActivity.class.getName(), i.getComponent().getClassName());
		ArrayList<?> photos = (ArrayList<?>) i.getSerializableExtra("list");
		assertEquals(text(a, R.id.tv_pic_num), String.valueOf(photos.size()));
		GalnovikPhotoActivity p = open(GalnovikPhotoActivity.class, i);
		assertEquals("1/" + photos.size(), text(p, R.id.scenic_photo_index));

		i = tap(a, R.id.ll_vedio);
		VideoListActivity v = open(VideoListActivity.class, i);
		GridView grid = v.findViewById(R.id.scenic_video_grid);
		// Moshan has two videos; the first one opens PlayVideoActivity with its Video, whose URL
		// path is checked.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent play = shadowOf(v).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("/Video/Scenic/ms_plum.mp4", ((Video) play.getSerializableExtra("Video")).getVedioUrl());
		open(PlayVideoActivity.class, play);
		ApiServer server = ApiServer.start();  // the server fails: the list says so
		// An HTTP 500 from the video-list route must show the network-error toast rather than an
		// empty grid. The same intent is reused to open the list again.
		server.on("/Scenics/GetScenicVideoList", r -> ApiServer.Reply.text(500, "text/plain", "down"));
		try {
			open(VideoListActivity.class, i);
			assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		} finally {
			ScenicApi.register(server);
		}

		i = tap(a, R.id.ll_tiny_xianlu);
		// Each link intent carries the URL or id built from the area: the route page appends the
		// Moshan id to its base URL.
		assertEquals("http://api.lakeguide.example/WintersweetWeiXin/Scenic/Boutiqueline/" + MOSHAN, i.getStringExtra("URL"));
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		open(WebActivity.class, i);
		assertEquals("http://wx.lakeguide.example/MoshanWX/FlowerWX/Index", tap(a, R.id.ll_tiny_hqyb).getStringExtra("URL"));
		assertEquals(HuanjingActivity.class.getName(), tap(a, R.id.ll_tianqi).getComponent().getClassName());
		// The traffic entry passes the area's display name, and the community entry passes its id.
		assertEquals("磨山景区", tap(a, R.id.ll_traffic).getStringExtra("ScenicName"));
		assertEquals(GuanGuangCheActivity.class.getName(), tap(a, R.id.ll_tiny_ggc).getComponent().getClassName());
		assertEquals(MOSHAN, tap(a, R.id.ll_tiny_shequ).getStringExtra("ScenicAreaId"));
		assertEquals(MOSHAN, ((ScenicArea) tap(a, R.id.rl_dingwei).getSerializableExtra("ScenicArea")).s_ID);
		assertEquals(MOSHAN, ((ScenicArea) tap(a, R.id.ll_zhoubian).getSerializableExtra("ScenicArea")).s_ID);
		// Sharing starts a chooser. Intent.createChooser keeps the send intent in EXTRA_INTENT,
		// and its text holds the detail link for Moshan.
		i = tap(a, R.id.Navigateright_2);
		assertNotNull(i);
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Scenic/Detail/" + MOSHAN));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void englishHomeListDetailAndGuideSpot() {
		MainTabActivity main = open(MainTabActivity.class, new Intent());
		GridView cards = main.findViewById(R.id.lv_hotticket);
		// Card 2 on the home grid is Luoyan, shown with level AAAA.
		View row = cards.getAdapter().getView(2, null, cards);
		assertEquals("Luoyan Scenic Area", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("AAAA", ((TextView) row.findViewById(R.id.tv_level)).getText().toString());
		row.performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		// The home screen starts the English detail screen for a result with request code 4.
		assertEquals(4, r.requestCode);
		ENScenicDetailActivity en = open(ENScenicDetailActivity.class, r.intent);
		assertEquals("Luoyan Scenic Area", text(en, R.id.tv_name));
		assertTrue(text(en, R.id.tv_introduce).startsWith("Luoyan is a landscape"));

		ScenicGuideActivity guide = open(ScenicGuideActivity.class, tap(en, R.id.ll_guide));
		ListView spots = guide.findViewById(R.id.narration_guide_list);
		// The click is sent with a null view, so the list's item listener must act on the position
		// alone. Position 0 opens the Bird Forest spot detail, which shows its back button.
		spots.performItemClick(null, 0, 0);
		ScenicspotDetailActivity s = open(ScenicspotDetailActivity.class, shadowOf(guide).getNextStartedActivity());
		assertEquals("Bird Forest", text(s, R.id.tv_name));
		assertTrue(text(s, R.id.tv_introduce).startsWith("A large aviary"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.Navigateleft).getVisibility());
	}
}
