/*
 * Shows one area passed in the intent. The texts go straight into the layout. The pictures are
 * mDB's attachments for the area's id or, with none, its list picture, and the ViewPager shows one
 * page per picture. onClick handles the back button, the intro toggle and every picture page; a
 * page tap opens the photo viewer with the whole picture list.
 */
package com.galnovik.wireless.eastlake.module.mainpage.cityguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;

import java.util.ArrayList;

/**
 * Detail of a scenic spot of the city guide (extra "ScenicArea"): its texts, the intro toggle and
 * its pictures (the offline attachments, else the list picture), a tap opening the photos.
 */
public class ScenicDetailCityActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Whether the intro is expanded; each tap on the intro button flips it and updates the label,
	 * line limit and arrow together.
	 */
	private boolean isOpened = false;
	private final ArrayList<String> mImageList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		ScenicArea area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景点");
		mQ.id(R.id.jianjie_open).clicked(this);
		mQ.id(R.id.tv_name).text(area.getName());
		mQ.id(R.id.tv_introduce).text(area.getIntro());
		mQ.id(R.id.tv_address).text(area.getAddress());
		mQ.id(R.id.tv_phone).text(area.s_Telephone);
		for (Attachment a : mDB.getAttachment(area.getS_ID())) {
			mImageList.add(a.s_Url);
		}
		// The list picture is a fallback only when there are no attachments and it is non-empty;
		// with neither, the pager has no pages.
		if (mImageList.isEmpty() && area.getS_UrlReduce().length() > 0) {
			mImageList.add(area.getS_UrlReduce());
		}
		((ViewPager) findViewById(R.id.main_viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.demo_page_item, container, false);
				mImageLoader.setImageView(new MyQuery(page).id(R.id.pictorial_item),
						mImageList.get(position), R.drawable.default_pic1);
				// Pages share the activity's listener and reach its last branch.
				page.setOnClickListener(ScenicDetailCityActivity.this);
				container.addView(page);
				return page;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
		} else if (v.getId() == R.id.jianjie_open) {
			// Expanded removes the line limit; collapsed cuts the intro back to 3 lines.
			isOpened = !isOpened;
			mQ.id(R.id.open_or_close).text(isOpened ? "收起更多详情" : "更多文字介绍");
			((TextView) findViewById(R.id.tv_introduce)).setMaxLines(isOpened ? Integer.MAX_VALUE : 3);
			mQ.id(R.id.jianjie_openorclose).image(isOpened ? R.drawable.icon_up : R.drawable.icon_down);
		} else {
			// Any other view, meaning a picture page, opens the viewer. Only the list is passed,
			// not the tapped position.
			startActivity(new Intent(this, GalnovikPhotoActivity.class).putExtra("list", mImageList));
		}
	}
}
