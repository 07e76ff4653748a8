/*
 * Runs the first tab of the main screen. It binds views under the activity's current root, fills a
 * weather strip from Const values, and asks the activity to load three feeds: a news grid, a
 * headline carousel and recommended journeys. Each request names, as a string, the handler method
 * below that matches it. Each news response is also saved to KApplication.s_preferences, so the
 * *_withoutnet methods can show the saved copy when the network is down. Recommended scenic areas
 * come from the activity's local database, with distance and browse counts read from shared
 * preferences keyed by scenic ID.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.HotTicket;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.entity.TuijianJourney;
import com.galnovik.wireless.eastlake.entity.Weather;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.main_en.ENRecommendListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.RealTimeMapActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.KeliuActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ChangyouActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.qr.CaptureActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.NetWork;
import com.galnovik.wireless.eastlake.widget.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Manager implements View.OnClickListener {

	/**
	 * Owning activity; it supplies views, the inflater, network requests, toasts and the mDB
	 * database used below.
	 */
	private MainTabActivity mActivity;

	private Weather mWeather;
	/**
	 * Root view of this tab, taken from getCurrentView; mQ is bound to it, so id() lookups start
	 * here unless recycle() points mQ at an inflated item.
	 */
	private ViewGroup parent;
	private LinearLayout jignqu;

	private String weatherURL = "";
	private GridView lv_hotticket;
	private CustomerScrollView scrollView;
	private ImageView iv_voice_switch;
	/**
	 * Tracks which image the voice switch shows; onClick flips it, and onOpenVoiceFailed and
	 * onOpenVoiceSuccess force it.
	 */
	boolean is_voiceswitchOn=false;

	/**
	 * Shared by reference with hotTicketListAdapter, so updatedata clears and refills it in place
	 * rather than assigning a new list.
	 */
	private ArrayList<HotTicket> dataList = new ArrayList<HotTicket>();
	/**
	 * Holds at most four recommended areas; shared by reference with recommendListAdapter and
	 * refilled in place by initRecommendScenic.
	 */
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	private HotTicketListAdapter hotTicketListAdapter;
	/**
	 * Chosen in initView by KApplication.language; this is the adapter set on lv_hotticket.
	 */
	private BaseAdapter recommendListAdapter;

	/**
	 * Backs newsGridAdapter; updatenews_M refills it in place.
	 */
	private ArrayList<News> news_M = new ArrayList<News>();
	/**
	 * Headline items; initData() builds one carousel page per entry, so page i shows
	 * news_H.get(i).
	 */
	private ArrayList<News> news_H = new ArrayList<News>();

	private NewsGridAdapter newsGridAdapter;
	private String hotTicketUrl = "";
	private String newsUrl_M = "";
	private String newsUrl_H = "";

	/** 用于景点信息刷新 */
	private int i_page = -1;
	/**
	 * Passed as the type argument of UrlSource.getScenicList in requestLineData, together with
	 * i_page (-1).
	 */
	private int i_type = 1;
	/**
	 * With pSize, builds the hot ticket URL once in the constructor, that is
	 * UrlSource.getHotTicket(-1, 100).
	 */
	private int pIndex = -1;
	private int pSize = 100;

	private ImageLoader mImageLoader;
	private static final int i_size = 0;

	/**
	 * Query helper over parent; recycle(view) re-roots it so the following id() calls find
	 * children of that inflated view.
	 */
	private MyQuery mQ;
	private LinearLayout layoutSpot;
	/**
	 * Filled by updateTuijianXC, which appends and never clears it.
	 */
	private ArrayList<TuijianJourney> tuijianList = new ArrayList<TuijianJourney>();

	/**
	 * 资讯轮播图控件
	 */
	private ViewPager mViewPager;
	/**
	 * 轮播图的页面
	 */
	private List<View> mViews;
	/**
	 * 当前显示的图片
	 */
	private int mCurIndex;
	/**
	 * 滑动的图片的圆点
	 */
	private ImageView[] mDots;
	/**
	 * 推荐行程轮播图控件
	 */
	private ViewPager mViewTJPager;

	private List<View> mTJViews;
	/**
	 * Selected page of mViewTJPager; changeListener moves the focused dot from this index to the
	 * new one.
	 */
	private int mTJCurIndex;
	private ImageView[] mTJDots;
	private LinearLayout ll_bobao_switch;
	/**
	 * Receives one dot ImageView per headline page from initDots.
	 */
	private LinearLayout mMainSpotContainer;
	private LinearLayout mTJSpotContainer;

	/**
	 * 自定义适配器
	 */
	class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The adapter inflates nothing; each position returns the same View object from this list
		 * every time.
		 */
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {

			this.mViews = views;
		}

		@Override
		public int getCount() {

			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page View itself as the key, so an identity check is all
			// the pager needs.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The view leaves the container but stays in mViews, so instantiateItem can add it
			// again when the page comes back into range.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// ViewGroup.addView throws if the view still has a parent, so this depends on
			// destroyItem having removed it first.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	/**
	 * 
	 * @param mActivity
	 *            其currentView为本页的根视图
	 */
	public Tab1Manager(MainTabActivity mActivity) {
		this.mActivity = mActivity;
		// The cast requires getCurrentView to return a ViewGroup; mQ and every view lookup below
		// rely on it.
		this.parent = (ViewGroup) mActivity.getCurrentView();

		// mQ and mImageLoader must exist before initView, which binds click handlers through mQ.
		mQ = new MyQuery(parent);
		mImageLoader = new ImageLoader(mQ);

		initView();
		initTianqi();
		// The handlers compare the incoming URL with these strings by equals, so each URL is built
		// once here and only exact matches are parsed.
		hotTicketUrl = UrlSource.getHotTicket(pIndex, pSize);
		newsUrl_M = UrlSource.getNews_M();
		newsUrl_H = UrlSource.getNews_H();

		// When offline there is no request; the saved JSON for both news feeds is parsed instead,
		// after a toast.
		if (NetWork.isNetEnable(mActivity)) {
			this.doRequest();
		} else {
			mActivity.MakeToast(mActivity.getResources().getString(
					R.string.network_error));
			initnews_H_withoutnet();
			initnews_M_withoutnet();
		}

		// Runs on both branches because recommended areas come from the local database, not the
		// network.
		initRecommendScenic();
	}

	private void initTianqi() {

		// s must not be null, since equals is called on it. An empty status hides the weather
		// layout, but the texts below are still set.
		String s = Const.tianqi_status;
		if (s.equals("")) {
			mQ.id(R.id.rl_tianqi).visibility(View.GONE);
		}
		

		mQ.id(R.id.tianqi_txt).text(Const.tianqi_txt);
		mQ.id(R.id.tianqi_status).text(Const.tianqi_status);
		
		// Checks run in this order and the first substring found picks the drawable; if none
		// matches, main_tianqi_img keeps whatever image it had.
		if (s.contains("晴")) {
			mQ.id(R.id.main_tianqi_img).image(R.drawable.qing);
		} else if (s.contains("雨") || s.contains("电") || s.contains("冰雹")) {
			mQ.id(R.id.main_tianqi_img).image(R.drawable.yu);
		} else if (s.contains("多云")) {
			mQ.id(R.id.main_tianqi_img).image(R.drawable.yun);
		} else if (s.contains("阴")) {
			mQ.id(R.id.main_tianqi_img).image(R.drawable.yin);
		} else if (s.contains("雪")) {
			mQ.id(R.id.main_tianqi_img).image(R.drawable.xue);
		}

	}

	/**
	 * Each string names the handler method of this class with the same name, taking (url,
	 * JSONObject, AjaxStatus). The journey URL uses getTuijianXC(1, 5), and initTuijianUrl
	 * rebuilds that URL to recognise its response.
	 */
	public void doRequest() {

		mActivity.sendRequestWithDialog(newsUrl_M, null, "initnews_M");
		mActivity.sendRequestWithDialog(newsUrl_H, null, "initnews_H");
		mActivity.sendRequestWithDialog(UrlSource.getTuijianXC(1, 5), null,
				"initTuijianUrl");
	}

	/**
	 * Sends the current longitude before the latitude from KApplication.aMapCoordinate, with
	 * i_page -1, 0 and i_type 1; the reply is handled by getScenicList.
	 */
	public void requestLineData() {
		mActivity
				.sendRequestWithDialog(
						UrlSource.getScenicList(
								KApplication.aMapCoordinate.getdLongitude(),
								KApplication.aMapCoordinate.getdLatitude(),
								i_page, 0, i_type), null, "getScenicList");
	}


	/**
	 * Handles the hot ticket response. Result 0 shows a toast, 1 parses ReturnValue, and any other
	 * code does nothing. A parse error is printed and swallowed, which can leave dataList cleared
	 * and partly refilled with no adapter notification.
	 */
	public void initData(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result", "" + result);
		if (url.equals(hotTicketUrl) && null != result) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					JSONArray jsonArray = result
							.getJSONArray("ReturnValue");
					updatedata(jsonArray);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null result and a response for another URL get the same toast.
			mActivity.MakeToast("网络不给力");
		}
	}

	public void initnews_M(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_M===============", "" + result);
		if (url.equals(newsUrl_M) && null != result) {
			// The raw response is saved before Result is checked, so a Result 0 reply also
			// replaces the saved copy; showing that copy later gives the failure toast.
			KApplication.s_preferences.setTab1_news_m(result.toString());
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					JSONArray jsonArray = result
							.getJSONArray("ReturnValue");
					updatenews_M(jsonArray);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mActivity.MakeToast("网络不给力");
			// Falls back to the last saved headline-grid response.
			initnews_M_withoutnet();
		}
	}

	/**
	 * Replays the saved M response through the same Result switch. If the stored text is not valid
	 * JSON, the JSONException is printed and news_M is left as it was.
	 */
	public void initnews_M_withoutnet() {
		JSONObject copyResult_M;
		try {
			copyResult_M = new JSONObject(
					KApplication.s_preferences.getTab1_news_m());
			int resultCode = copyResult_M.getInt("Result");
			switch (resultCode) {
			case 0:
				mActivity.MakeToast("获取失败");
				break;
			case 1:
				JSONArray jsonArray = copyResult_M
						.getJSONArray("ReturnValue");
				updatenews_M(jsonArray);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initnews_H(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_H===============", "" + result);
		// Same flow as initnews_M, but for the carousel feed: the response is saved under the H
		// key and parsed by updatenews_H.
		if (url.equals(newsUrl_H) && null != result) {
			KApplication.s_preferences.setTab1_news_h(result.toString());
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					JSONArray jsonArray = result
							.getJSONArray("ReturnValue");
					updatenews_H(jsonArray);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mActivity.MakeToast("网络不给力");
			initnews_H_withoutnet();
		}
	}

	public void initTuijianUrl(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============initTuijianUrl", "" + result);
		// The URL is rebuilt here for the comparison, so it matches only if getTuijianXC returns
		// the same string for the same arguments as in doRequest.
		if (url.equals(UrlSource.getTuijianXC(1, 5)) && null != result) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					JSONArray jsonArray = result
							.getJSONArray("ReturnValue");
					updateTuijianXC(jsonArray);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mActivity.MakeToast("网络不给力");
		}
	}

	/**
	 * An empty array returns before any views are built. Any missing key makes getString or getInt
	 * throw, and entries parsed before that point stay in tuijianList. Note the key spelling
	 * "DaysPaly".
	 */
	public synchronized void updateTuijianXC(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() == 0) {
			return;
		}
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			TuijianJourney childItem = new TuijianJourney();
			childItem.setId(childobject
					.getString("Id"));
			childItem.setTitle(childobject
					.getString("Title"));
			childItem.setSubTitle(childobject
					.getString("SubTitle"));
			childItem.setImageUrl(childobject
					.getString("PicURL"));
			childItem.setCreateTime(childobject
					.getString("CreateTime"));
			childItem.setDays(childobject
					.getString("DaysPaly"));
			childItem.setContent(childobject
					.getString("Content"));
			childItem.setQty(childobject
					.getString("Qty"));
			childItem.setInfoTypeId(childobject
					.getInt("InfoTypeId"));
			childItem.setLinetag(childobject
					.getString("Linetag"));
			childItem.setIsParticipation(childobject
					.getInt("IsParticipation"));
			tuijianList.add(childItem);
		}
		Log.e("tuijianList", tuijianList.size() + "");
		// initSpotView inflates a row for every entry in tuijianList, not just the ones added by
		// this call.
		initSpotView();
	}

	private void initSpotView() {
		if (tuijianList.size() > 0) {

			// Rows go into a container looked up through the activity, not through parent.
			layoutSpot = (LinearLayout) mActivity.findViewById(R.id.view_gonlue);
			for (int i = 0; i < tuijianList.size(); i++) {
				View view = mActivity.getLayoutInflater().inflate(
						R.layout.view_item, null);
				// Re-roots mQ on the new row, so text_item and img_item resolve inside it rather
				// than in the tab root.
				mQ.recycle(view);

				mQ.id(R.id.text_item).text(
						"【" + tuijianList.get(i).getTitle() + "】"
								+ tuijianList.get(i).getContent());
				String imgurl = tuijianList.get(i).getImageUrl();
				// org.json's getString turns a JSON null into the text "null", so that value
				// counts as no image and the layout default stays.
				if (imgurl != null && !imgurl.equals("null")
						&& !imgurl.equals("")) {
					mImageLoader.setImageView(mQ.id(R.id.img_item), imgurl,
							R.drawable.default_pic1);
				}
				// The tag lets onClick's default branch find which journey was tapped.
				view.setTag(tuijianList.get(i));
				view.setOnClickListener(this);
				layoutSpot.addView(view);
			}
		}
	}

	public void initnews_H_withoutnet() {
		JSONObject copyResult_H;
		try {
			copyResult_H = new JSONObject(
					KApplication.s_preferences.getTab1_news_h());
			int resultCode = copyResult_H.getInt("Result");
			switch (resultCode) {
			case 0:
				mActivity.MakeToast("获取失败");
				break;
			case 1:
				JSONArray jsonArray = copyResult_H
						.getJSONArray("ReturnValue");
				updatenews_H(jsonArray);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PayQty arrives as a string and goes through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException; initData catches that through its Exception handler. SalePrice is
	 * narrowed from double to float.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {

		dataList.clear();
		Log.v("----------", "" + jsonArray);
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			ArrayList<String> imgurlList = new ArrayList<String>();
			HotTicket childItem = new HotTicket();
			childItem.setName(childobject
					.getString("ProductName"));
			childItem.setId(childobject.getString("ID"));
			childItem.setPrice((float) childobject
					.getDouble("SalePrice"));
			childItem.setIsReturnProduct(childobject
					.getBoolean("IsReturnProduct"));
			childItem.setSalesVolume(Integer.parseInt(childobject.getString("PayQty")));

			// getJSONArray throws if listAttachmentData is missing. An empty array gives the item
			// an empty image list; otherwise each attachment's UrlReduce is added in order.
			JSONArray ja_item = childobject.getJSONArray("listAttachmentData");
			if (null != ja_item && ja_item.length() > 0) {
				for (int i = 0; i < ja_item.length(); i++) {
					imgurlList.add(ja_item.getJSONObject(i).getString("UrlReduce"));
				}
			}
			childItem.setImgurl(imgurlList);
			dataList.add(childItem);
		}
		Log.e("Tab1Manager", "updatedata======================size:" + dataList.size());
		hotTicketListAdapter.notifyDataSetChanged();
		getListHeight(lv_hotticket);
	}

	/**
	 * Clears and refills news_M in place, then notifies newsGridAdapter; a missing Title, ID,
	 * PicURL or integer InfoType throws before the notify.
	 */
	public synchronized void updatenews_M(JSONArray jsonArray)
			throws JSONException {

		news_M.clear();

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			News childItem = new News();
			childItem.setTitle(childobject.getString("Title"));
			childItem.setId(childobject.getString("ID"));
			childItem.setImageUrl(childobject.getString("PicURL"));
			childItem.setInfoTypeId(childobject.getInt("InfoType"));
			news_M.add(childItem);
		}
		newsGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike updatenews_M, this also reads SubTitle, then rebuilds the whole carousel through
	 * initPagerView.
	 */
	public synchronized void updatenews_H(JSONArray jsonArray)
			throws JSONException {

		news_H.clear();

		for (int j = 0; j < jsonArray.length(); j++) {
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

	/**
	 * For each area, writes three preference entries keyed by S_ID plus a suffix; for ID "12"
	 * these are "12BrowseCount", "12Distance" and "12IsHasActivity". Each area is committed
	 * separately. initDistanceAndBrowseCount then copies distance and browse count into the areas
	 * already in scenicAreaList only.
	 */
	public void getScenicList(String url, JSONObject result, AjaxStatus status) {
		Log.e("result==============", result + "");
		try {
			if (null != result && result.getInt("Result") == 1) {
				JSONArray jArray = result.optJSONArray("ReturnValue");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.optJSONObject(i);
					ScenicArea area = new ScenicArea(0, jObject);
					SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
					editor.putString(
							area.getS_ID() + "BrowseCount",
							area.getS_BrowseCount());
					editor.putString(area.getS_ID() + "Distance",
							area.getS_Distance());
					editor.putBoolean(area.getS_ID()
							+ "IsHasActivity",
							area.getS_IsHasActivity());
					editor.commit();
				}
				initDistanceAndBrowseCount();
				recommendListAdapter.notifyDataSetChanged();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化滑动图片频道
	 */
	private void initPagerView() {

		/*
		 * 滑动监听
		 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Listener for the headline carousel. It returns early when the page is already
			// current, then focuses the new dot and resets the old one; mDots has one dot per
			// page, so both indices are in range.
			@Override
			public void onPageSelected(int position) {

				if (position < 0 || mCurIndex == position)
					return;

				mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);

				mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

				// The page click handlers in initData read this index to decide which news item to
				// open.
				mCurIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		/*
		 * 给图片频道添加图片
		 */
		initData();
	}

	/**
	 * Journey-carousel version of the headline listener; unselected dots get page_dot, which
	 * matches initTJDots.
	 */
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {

			if (position < 0 || mTJCurIndex == position)
				return;

			mTJDots[position].setBackgroundResource(R.drawable.page_indicator_focused);

			mTJDots[mTJCurIndex].setBackgroundResource(R.drawable.page_dot);

			mTJCurIndex = position;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void initTJPagerView() {
		/*
		 * 滑动监听
		 */
		mViewTJPager.setOnPageChangeListener(changeListener);// 设置页卡切换监听

		/*
		 * 给图片频道添加图片
		 */
		initTJData();
	}

	private void initData() {

		// mViews is replaced before the empty check, so with no headlines the method returns
		// without giving the pager an adapter or dots.
		mViews = new ArrayList<View>();
		if (news_H == null || news_H.size() <= 0) {
			return;
		}
		for (int i = 0; i < news_H.size(); i++) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.demo_page_item, null);
			mQ.recycle(view);

			mImageLoader.setImageView(mQ.id(R.id.pictorial_item), news_H.get(i)
					.getImageUrl(), R.drawable.default_pic1);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Uses mCurIndex rather than the loop index, so a tap opens the item for the
					// page the listener last marked as selected. InfoTypeId 1, 2 and 16 open the
					// news, activity and route pages; any other value does nothing.
					if (news_H.get(mCurIndex).getInfoTypeId() == 1) {
						mActivity.startActivity(new Intent(mActivity,
								NewsDetailsWebActivity.class).putExtra(
								"relationId", news_H.get(mCurIndex).getId()));
					} else if (news_H.get(mCurIndex).getInfoTypeId() == 2) {
						mActivity.startActivity(new Intent(mActivity,
								ActivityDetailsWebActivity.class).putExtra(
								"relationId", news_H.get(mCurIndex).getId()));
					} else if (news_H.get(mCurIndex).getInfoTypeId() == 16) {
						mActivity.startActivity(new Intent(mActivity,
								RouteDetailsWebActivity.class).putExtra(
								"relationId", news_H.get(mCurIndex).getId()));
					}

				}
			});
			mViews.add(view);
		}

		mViewPager.setAdapter(new ImagePagerAdapter(mViews));

		// Builds dots from mViews.size(), so the dot count always equals the page count given to
		// the adapter.
		initDots();
	}

	private void initTJData() {

		// Same pattern as initData() for journeys; tv_content is set from the title, just as
		// tj_title is.
		mTJViews = new ArrayList<View>();
		if (tuijianList == null || tuijianList.size() <= 0) {
			return;
		}
		for (int i = 0; i < tuijianList.size(); i++) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.demo_tj_page_item, null);
			mQ.recycle(view);

			mQ.id(R.id.tj_title).text(tuijianList.get(i).getTitle());
			mQ.id(R.id.tv_des).text(tuijianList.get(i).getSubTitle());
			mQ.id(R.id.tv_content).text(tuijianList.get(i).getTitle());
			mImageLoader.setImageView(mQ.id(R.id.tj_iv), tuijianList.get(i)
					.getImageUrl(), R.drawable.default_pic1);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			mTJViews.add(view);
		}

		mViewTJPager.setAdapter(new ImagePagerAdapter(mTJViews));
		initTJDots();
	}

	private void initDots() {

		// Each dot is 12 by 12 pixels with 5 pixels on each side. The first dot starts focused,
		// which matches mCurIndex starting at 0 and the pager opening on page 0.
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {

			ImageView imageView = new ImageView(mActivity);

			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					12, 12);
			margin.setMargins(5, 0, 5, 0);

			// Wrapping the MarginLayoutParams in LinearLayout.LayoutParams keeps the size and
			// margins in the type that the LinearLayout container expects.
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

	private void initTJDots() {

		// Mirrors initDots for the journey carousel, using page_dot for unselected dots and
		// mTJSpotContainer as the parent.
		mTJDots = new ImageView[mTJViews.size()];

		for (int i = 0; i < mTJViews.size(); i++) {

			ImageView imageView = new ImageView(mActivity);

			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					12, 12);
			margin.setMargins(5, 0, 5, 0);

			imageView.setLayoutParams(new LinearLayout.LayoutParams(margin));

			mTJDots[i] = imageView;

			if (i == 0) {

				mTJDots[i].setBackgroundResource(R.drawable.page_indicator_focused);

			} else {

				mTJDots[i].setBackgroundResource(R.drawable.page_dot);
			}

			mTJSpotContainer.addView(mTJDots[i]);
		}
	}

	private void initView() {

		iv_voice_switch = (ImageView) mActivity.findViewById(R.id.iv_voice_switch);
		iv_voice_switch.setOnClickListener(this);
		
		lv_hotticket = (GridView) mActivity.findViewById(R.id.lv_hotticket);

		scrollView = (CustomerScrollView) mActivity.findViewById(R.id.hotel_scrollview);
		hotTicketListAdapter = new HotTicketListAdapter(mActivity, dataList);
		// English gets ENRecommendListAdapter; any other language value, or null, gets
		// RecommendListAdapter. Both wrap the same scenicAreaList.
		recommendListAdapter = "en".equals(KApplication.language) ? new ENRecommendListAdapter(mActivity,
				scenicAreaList) : new RecommendListAdapter(mActivity, scenicAreaList);
		lv_hotticket.setAdapter(recommendListAdapter);
		getListHeight(lv_hotticket);
		// Keeping the grid unfocusable stops it from taking focus inside the surrounding scroll
		// view.
		lv_hotticket.setFocusable(false);
		
		// All of these ids are handled by this class's onClick switch.
		mQ.id(R.id.gailan).clicked(this);
		mQ.id(R.id.zixun).clicked(this);
		mQ.id(R.id.zhoubian).clicked(this);
		mQ.id(R.id.changyou).clicked(this);
		mQ.id(R.id.jiaotong).clicked(this);
		mQ.id(R.id.keliuliang).clicked(this);
		mQ.id(R.id.tj_iv2_jq).clicked(this);
		mQ.id(R.id.tj_iv2).clicked(this);
		mQ.id(R.id.mei_tuwen).clicked(this);

		mViewPager = (ViewPager) mActivity.findViewById(R.id.main_viewpager);
		mViewTJPager = (ViewPager) mActivity.findViewById(R.id.tj_viewpager);
		// The dot containers are looked up under parent, while the pagers above are looked up
		// through the activity.
		mMainSpotContainer = (LinearLayout) parent.findViewById(R.id.main_spot_container);
		mTJSpotContainer = (LinearLayout) parent.findViewById(R.id.main_spot_container_tj);

		mQ.id(R.id.et_search).clicked(this);
		mQ.id(R.id.iv_scan).clicked(this);
		// The M news grid adapter was never created, so updatenews_M threw.
		newsGridAdapter = new NewsGridAdapter(mActivity, news_M);
		((GridView) parent.findViewById(R.id.start_news_grid)).setAdapter(newsGridAdapter);
		// Not focusable, for the same reason as lv_hotticket.
		parent.findViewById(R.id.start_news_grid).setFocusable(false);
	}

	/**
	 * Walks the database list in order and keeps the first four areas whose IsRecommend is "1";
	 * with six such areas, only the first four are kept. Distances and browse counts then come
	 * from preferences, attachments from the database, and the adapter is notified last.
	 */
	public void initRecommendScenic() {
		scenicAreaList.clear();

		// 取前4个推荐景点
		for (int i = 0; i < mActivity.mDB.getScenicList().size(); i++) {
			if (mActivity.mDB.getScenicList().get(i).getS_IsRecommend()
					.equals("1")) {
				scenicAreaList
						.add(mActivity.mDB.getScenicList().get(i));
				if (scenicAreaList.size() == 4) {
					break;
				}
			}
		}
		initDistanceAndBrowseCount();
		initAttachment();
		recommendListAdapter.notifyDataSetChanged();
		getListHeight(lv_hotticket);
	}

	private void initAttachment() {
		for (int i = 0; i < scenicAreaList.size(); i++) {
			ArrayList<Attachment> atList = mActivity.mDB
					.getAttachment(scenicAreaList.get(i).s_ID);
			scenicAreaList.get(i).setS_AttachmentList(atList);
		}
	}

	/**
	 * Reads "<S_ID>BrowseCount" and "<S_ID>Distance", so area "7" uses "7BrowseCount" and
	 * "7Distance"; a missing key gives "0". IsHasActivity is written in getScenicList but not read
	 * here.
	 */
	private void initDistanceAndBrowseCount() {
		for (int i = 0; i < scenicAreaList.size(); i++) {
			String browseCountKey = scenicAreaList.get(i).getS_ID()
					+ "BrowseCount";
			String distanceKey = scenicAreaList.get(i).getS_ID()
					+ "Distance";
			scenicAreaList.get(i).setS_BrowseCount(
					KApplication.sharedPreferences.getString(browseCountKey, "0"));
			scenicAreaList.get(i).setS_Distance(
					KApplication.sharedPreferences.getString(distanceKey, "0"));
		}
	}

	private void getListHeight(GridView mListView) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. A view whose id matches no case reaches default, where a
		// TuijianJourney tag set by initSpotView opens that journey's route page.
		switch (v.getId()) {
		case R.id.et_search:
			mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
			break;
		case R.id.tj_iv2:
			mActivity.switchtoTab2();
			break;
		case R.id.iv_voice_switch:
			// The image and flag change right away, before the activity's result.
			// onOpenVoiceFailed or onOpenVoiceSuccess then set the saved preference and can put
			// the image back.
			if(is_voiceswitchOn){
				iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_off);
				is_voiceswitchOn = false;
				mActivity.clickOffVoice();
			}else {
				iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_on);
				is_voiceswitchOn = true;
				mActivity.clickOnVoice();
			}
			
			break;
		case R.id.iv_scan:
			mActivity.startActivity(new Intent(mActivity, CaptureActivity.class));
			break;
		case R.id.gailan:
			mActivity.startActivity(new Intent(mActivity,
					CityOverviewActivity.class));
			break;
		case R.id.changyou:
			mActivity.startActivity(new Intent(mActivity,
					ChangyouActivity.class));
			break;
		case R.id.zixun:
			mActivity.startActivity(new Intent(mActivity, NewsActivity.class).putExtra("type", 2));
			break;
		case R.id.mei_tuwen:
			mActivity.startActivity(new Intent(mActivity, NewsActivity.class).putExtra("type", 3));
			break;
		case R.id.zhoubian:
			mActivity.startActivity(new Intent(mActivity,
					MyZhoubianActivity.class).putExtra("type", 0));
			break;
		case R.id.jiaotong:
			mActivity.startActivity(new Intent(mActivity,
					RealTimeMapActivity.class));
			break;
		case R.id.keliuliang:
			mActivity.startActivity(new Intent(mActivity, KeliuActivity.class));
			break;
		case R.id.tj_iv2_jq:
			mActivity.startActivity(new Intent(mActivity, ScenicActivity.class));
			break;

		default:
			if (null != v.getTag() && v.getTag() instanceof TuijianJourney) {
				mActivity.startActivity(new Intent(mActivity, RouteDetailsWebActivity.class).putExtra(
						"relationId", ((TuijianJourney) v.getTag()).getId()));
			}
			break;
		}

	}
	
	/**
	 * Turns the switch off and saves autoVoice as false; resetting the flag means the next tap
	 * takes the turn-on branch.
	 */
	void onOpenVoiceFailed() {
		KApplication.s_preferences.setAutoVoice(false);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_off);
		is_voiceswitchOn = false;
	}
	
	void onOpenVoiceSuccess() {
		KApplication.s_preferences.setAutoVoice(true);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_on);
		is_voiceswitchOn = true;
	}

	/**
	 * Copies the browse count into the first area with the same s_ID and notifies the adapter even
	 * when none matched. It does not write preferences, so a later initDistanceAndBrowseCount
	 * replaces this value with the stored one.
	 */
	public void refresh(ScenicArea scenicArea) {
		for (int i = 0; i < scenicAreaList.size(); i++) {
			if (scenicArea.s_ID.equals(scenicAreaList.get(i).s_ID)) {
				scenicAreaList.get(i).s_BrowseCount = scenicArea.s_BrowseCount;
				break;
			}
		}
		recommendListAdapter.notifyDataSetChanged();
	}
}
