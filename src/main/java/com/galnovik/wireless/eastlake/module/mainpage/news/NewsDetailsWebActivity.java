/*
 * Shows one news item in a WebView and lets a logged-in user favorite it or sign up for it.
 * onCreate builds the detail URL from the relationId extra and fires three independent requests:
 * the detail, which updatedata turns into a News for initData to render, and two relation checks
 * that set the favorite icon and the sign-up button. Button clicks post data or data_join. The
 * initFavorite and initParticipate replies set isCollect and isJoin, so later clicks only toast. A
 * user with an empty id is sent to LoginActivity, and onResume copies the current id into both
 * post bodies on return.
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
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsDetailsWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview = null;
	private String newsDetailUrl = "";
	private String relationId;
	private News n;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read once when the activity object is built. The relation requests and updatedata use this
	 * value, while onResume writes the current id into the post bodies.
	 */
	private String appUserId=KApplication.s_preferences.getUserId();
	private boolean isCollect=false,isJoin=false;
	/**
	 * Body for the favorite post. RelationID and TopicType are added only once the detail reply
	 * reaches updatedata.
	 */
	Map<String,Object> data = new HashMap<String, Object>();
	/**
	 * Body for the sign-up post, filled in onCreate and refreshed in onResume.
	 */
	Map<String,Object> data_join= new HashMap<String, Object>();
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.news_details);
	        relationId = getIntent().getStringExtra("relationId");
	        newsDetailUrl =UrlSource.getNewsDetail(relationId);
	        data_join.put("AppUserID", appUserId);
	 	    data_join.put("RelationID", relationId); 
	        initView(); 
	        doRequest();
	        
	    } 

	@Override
	protected void onResume() {
		super.onResume();
		  data.put("AppUserID", KApplication.s_preferences.getUserId());
		  data_join.put("AppUserID", KApplication.s_preferences.getUserId());
		  
		
	} 
	public void doRequest(){
		   // The three replies can arrive in any order. Each handler checks its own URL, and only
		   // the detail request shows a dialog.
		   sendRequestWithDialog(newsDetailUrl, null, "initNews");
		  
		   sendRequest(UrlSource.getRelation(appUserId, relationId,1), null,"initRelation");
		   sendRequest(UrlSource.getRelation(appUserId, relationId,2), null,"initRelation_join"); 
	  }
	
	  public void initNews(String url,JSONObject result,AjaxStatus stat){
		  Log.e("result==============", result+"");
		 
		  if(url.equals(newsDetailUrl)&&result!=null){
			  try {
				  int resultCode=result.getInt("Result");
				  // Only codes 0 and 1 are handled. Any other code, or a parse error caught below,
				  // leaves the WebView empty with no message.
				  switch(resultCode){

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
		  }
		  else
		  {
			  MakeToast("网络不给力");					  
		  }
	  }
	  /**
	   * Keys differ from the list feed (ID, InfoType), and StartTime and EndTime are stored whole.
	   * Attachment UrlReduce values are kept in order. A missing listAttachmentData key makes
	   * getJSONArray throw, which initNews catches, so nothing is shown.
	   */
	  public synchronized void updatedata(JSONObject jsonObject) throws JSONException{
			ArrayList<String> imgurlList=new ArrayList<String>();
		   
		        n = new News();
				n.setId(jsonObject.getString("ID"));
				n.setScenicID(jsonObject.getString("ScenicID"));
				n.setScenicName(jsonObject.getString("ScenicName"));
				n.setTitle(jsonObject.getString("Title"));
				n.setSubTitle(jsonObject.getString("SubTitle"));
				n.setContent(jsonObject.getString("Content"));
				n.setImageUrl(jsonObject.getString("PicURL"));
				n.setStartDate(jsonObject.getString("StartTime")); 
				n.setEndDate(jsonObject.getString("EndTime")); 
				n.setInfoTypeId(jsonObject.getInt("InfoType")); 
				n.setIsParticipation(jsonObject.getInt("IsParticipation")); 
				n.setAuthorName(jsonObject.getString("AuthorName"));
				n.setSalePrice(jsonObject.getString("SalePrice"));
				JSONArray ja_item=jsonObject.getJSONArray("listAttachmentData");
				if(ja_item != null && ja_item.length() > 0)
				{
					for(int i=0;i<ja_item.length();i++)
					{   JSONObject childobject = ja_item.getJSONObject(i);
						imgurlList.add(childobject.getString("UrlReduce"));
					}
				}	 
				n.setImgurl(imgurlList);
				// initData reads content, participation and end date, so n must be filled first.
				initData() ;
				Log.e("InfoType===============", n.getInfoTypeId()+"");
				
				data.put("AppUserID", appUserId);
				data.put("RelationID", relationId); 
				// A favorite post sent before this point lacks RelationID and TopicType.
				data.put("TopicType", n.getInfoTypeId()); 
			}
		 
		  
		  public void initRelation(String url,JSONObject result,AjaxStatus stat){
			  Log.e("result===============", result+"");
			  // Only Result 1 sets the icon from ReturnValue; other codes leave it as it is.
			  if(url.equals(UrlSource.getRelation(appUserId, relationId,1))&&result!=null){
				  try {
					  int resultCode=result.getInt("Result");
					  switch(resultCode){
  
					  case 1:
						    
						  isCollect=result.getBoolean("ReturnValue");
						  Log.e("isCollect============", isCollect+"");
						  if(isCollect ){
							  mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
							  
						  }else{
								 mQ.id(R.id.Navigateright).background(R.drawable.icon_collect);
							  }
						  
						
						 
						  break;
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
			  else
			  {
				  MakeToast("网络不给力");					  
			  }
		  }
		  public void initRelation_join(String url,JSONObject result,AjaxStatus stat){
			  Log.e("result===============", result+"");
			  if(url.equals(UrlSource.getRelation(appUserId, relationId,2))&&result!=null){
				  try {
					  int resultCode=result.getInt("Result");
					  switch(resultCode){
  
					  case 1: 
						    
						  isJoin=result.getBoolean("ReturnValue");
						  Log.e("isJoin============", isJoin+"");
						  // If already signed up, the button is greyed and stops taking clicks;
						  // otherwise it is orange and clickable. Its visibility is set separately
						  // by initData.
						  if(isJoin){
							
							  mQ.id(R.id.ll_join).background(R.color.Gray);
							  mQ.id(R.id.ll_join).clickable(false);
							  mQ.id(R.id.tv_btn_text).text("已报名"); 
						   }else{ 
							  mQ.id(R.id.ll_join).background(R.color.my_orange);
							  mQ.id(R.id.ll_join).clickable(true);
							  mQ.id(R.id.tv_btn_text).text("我要报名"); 
						  }
						  
						
						 
						  break;
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
			  else
			  {
				  MakeToast("网络不给力");					  
			  }
		  }
		  public void initParticipate(String url,JSONObject result,AjaxStatus stat){
			  Log.e("result===============", result+"");
			  if(url.equals(UrlSource.Participate())&&result!=null){
				  try {
					  int resultCode=result.getInt("Result");
					  switch(resultCode){
  
					  // Success sets isJoin so a repeat tap only toasts, and it matches the look
					  // set by initRelation_join.
					  case 1:
						   MakeToast("报名成功");
						   isJoin=true;
						   mQ.id(R.id.ll_join).background(R.color.Gray);
						   mQ.id(R.id.ll_join).clickable(false);
						   mQ.id(R.id.tv_btn_text).text("已报名");
						  
						  break;
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
			  else
			  {
				  MakeToast("网络不给力");					  
			  }
		  }
		   public void initFavorite(String url,JSONObject result,AjaxStatus stat){
			  Log.e("result===============", result+"");
			  
			  if(url.equals(UrlSource.PostFavorite())&&result!=null){
				  try {
					  int resultCode=result.getInt("Result");
					  switch(resultCode){
  
					  // As in initParticipate, success sets isCollect so later taps on the icon
					  // only toast.
					  case 1:
						 
						  MakeToast("收藏成功");
						   isCollect=true;
							  mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
						  break;
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
			  else
			  {
				  MakeToast("网络不给力");					  
			  }
			  
		 }
	  
	  
	  
	 
	public void initView() { 
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("新闻详情");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
		// Hidden until initData sees IsParticipation 1.
		mQ.id(R.id.ll_join).visibility(View.GONE);
		mQ.id(R.id.ll_join).clicked(this);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// Keeps link taps inside this WebView so onKeyDown can step back through them.
		webview.setWebViewClient(new HelloWebViewClient()); 
		 
	}
	private void initData() { 
		parseImgSize();
		// parseImgSize runs first so the rewritten HTML is what loads. The base URL resolves
		// relative paths in the content, and the empty last argument is the history URL.
		webview.loadDataWithBaseURL("http://news.example:8066", n.getContent(), "text/html", "UTF-8","");
		webview.getSettings().setSupportZoom(false);
		// The sign-up button shows only for items that take sign-ups.
		mQ.id(R.id.ll_join).visibility(n.getIsParticipation() == 1 ? View.VISIBLE : View.GONE);
		Date d = null;
		try {
			// parse reads the leading yyyy-MM-dd and ignores any trailing time. The date is then
			// printed zero-padded, so a single-digit month or day gains a leading 0.
			d = format.parse(n.getEndDate());
		} catch (ParseException e) { 
			e.printStackTrace();
			// An end time in another form is shown as sent.
			mQ.id(R.id.tv_endDate).text(n.getEndDate()+"截止");
			return;
		}  
		// Builds the deadline label from the parsed year, month and day in the default time zone.
		String year=new SimpleDateFormat("yyyy").format(d.getTime());
		String month=new SimpleDateFormat("MM").format(d.getTime());
		String day=new SimpleDateFormat("dd").format(d.getTime());
		mQ.id(R.id.tv_endDate).text(year+"-"+month+"-"+day+"截止");
		
	}

	// force every image in the content to fit the page width
	private void parseImgSize(){
		// Each img has its style replaced outright, so inline sizes are lost. Jsoup wraps the
		// fragment in a full html/head/body document, and that whole document replaces the
		// content. Any exception is ignored, and the content stays as it was.
		try{
			if(n.getContent() != null && !n.getContent().equals(""))
			{
				Document document = Jsoup.parse(n.getContent());
				
				Elements links = document.getElementsByTag("img");
				for (Element link : links) {  
					link.removeAttr("style");
					link.attr("style", "height: auto; width: 100%;"); 
				}
				 
				n.setContent(document.html());
			}	
		}catch(Exception e){
			
		}
	     
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back first walks the WebView's history of followed links and closes the activity only
		// when none is left. Other keys return false, so they are left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); 
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;	 
		}
		return false;
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps each navigation in this view instead of passing
			// it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Navigateleft:
			finish();
			
			break;
		case R.id.Navigateright:
			// An empty stored user id means not logged in. The id is read fresh on each click, not
			// from appUserId.
			if(!KApplication.s_preferences.getUserId().equals("")){
				  //发送收藏
				  if(!isCollect){
					  //收藏接口
					  sendRequest(UrlSource.PostFavorite(), data, "initFavorite"); 
				  }else{
					  Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				  }
				 
			  }else{
				  startActivity(new Intent(this, LoginActivity.class));
				 
			  }
			break;
		case R.id.ll_join:
			if(!KApplication.s_preferences.getUserId().equals("")){
				//发送报名请求
				if(!isJoin){
				 
					 sendRequest(UrlSource.Participate(),data_join, "initParticipate");
				 
				}else{
					  Toast.makeText(this, "已报名", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				  
			} 
			break;
		default:
			break;
		}
		
	} 
}
