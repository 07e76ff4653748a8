/*
 * Shows the image URLs from the launching Intent in a swipeable full-screen pager, one ImageView
 * per page, and keeps a counter text in step with the selected page. The adapter and the counter
 * both read the same list field, which onCreate fills before either runs.
 */
package com.galnovik.wireless.eastlake.module.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;

import java.util.ArrayList;

/**
 * Full-screen photo pager over the image URLs of the "list" extra; the top line shows "n/total".
 */
public class GalnovikPhotoActivity extends BaseActivity {

	private ArrayList<String> list;
	private TextView tv_index;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_photo);
		// A missing extra leaves list null, so it is replaced by an empty list; getCount and
		// showIndex then never meet null.
		list = (ArrayList<String>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<String>();
		}
		tv_index = (TextView) findViewById(R.id.scenic_photo_index);
		ViewPager pager = (ViewPager) findViewById(R.id.scenic_photo_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The page listener fires only on a change, so the first page's counter is set here by
		// hand.
		showIndex(0);
	}

	private void showIndex(int position) {
		// Position is zero-based: the third of five pictures shows "3/5", and an empty list shows
		// "0/0".
		tv_index.setText(list.isEmpty() ? "0/0" : (position + 1) + "/" + list.size());
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a plain identity
			// test matches them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalnovikPhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mImageLoader.setImageView(mQ.id(image), list.get(position), R.drawable.default_pic1);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
