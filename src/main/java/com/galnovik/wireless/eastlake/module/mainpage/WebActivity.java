/*
 * Hosts a WebView that loads a URL taken from the launching intent, with JavaScript enabled, under
 * a title also chosen from the intent. onCreate reads the "title", "URL" and "type" extras, and
 * initView wires the views and clients and starts the load. Links followed inside the page load in
 * the same WebView, and the back key walks the WebView history before it closes the activity. A
 * progress label stays visible until loading first reaches 100.
 */
package com.galnovik.wireless.eastlake.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.widget.MarqueeTextView;

public class WebActivity extends BaseActivity
{
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private MarqueeTextView textTitle;
	private String url;
	private String title;
	@SuppressWarnings("unused")
	private String name;
	/**
	 * Title override: 1 forces a fixed payment title, 2 uses the "name" extra, and 0 (the default
	 * when the extra is missing) keeps the title chosen from "title".
	 */
	private int i_type;
	private TextView tv_progress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("URL");
		Log.e("url============", String.valueOf(url));
		i_type = intent.getIntExtra("type", 0);
		Log.e("WebActivity", "onCreate===================url:" + url);
		initView();

	}

	public void initView()
	{
		textTitle = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		tv_progress = (TextView) findViewById(R.id.tv_progress);

		tv_progress.setVisibility(View.VISIBLE);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(backListener);

		webview = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				// The text is reset on every progress callback, but once progress reaches 100 the
				// label is set to GONE and nothing here makes it visible again, so later
				// navigations show no progress.
				tv_progress.setText("页面加载中，请稍候...");
				if (progress == 100)
				{
					tv_progress.setVisibility(View.GONE);
				}
			}
		});

		if (title != null)
		{
			textTitle.setText(title);
		}
		else
		{
			textTitle.setText(R.string.panoramagram);
		}

		// Runs after the title-or-fallback choice, so types 1 and 2 overwrite whatever was set
		// there.
		if (i_type == 1)
		{
			textTitle.setText("支付");
		}
		else if (i_type == 2)
		{
			textTitle.setText(getIntent().getStringExtra("name"));
		}

		// With no URL nothing is loaded and the WebView stays blank.
		if (url != null)
		{
			webview.loadUrl(url);
		}
	}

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

	private class HelloWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the page history; on the first page it finishes the activity.
		// Any other key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			// 返回键退回
			webview.goBack();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 返回键关闭页面
			finish();
			return true;
		}

		return false;
	}

	@Override
	protected void onDestroy()
	{
		if (webview != null)
		{
			webview.destroy();
		}
		super.onDestroy();
	}
}
