/*
 * Callback that delivers a downloaded bitmap together with its target ImageView.
 */
package com.galnovik.wireless.eastlake.module.choosepicture.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 加载网络图片的接口，当完成网络图片下载后，反馈给用户
 */
public interface ImgCallBack {

	public void resultImgCall(ImageView imageView, Bitmap bitmap);
}
