package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists visitor counts per scenic area from the fixed entries built in initView. doRequest sends
 * nothing.
 */
public class KeliuActivity extends BaseActivity implements View.OnClickListener{
	private ListView keliuList;
	private KeliuAdapter keliuAdapter;
	
	private String newsUrl_HJ="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_keliu);
		
		initView();
		doRequest();
	}
	
	public void doRequest() {

	}

	private void initView() {
		newsUrl_HJ = UrlSource.getSA_keliu();
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("客流查询");
		keliuList=(ListView)findViewById(R.id.keliu_list);
		
	 // peopleString and allPeopleString must parse as numbers, because the adapter divides them
	 // for the ring: 1200 of 2000 shows 60.
	 Keliu k1=new Keliu();
	 k1.yingquString="磨山景区";
	 k1.peopleString="1200";
	 k1.allPeopleString="2000";
	 Keliu k2=new Keliu();
	 k2.yingquString="听涛景区";
	 k2.peopleString="800";
	 k2.allPeopleString="1000";
	 Keliu k3=new Keliu();
	 k3.yingquString="落雁景区";
	 k3.peopleString="1400";
	 k3.allPeopleString="1500";
	 Keliu k4=new Keliu();
	 k4.yingquString="吹笛景区";
	 k4.peopleString="300";
	 k4.allPeopleString="1800";
		
		ArrayList<Keliu> kelius = new ArrayList<Keliu>();
		kelius.add(k1);
		kelius.add(k2);
		kelius.add(k3);
		kelius.add(k4);
		
		keliuAdapter=new KeliuAdapter(this, kelius);
		keliuList.setAdapter(keliuAdapter);

	}

	/**
	 * The response is cached in the same preference slot as in HuanjingActivity, before Result is
	 * checked.
	 */
	public void initkeliu(String url, JSONObject res, AjaxStatus stat) {
		Log.e("initnews_M===============", "" + res);
		if (url.equals(newsUrl_HJ) && res != null) {
			KApplication.s_preferences.setTab1_news_m(res.toString());
			try {
				int result = res.getInt("Result");
				switch (result) {
				case 1:
					updatenews_M(res.getJSONObject("ReturnValue") );
					break;
				case 0:
					MakeToast("获取失败");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			MakeToast("网络不给力");
	}

	/**
	 * The object argument is not read here.
	 */
	public synchronized void updatenews_M(JSONObject object)
			throws JSONException {
		
		keliuAdapter=new KeliuAdapter(this, null);
		keliuList.setAdapter(keliuAdapter);
		keliuAdapter.notifyDataSetChanged();
	}
	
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
	
	/**
	 * Counts are held as strings. Every entry shares the same default opening-hours text.
	 */
	public class Keliu{
		String	yingquString="";
		String peopleString="125";
		String allPeopleString="500";
		String kaifangString="开放时间：8：00-17：00";
	}

}
