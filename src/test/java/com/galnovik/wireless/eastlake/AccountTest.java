/*
 * Drives the account screens (login, registration, password recovery and change, feedback and
 * messages) through Robolectric, while ApiServer answers the requests they send. Each test opens
 * activities with open(), types into their fields and uses tapSees to click a view and wait for a
 * toast. Every expected toast is therefore what the app shows once its background request has been
 * answered. The state the tests share is the user id in KApplication.s_preferences. setUp clears
 * it, and login() or a direct setUserId sets it. Activities the app starts are checked through the
 * shadow's record of started intents; they are never run.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.module.main.MainTabActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.AccountActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FeedbackActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FeedbackHistoryActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FindPassword2Activity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FindPasswordActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.MessageActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.entity.Message;
import com.galnovik.wireless.eastlake.stub.AccountApi;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs before every test. ApiServer is started and the stored user id is cleared, so each test
	 * begins logged out.
	 */
	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// An empty id is what the tests read back as "not logged in": a failed login leaves
		// getUserId() equal to "".
		KApplication.s_preferences.setUserId("");
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and are
	 * attached before the test touches them. The intent is where callers put extras.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * With an empty intent, the activity receives no extras and must fall back to its defaults.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	/**
	 * Casts the found view, so an id that names something other than an EditText throws
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for the toast (requests answered on the way). */
	private static void tapSees(Activity a, int id, String toast) {
		// Clearing first stops a toast left over from an earlier step from satisfying the wait
		// below. Without it, the wait would return at once and the assert would compare stale
		// text.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Idle.until idles the main looper and polls every 20 ms for up to 5 s. Its result is not
		// checked here, so a timeout shows up as the next assert failing on null.
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Logs in through a fresh LoginActivity and requires the success path: the screen must be
	 * finishing and must have set RESULT_OK. Tests use this both to check a login and to leave a
	 * user logged in.
	 */
	private static void login(String account, String password, String toast) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_login_account, account);
		type(a, R.id.et_login_password, password);
		tapSees(a, R.id.btn_login, toast);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void loginChecksFieldsAndPasswordThenReturnsTheUser() {
		LoginActivity a = open(LoginActivity.class);
		// The checks come in a fixed order: an empty account is rejected first, then an empty
		// password, then a wrong password.
		tapSees(a, R.id.btn_login, "请输入账号");
		type(a, R.id.et_login_account, "lakeuser");
		tapSees(a, R.id.btn_login, "请输入密码");
		type(a, R.id.et_login_password, "wrong");
		tapSees(a, R.id.btn_login, "账号或密码错误");
		// A wrong password keeps the screen open and stores no user id.
		assertFalse(a.isFinishing());
		assertEquals("", KApplication.s_preferences.getUserId());
		// the links: register (AccountActivity, view 0) and forgotten password
		a.findViewById(R.id.tv_login_register).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call at the
		// forgotten-password tap sees only that later start.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		// Passing -1 as the default makes a missing view extra fail the comparison instead of
		// passing by accident.
		assertEquals(AccountActivity.ACCOUNT_REGISTER, next.getIntExtra(AccountActivity.ACCOUNT_VIEW_KEY, -1));
		a.findViewById(R.id.tv_login_forget).performClick();
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A mobile number also works as the account. For 13800000001 the stored id must become
		// "1001".
		login("13800000001", "lake123", "登录成功");
		assertEquals("1001", KApplication.s_preferences.getUserId());
	}

	@Test
	public void qqLoginShowsTheRefusal() {
		LoginActivity a = open(LoginActivity.class);
		// The QQ button only shows a failure toast: the screen stays open and nobody is logged in.
		tapSees(a, R.id.btn_login_qq, "登录失败！");
		assertFalse(a.isFinishing());
		assertEquals("", KApplication.s_preferences.getUserId());
	}

	@Test
	public void registerWithTheTextedCodeThenLogIn() {
		String mobile = "13912345678";
		// no extras: AccountActivity falls back to the register view
		AccountActivity a = open(AccountActivity.class);
		type(a, R.id.et_register_account, "1391234");
		// A seven-digit number is rejected before any code is requested.
		tapSees(a, R.id.btn_register_code, "请输入正确的手机号");
		type(a, R.id.et_register_account, mobile);
		// This click is not followed by a toast check. The test waits until AccountApi has
		// recorded a code for the number.
		a.findViewById(R.id.btn_register_code).performClick();
		Idle.until(() -> AccountApi.issuedCode(mobile) != null, 5000);
		type(a, R.id.et_register_password, "reg001");
		type(a, R.id.et_register_repassword, "reg002");
		// The mismatch between the two passwords is caught before the verification code is looked
		// at.
		tapSees(a, R.id.btn_register_zc, "两次密码不一致！");
		type(a, R.id.et_register_repassword, "reg001");
		// An empty code field is rejected on the device.
		tapSees(a, R.id.btn_register_zc, "验证码不正确！");
		// Prefixing "x" gives a non-empty code that cannot equal the issued one.
		type(a, R.id.et_register_verification, "x" + AccountApi.issuedCode(mobile));
		tapSees(a, R.id.btn_register_zc, "注册失败"); // the server checks the code
		assertFalse(a.isFinishing());
		type(a, R.id.et_register_verification, AccountApi.issuedCode(mobile));
		tapSees(a, R.id.btn_register_zc, "注册成功");
		assertTrue(a.isFinishing());

		// The new account logs in with the password it registered.
		login(mobile, "reg001", "登录成功");
		assertTrue(!KApplication.s_preferences.getUserId().isEmpty());
		// the new account is nobody else: the mine tab shows its name and none of the community's posts
		MainTabActivity m = open(MainTabActivity.class);
		// Opens the fourth tab. Its post count loads in the background, so the test waits up to 8
		// s for the text.
		m.findViewById(R.id.main_tab4).performClick();
		TextView posts = m.getCurrentView().findViewById(R.id.tv_post_num);
		Idle.until(() -> posts.getText().length() > 0, 8000);
		assertEquals("发帖 0", posts.getText().toString());
		assertEquals(mobile, ((TextView) m.getCurrentView().findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void recoverPasswordInTwoStepsAndByAccountScreenThenChangeIt() {
		FindPasswordActivity f = open(FindPasswordActivity.class);
		// Three accounts are tried in turn: one that does not exist, one with no bound mobile, and
		// one with a mobile bound.
		type(f, R.id.et_register_account, "nobody");
		tapSees(f, R.id.btn_register_zc, "账号不存在");
		type(f, R.id.et_register_account, "walker");
		tapSees(f, R.id.btn_register_zc, "该账号未绑定手机号！");
		type(f, R.id.et_register_account, "lakeuser");
		tapSees(f, R.id.btn_register_zc, "发送成功");
		// A successful send starts the second step, carrying the account name as the "username"
		// extra.
		Intent step2 = shadowOf(f).getNextStartedActivity();
		assertEquals("lakeuser", step2.getStringExtra("username"));
		assertFalse(step2.hasExtra("ReturnValue")); // the code goes by SMS only
		// The second step is built from the very intent the first one started.
		FindPassword2Activity f2 = open(FindPassword2Activity.class, step2);
		type(f2, R.id.et_register_password, "new1");
		type(f2, R.id.et_register_repassword, "new1");
		type(f2, R.id.et_register_verification, "x");
		tapSees(f2, R.id.btn_register_zc, "验证码不正确！");
		// The code is looked up under 13800000001, because that is the mobile this flow sends to
		// for "lakeuser".
		type(f2, R.id.et_register_verification, AccountApi.issuedCode("13800000001"));
		tapSees(f2, R.id.btn_register_zc, "修改成功");

		// the same through AccountActivity's recovery view
		AccountActivity r = open(AccountActivity.class, new Intent().putExtra("viewIndex", AccountActivity.ACCOUNT_PASSWORD));
		type(r, R.id.et_register_account, "13800000001");
		r.findViewById(R.id.btn_register_code).performClick();
		Idle.until(() -> AccountApi.issuedCode("13800000001") != null, 5000);
		type(r, R.id.et_register_verification, AccountApi.issuedCode("13800000001"));
		type(r, R.id.et_register_password, "new2");
		type(r, R.id.et_register_repassword, "new2");
		tapSees(r, R.id.btn_register_zc, "修改成功");
		assertTrue(r.isFinishing());

		// change it back when logged in: the old password is checked
		login("lakeuser", "new2", "登录成功");
		AccountActivity c = open(AccountActivity.class, new Intent().putExtra("viewIndex", AccountActivity.ACCOUNT_PASSWORD_CHANGE));
		// new1 was the password before the last recovery, so the change screen must reject it as
		// the old password.
		type(c, R.id.et_old_password, "new1");
		type(c, R.id.et_register_password, "lake123");
		type(c, R.id.et_register_repassword, "lake123");
		tapSees(c, R.id.btn_register_zc, "原密码错误");
		type(c, R.id.et_old_password, "new2");
		tapSees(c, R.id.btn_register_zc, "修改成功");
		// Logging in with lake123 proves the change went through.
		login("lakeuser", "lake123", "登录成功");
	}

	@Test
	public void feedbackNeedsTextAndLoginThenShowsInHistory() {
		FeedbackActivity a = open(FeedbackActivity.class);
		ListView chat = a.findViewById(R.id.feedback_list);
		// The chat list starts with one row before anything is sent.
		assertEquals(1, chat.getAdapter().getCount());
		// Empty text is refused first. Then, while logged out, both sending and opening the
		// history are refused.
		tapSees(a, R.id.btn, "请输入反馈内容");
		type(a, R.id.et, "观光车能否增加班次？");
		tapSees(a, R.id.btn, "请登录后反馈");
		tapSees(a, R.id.iv_feedback_history, "请登录后查看");

		// Sets the user id directly instead of going through LoginActivity.
		KApplication.s_preferences.setUserId("1001");
		a.findViewById(R.id.btn).performClick();
		// One send takes the chat from 1 row to 3 and clears the input field.
		assertTrue(Idle.until(() -> chat.getAdapter().getCount() == 3, 5000));
		assertEquals("", ((EditText) a.findViewById(R.id.et)).getText().toString());
		a.findViewById(R.id.iv_feedback_history).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The history screen opens with the intent the feedback screen started, so it gets
		// whatever extras that intent carries.
		FeedbackHistoryActivity h = open(FeedbackHistoryActivity.class, next);
		ListView list = h.findViewById(R.id.feedback_history_list);
		assertTrue(Idle.until(() -> list.getAdapter().getCount() >= 3, 5000));
		// Row 0 must be the feedback just sent, with no reply yet.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("观光车能否增加班次？", ((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("", ((android.widget.TextView) row.findViewById(R.id.tv_reply)).getText().toString());
	}

	@Test
	public void messagesAskForLoginThenPageAndOpenByType() {
		MessageActivity m = open(MessageActivity.class);
		// Opening messages while logged out starts LoginActivity straight away.
		Intent login = shadowOf(m).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		PullToRefreshListView lv = m.findViewById(R.id.lv_messages);
		// The visible list's adapter wraps the data adapter in a HeaderViewListAdapter, so the
		// data rows are read from the wrapped one.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
		// Waits until nothing more is posted for 300 ms, then checks that no rows loaded without a
		// user.
		Idle.settle(300, 2000);
		assertEquals(0, rows.getCount());
		KApplication.s_preferences.setUserId("1001");
		// Delivering RESULT_OK for the login intent, with a user id set, makes the screen load its
		// first page of 10 rows.
		shadowOf(m).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(Idle.until(() -> rows.getCount() == 10, 5000));
		// Reset so that the toast checked after the second pull can only come from that pull.
		ShadowToast.reset();
		pullUp(lv);
		// The second page adds 2 rows, making 12. The pull after that gets nothing new: it shows
		// the end-of-list toast and the count stays at 12.
		assertTrue(Idle.until(() -> rows.getCount() == 12, 5000));
		pullUp(lv);
		assertTrue(Idle.until(() -> !lv.isRefreshing(), 5000));
		assertEquals(m.getString(R.string.up_to_end), ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows.getCount());
		// rows to this user open the news, activity or route page; broadcasts open nothing
		Class<?>[] opens = {NewsDetailsWebActivity.class, ActivityDetailsWebActivity.class, RouteDetailsWebActivity.class};
		// Rows 0, 1 and 2 must open the news, activity and route pages in that order, each passing
		// the row's relationId.
		for (int i = 0; i < 3; i++) {
			rows.getView(i, null, lv.getRefreshableView()).performClick();
			Intent next = shadowOf(m).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			assertEquals(((Message) rows.getItem(i)).getRelationId(), next.getStringExtra("relationId"));
		}
		// Row 11 is one that opens nothing, so no intent is recorded.
		rows.getView(11, null, lv.getRefreshableView()).performClick();
		assertEquals(null, shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void failedMessagePageStopsTheSpinner() {
		// With user id 9999, the first page fails and shows a failure toast.
		KApplication.s_preferences.setUserId("9999");
		MessageActivity m = open(MessageActivity.class);
		PullToRefreshListView lv = m.findViewById(R.id.lv_messages);
		assertTrue(Idle.until(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		ShadowToast.reset();
		pullUp(lv);
		// A pull after that failure still ends with a toast, and the spinner must stop.
		assertTrue(Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertFalse(lv.isRefreshing());
	}

	/**
	 * setRefreshing starts a refresh the way a pull gesture would. idleFor then moves the looper
	 * clock 1 s ahead so that delayed tasks posted by the refresh run.
	 */
	private static void pullUp(PullToRefreshListView lv) {
		lv.setRefreshing();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
