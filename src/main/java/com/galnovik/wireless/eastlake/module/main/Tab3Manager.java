package com.galnovik.wireless.eastlake.module.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Tiezi;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.community.TieziListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "社区" tab: the top news strip (GetTop6NewsList) and the community posts (GetMainPostList,
 * 10 a page from page 0) through TieziListAdapter, whose like and report replies come back here
 * through MainTabActivity.
 */
public class Tab3Manager {

	private static final int PAGE_SIZE = 10;

	private MainTabActivity mActivity;
	private LinearLayout ll_top_news;
	private PullToRefreshListView lv_tiezi;
	private ArrayList<Tiezi> tieziList = new ArrayList<Tiezi>();
	private TieziListAdapter adapter;
	private int pIndex = 0;

	public Tab3Manager(MainTabActivity mActivity) {
		this.mActivity = mActivity;
		View root = mActivity.getCurrentView();
		ll_top_news = (LinearLayout) root.findViewById(R.id.ll_top_news);
		lv_tiezi = (PullToRefreshListView) root.findViewById(R.id.lv_tiezi);
		adapter = new TieziListAdapter(mActivity, tieziList, 0);
		lv_tiezi.setAdapter(adapter);
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				request(pIndex + 1);
			}
		});
		refresh();
	}

	/** Reloads the top news and the posts from the first page, as the current user sees them. */
	public void refresh() {
		mActivity.sendRequest(UrlSource.getTop6News(), null, "initTop6News");
		request(0);
	}

	private void request(int index) {
		mActivity.sendRequest(UrlSource.getTiezi(index, PAGE_SIZE, KApplication.s_preferences.getUserId()), null,
				"initTiezi");
	}

	public void initTiezi(String url, JSONObject result, AjaxStatus status) {
		lv_tiezi.onRefreshComplete();
		pIndex = addTiezi(mActivity, url, result, tieziList, pIndex);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds a GetMainPostList reply to list (cleared first for page 0) and returns the page now
	 * shown; toasts a failure or the end of the list. Also used by ScenicTinyShequ.
	 */
	public static int addTiezi(BaseActivity activity, String url,
			JSONObject result, ArrayList<Tiezi> list, int shown) {
		if (result == null) {
			activity.MakeToast(activity.getString(R.string.network_error));
			return shown;
		}
		JSONArray rows = result.optJSONArray("ReturnValue");
		if (result.optInt("Result") != 1 || rows == null) {
			activity.MakeToast("获取失败");
			return shown;
		}
		int index = Integer.parseInt(url.replaceAll(".*pIndex=(\\d+).*", "$1"));
		if (index > 0 && rows.length() == 0) {
			activity.MakeToast(activity.getString(R.string.up_to_end));
			return shown;
		}
		if (index == 0) {
			list.clear();
		}
		for (int i = 0; i < rows.length(); i++) {
			list.add(new Tiezi(rows.optJSONObject(i)));
		}
		return index;
	}

	/** One line per news; a tap opens its detail screen by InfoType (1 news, 2 activity, 16 route). */
	public void initTop6News(String url, JSONObject result, AjaxStatus status) {
		JSONArray rows = result == null ? null : result.optJSONArray("ReturnValue");
		if (rows == null) {
			return;
		}
		ll_top_news.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < rows.length(); i++) {
			final JSONObject news = rows.optJSONObject(i);
			TextView tv = (TextView) inflater.inflate(R.layout.tabs_item_top_news, ll_top_news, false);
			tv.setText(news.optString("Title"));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> screen = null;
					switch (news.optInt("InfoType")) {
					case 1:
						screen = NewsDetailsWebActivity.class;
						break;
					case 2:
						screen = ActivityDetailsWebActivity.class;
						break;
					case 16:
						screen = RouteDetailsWebActivity.class;
						break;
					}
					if (screen != null) {
						mActivity.startActivity(new Intent(mActivity, screen).putExtra("relationId", news.optString("ID")));
					}
				}
			});
			ll_top_news.addView(tv);
		}
	}

	/** The adapter already shows the like; a refused one is read back from the server. */
	public void initDianzan(String url, JSONObject result, AjaxStatus status) {
		if (result == null || result.optInt("Result") != 1) {
			mActivity.MakeToast(mActivity.getString(R.string.tabs_praise_failed));
			refresh();
		}
	}

	public void initJuBao(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			mActivity.MakeToast(mActivity.getString(R.string.network_error));
		} else if (result.optInt("Result") == 1) {
			mActivity.MakeToast(mActivity.getString(R.string.tabs_report_done));
			refresh();
		} else {
			mActivity.MakeToast(result.optString("ReturnValue"));
		}
	}
}
