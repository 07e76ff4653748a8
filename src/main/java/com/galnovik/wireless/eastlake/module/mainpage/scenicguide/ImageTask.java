package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.graphics.Bitmap;

/**
 * One picture for ImageDownloadPool: its URL, the bitmap once fetched (null on failure), and the
 * listener told on the main thread.
 */
public class ImageTask {
	public String url;
	public Bitmap bitmap;
	private ImageTaskListener listener;

	public ImageTask(String url, ImageTaskListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public ImageTaskListener getListener() {
		return listener;
	}
}
