/*
 * Shows one route item's HTML content in a WebView and lets the user book it or save it as a
 * favourite. onCreate takes relationId from the intent and sets up the views. doRequest then asks
 * for the item details and its favourite state, and each request's last argument matches the name
 * of a handler method below. updatedata turns the detail reply into journey, loads its content,
 * fills the favourite request body and reveals the booking button only when the item can be
 * bought. onClick depends on that state: booking reads journey, and favouriting posts data.
 */
package com.galnovik.wireless.eastlake.module.mainpage.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.entity.TuijianJourney;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WriteOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RouteDetailsWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview=null;

	private String newsDetailUrl = "";
	private String relationId;
	/**
	 * Captured once, when the activity is built. onResume puts the current user id into the
	 * favourite request after a login.
	 */
	private String appUserId = KApplication.s_preferences.getUserId();
	private boolean isCollect=false;
	private boolean isJoin=false;
	/**
	 * Body of the favourite post. onResume sets AppUserID, but RelationID and TopicType are added
	 * only in updatedata, so a tap before the detail reply posts without them.
	 */
	Map<String, Object> data=new HashMap<String, Object>();
	Map<String, Object> data_join=new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_details);
		relationId = getIntent().getStringExtra("relationId");
		newsDetailUrl = UrlSource.getNewsDetail(relationId);
		data_join.put("AppUserID",appUserId);
		data_join.put("RelationID",relationId);
		initView();

		doRequest();

	}

	@Override
	protected void onResume() {
		super.onResume();
		data.put("AppUserID", KApplication.s_preferences.getUserId());
	}

	public void doRequest() {
		// The favourite-state request is sent alongside the detail request with type code 1.
		// initRelation rebuilds the same URL to match its reply.
		sendRequestWithDialog(newsDetailUrl, null, "initNews");
		sendRequest(UrlSource.getRelation(appUserId,relationId,1), null, "initRelation");
	}

	private TuijianJourney journey;
	public void initNews(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============", result + "");
		// A reply is accepted only if its URL equals the one sent; a null result or another URL
		// shows the network toast. Result 0 shows the failure toast, 1 parses ReturnValue, and any
		// other code does nothing. An error thrown inside updatedata is only printed.
		if (url.equals(newsDetailUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONObject("ReturnValue"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	/**
	 * Keys are read in order, so a missing key or bad value stops the work partway. For example,
	 * SalePrice "abc" makes Float.parseFloat throw after title and content are set, and initData
	 * never runs. A value such as "128.0" becomes 128.0f.
	 */
	public synchronized void updatedata(JSONObject jsonObject) throws JSONException {
    	ArrayList<String> imgurlList=new ArrayList<String>();
		journey = new TuijianJourney();
		journey.setId(jsonObject.getString("ID"));
		journey.setTitle(jsonObject.getString("Title"));
		journey.setSubTitle(jsonObject.getString("SubTitle"));
		journey.setContent(jsonObject.getString("Content"));
		journey.setInfoTypeId(jsonObject.getInt("InfoType"));
			journey.setIsParticipation(jsonObject.getInt("IsParticipation"));
		journey.price=Float.parseFloat(jsonObject.getString("SalePrice"));
		journey.isBuy=jsonObject.getInt("IsBuy");
		journey.productID=jsonObject.getString("ProductID");
			// getJSONArray throws when the key is absent. With three attachments, all three
			// UrlReduce values are collected and the first becomes the image URL, which onClick
			// later puts on the Ticket.
			JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
			if (ja_item!=null && ja_item.length()>0){
				for (int i = 0; i < ja_item.length(); i++) {
					imgurlList.add(ja_item.getJSONObject(i).getString("UrlReduce"));
				}
				journey.setImageUrl(imgurlList.get(0));
			}

		initData();
		Log.e("InfoType===============", journey.getInfoTypeId()+"");
		//收藏
		data.put("AppUserID",appUserId);
		data.put("RelationID",relationId);
		data.put("TopicType",journey.getInfoTypeId());
		// ll_join starts GONE in initView and is shown only here, so a tap on it always finds
		// journey set.
		if(journey.isBuy == 1){
			 mQ.id(R.id.ll_join).visibility(View.VISIBLE).clickable(true);
			 mQ.id(R.id.tv_btn_text).text("我要预订");
		 }
	}

	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", result + "");
		// Only Result 1 is handled. ReturnValue, a boolean, picks the collected or uncollected
		// icon.
		if (url.equals(UrlSource.getRelation(appUserId,relationId,1)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					isCollect=result.getBoolean("ReturnValue");
					Log.e("isCollect============",isCollect+"");
					if(isCollect){
						mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
					}else{
						mQ.id(R.id.Navigateright).background(R.drawable.icon_collect);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	public void initRelation_join(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", result + "");
		// Same pattern with type code 6. ReturnValue true greys out ll_join and makes it
		// unclickable; false restores the orange, clickable button.
		if (url.equals(UrlSource.getRelation(appUserId,relationId,6)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					isJoin=result.getBoolean("ReturnValue");
					Log.e("isJoin============",isJoin+"");
					if(isJoin){
						mQ.id(R.id.ll_join).background(R.color.Gray).clickable(false);
						mQ.id(R.id.tv_btn_text).text("已关注");
					}else{
						mQ.id(R.id.ll_join).background(R.color.my_orange).clickable(true);
						mQ.id(R.id.tv_btn_text).text("我要关注");
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	public void initParticipate(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", result + "");
		// On Result 1 the item is marked joined and the button is locked as in initRelation_join;
		// other codes change nothing.
		if (url.equals(UrlSource.Participate()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("关注成功");
					isJoin=true;
					mQ.id(R.id.ll_join).background(R.color.Gray).clickable(false);
					mQ.id(R.id.tv_btn_text).text("已关注");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", result + "");
		// Result 1 sets isCollect, so later taps on the favourite button only show a toast instead
		// of posting again.
		if (url.equals(UrlSource.PostFavorite()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("收藏成功");
					isCollect=true;
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}



	public void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("攻略详情");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.ll_join).visibility(View.GONE).clicked(this);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//启用支持javascript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		//覆盖WebView默认通过第三方或是系统浏览器打开网页的行为，使网页用WebView打开
		webview.setWebViewClient(new HelloWebViewClient());
	}
	private void initData() {
		// Loads the content string as HTML against a fixed base URL, so relative links and images
		// in it resolve against that base; the history URL is empty.
		webview.loadDataWithBaseURL("http://content.example:8066",journey.getContent(),"text/html", "UTF-8", "");
	}
	/**
	 * Replaces each img style with full width and automatic height, then writes the result back
	 * into journey. Null or empty content returns at once, and any parse error is swallowed,
	 * leaving the content unchanged.
	 */
	private void parseImgSize() {
		try{
	    	if (journey.getContent()==null ||journey.getContent().equals("")){
						return;
	    	}

			Document document = Jsoup.parse(journey.getContent());
			Elements links = document.getElementsByTag("img");
			for(Element link : links)
			{
			   link.removeAttr("style");
			   link.attr("style", "height: auto; width: 100%;");
			}
			journey.setContent(document.html());
	    }catch (Exception e) {
	    }
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through pages opened inside the WebView before closing the activity, and is
	    // always consumed. Other keys return false without reaching the superclass handler.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	       if(webview.canGoBack()){
	    	   webview.goBack();
	       }else{
	    	   finish();
	       }
	       return true;
	    }
	    return false;
	}

    //Web视图
    private class HelloWebViewClient extends WebViewClient {
       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true, which builds the history
            // that onKeyDown goes back through.
            view.loadUrl(url);
            return true;
       }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_join:
			// An empty stored user id means no login, so both buttons open LoginActivity instead.
			// The ticket is built from journey, with fixed text for the notice, deadline and
			// summary fields.
			if (!(KApplication.s_preferences.getUserId().equals(""))) {
				Ticket ticket=new Ticket();
				ticket.setId(journey.productID);
				ticket.setName(journey.getTitle());
				ticket.setPrice(journey.price);
				ticket.setXuzhi("");
				ticket.setJiezhiriqi("");
				ticket.setJianjie("null");
				ticket.setImgurl(journey.getImageUrl());
				startActivity(new Intent(RouteDetailsWebActivity.this, WriteOrderActivity.class)
						.putExtra("ticket", ticket));
			} else {
				startActivity(new Intent(RouteDetailsWebActivity.this,LoginActivity.class));
			}
			 break;
		case R.id.Navigateright:
			if (!(KApplication.s_preferences.getUserId().equals(""))) {
				if (!isCollect) {
					sendRequest( UrlSource.PostFavorite(), data, "initFavorite");
				}else{
					Toast.makeText(RouteDetailsWebActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(RouteDetailsWebActivity.this,LoginActivity.class));
			}
			break;
		}
	}
}
