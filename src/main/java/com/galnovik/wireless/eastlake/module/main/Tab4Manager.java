/*
 * Drives the mine tab on MainTabActivity's current view. The constructor sends every ENTRIES tap
 * to onClick. initView() draws the logged-in or logged-out state and, when logged in, asks for
 * counts that initUserActionCount fills in. Login state is only whether the stored user id is
 * empty. A logged-out tap on an entry that needs login goes to the login screen instead; logging
 * out clears the id, flags the community tab and redraws.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.module.mainpage.AppShareActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.AccountActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.DownloadActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.FeedbackActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.MessageActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.eastlake.module.mycenter.CollectNewsActivity;

import org.json.JSONObject;

/**
 * The "我的" tab: the user (or a login entry when logged out), the counts of GetUserActionCount,
 * and the entries to orders, messages, favourites, feedback, offline packages, password change,
 * app sharing and log out. Login is started with request code 2, so MainTabActivity calls
 * initView() again after it.
 */
public class Tab4Manager implements View.OnClickListener {

	/**
	 * Every id here must exist in the tab's layout, because findViewById returns null for an id it
	 * does not find.
	 */
	private static final int[] ENTRIES = { R.id.ll_login, R.id.ll_order, R.id.ll_message, R.id.ll_collect,
			R.id.ll_feedback, R.id.ll_download, R.id.ll_password, R.id.ll_share, R.id.btn_logout };
	/**
	 * These are blanked on every initView, so old counts don't show while a reply is pending or
	 * after log out.
	 */
	private static final int[] COUNTS = { R.id.tv_post_num, R.id.tv_order_num, R.id.tv_message_num,
			R.id.tv_collect_num };

	private MainTabActivity mActivity;
	private View root;

	public Tab4Manager(MainTabActivity mActivity) {
		this.mActivity = mActivity;
		root = mActivity.getCurrentView();
		for (int id : ENTRIES) {
			root.findViewById(id).setOnClickListener(this);
		}
	}

	private boolean loggedIn() {
		// An empty stored user id is the logged-out state; log out sets it to empty.
		return !KApplication.s_preferences.getUserId().equals("");
	}

	/** Shows the page logged in or out; logged in, asks for the user's counts. */
	public void initView() {
		// Until the counts reply arrives, the name line shows the user id; the reply then replaces
		// it with NickName.
		boolean in = loggedIn();
		((TextView) root.findViewById(R.id.tv_user_name)).setText(in ? KApplication.s_preferences.getUserId()
				: mActivity.getString(R.string.tabs_click_login));
		root.findViewById(R.id.btn_logout).setVisibility(in ? View.VISIBLE : View.GONE);
		for (int id : COUNTS) {
			((TextView) root.findViewById(id)).setText("");
		}
		if (in) {
			mActivity.sendRequest(UrlSource.GetUserActionCount(KApplication.s_preferences.getUserId()), null,
					"initUserActionCount");
		}
	}

	public void initUserActionCount(String url, JSONObject result, AjaxStatus status) {
		JSONObject counts = result == null ? null : result.optJSONObject("ReturnValue");
		// Dropped if the user logged out while the reply was on its way, so counts never show on
		// the logged-out page.
		if (counts == null || !loggedIn()) {
			return;
		}
		((TextView) root.findViewById(R.id.tv_user_name)).setText(counts.optString("NickName"));
		((TextView) root.findViewById(R.id.tv_post_num)).setText(
				mActivity.getString(R.string.tabs_post_count, counts.optInt("PostCount")));
		((TextView) root.findViewById(R.id.tv_order_num)).setText("(" + counts.optInt("OrderCount") + ")");
		((TextView) root.findViewById(R.id.tv_message_num)).setText("(" + counts.optInt("MessageCount") + ")");
		((TextView) root.findViewById(R.id.tv_collect_num)).setText("(" + counts.optInt("FavoriteCount") + ")");
	}

	@Override
	public void onClick(View v) {
		Class<?> screen = null;
		// Entries need login unless their case clears this flag; feedback, offline packages and
		// sharing open without it.
		boolean needLogin = true;
		switch (v.getId()) {
		case R.id.ll_login:
			// When already logged in, the login row opens nothing.
			screen = loggedIn() ? null : LoginActivity.class;
			break;
		case R.id.ll_order:
			screen = OrderActivity.class;
			break;
		case R.id.ll_message:
			screen = MessageActivity.class;
			break;
		case R.id.ll_collect:
			screen = CollectNewsActivity.class;
			break;
		case R.id.ll_password:
			screen = AccountActivity.class;
			break;
		case R.id.ll_feedback:
			screen = FeedbackActivity.class;
			needLogin = false;
			break;
		case R.id.ll_download:
			screen = DownloadActivity.class;
			needLogin = false;
			break;
		case R.id.ll_share:
			screen = AppShareActivity.class;
			needLogin = false;
			break;
		case R.id.btn_logout:
			KApplication.s_preferences.setUserId("");
			// the community tab shows likes and reports per user
			Const.refreshTZ = true;
			// Redraws at once; no counts request is sent, since the user is now logged out.
			initView();
			return;
		}
		if (screen == null) {
			return;
		}
		if (needLogin && !loggedIn()) {
			// The tapped screen is not opened after login; the user has to tap the entry again.
			mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), 2);
			return;
		}
		Intent intent = new Intent(mActivity, screen);
		if (screen == AccountActivity.class) {
			// The extra selects AccountActivity's password-change view.
			intent.putExtra(AccountActivity.ACCOUNT_VIEW_KEY, AccountActivity.ACCOUNT_PASSWORD_CHANGE);
		}
		mActivity.startActivity(intent);
	}
}
