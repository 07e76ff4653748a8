/*
 * Builds a city overview screen with a headline image pager, page dots, weather text from Const
 * and a grid of videos. onCreate binds views in initView, which also sets newsUrl_H, before
 * doRequest sends the headline and video requests. The headline handler caches the raw JSON in
 * preferences and falls back to that cache when the response is missing. updatenews_H then
 * rebuilds the pages and dots. The video handler appends entries to dataList, the same list the
 * grid adapter reads, and notifies the adapter.
 */
package com.galnovik.wireless.eastlake.module.mainpage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.vedio.VideoGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityOverviewActivity extends BaseActivity implements
		View.OnClickListener {

	WindowManager wm;
	private ViewPager mViewPager;

	private List<View> mViews;

	private LinearLayout mMainSpotContainer;

	private ImageView[] mDots;
	/**
	 * Index of the page whose dot is drawn focused; it starts at 0 to match the first dot that
	 * initDots highlights.
	 */
	private int mCurIndex;

	private GridView gv_video;
	private VideoGridAdapter videoGridAdapter;
	private ArrayList<Video> dataList = new ArrayList<Video>();
	private ArrayList<News> news_H = new ArrayList<News>();

	/** 资讯头条 */
	private String newsUrl_H = "";
	private String weatherURL = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_overview);
		wm = this.getWindowManager();
		initTitle();
		initView();
		mQ.id(R.id.tianqi_txt).text(Const.tianqi_txt);
		mQ.id(R.id.tianqi_status).text(Const.tianqi_status);
		doRequest();
	}

	public void doRequest() {
		// Each last argument matches the name of the public handler below that parses that
		// response; initnews_H compares the callback url to newsUrl_H, so initView must set it
		// first.
		sendRequestWithDialog(newsUrl_H, null, "initnews_H");
		sendRequestWithDialog(UrlSource.getCityVideoList(), null, "initVideo");
	}

	/**
	 * 资讯头条解析
	 * 
	 * @param url
	 * @param result
	 * @param stat
	 */
	public void initnews_H(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_H===============", result + "");
		if (url.equals(newsUrl_H) && result != null) {
			// The raw response is cached before its Result code is checked, so a failure reply
			// also overwrites the cache.
			KApplication.s_preferences.setTab1_news_h(result.toString());
			try {
				int resultCode = result.getInt("Result");
				// Result 0 shows a failure toast and 1 parses ReturnValue; any other code does
				// nothing.
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatenews_H(result.getJSONArray("ReturnValue"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null result or a different url falls back to the cached headlines after the
			// network toast.
			MakeToast("网络不给力");
			initnews_H_withoutnet();
		}
	}

	public void initnews_H_withoutnet() {
		try {
			JSONObject copyResult_H = new JSONObject(
					KApplication.s_preferences.getTab1_news_h());
			// If the cached text doesn't parse or lacks Result, the JSONException is only printed
			// and no pages are built.
			int resultCode = copyResult_H.getInt("Result");
			switch (resultCode) {
			case 0:
				MakeToast("获取失败");
				break;
			case 1:
				updatenews_H(copyResult_H.getJSONArray("ReturnValue"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新资讯头条信息并刷新
	 * 
	 * @throws JSONException
	 */
	public synchronized void updatenews_H(JSONArray jsonArray)
			throws JSONException {
		// Clearing first makes each call replace the headlines instead of adding to them.
		news_H.clear();
		for (int j = 0; j < jsonArray.length(); j++) {
			// Every item needs Title, SubTitle, ID, PicURL and InfoType; a missing key throws, and
			// since the caller only prints the error, the pager is left unbuilt.
			JSONObject childobject = jsonArray.getJSONObject(j);
			News childItem = new News();
			childItem.setTitle(childobject.getString("Title"));
			childItem.setSubTitle(childobject.getString("SubTitle"));
			childItem.setId(childobject.getString("ID"));

			childItem.setImageUrl(childobject.getString("PicURL"));
			childItem.setInfoTypeId(childobject.getInt("InfoType"));
			news_H.add(childItem);
		}
		initPagerView();
	}

	private void initPagerView() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the focused drawable from the old dot to the new one. For example,
				// selecting page 2 from page 0 focuses dot 2, clears dot 0 and sets mCurIndex to
				// 2; reselecting the current page is ignored.
				if (position < 0 || mCurIndex == position) {
					return;
				}
				mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
				mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

				mCurIndex = position;
			}
		});

		initData();
	}

	private void initData() {
		// With no headlines the method returns before setting an adapter or adding dots.
		mViews = new ArrayList<View>();
		if (news_H == null || news_H.size() <= 0) {
			return;
		}
		for (int i = 0; i < news_H.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.demo_page_item,
					null);
			// Rebinds mQ to the new page so the pictorial_item lookup finds this page's image
			// view.
			mQ.recycle(view);
			mImageLoader.setImageView(mQ.id(R.id.pictorial_item), news_H.get(i).getImageUrl(),
					R.drawable.default_pic1);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			mViews.add(view);
		}
		// 设置adapter
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}

	private void initDots() {
		// Creates one dot per page, 12 by 12 pixels with 5 pixels on each side; the first dot is
		// focused to match mCurIndex 0.
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(CityOverviewActivity.this);

			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					12, 12);
			margin.setMargins(5, 0, 5, 0);// 4个参数按顺序分别是左上右下
			imageView.setLayoutParams(new LinearLayout.LayoutParams(margin));

			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * 视频解析
	 * 
	 * @param url
	 * @param result
	 * @param stat
	 */
	public void initVideo(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=============initVideo", result + "");
		// Uses the same checks as initnews_H but has no cached fallback, so a failed request only
		// shows a toast.
		if (url.equals(UrlSource.getCityVideoList()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * 更新视频数据
	 * 
	 * @throws JSONException
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// Entries are appended without clearing, so dataList grows with each successful response.
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			Video childItem = new Video();
			childItem.setVedioUrl(childobject.getString("UrlOriginal"));
			childItem.setImageUrl(childobject.getString("UrlReduce"));
			childItem.setName(childobject.getString("FileName"));
			dataList.add(childItem);
		}
		// The grid adapter was built on dataList, so this notify is what makes the new videos
		// appear.
		videoGridAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("武汉概览");
		mQ.id(R.id.mapnavi).clicked(this);
		mQ.id(R.id.mapnavi).visibility(View.VISIBLE);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		
		// Set here, before doRequest runs, because both the request and the url check in
		// initnews_H use it.
		newsUrl_H = UrlSource.getNews_H();

		gv_video = (GridView) findViewById(R.id.gv_video);
		videoGridAdapter = new VideoGridAdapter(CityOverviewActivity.this,
				dataList);
		gv_video.setAdapter(videoGridAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Pager adapter over prebuilt views. instantiateItem adds the page's view to the container and
	 * returns that view as the page key, which is why isViewFromObject compares by identity.
	 * destroyItem removes the same view.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> mViews) {
			super();
			this.mViews = mViews;
		}

		@Override
		public int getCount() {
			return this.mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

}
