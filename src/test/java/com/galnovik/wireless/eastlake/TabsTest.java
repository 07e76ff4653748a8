/*
 * Checks the trips, community and mine tabs of MainTabActivity, plus the post detail and scenic
 * community screens, against ApiServer data. setUp logs out, builds the main screen, lets it
 * settle and drains the activities it started, so each test sees only the screens its own clicks
 * open. list, rows and row read pull-to-refresh lists and allow for the two rows the wrapped
 * ListView adds around the data rows; row also skips the header. login answers the pending login
 * request by storing a user id and returning RESULT_OK.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.Route;
import com.galnovik.wireless.eastlake.entity.Tiezi;
import com.galnovik.wireless.eastlake.module.main.MainTabActivity;
import com.galnovik.wireless.eastlake.module.mainpage.AppShareActivity;
import com.galnovik.wireless.eastlake.module.mainpage.community.TieziDetailsActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.AccountActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.DownloadActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FeedbackActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.MessageActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicTinyShequ;
import com.galnovik.wireless.eastlake.module.mycenter.CollectNewsActivity;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// An empty user id is the logged-out state that the like, send and mine checks start from.
		KApplication.s_preferences.setUserId("");
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Idle.settle(300, 10000);
		// Empties the queue of activities started while the main screen loaded.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps a plain ListView, and that list's adapter also holds
		// the extra rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Waits until the list's adapter has n rows. */
	private static void rows(ListView lv, int n) {
		// Adapter count minus 2 gives the number of data rows; for example, 7 adapter rows mean 5
		// trips.
		Idle.until(() -> lv.getAdapter().getCount() - 2 == n, 8000);
		assertEquals(n, lv.getAdapter().getCount() - 2);
	}

	/** The view of adapter row i (after the list's header row). */
	private static View row(ListView lv, int i) {
		// Adapter position i + 1 skips the header, so row(lv, 0) is the first data row.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Expects the next for-result start to be LoginActivity with requestCode, then stores user as
	 * the logged-in id and returns RESULT_OK to the main screen.
	 */
	private void login(String user, int requestCode) {
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(requestCode, login.requestCode);
		KApplication.s_preferences.setUserId(user);
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void tripsListPagesOnAndOpensATrip() {
		tab(R.id.main_tab2);
		ListView lv = list(main, R.id.lv_tuijian);
		rows(lv, 5);
		((PullToRefreshListView) main.findViewById(R.id.lv_tuijian)).setRefreshing();
		rows(lv, 7);
		View r = row(lv, 2);
		assertEquals("磨山登高两日游", text(r, R.id.tv_name));
		assertEquals("2日游", text(r, R.id.tv_days));
		r.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteDetailsWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("303", open.getStringExtra("relationId"));
	}

	@Test
	public void keptTripIsStoredForTheReminderAndItsReminderSwitchesOff() {
		tab(R.id.main_tab2);
		rows(list(main, R.id.lv_tuijian), 5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_route).getVisibility());
		((Spinner) main.findViewById(R.id.sp_route)).setSelection(2);
		main.findViewById(R.id.tv_start_day).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 11 is the twelfth month, as the stored start day
		// below shows.
		picker.updateDate(2026, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.settle(100, 2000);
		// Keeping the route stores it through LocalDB with the reminder on and adds one row to the
		// list of the user's routes.
		main.findViewById(R.id.btn_keep_route).performClick();

		Route kept = LocalDB.create().getRouteList().get(0);
		assertEquals("303", kept.getId());
		assertEquals("2026-12-24", kept.getStart_day());
		assertEquals(2, kept.getDays());
		assertEquals(1, kept.getIsWarm());
		LinearLayout mine = (LinearLayout) main.findViewById(R.id.ll_my_route);
		assertEquals(1, mine.getChildCount());
		assertEquals("2026-12-24 起 2 日", text(mine.getChildAt(0), R.id.tv_route_day));
		assertEquals(View.GONE, main.findViewById(R.id.tv_no_route).getVisibility());

		// Tapping the row's reminder turns it off, both in the label and in the stored route.
		mine.getChildAt(0).findViewById(R.id.tv_route_warm).performClick();
		assertEquals("提醒:关", text(mine.getChildAt(0), R.id.tv_route_warm));
		assertEquals(0, LocalDB.create().getRouteList().get(0).getIsWarm());
	}

	@Test
	public void communityPagesOnAndOpensAPostWithItsComments() {
		tab(R.id.main_tab3);
		ListView lv = list(main, R.id.lv_tiezi);
		rows(lv, 10);
		LinearLayout news = (LinearLayout) main.findViewById(R.id.ll_top_news);
		Idle.until(() -> news.getChildCount() == 6, 5000);
		assertEquals(6, news.getChildCount());
		((PullToRefreshListView) main.findViewById(R.id.lv_tiezi)).setRefreshing();
		rows(lv, 12);
		((PullToRefreshListView) main.findViewById(R.id.lv_tiezi)).setRefreshing();
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

		// a row of a post without an area, recycled for one with an area, shows the area again
		View noArea = row(lv, 3);
		assertEquals(View.GONE, noArea.findViewById(R.id.tv_address).getVisibility());
		// Passing the no-area row as convertView for adapter position 1, the first post, must turn
		// the area label back on.
		View first = lv.getAdapter().getView(1, noArea, lv);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_address).getVisibility());
		assertEquals("来自  听涛景区", text(first, R.id.tv_address));
		first.performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		// A post opens its detail screen for a result with request code 11.
		assertEquals(11, open.requestCode);
		Tiezi post = (Tiezi) open.intent.getSerializableExtra("Tiezi");
		assertEquals("p1", post.getId());

		TieziDetailsActivity details = Robolectric.buildActivity(TieziDetailsActivity.class, open.intent).setup().get();
		ListView comments = list(details, R.id.lv_comment);
		// Two list extras, one row for the post and three comments.
		Idle.until(() -> comments.getAdapter().getCount() == 2 + 1 + 3, 5000);
		assertEquals("几点到的？", text(comments.getAdapter().getView(3, null, comments), R.id.tv_comment_content));
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.ll_images)).getChildCount());
		// logged out, sending asks for a login first
		details.findViewById(R.id.btn_send).performClick();
		// started reads the detail activity's own queue.
		assertEquals(LoginActivity.class.getName(), started(details));
		KApplication.s_preferences.setUserId("1002");
		((TextView) details.findViewById(R.id.et_comment)).setText("我也去过");
		details.findViewById(R.id.btn_send).performClick();
		// After the send, a fourth comment row appears at position 2, so newest comes first, and
		// the post row at position 1 shows 4; the screen also sets RESULT_OK.
		Idle.until(() -> comments.getAdapter().getCount() == 2 + 1 + 4, 5000);
		assertEquals("我也去过", text(comments.getAdapter().getView(2, null, comments), R.id.tv_comment_content));
		assertEquals("4", text(comments.getAdapter().getView(1, null, comments), R.id.tv_comment_num));
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
	}

	@Test
	public void likeAndReportNeedALoginThenCountAndAreReadBack() {
		tab(R.id.main_tab3);
		ListView lv = list(main, R.id.lv_tiezi);
		rows(lv, 10);
		// Liking the second post while logged out asks for a login with request code 11.
		row(lv, 1).findViewById(R.id.ll_zan).performClick();
		login("1001", 11);
		Idle.settle(300, 5000);
		// Waits for the list to load its ten posts again after the login result.
		rows(lv, 10);

		View p2 = row(lv, 1);
		// After the login the post shows one like, and a click raises it to two in place.
		assertEquals("1", text(p2, R.id.tv_zan_num));
		p2.findViewById(R.id.ll_zan).performClick();
		assertEquals("2", text(p2, R.id.tv_zan_num));
		// Report asks for confirmation, and confirming it sends the report and toasts on success.
		p2.findViewById(R.id.ll_jubao).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.settle(100, 2000);
		Idle.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Idle.until(() -> "1".equals(text(row(lv, 1), R.id.tv_jubao_num)), 5000);

		// read back from the stand-in: the like and the report stay, a second report is refused
		p2 = row(lv, 1);
		assertEquals("2", text(p2, R.id.tv_zan_num));
		// Adapter item 2 is data row 1, the post checked above, now marked as liked.
		assertTrue(((Tiezi) lv.getAdapter().getItem(2)).isIsPrised());
		p2.findViewById(R.id.ll_jubao).performClick();
		assertEquals("已经举报", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scenicCommunityListsOneAreaWithoutItsName() {
		Intent in = new Intent().putExtra("type", 1).putExtra("ScenicAreaId", "5b1e0c3a-6f7d-4c21-9a0e-1f2d3c4b5a01");
		ScenicTinyShequ a = Robolectric.buildActivity(ScenicTinyShequ.class, in).setup().get();
		ListView lv = list(a, R.id.lv_tiezi);
		rows(lv, 4);
		// In a list for a single area the area label stays hidden.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_address).getVisibility());
		row(lv, 0).findViewById(R.id.ll_zan).performClick();
		// A like while logged out asks for a login with request code 11 here too.
		assertEquals(11, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void mineTabLoggedOutAsksForLoginThenShowsCountsAndOpensEachEntry() {
		tab(R.id.main_tab4);
		assertEquals("点击登录", text(main.getCurrentView(), R.id.tv_user_name));
		assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
		assertEquals("", text(main.getCurrentView(), R.id.tv_post_num));
		main.findViewById(R.id.ll_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(main));
		// Orders need a login, which is requested with code 2 and answered by login.
		main.findViewById(R.id.ll_order).performClick();
		login("1001", 2);
		Idle.until(() -> text(main.getCurrentView(), R.id.tv_post_num).length() > 0, 5000);
		assertEquals("湖畔游客", text(main.getCurrentView(), R.id.tv_user_name));
		assertEquals("发帖 4", text(main.getCurrentView(), R.id.tv_post_num));
		for (int id : new int[] { R.id.tv_order_num, R.id.tv_message_num, R.id.tv_collect_num }) {
			// Each count must read as a number in parentheses, for example (3).
			assertTrue(text(main.getCurrentView(), id).matches("\\(\\d+\\)"));
		}

		// Entries and screens are paired by index, and now that a user is logged in each click
		// starts its screen directly.
		int[] ids = { R.id.ll_order, R.id.ll_message, R.id.ll_collect, R.id.ll_feedback, R.id.ll_download,
				R.id.ll_password, R.id.ll_share };
		Class<?>[] screens = { OrderActivity.class, MessageActivity.class, CollectNewsActivity.class,
				FeedbackActivity.class, DownloadActivity.class, AccountActivity.class, AppShareActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Index 5 is ll_password, which opens AccountActivity on view index 2.
			if (i == 5) {
				assertEquals(2, next.getIntExtra("viewIndex", 0));
			}
		}
		// Logging out clears the user id and the header, and messages then ask for a login again
		// with code 2.
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals("", KApplication.s_preferences.getUserId());
		assertEquals("点击登录", text(main.getCurrentView(), R.id.tv_user_name));
		main.findViewById(R.id.ll_message).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}
}
