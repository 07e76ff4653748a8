/*
 * Shows a full-screen street panorama for a panorama ID passed in the launching intent. onCreate
 * makes sure the application-wide map manager exists, binds the title bar and panorama view, then
 * configures and loads the panorama. When no network is available a toast warns the user, but
 * loading is still attempted. The panorama view is destroyed in onDestroy, and the back area in
 * the title bar simply finishes the activity.
 */
package com.galnovik.wireless.eastlake.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.util.NetWork;
import com.galnovik.wireless.eastlake.widget.MarqueeTextView;

public class PanoActivity extends Activity
{
	/**
	 * Log tag used only by the panorama load callbacks below.
	 */
	private static final String LTAG = PanoActivity.class.getSimpleName();
	private LinearLayout Navigateleft = null;
	private PanoramaView mPanoView;
	private BMapManager mBMapManager = null;
	private MarqueeTextView textTitle;
	private String pidString;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pano_view);

		initBMapManager();
		// initView must run before setPano, because setPano uses both mPanoView and textTitle.
		initView();
		Intent intent = getIntent();
		if (intent != null)
		{
			// The ID comes from the "pidString" extra; an absent extra gives null, which is passed
			// on to setPano unchanged.
			pidString = intent.getStringExtra("pidString");
			setPano(pidString);
		}

		if (!NetWork.isNetEnable(PanoActivity.this))
		{
			Toast.makeText(PanoActivity.this, "请检查网络！", Toast.LENGTH_LONG)
					.show();
		}

	}

	private void initBMapManager()
	{
		// The manager is kept on the application object, so it is created at most once; later
		// launches see the non-null field and skip creation.
		KApplication app = (KApplication) this.getApplication();
		if (app.mBMapManager == null)
		{
			app.mBMapManager = new BMapManager(app);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager
					.init(new KApplication.MyGeneralListener());
		}
	}

	private void initView()
	{
		textTitle = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(backListener);
		// 获取PanoramaView
		mPanoView = (PanoramaView) findViewById(R.id.panorama);
	}

	/**
	 * Turns on road links, asks for high-definition images and loads the given ID; the listener
	 * only logs begin, error and end, so nothing on screen reacts to a failed load.
	 */
	private void setPano(String pidString)
	{
		// 设置显示道路指示
		mPanoView.setShowTopoLink(true);
		textTitle.setText(R.string.panoramagram);
		// 设置全景图片的ImageLevel
		mPanoView
				.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
		// 设置全景图的ID
		mPanoView.setPanorama(pidString);

		// 设置全景图状态监听
		mPanoView.setPanoramaViewListener(new PanoramaViewListener()
		{
			public void onLoadPanoramaBegin()
			{
				Log.i(LTAG, "onLoadPanoramaStart...");
			}

			public void onLoadPanoramaError(String error)
			{
				Log.i(LTAG, "onLoadPanoramaError : " + error);
			}

			public void onLoadPanoramaEnd(String jsonStr)
			{
				Log.i(LTAG, "onLoadPanoramaEnd : " + jsonStr);
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// 销毁全景图
		mPanoView.destroy();
		super.onDestroy();
	}

	/**
	 * Dispatches on view id; only Navigateleft is handled, and clicks from any other id are
	 * ignored.
	 */
	View.OnClickListener backListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.Navigateleft:
				finish();
				break;
			}
		}
	};
}
