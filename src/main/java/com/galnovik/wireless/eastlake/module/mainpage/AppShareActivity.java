/*
 * Lets the user share the app through OnekeyShare with a fixed title, text and image file.
 * onCreate writes the bundled app_share drawable to APPPATH/appShare.png only when that file is
 * absent. showShare then points the share dialog at that same path, so both paths must stay equal.
 */
package com.galnovik.wireless.eastlake.module.mainpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppShareActivity extends BaseActivity implements View.OnClickListener {
	Bitmap bt;
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_share);
		file = new File(Const.APPPATH + "/appShare.png");
		if (!file.exists()) {
			bt = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.app_share);
			saveBitmapToSD(bt);
		}
		initTitle();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("分享App");
		mQ.id(R.id.app_share).visibility(View.VISIBLE);
		mQ.id(R.id.app_share).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.app_share:
			showShare();
			break;
		}
	}

	private void showShare() {
		// The SDK is initialised on each share tap, just before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();
		oks.setTitle("武汉旅游导览");
		oks.setTitleUrl("");
		// text是分享文本
		oks.setText("武汉旅游导览App下载二维码");
		// imagePath是图片的本地路径
		oks.setImagePath(Const.APPPATH + "/appShare.png");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		oks.show(this);
	}

	private void saveBitmapToSD(Bitmap bt) {
		OutputStream os = null;
		try {
			// Write errors are only printed, so the file may be missing or partial and the share
			// then has no usable image. The finally block closes the stream whether or not
			// compress succeeded.
			os = new FileOutputStream(new File(Const.APPPATH + "/appShare.png"));
			bt.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
