/*
 * Shows a paged news list and sets its title and filter from the type extra. onCreate reads type
 * (and, for type 1, the area id), builds the title and list, then asks for page 0. Each pull up
 * from the end reaches upToMore through mHandler after one second. upToMore bumps index and
 * requests the next page. initNews accepts only replies whose URL matches the current index, then
 * passes the items to updatedata or steps index back. Every path ends the pull's refresh state.
 * updatedata appends to newsList, which the adapter shows after notifyDataSetChanged.
 */
package com.galnovik.wireless.eastlake.module.mainpage.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists news in pages of size items; only pulling up from the end loads more, and each page is
 * appended to newsList.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_news;
	private ArrayList<News> newsList = new ArrayList<News>();
	private NewsListAdapter newsListAdapter;
	private String newsUrl;
	private int index=0;
	private int size=10;
	private String scenicAreaId="";
	private int type;
	/**
	 * Message 0 is the delayed pull-up signal. The handler belongs to the thread that built the
	 * activity, so upToMore runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		
		newsUrl=UrlSource.getNewsByArea(index, size, scenicAreaId);
		// type defaults to 0 when the extra is absent. Only type 1 reads an area id; every other
		// type keeps the empty area.
		type=getIntent().getIntExtra("type", 0);
		if(type==1){ 
			scenicAreaId=getIntent().getStringExtra("ScenicAreaId"); 
		 
		}
		// The title depends on type, so this must follow the read of type above.
		initTitle();
		initView();
		
		doRequest();
	}

	/**
	 * Page 0 is loaded with a progress dialog. Later pages come from upToMore without one, and
	 * both go to initNews.
	 */
	public void doRequest() {
		sendRequestWithDialog(UrlSource.getNewsByArea(index, size, scenicAreaId), null, "initNews");
	}
	public void initNews(String url,JSONObject result,AjaxStatus stat){
		Log.v("result",result+"");
		// A reply for a page other than the current index goes to the else branch. For example,
		// page 1's reply arriving after index moved to 2 only toasts and ends the refresh, with no
		// step back.
		if(url.equals(UrlSource.getNewsByArea(index, size, scenicAreaId))&&result!=null){
			
			try {
				int resultCode=result.getInt("Result");
				// Result 1 carries the items in ReturnValue. Code 0 toasts, and any other code
				// fails silently; both undo the page step. If page 0 fails, index becomes -1, so
				// the next pull asks for page 0 again.
				switch(resultCode){
				case 0:
					MakeToast("获取失败");
					index-=1;
					lv_news.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					index-=1;
					lv_news.onRefreshComplete();
					break;
				}
			} catch (Exception e) { 
				// A parse error ends the refresh but leaves index on the new page, so the next
				// pull moves past it. Rows already appended stay in newsList without a notify.
				e.printStackTrace();
				
				lv_news.onRefreshComplete();
			}
		}
		else{
			MakeToast("网络不给力");
			// A failed request for the current page steps back, so the next pull asks for it again.
			if(url.equals(UrlSource.getNewsByArea(index, size, scenicAreaId))) index-=1;
			lv_news.onRefreshComplete();
		}
	}
	/**
	 * An empty page toasts the end-of-list message. index stays on that page, so the next pull
	 * asks for the one after it.
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException{
		
		if(jsonArray.length()!=0)
		{
 		        JSONObject childobject;
				for (int j = 0; j < jsonArray.length(); j++) {
					childobject = jsonArray.getJSONObject(j);
					News childItem = new News();
					childItem.setId(childobject.getString("Id"));
					childItem.setTitle(childobject.getString("Title"));
					childItem.setSubTitle(childobject.getString("SubTitle"));
					childItem.setImageUrl(childobject.getString("PicURL"));
					// Each timestamp keeps only the text before its last space, so "A B" becomes
					// "A". A value with no space makes substring(0, -1) throw, which initNews
					// catches.
					childItem.setStartDate(childobject.getString("StartTime").substring(0,childobject.getString("StartTime").lastIndexOf(" ")));
					childItem.setActivityEndTime(childobject.getString("ActivityEndTime").substring(0,childobject.getString("ActivityEndTime").lastIndexOf(" ")));
					childItem.setEndDate(childobject.getString("EndTime").substring(0,childobject.getString("EndTime").lastIndexOf(" ")));
					int infoType=childobject.getInt("InfoTypeId");
					// Type 3 keeps only rows with InfoTypeId 3. A page of size 10 can therefore
					// add fewer rows, or none, without showing the end message.
					if(type==3){
						
						if(infoType==3){
							childItem.setInfoTypeId(infoType);
							childItem.setIsParticipation(childobject.getInt("IsParticipation"));
							 
							newsList.add(childItem);
						}
					}else{
						childItem.setInfoTypeId(infoType); 
						childItem.setIsParticipation(childobject.getInt("IsParticipation"));
						 
						newsList.add(childItem);
					}
					
				}
				
				newsListAdapter.notifyDataSetChanged();
			 
				lv_news.onRefreshComplete();
			
		}else{ 
			MakeToast(getString(R.string.up_to_end));
			 
			lv_news.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this); 
		if(type==2){
			mQ.id(R.id.NavigateTitle).text("旅游资讯");
		}else if(type==3){
			mQ.id(R.id.NavigateTitle).text("美图美文");
		}
		else{
			mQ.id(R.id.NavigateTitle).text("活动新闻");
		}
		
	}

	private void initView() {
		lv_news=(PullToRefreshListView)findViewById(R.id.lv_news);
		// Only pull-up fires, so onPullDownToRefresh stays empty and newsList only grows.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		newsListAdapter=new NewsListAdapter(this, newsList);
		lv_news.setAdapter(newsListAdapter);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			 @Override
             public void onPullUpToRefresh(
                             PullToRefreshBase<ListView> refreshView) {
                     // load the next page after a short delay
            		 mHandler.sendEmptyMessageDelayed(0, 1000);
            		 
            		
            		 
             }
			 @Override
             public void onPullDownToRefresh(
                             PullToRefreshBase<ListView> refreshView) {
			
			
			 }
			
		 });
		 
		 
		
	}
	 private void upToMore() {
		// The page is advanced before the request, so the reply check in initNews compares against
		// the new index; initNews steps it back when that page fails.
		index+=1;
		
		sendRequest(UrlSource.getNewsByArea(index, size, scenicAreaId), null,"initNews"); 
	
	 }
	@Override
	public void onClick(View v) {
		// Only the left navigation button is registered here, and it closes the list.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
		
	}
	

}
