package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.graphics.Bitmap;

/**
 * 下载任务监听器
 * 
 */
public interface ImageTaskListener {
	/**
	 * 数据更新回调方法
	 * 
	 * @param url
	 *            请求的地址
	 * @param bitmap
	 *            下载回来的图片
	 */
	public void update(String url, Bitmap bitmap);
}
