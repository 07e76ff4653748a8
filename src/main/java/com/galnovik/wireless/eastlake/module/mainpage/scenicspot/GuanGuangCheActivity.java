/*
 * Shows a web page in a WebView with JavaScript enabled and keeps link navigation inside that
 * WebView. The left title button closes the screen.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

public class GuanGuangCheActivity extends BaseActivity implements View.OnClickListener {

	private String newsUrl_HJ = "";

	private String url = "http://guide.example/WintersweetWeiXin/Scenic/GuideBus";

	private ListView ggcList;

	private GGCAdapter ggcAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggc);

		initView();
		doRequest();
	}

	public void doRequest()
	{
		
	}

	private void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		WebView webView = (WebView) findViewById(R.id.webview_ggc);
		webView.loadUrl(url);//加载需要显示的网页
		webView.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript脚本
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Navigateleft:
				// Only the left navigation button is handled, and it finishes this activity.
				finish();
				break;
		}
	}

}
