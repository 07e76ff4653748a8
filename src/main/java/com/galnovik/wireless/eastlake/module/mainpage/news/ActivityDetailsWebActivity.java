/*
 * Shows one activity item chosen by the "relationId" intent extra. The detail JSON fills a News
 * object whose HTML content goes into the web view, and whose fields set the title, participant
 * count, end date, header image, sign-up controls and a pager of related scenic areas looked up
 * through mDB. Creation fires three requests, each naming its callback method: the detail, whether
 * the user favorited it (type 1) and whether the user signed up (type 2). Each callback compares
 * its URL before touching the screen. The maps data and data_join carry the favorite and sign-up
 * payloads, and the flags isCollect and isJoin decide whether a button click sends a request or
 * only shows a toast.
 */
package com.galnovik.wireless.eastlake.module.mainpage.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.util.DateTimeTool;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.widget.MyWebView;
import com.galnovik.wireless.eastlake.widget.ViewPager1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ActivityDetailsWebActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	  //声明webView对象
	 private MyWebView webview = null;
	 private String newsDetailUrl = "";
	 /**
	  * Parses activity end times written year/month/day with slashes. initData uses it to reformat
	  * them with dashes.
	  */
	 SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
	 private News n;
	 /**
	  * Read once when the activity object is built. It is reassigned only after a login result,
	  * and the relation callbacks rebuild their expected URLs from it, so it must match the id the
	  * requests were sent with.
	  */
	 private String appUserId = KApplication.s_preferences.getUserId();
	 private boolean isCollect = false;//是否收藏
	 private boolean isJoin = false;//是否参与
	 /**
	  * Favorite payload. It holds only the user id from onResume until updatedata adds the
	  * relation id and topic type.
	  */
	 Map<String, Object> data = new HashMap<String, Object>();
	 /**
	  * Sign-up payload, filled in onCreate and rebuilt after a login result.
	  */
	 Map<String, Object> data_join = new HashMap<String, Object>();
	 /**
	  * Request code for the login started from the sign-up button; onActivityResult reacts to it.
	  */
	 private static final int LOGIN = 111;
		private String relationId;
		private ViewPager1 mViewPager;
		private List<View> mViews;
		private ImageView[] mDots;
		/**
		 * Starts at 0, matching the first dot, which initDots draws focused.
		 */
		private int mCurIndex;// 当前选中点的下标值
		private LinearLayout mMainSpotContainer;//点容器


		private String[] relationScenicIdList = null;
		/**
		 * Related scenic areas appended by initData from the comma-separated id list; each becomes
		 * one pager page.
		 */
		private ArrayList<ScenicArea> sList = new ArrayList<ScenicArea>();
		private ArrayList<String> mImageList;
		
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		     setContentView(R.layout.news_details_activity);
		     // The same id feeds the detail URL, both relation queries and both payloads.
		     relationId = getIntent().getStringExtra("relationId");
		     newsDetailUrl = UrlSource.getNewsDetail(relationId);
		     
		     data_join.put("AppUserID",appUserId);
				data_join.put("RelationID", relationId);
		     // initView runs first so the web view and click listeners exist before any response
		     // callback uses them.
		     initView();
		     doRequest();
	    
	  }
	  
	  @Override
	  protected void onResume() {
		super.onResume();
		// Refreshes the user id in the favorite and sign-up payloads on every return to the screen,
		// which is how a login started from the favorite button, opened without a result, reaches
		// the next favorite or sign-up request.
		data.put("AppUserID", KApplication.s_preferences.getUserId());
		data_join.put("AppUserID", KApplication.s_preferences.getUserId());
	}
	  /**
	   * The three requests are independent and may finish in any order; the relation callbacks
	   * only restyle buttons, so they do not depend on the detail having arrived.
	   */
	  public void doRequest(){
			//获取新闻详情
			sendRequestWithDialog(newsDetailUrl, null, "initNews");
			//是否收藏
			sendRequest(UrlSource.getRelation(appUserId,relationId,1), null, "initRelation");
			//是否报名
			sendRequest(UrlSource.getRelation(appUserId,relationId,2), null, "initRelation_join");

		}
		

		/**
		 * Result 1 hands ReturnValue to updatedata, and 0 shows a failure toast. A null result or
		 * a different URL shows the network toast. Any exception, including a missing field inside
		 * updatedata, is printed and leaves the page unfilled.
		 */
		public void initNews(String url, JSONObject result, AjaxStatus stat) {
			Log.e("result==============", "" + result);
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

					default:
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
		 * Each getString or getInt throws JSONException when its key is missing, so every listed
		 * field must be present for the page to fill. Attachment URLs are kept in response order,
		 * and initData uses the first one as the header image.
		 */
		public synchronized void updatedata(JSONObject jsonObject) throws JSONException{
			ArrayList<String> imgurlList = new ArrayList<String>();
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
			n.setActivityEndTime(jsonObject.getString("ActivityEndTime"));
			n.setRelationScenicId(jsonObject.getString("RelationScenicId"));
			n.setParticipance(jsonObject.getInt("Participance"));
 			// getJSONArray throws rather than returning null when the key is absent. An empty
 			// array leaves imgurlList empty, which initData treats as no header image.
 			JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");//获取新闻图片json对像
			if (ja_item != null && ja_item.length() > 0) {
			for (int i = 0; i < ja_item.length(); i++)
			{
				imgurlList.add(ja_item.getJSONObject(i).getString("UrlOriginal"));	//找到一个图片的地址
				}
			}
			n.setImgurl(imgurlList);
		
			// Needs n fully populated, so it comes after all setters and the image list.
			initData();
			Log.e("InfoType===============", n.getInfoTypeId()+"");
			// The favorite payload is completed only here, after the detail parses; TopicType
			// takes the item's InfoType.
			data.put("AppUserID", appUserId);
			data.put("RelationID", relationId);
			data.put("TopicType", n.getInfoTypeId());
		}
		
		public void initRelation(String url, JSONObject result, AjaxStatus stat) {
			Log.e("result===============", "" + result);
			// The expected URL is rebuilt from the current appUserId with type 1. A response for
			// an older user id falls to the network toast instead of changing the icon.
			if (url.equals(UrlSource.getRelation(appUserId,relationId,1))&& result != null) {
				try {
					int resultCode = result.getInt("Result");
					switch (resultCode) {
					case 0:

						break;
					case 1:
						   // true shows the collected icon, and false the plain icon; Result 0
						   // leaves the icon as the layout set it.
						   isCollect = result.getBoolean("ReturnValue");
						   Log.e("isCollect============", isCollect+"");
						   if(isCollect){
								mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);					   
						   }else{
								mQ.id(R.id.Navigateright).background(R.drawable.icon_collect);
						   }
						   break;
					default:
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
			Log.e("result===============", "" + result);
			if (url.equals(UrlSource.getRelation(appUserId,relationId,2))&& result != null) {
				try {
					int resultCode = result.getInt("Result");
					switch (resultCode) {
					case 0:

						break;
					case 1:
						   isJoin = result.getBoolean("ReturnValue");
						   Log.e("isJoin============", isJoin+"");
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
					default:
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
			Log.e("result===============", "" + result);
			if (url.equals(UrlSource.Participate())&& result != null) {
				try {
					int resultCode = result.getInt("Result");
					switch (resultCode) {
					// -1 means the activity has not started, 1 means success, and 0 and other
					// codes change nothing.
					case -1:
						MakeToast("活动尚未开始，报名失败");
						break;
					case 0:

						break;
					case 1:
						MakeToast("报名成功");
						isJoin = true;

						mQ.id(R.id.ll_join).background(R.color.Gray);
						mQ.id(R.id.ll_join).clickable(false);
						mQ.id(R.id.tv_btn_text).text("已报名");

						// Shows the stored count plus one without changing n, e.g. a Participance
						// of 12 displays "13人参加".
						mQ.id(R.id.tv_join_num).text((n.getParticipance()+1) + "人参加");
						   break;
					default:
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
			Log.e("result===============", "" + result);
			if (url.equals(UrlSource.PostFavorite())&& result != null) {
				try {
					int resultCode = result.getInt("Result");
					switch (resultCode) {
					case 0:

						break;
					// Only success changes state. isCollect then turns a later click into the
					// "already favorited" toast, and no request here removes a favorite.
					case 1:
						MakeToast("收藏成功");
						isCollect = true;
						mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);					   
						   break;
					default:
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
		 * Wires the title bar's back and favorite buttons and the sign-up bar to onClick, and sets
		 * the web view to single-column layout with JavaScript and zoom controls.
		 */
		public void initView(){
			mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
			mQ.id(R.id.Navigateleft).clicked(this);
			mQ.id(R.id.NavigateTitle).text("活动详情");
			mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
			mQ.id(R.id.Navigateright).clicked(this);
			mQ.id(R.id.tv_btn_text).text("我要报名");
			mQ.id(R.id.ll_join).clicked(this);
			webview=(MyWebView) findViewById(R.id.webView);
			
		    webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		    webview.getSettings().setJavaScriptEnabled(true); 
		    webview.getSettings().setBuiltInZoomControls(true);
	        webview.setWebViewClient(new HelloWebViewClient());  
		}
		
		  private class HelloWebViewClient extends WebViewClient {  
			  @Override  
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			      // Loading each clicked link in the same web view builds its history, which
			      // onKeyDown walks back through before closing the screen.
			      view.loadUrl(url);  
			      return true;  
			  }  
			}
		  
		/**
		 * Called at the end of initData, after sList is filled, so the pager reflects the related
		 * areas.
		 */
		private void initPagerView() {
			mViewPager = (ViewPager1) findViewById(R.id.jingqu_viewpager);
			mViewPager.setOnPageChangeListener(this);
			mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
			initDataAndDots();
		}

		/**
		 * One MyQuery is recycled onto each inflated page so its id lookups target that page's
		 * views. With no related areas no adapter or dots are set, and mDots stays null.
		 */
		private void initDataAndDots() {
			mViews = new ArrayList<View>();
			MyQuery mQuery = new MyQuery(this);
			mImageLoader = new ImageLoader(mQuery);

			if (sList != null && sList.size() > 0) {
				for (int i = 0; i < sList.size(); i++) {
					View view = getLayoutInflater().inflate(
							R.layout.jingqu_item, null);
					mQuery.recycle(view);
					if (sList.get(i).getS_AttachmentList() != null
							&& sList.get(i).getS_AttachmentList().size() > 0) {
						// The first attachment's thumbnail is used, or null when the area has
						// none.
						mImageLoader.setImageView(mQuery.id(R.id.iv_image),
								sList.get(i).getS_AttachmentList().get(0).s_ThumbnailUrl);
					} else {
						mImageLoader.setImageView(mQuery.id(R.id.iv_image), null);
					}
					mQuery.id(R.id.tv_name).text(sList.get(i).getName());
					mQuery.id(R.id.tv_level).text(sList.get(i).getS_ScenicStar());
					mQuery.id(R.id.tv_type).text(sList.get(i).getS_ScenicType());
					
					// The loop index is copied into a final local so the click listener opens the
					// detail of the area on its own page.
					final int ii = i;
					ImageView iv_xiangqing = (ImageView)view.findViewById(R.id.iv_xiangqing);
					iv_xiangqing.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(ActivityDetailsWebActivity.this,ScenicDetailActivity.class).putExtra("ScenicArea",sList.get(ii)));
							//启动景区详细

						}
					});
					mViews.add(view);
				}
				mViewPager.setAdapter(new ImagePagerAdapter(mViews));

				initDots();
			}

		}

		/**
		 * 初始化点
		 */
		private void initDots() {
			// One dot per page, 12 by 12 px with 5 px side margins.
			mDots = new ImageView[mViews.size()];
			for (int i = 0; i < mViews.size(); i++) {
				ImageView imageView = new ImageView(this);

				ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
				magin.setMargins(5, 0,5, 0);// 单位：px
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
						magin);

				imageView.setLayoutParams(margin);
				mDots[i] = imageView;
				if (i == 0) {
					mDots[i].setBackgroundResource(R.drawable.page_dot_focused);
				} else {
					mDots[i].setBackgroundResource(R.drawable.page_dot);
				}
				mMainSpotContainer.addView(mDots[i]);
			}
		}
		
		private void initData() {
			// Image styles must be rewritten before the HTML is loaded, or the web view gets the
			// original markup.
			parseImgSize();
			// The base URL resolves relative links and image paths inside the content.
			webview.loadDataWithBaseURL("http://content.example:8066", n.getContent(), "text/html", "UTF-8", "");
			Log.e("n.getActivityEndTime()=================",n.getActivityEndTime());

				 // Only slash-separated values that parse are rewritten as year-month-day with
				 // dashes and zero-padded parts. Any other text is shown unchanged before the
				 // suffix.
				 if(n.getActivityEndTime().contains("/")&&format.parse(n.getActivityEndTime(), new java.text.ParsePosition(0))!=null){
					 Date d = null;
					try {
						d = format.parse(n.getActivityEndTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				    String year = new java.text.SimpleDateFormat("yyyy").format(new Long(d.getTime())); 
				    String month = new java.text.SimpleDateFormat("MM").format(new Long(d.getTime()));
				    String day = new java.text.SimpleDateFormat("dd").format(new Long(d.getTime()));
				    mQ.id(R.id.tv_endDate).text(year+"-"+month+"-"+day+"截止");
				 }else{
				    mQ.id(R.id.tv_endDate).text(n.getActivityEndTime()+"截止");
				 }
			 
			// The first attachment becomes the header unless it is empty or the literal text
			// "null"; otherwise the default drawable shows.
			if(n.getImgurl()!=null&&n.getImgurl().size()!=0&&!n.getImgurl().get(0).equals("")&&!n.getImgurl().get(0).equals("null")){
				 mImageLoader.setImageView(mQ.id(R.id.iv_header_pic), n.getImgurl().get(0),R.drawable.activity_default);
			}else{
				 mImageLoader.setImageView(mQ.id(R.id.iv_header_pic), null, R.drawable.activity_default);
			}

		
		 	 mQ.id(R.id.tv_title).text(n.getTitle());
 			 mQ.id(R.id.tv_join_num).text(n.getParticipance() + "人参加");
 			 // The literal "null" covers an absent field serialized as text.
 			 if(n.getRelationScenicId().equals("null")||n.getRelationScenicId().equals("")||n.getRelationScenicId()==null){
				 mQ.id(R.id.ll_relative_scenicArea).visibility(View.GONE);
 			 }else{
 				// For example "3,7" gives two lookups. Any id not found hides the whole section,
 				// while the ids that are found still join sList and the pager.
 				relationScenicIdList = n.getRelationScenicId().split(",");
 	 			for(int i = 0;i<relationScenicIdList.length;i++){
 	 				ScenicArea sa = mDB.getScenicById(relationScenicIdList[i]);
 					if (sa != null){
 						sList.add(sa);
 					}else{
 						mQ.id(R.id.ll_relative_scenicArea).visibility(View.GONE);//当关联景区ID不存在时，隐藏该段布局
 					}
 					
 	 			}
		 		// Attachments are loaded per area so initDataAndDots can show each area's first
		 		// thumbnail.
		 		for (int i = 0; i < sList.size(); i++) {
					ArrayList<Attachment> atList = mDB.getAttachment(sList.get(i).s_ID);
					sList.get(i).setS_AttachmentList(atList);
				}
 			 }
			// When IsParticipation is not 0, three controls are made visible, but the end date
			// keeps the visibility the layout gives it.
			if (n.getIsParticipation() == 0) {//活动不可参与时隐藏报名相关控件
				mQ.id(R.id.ll_join).visibility(View.GONE);
				mQ.id(R.id.tv_1).visibility(View.GONE);
				mQ.id(R.id.tv_join_num).visibility(View.GONE);
				mQ.id(R.id.tv_endDate).visibility(View.GONE);
			} else {
				mQ.id(R.id.ll_join).visibility(View.VISIBLE);
				mQ.id(R.id.tv_1).visibility(View.VISIBLE);
				mQ.id(R.id.tv_join_num).visibility(View.VISIBLE);

			}
			// Runs after the participation check and overrides it: when compareNowBeforeDate_
			// holds for the start date or compareNowAfterDate_ for the activity end time, the
			// sign-up bar, label and count are hidden, while the end date label is left as is.
			if (DateTimeTool.compareNowBeforeDate_(n.getStartDate())) {
				mQ.id(R.id.ll_join).visibility(View.GONE);
				mQ.id(R.id.tv_1).visibility(View.GONE);
				mQ.id(R.id.tv_join_num).visibility(View.GONE);

			} else if (DateTimeTool.compareNowAfterDate_(n.getActivityEndTime())) {
				mQ.id(R.id.ll_join).visibility(View.GONE);
				mQ.id(R.id.tv_1).visibility(View.GONE);
				mQ.id(R.id.tv_join_num).visibility(View.GONE);

			}
			mQ.id(R.id.tv_1).text("免费报名");
			initPagerView();
		}

		
		
		/**
		 * Replaces each img style with full width and automatic height so images scale to the
		 * screen width. Null or empty content is skipped, and any parse exception leaves the
		 * content unchanged.
		 */
		private void parseImgSize() {
			try {
				if (n.getContent() == null || n.getContent().equals(""))
					return;
				Document document = Jsoup.parse(n.getContent());
				Elements links = document.getElementsByTag("img");
				for (Element link : links) {
					link.removeAttr("style");
					link.attr("style", "height: auto; width: 100%;");
				}
				n.setContent(document.html());
				return;
			} catch (Exception e) {
			}

		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 返回键先回退网页，无法回退时关闭页面
	          if ((keyCode == KeyEvent.KEYCODE_BACK)) 
	          { 
	                   // Back steps through the web view's history first and closes the screen
	                   // only when there is nothing to go back to; either way the key is consumed.
	                   if(webview.canGoBack()){
	                	   webview.goBack();
	                   }else{
	                	   finish();
	                   }
	              return true; 
	          } 
			return false;
		}

	/**
	 * The login check reads the stored user id fresh, with empty meaning not logged in. Sign-up
	 * without login opens login for a LOGIN result, while the favorite button opens it without a
	 * result and relies on onResume to refresh the payload.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_join:
			if(!KApplication.s_preferences.getUserId().equals("")){
				if(!isJoin){
					 sendRequest(UrlSource.Participate(), data_join, "initParticipate");
				}else{
					Toast.makeText(this, "已报名", Toast.LENGTH_SHORT).show();
				}
			}else{
				startActivityForResult(new Intent(this, LoginActivity.class),LOGIN);
			}
			break;
		case R.id.Navigateright:
			if(!KApplication.s_preferences.getUserId().equals("")){
				if(!isCollect){
					sendRequest(UrlSource.PostFavorite(), data, "initFavorite");
				}else{
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			
			break;
		}
	}
	

	/**
	 * After a successful LOGIN the sign-up payload and appUserId are rebuilt before both relation
	 * states are queried again. The order matters because the relation callbacks compare against
	 * URLs built from appUserId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  Log.d("ActivityDetailsWebActivity", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
	  switch(resultCode)
	  {
	    case RESULT_OK:
	      switch(requestCode)
	      {
	      case LOGIN:
	    	  	data_join.clear();
	    	  	data_join.put("AppUserID",KApplication.s_preferences.getUserId());
	     		data_join.put("RelationID", relationId);
	    	  	appUserId = KApplication.s_preferences.getUserId();
	    	  	sendRequest(UrlSource.getRelation(appUserId,relationId,1), null, "initRelation");
				//是否报名
				sendRequest(UrlSource.getRelation(appUserId,relationId,2), null, "initRelation_join");
	        break;
	      }
	      break;
	    case RESULT_CANCELED:
	      break;
	    }// end of switch
	  super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The bounds check ignores positions without a dot, and the index check skips reselecting
		// the current page; otherwise focus moves from the old dot to the new one.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position].setBackgroundResource(R.drawable.page_dot_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_dot);
			mCurIndex = position;
		}

	}

	/**
	 * Pages are all built up front. instantiateItem adds a page and returns that same view as its
	 * key, so the identity check in isViewFromObject matches it, and destroyItem removes it again.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((mViews.get(position)));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));

			return mViews.get(position);
		}
	}

	}
