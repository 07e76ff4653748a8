/*
 * Drives the news, activity, route and favourites screens under Robolectric against ApiServer,
 * which setUp restarts before each test with an empty user id so every test begins logged out.
 * Screens are opened through open or detail, which set up the activity and then call Idle.settle
 * so server replies arrive before any assertion. Small helpers read text, tap views, read the
 * latest toast and take the class of the next started activity. pullUp fires a list refresh and
 * advances the main looper one second to reach the next page. Tests log in by setting a user id in
 * the middle of a flow, and post writes favourites straight to the HTTP API before a screen reads
 * them.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.mycenter.CollectNewsActivity;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.NewsApi;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Scenic area ids from the data: TINGTAO is expected as the area linked from activity 201, and
	 * MOSHAN is the area used to filter the activity news list.
	 */
	private static final String TINGTAO = "5b1e0c3a-6f7d-4c21-9a0e-1f2d3c4b5a01", MOSHAN = "c069bed2-082c-4ef3-b51c-bc8d84d372e4";

	/**
	 * An empty user id is what the screens treat as logged out, so favourite and sign-up taps go
	 * to LoginActivity until a test sets an id.
	 */
	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		KApplication.s_preferences.setUserId("");
	}

	/**
	 * setup() runs create, start and resume, and the settle lets the first page request answer.
	 * Only the activity is returned, so tests that need pause or resume build their own
	 * controller.
	 */
	private static <A extends Activity> A open(Class<A> c, Intent i) {
		A a = Robolectric.buildActivity(c, i).setup().get();
		Idle.settle(300, 5000);
		return a;
	}

	/**
	 * Every detail screen reads the item id from the "relationId" extra.
	 */
	private static <A extends Activity> A detail(Class<A> c, String id) {
		return open(c, new Intent().putExtra("relationId", id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Idle.settle(300, 5000);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Consumes the next started intent, so a second call sees the one after it. It returns null
	 * when nothing was started, which lets assertNull check that a click opened nothing.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * PullToRefreshListView wraps the real ListView, and the assertions run against that inner
	 * list.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Counts data rows only: the wrapped adapter leaves out the header, while outer adapter
	 * positions start at 1. With 18 rows, the last item is at outer position 18.
	 */
	private static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A pull up at the list end: the screen waits a second, then asks for the next page. */
	private static void pullUp(Activity a, int id) {
		((PullToRefreshListView) a.findViewById(id)).setRefreshing();
		// Moves the main looper clock past the one-second delay so the page request is sent. The
		// settle that follows waits for its reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Idle.settle(300, 5000);
	}

	/**
	 * Date days from today in yyyy-MM-dd, in the device's time zone. day(10) is ten days ahead,
	 * which the end-date assertions expect.
	 */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Sends a form-encoded POST to the API host without any screen involved.
	 * favouritesListOpenAndDelete uses it to create favourites before the list opens.
	 */
	private static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.lakeapp.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply also sends the request. A Result other than 1 fails the test here, not
		// later on a row count.
		assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("Result"));
	}

	/** Job 1: travel news pages on to the end; rows show activity dates and status and open by type. */
	@Test
	public void newsListPagesToTheEndAndOpensByType() throws Exception {
		// Type 2 gives the travel news list. A ProgressDialog is shown while the first page loads,
		// and that page holds 10 rows.
		NewsActivity a = open(NewsActivity.class, new Intent().putExtra("type", 2));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("旅游资讯", text(a, R.id.NavigateTitle));
		ListView lv = list(a, R.id.lv_news);
		assertEquals(10, rows(lv));
		// a pull that the server refuses stops loading, and the next pull asks for that page again
		ApiServer.start().on("/Information/GetNewsList", r -> ApiServer.Reply.fail("维护中"));
		pullUp(a, R.id.lv_news);
		// Normal handlers are restored before the toast check, so the retry below gets real data.
		NewsApi.register(ApiServer.start());
		assertEquals("获取失败", toast());
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.lv_news)).isRefreshing());
		pullUp(a, R.id.lv_news);
		// 10 + 8 = 18 rows. The retried page is the one that failed, not the page after it, so its
		// page number was not skipped.
		assertEquals(18, rows(lv));
		pullUp(a, R.id.lv_news);
		// A pull past the last page gives the up_to_end toast and also stops the refreshing state.
		assertEquals(a.getString(R.string.up_to_end), toast());
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.lv_news)).isRefreshing());
		// The last row is the lantern festival, an activity that has ended.
		assertEquals("已结束", ((TextView) lv.getAdapter().getView(18, null, lv).findViewById(R.id.news_status)).getText().toString());

		// Position 3 (after the header) is the ride: an activity under way; 8 a picture article inviting photos.
		View ride = lv.getAdapter().getView(3, null, lv);
		assertEquals("湖畔骑行节报名", ((TextView) ride.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("截止报名:" + day(10).replace('-', '/'), ((TextView) ride.findViewById(R.id.tv_end_date)).getText().toString());
		assertEquals("正在进行中", ((TextView) ride.findViewById(R.id.news_status)).getText().toString());
		assertEquals(View.VISIBLE, ride.findViewById(R.id.iv_join).getVisibility());
		// Passing ride as convertView tests a recycled row: a picture article must hide the end
		// date, status and join icon even when the view last showed an activity.
		View photos = lv.getAdapter().getView(8, ride, lv);
		assertEquals("梅园踏雪", ((TextView) photos.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, photos.findViewById(R.id.tv_end_date).getVisibility());
		assertEquals(View.GONE, photos.findViewById(R.id.news_status).getVisibility());
		assertEquals(View.GONE, photos.findViewById(R.id.iv_join).getVisibility());

		// Each pair is an outer adapter position and an index into screens. Position 3 (activity)
		// opens the activity detail, 4 the news detail and 6 the route detail.
		int[][] opens = { { 3, 0 }, { 4, 1 }, { 6, 2 } };
		Class<?>[] screens = { ActivityDetailsWebActivity.class, NewsDetailsWebActivity.class, RouteDetailsWebActivity.class };
		for (int[] o : opens) {
			// The rows carry their own click listener, so clicking the view that getView returns
			// starts the detail screen.
			lv.getAdapter().getView(o[0], null, lv).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[o[1]].getName(), i.getComponent().getClassName());
		}
	}

	/** Job 1: pictures and articles keep type 3; type 1 with an area lists that area's items. */
	@Test
	public void newsListFilters() {
		// Type 3 lists pictures and articles and gives 2 rows. Type 1 with a ScenicAreaId gives
		// the 6 items of that area.
		NewsActivity pics = open(NewsActivity.class, new Intent().putExtra("type", 3));
		assertEquals("美图美文", text(pics, R.id.NavigateTitle));
		assertEquals(2, rows(list(pics, R.id.lv_news)));
		NewsActivity area = open(NewsActivity.class, new Intent().putExtra("type", 1).putExtra("ScenicAreaId", MOSHAN));
		assertEquals("活动新闻", text(area, R.id.NavigateTitle));
		assertEquals(6, rows(list(area, R.id.lv_news)));
	}

	/** Job 2: news detail HTML with fitted images, end date, links inside; favourite after login. */
	@Test
	public void newsDetailAndFavourite() {
		NewsDetailsWebActivity a = detail(NewsDetailsWebActivity.class, "101");
		WebView web = a.findViewById(R.id.webView);
		// The HTML is loaded with the news host as base URL so relative links resolve, and image
		// tags get a fitted style.
		assertEquals("http://news.example:8066", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("style=\"height: auto; width: 100%;\""));
		assertEquals(day(60) + "截止", text(a, R.id.tv_endDate));
		// Calling the client directly plays a link tap inside the page. The link must load in the
		// same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example:8066/News/sakura.html");
		assertEquals("http://news.example:8066/News/sakura.html", shadowOf(web).getLastLoadedUrl());

		// While logged out, the favourite button leads to LoginActivity.
		tap(a, R.id.Navigateright);
		assertEquals(LoginActivity.class.getName(), next(a));

		// Setting an id and reopening the screen acts as a login. The third open reports the item
		// as already favourited, so that state is read from the server on each open.
		KApplication.s_preferences.setUserId("news-reader");
		a = detail(NewsDetailsWebActivity.class, "101");
		tap(a, R.id.Navigateright);
		assertEquals("收藏成功", toast());
		// getCreatedFromResId shows that the button background switched to the collected icon
		// after the favourite.
		assertEquals(R.drawable.icon_collected, shadowOf(a.findViewById(R.id.Navigateright).getBackground()).getCreatedFromResId());
		a = detail(NewsDetailsWebActivity.class, "101");
		tap(a, R.id.Navigateright);
		assertEquals("已收藏", toast());
	}

	/** Dates in a form the screens do not expect are shown as sent. */
	@Test
	public void datesInAnotherFormAreShownAsSent() throws Exception {
		CollectNewsActivity c = open(CollectNewsActivity.class, new Intent());
		// Both changeDate methods return the input unchanged when it is not in the form they
		// parse.
		assertEquals("2015/12", c.changeDate("2015/12"));
		assertEquals("2015/12", new NewsListAdapter(c, new ArrayList<>()).changeDate("2015/12"));
		NewsDetailsWebActivity a = detail(NewsDetailsWebActivity.class, "101");
		// Fetches the detail JSON straight from the API and passes it to updatedata with only
		// EndTime replaced, so the date handling is the only thing that differs from a normal
		// load.
		JSONObject d = new JSONObject(new String(new URL("http://api.lakeapp.example/Information/GetNewsDetail?id=101").openStream().readAllBytes(),
				StandardCharsets.UTF_8)).getJSONObject("ReturnValue");
		a.updatedata(d.put("EndTime", "2027/2/14 18:00:00"));
		assertEquals("2027/2/14 18:00:00截止", text(a, R.id.tv_endDate));
	}

	/** A news item that takes sign-ups offers the button; others do not. */
	@Test
	public void newsSignUp() {
		// Item 101 takes no sign-ups and 403 does. With a user id set, a tap signs up at once.
		assertEquals(View.GONE, detail(NewsDetailsWebActivity.class, "101").findViewById(R.id.ll_join).getVisibility());
		KApplication.s_preferences.setUserId("news-birder");
		NewsDetailsWebActivity a = detail(NewsDetailsWebActivity.class, "403");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_join).getVisibility());
		tap(a, R.id.ll_join);
		assertEquals("报名成功", toast());
		assertEquals("已报名", text(a, R.id.tv_btn_text));
	}

	/** Job 3: activity detail, related areas opening their detail, and sign-up after logging in. */
	@Test
	public void activityDetailAndSignUpAfterLogin() throws Exception {
		// Fills LocalDB with the offline scenic and attachment data before the screen opens. The
		// related-area pager and the ScenicArea passed on below are checked against this data.
		JSONObject offline = ApiServer.dataObject("offline");
		LocalDB.getInstance().updateScenic(offline.getJSONArray("Scenic"));
		LocalDB.getInstance().updateAttachment(offline.getJSONArray("Attachment"));
		ActivityDetailsWebActivity a = detail(ActivityDetailsWebActivity.class, "201");
		assertEquals("活动详情", text(a, R.id.NavigateTitle));
		// 36 in the data, plus the sign-ups of earlier tests in this run.
		int joined = Integer.parseInt(text(a, R.id.tv_join_num).replace("人参加", ""));
		assertTrue(joined >= 36);
		assertEquals(day(10) + "截止", text(a, R.id.tv_endDate));
		assertEquals("我要报名", text(a, R.id.tv_btn_text));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.jingqu_viewpager)).getAdapter().getCount());
		a.findViewById(R.id.iv_xiangqing).performClick();
		Intent scenic = shadowOf(a).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), scenic.getComponent().getClassName());
		assertEquals(TINGTAO, ((ScenicArea) scenic.getSerializableExtra("ScenicArea")).s_ID);

		tap(a, R.id.ll_join);
		// A sign-up while logged out starts LoginActivity for a result. receiveResult with
		// RESULT_OK after setting an id plays a successful login.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		KApplication.s_preferences.setUserId("news-walker");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		Idle.settle(300, 5000);
		tap(a, R.id.ll_join);
		assertEquals("报名成功", toast());
		assertEquals("已报名", text(a, R.id.tv_btn_text));
		assertEquals((joined + 1) + "人参加", text(a, R.id.tv_join_num));
		// A second tap reports the sign-up as already made and does not count it again.
		tap(a, R.id.ll_join);
		assertEquals("已报名", toast());
	}

	/** Logging in from the favourite button: the later sign-up carries the new user id. */
	@Test
	public void signUpAfterLoginFromFavourite() {
		// The controller is kept so pause().resume() can run. The login started from the favourite
		// button must be picked up on resume, or the sign-up below would lack the user id.
		ActivityController<ActivityDetailsWebActivity> c = Robolectric.buildActivity(ActivityDetailsWebActivity.class,
				new Intent().putExtra("relationId", "201")).setup();
		Idle.settle(300, 5000);
		tap(c.get(), R.id.Navigateright);
		assertEquals(LoginActivity.class.getName(), next(c.get()));
		KApplication.s_preferences.setUserId("news-fan");
		c.pause().resume();
		tap(c.get(), R.id.ll_join);
		assertEquals("报名成功", toast());
	}

	/** Logging in from the route's star: the next favourite carries the new user id. */
	@Test
	public void routeFavouriteAfterLogin() {
		// The same resume path as above, checked through the route's favourite button.
		ActivityController<RouteDetailsWebActivity> c = Robolectric.buildActivity(RouteDetailsWebActivity.class,
				new Intent().putExtra("relationId", "301")).setup();
		Idle.settle(300, 5000);
		tap(c.get(), R.id.Navigateright);
		assertEquals(LoginActivity.class.getName(), next(c.get()));
		KApplication.s_preferences.setUserId("news-router");
		c.pause().resume();
		tap(c.get(), R.id.Navigateright);
		assertEquals("收藏成功", toast());
	}

	/** Sign-up before the start: the button is hidden, and the server refuses all the same. */
	@Test
	public void signUpBeforeStartIsRefused() {
		KApplication.s_preferences.setUserId("news-early");
		// Activity 202 has not started, so its button is GONE. performClick still runs the
		// listener, so the toast shows the server's refusal.
		ActivityDetailsWebActivity a = detail(ActivityDetailsWebActivity.class, "202");
		assertEquals(View.GONE, a.findViewById(R.id.ll_join).getVisibility());
		tap(a, R.id.ll_join);
		assertEquals("活动尚未开始，报名失败", toast());
	}

	/** Job 4: a route that can be bought is booked with its ticket; login first; others cannot. */
	@Test
	public void routeBookingOpensWriteOrder() {
		RouteDetailsWebActivity a = detail(RouteDetailsWebActivity.class, "301");
		assertEquals("攻略详情", text(a, R.id.NavigateTitle));
		// Route content uses the content host as its base URL, and a bookable route labels the
		// button for booking.
		assertEquals("http://content.example:8066", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("我要预订", text(a, R.id.tv_btn_text));
		tap(a, R.id.ll_join);
		assertEquals(LoginActivity.class.getName(), next(a));
		KApplication.s_preferences.setUserId("news-tourist");
		tap(a, R.id.ll_join);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
		// The Ticket is built from route 301: id "route-301", its name and price 88.
		Ticket t = (Ticket) order.getSerializableExtra("ticket");
		assertEquals("route-301", t.getId());
		assertEquals("湖区一日游线路", t.getName());
		assertEquals(88f, t.getPrice(), 0.001);
		// Route 302 cannot be bought, so its button is hidden.
		assertEquals(View.GONE, detail(RouteDetailsWebActivity.class, "302").findViewById(R.id.ll_join).getVisibility());
	}

	/** Job 5: favourites page on, open an item, and delete the selected ones in edit mode. */
	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		// 11 favourites for news-keeper, so the list pages 10 then 1, and a third pull hits the
		// end.
		String[] ids = { "202", "204", "201", "101", "401", "301", "102", "402", "302", "103", "403" };
		for (String id : ids)
			post("/UserActions/PostFavorite", "AppUserID=news-keeper&RelationID=" + id + "&TopicType=1");
		KApplication.s_preferences.setUserId("news-keeper");
		CollectNewsActivity a = open(CollectNewsActivity.class, new Intent());
		ListView lv = list(a, R.id.lv_tiezi);
		assertEquals(10, rows(lv));
		pullUp(a, R.id.lv_tiezi);
		assertEquals(11, rows(lv));
		pullUp(a, R.id.lv_tiezi);
		assertEquals(a.getString(R.string.up_to_end), toast());

		// Outside edit mode, an item click opens the detail screen.
		lv.performItemClick(null, 4, 4);
		assertEquals(NewsDetailsWebActivity.class.getName(), next(a));
		// Navigaterighttext toggles edit mode. Deleting with nothing selected only shows a toast.
		tap(a, R.id.Navigaterighttext);
		assertEquals("取消", text(a, R.id.Navigaterighttext));
		tap(a, R.id.btn_del);
		assertEquals("请选择需要取消收藏的活动！", toast());
		// In edit mode, clicks select rows instead of opening them, so nothing starts. Deleting
		// the two selected rows leaves 11 − 2 = 9, ends edit mode and hides rl_del.
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 4, 4);
		assertNull(next(a));
		tap(a, R.id.btn_del);
		assertEquals("取消收藏成功！", toast());
		assertEquals("编辑", text(a, R.id.Navigaterighttext));
		assertEquals(9, rows(lv));
		assertEquals(View.GONE, a.findViewById(R.id.rl_del).getVisibility());
	}

	/** Favourites while logged out: the server refuses and a pull up stops loading. */
	@Test
	public void favouritesLoggedOutStopLoading() {
		// While logged out the server refuses the request. A later pull must still stop
		// refreshing.
		CollectNewsActivity a = open(CollectNewsActivity.class, new Intent());
		assertEquals("获取失败", toast());
		pullUp(a, R.id.lv_tiezi);
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.lv_tiezi)).isRefreshing());
	}
}
