/*
 * Shows the detail page of a food, shopping or entertainment place. The Shop in the intent
 * supplies the ID and the "n" extra picks the category, and together they build the request URL
 * and the title. onCreate sets up the title and the intro toggle, then sends the request. initFood
 * checks the reply, and updatedata copies fields into childItem before filling the text views and
 * building the image pager. The pager holds one page per image URL plus a row of indicator dots,
 * and onPageSelected moves the highlight using mCurIndex.
 */
package com.galnovik.wireless.eastlake.module.mainpage.cityguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodDetailCityActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener
{
	/**
	 * Whether the introduction is expanded; it starts collapsed.
	 */
	private boolean isOpened = false;
	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer;// 点的容器
	private ImageView[] mDots;// 点数组
	private List<View> mViews;
	private ArrayList<String> mImageList;
	private Shop shop;
	/**
	 * Index of the highlighted dot; it starts at 0 to match initDots, which focuses the first dot.
	 */
	private int mCurIndex;
	private TextView tv_introduce;
	private String foodDetailUrl = "";
	/**
	 * Filled from the server reply; the Shop from the intent is used only for its ID.
	 */
	Shop childItem = new Shop();
	/**
	 * Category code: 2 food, 4 shopping, 5 entertainment; it stays 2 when the "n" extra is absent.
	 */
	private int type = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		// The intent must carry a Shop, because getId is called on it straight away.
		shop = (Shop) this.getIntent().getSerializableExtra("Shop");
		type = this.getIntent().getIntExtra("n", 2);
		foodDetailUrl = UrlSource.getUserCircumModel(shop.getId(), type);
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest()
	{
		// Passes the name initFood, which matches the response handler method below.
		sendRequestWithDialog(foodDetailUrl, null, "initFood");
	}

	// 获取小版块各项目数据实体
	public void initFood(String url, JSONObject result, AjaxStatus stat)
	{
		// The URL check handles only this screen's request; a null result shows the weak-network
		// toast. A Result of 0 shows a failure toast, 1 fills the page, and any other code is
		// ignored, as are JSON errors, which are only printed.
		if (url.equals(foodDetailUrl) && result != null)
		{
			try
			{
				int resultCode = result.getInt("Result");
				switch (resultCode)
				{
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONObject("ReturnValue"));
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			MakeToast("网络不给力");
		}
	}

	/**
	 * 更新
	 */
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException
	{
		ArrayList<String> imgurlList = new ArrayList<String>();
		// Accepts either key, "Id" or "ID": if "Id" is missing or empty, optString yields "" and
		// "ID" is used instead, so {"ID":"42"} gives the id 42.
		childItem.setId(jsonObject.optString("Id", "").isEmpty() ? jsonObject
				.optString("ID") : jsonObject.optString("Id"));
		childItem.setName(jsonObject.getString("CnName"));
		childItem.setIntro(jsonObject.getString("CnIntro"));
		childItem.setAddress(jsonObject.getString("CnAddress"));
		// Every "null" substring is removed, so a literal "null" becomes an empty string.
		childItem.setTelephone(jsonObject.getString("Telephone")
				.replace("null", ""));
		// A missing listAttachmentData makes getJSONArray throw JSONException, which initFood
		// catches; an empty array leaves the image list empty.
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null && ja_item.length() > 0)
		{
			for (int ii = 0; ii < ja_item.length(); ii++)
			{
				imgurlList.add(ja_item.getJSONObject(ii)
						.getString("UrlOriginal"));
			}
		}
		childItem.setImgurl(imgurlList);

		// The text views are filled first; the pager then reads the image list just stored in
		// childItem.
		initData();
		initPagerView();
	}

	private void initTitle()
	{
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		if (type == 2)// 美食
		{
			mQ.id(R.id.NavigateTitle).text("美食");
		}
		else if (type == 4)// 购物
		{
			mQ.id(R.id.NavigateTitle).text("购物");
		}
		else if (type == 5)// 娱乐
		{
			mQ.id(R.id.NavigateTitle).text("娱乐");
		}

	}

	private void initView()
	{
		mQ.id(R.id.jianjie_open).clicked(this);
		tv_introduce = (TextView) this.findViewById(R.id.tv_introduce);
	}

	private void initData()
	{
		mQ.id(R.id.tv_name).text(childItem.getName());
		mQ.id(R.id.tv_introduce).text(childItem.getIntro());
		mQ.id(R.id.tv_address).text(childItem.getAddress());
		mQ.id(R.id.tv_phone).text(childItem.getTelephone());
	}

	private void initPagerView()
	{
		// 获取控件
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		// 初始化ViewPager
		initDataAndDots();
	}

	private void initDataAndDots()
	{
		// 获取数据
		mImageList = childItem.getImgurl();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images this returns before any adapter or dots are set, leaving the pager empty
		// and mDots null.
		if (mImageList != null && mImageList.size() > 0)
		{
			for (int i = 0; i < mImageList.size(); i++)
			{
				View view = this.getLayoutInflater().inflate(
						R.layout.demo_page_item, null);
				// One query object is re-targeted at each new page before its image view is looked
				// up.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
						childItem.getImgurl().get(i));
				// Every page opens the same full image list in the photo viewer, whichever image
				// was tapped.
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						startActivity(new Intent(FoodDetailCityActivity.this,
								GalnovikPhotoActivity.class).putExtra("list",
								mImageList));
					}
				});
				mViews.add(view);
			}
		}
		else
		{
			return;
		}
		// 设置适配器
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		// 设置点
		initDots();
	}

	/**
	 * 设置点
	 */
	private void initDots()
	{
		// One dot per page, each 12 by 12 pixels with 5-pixel side margins; only dot 0 starts in
		// the focused style.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++)
		{
			ImageView imageView = new ImageView(this);
			// 设置背景
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					12, 12);
			margin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(margin));
			mDots[i] = imageView;
			if (i == 0)
			{
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else
			{
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.jianjie_open:// 简介打开与关闭
			// Switches between a three-line preview and unlimited lines, updating the label and
			// the arrow icon to match.
			if (isOpened == true)
			{
				mQ.id(R.id.open_or_close).text("更多文字介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);
				isOpened = false;
			}
			else
			{
				mQ.id(R.id.open_or_close).text("收起更多详情");
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_up);
				isOpened = true;
			}
			break;
		}
	}

	/**
	 * Serves pages that were all built in advance: instantiateItem adds the stored view and
	 * returns it as its own key, which is why isViewFromObject compares identities.
	 */
	class ImagePagerAdapter extends PagerAdapter
	{
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views)
		{
			this.mViews = views;
		}

		@Override
		public int getCount()
		{
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	/**
	 * 滑动后改变了点的背景色
	 */
	@Override
	public void onPageSelected(int position)
	{
		// Out-of-range positions and a reselected page are ignored. Otherwise the new dot is
		// focused and the old one cleared; moving from 0 to 2, for example, focuses dot 2, clears
		// dot 0 and sets mCurIndex to 2.
		if (position < 0 || position > mDots.length - 1
				|| mCurIndex == position)
		{
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;
	}
}
