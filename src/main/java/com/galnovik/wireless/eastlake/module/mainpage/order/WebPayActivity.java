/*
 * Shows the payment page for one order in a WebView and finishes when the page flow reaches a
 * return URL. The "type" extra picks the pay URL flag and decides what happens after payment.
 * onPageStarted spots the callback URLs and posts a message to the handler. For "wuhan", the
 * handler opens the order list at once. For "JZS", it queries the third-party order status and,
 * only when that reports paid, posts signed pay info before opening the order list. While the
 * cashier page is shown, back navigation is blocked through both the title button and
 * KApplication.iscanback.
 */
package com.galnovik.wireless.eastlake.module.mainpage.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Order;
import com.galnovik.wireless.eastlake.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.eastlake.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends BaseActivity implements View.OnClickListener{

	
	
	private String type;  // "wuhan" or "JZS"
	/**
	 * Parcelable read from the "Order" extra; its s_order_num is used in the pay URL and in both
	 * server requests.
	 */
	private Order order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_pay);
		type = getIntent().getStringExtra("type");
		order = getIntent().getParcelableExtra("Order");
		WebView mWebView = (WebView) findViewById(R.id.pay_view);
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("支付");
		
		
		mWebView.getSettings().setBuiltInZoomControls(false);//设置不出现缩放工具 
		mWebView.setVerticalScrollBarEnabled(false); 
		mWebView.setHorizontalScrollBarEnabled(false); 
		
	  mWebView.getSettings().setBlockNetworkImage(false);  //允许加载网络图片。  
	  mWebView.getSettings().setJavaScriptEnabled(true);  //设置webview支持javascript脚本。  
	  CookieManager cm = CookieManager.getInstance();  
	  cm.setAcceptCookie(true);  



		
		// Loading every link in this same WebView keeps navigation inside it, so onPageStarted
		// sees each callback URL.
		mWebView.setWebViewClient(new WebViewClient(){ 
      @Override 
      public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	     view.loadUrl(url);//在当前的webview中跳转到新的url 
	     return true; 
      } 
      
      @Override
  		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	      
	      
	      // This is checked separately from the callback checks below, so a URL matching both
	      // would finish and also post to the handler.
	      if(url.contains("xxxxx.aspx")){
		      finish();
	      }
	      if(url.contains("http://pay.example:8066/call_back_url.aspx")){
	      // The direct callback ends the flow with no delay.
	      handler.sendEmptyMessageDelayed(0, 0);
	      }
					else if(url.contains("http://pay.example:8066/third_call_back_url.aspx")){
								// The third-party callback re-enables back, shows a progress
								// dialog and runs the handler after 3000 ms.
								mQ.id(R.id.Navigateleft).clickable(true);
								KApplication.iscanback = true;
							 showDialog("正在返回支付结果...");
						 handler.sendEmptyMessageDelayed(0, 3000);
					}
      }
      
      
  		public void onPageFinished(WebView view, String url) {
	      
	      
	      //https://mclient.alipay.com/h5/cashierPay.htm?awid=
	      if(url.contains("https://mclient.alipay.com/h5/cashierPay.htm?awid=")){
		      
		      // Back is blocked on the cashier page; the status and pay-info responses set both
		      // flags back to true.
		      mQ.id(R.id.Navigateleft).clickable(false);
			    KApplication.iscanback = false;

	      }
	    	super.onPageFinished(view, url);
	    }
		}); 
		
		// Only "JZS" selects Flag=jzs, and any other type loads Flag=wuhan; a null type throws
		// here.
		if(type.equals("JZS")){
			mWebView.loadUrl("http://pay.example:8066/payorder.aspx?code="+order.s_order_num+"&Flag=jzs");
		}else{
			mWebView.loadUrl("http://pay.example:8066/payorder.aspx?code="+order.s_order_num+"&Flag=wuhan");
		}
	}
	
	/**
	 * Runs on the main thread and ignores msg.what; the refresh flag is set even when type matches
	 * neither branch.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			KApplication.isNeedRefreshOrderList = true;
			if(type.equals("wuhan")){
				startActivity(new Intent(WebPayActivity.this,OrderActivity.class));
				finish();
			}else if(type.equals("JZS")){
				//请求JZS成功后
				GetThirdOrderByCode();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending delayed message so the handler cannot start activities after this screen
		// is destroyed.
		handler.removeMessages(0);
		super.onDestroy();
	}
	
	public void GetThirdOrderByCode(){
		// The response is dispatched by method name to statusResult.
		sendRequestWithDialog(UrlSource.GetThirdOrderByCode(order.s_order_num),null,"statusResult");
	}
	
	public void statusResult(String url, JSONObject result, AjaxStatus status) throws JSONException{
		if(result!=null){
			JSONObject orderObj = result.optJSONObject("ReturnValue");
			// Paid only when Result is 1, ReturnValue is an object and its Status is 1; any other
			// reply takes the same exit as a null result. The dialog stays open on the paid path,
			// and the pay-info request takes it over.
			if(result.optInt("Result") == 1 && orderObj != null && orderObj.optInt("Status") == 1){
				payOrderInfo();
			}else{
				mQ.id(R.id.Navigateleft).clickable(true);
				KApplication.iscanback = true;
				dismissDialog();
				startActivity(new Intent(WebPayActivity.this,OrderActivity.class));
				finish();
			}
		}else{
			mQ.id(R.id.Navigateleft).clickable(true);
			KApplication.iscanback = true;
			dismissDialog();
			startActivity(new Intent(WebPayActivity.this,OrderActivity.class));
			finish();
		}
	}
	
	public void payOrderInfo(){
    //拼接accountID+md5(密码)+reqTime
    String pwd = MD5.getMD5("YOUR_PASSWORD");  //获取密码md5
    // digitalSign = MD5(accountID + MD5(password) + date), where date is the device's yyyy-MM-dd
    // string; the same string goes out as reqTime so the two parts can be matched.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String datetime = dateFormat.format(new Date()).toString();
    String psdstr = String.format("%s%s%s", "YOUR_ACCOUNT_ID",pwd,datetime);
    psdstr = MD5.getMD5(psdstr);
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("accountID", "YOUR_ACCOUNT_ID");
    params.put("digitalSign", psdstr);   //加密
    params.put("reqTime", datetime);
    // The marker value "localId" in the start-time field means the serial id comes from
    // preferences; otherwise the field itself is sent as serialId.
    if(order.s_order_starttime.equals("localId")){
    	params.put("serialId", KApplication.s_preferences.getSerialId());
    }else{
    	params.put("serialId", order.s_order_starttime);
    }
    params.put("orderNO", order.s_order_num);
    sendRequestWithDialog(UrlSource.payOrderInfo(), params, "payOrderInfo");
  }
	/**
	 * Response overload for the pay-info request; it ignores the reply content and always restores
	 * back and returns to the order list.
	 */
	public void payOrderInfo(String url, JSONObject result,
			AjaxStatus status) {
		mQ.id(R.id.Navigateleft).clickable(true);
		KApplication.iscanback = true;
		dismissDialog();
		startActivity(new Intent(WebPayActivity.this,OrderActivity.class));
		finish();
	}
	
}
