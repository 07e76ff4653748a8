package com.galnovik.wireless.eastlake.util;

import android.text.TextUtils;

import com.androidquery.AQuery;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

/** Shows server pictures (paths relative to the image host, or full URLs) with a placeholder. */
public class ImageLoader {
	public static final String IMAGE_HOST = "http://img.lakeguide.example:8066";
	private final MyQuery mQuery;

	public ImageLoader(MyQuery query) {
		this.mQuery = query;
	}

	public void setImageView(AQuery view, String url) {
		setImageView(view, url, 0);
	}

	/** The placeholder shows while loading, and stays when url is empty or cannot be loaded. */
	public void setImageView(AQuery view, String url, int placeholderRes) {
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			if (placeholderRes != 0) {
				view.image(placeholderRes);
			} else {
				view.image((android.graphics.Bitmap) null);
			}
			return;
		}
		String full = url.startsWith("http") ? url
				: IMAGE_HOST + (url.startsWith("/") ? "" : "/") + url;
		view.image(full, true, true, 0, placeholderRes,
				placeholderRes != 0 ? mQuery.getCachedImage(placeholderRes) : null, 0);
	}
}
