/*
 * Lists visitor counts for four scenic areas, using fixed figures built in initView and drawn by
 * KeliuAdapter. doRequest has no body, so no request is sent from here. initkeliu accepts only a
 * response whose URL equals keliuUrl, and on success updateKeliu swaps in an adapter with no list,
 * which leaves the screen empty.
 */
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

public class KeliuActivity extends BaseActivity implements View.OnClickListener{
	private ListView keliuList;
	private KeliuAdapter keliuAdapter;
	
	/**
	 * Set in initView; initkeliu accepts only a callback for this URL.
	 */
	private String keliuUrl="";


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
		keliuUrl = UrlSource.getSA_keliu();
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("客流查询");
		keliuList=(ListView)findViewById(R.id.keliu_list);
		
	 // These counts are fixed. KeliuAdapter turns current over capacity into a percentage, so 磨山
	 // shows 1200/2000 = 60.
	 Keliu moshan=new Keliu();
	 moshan.yingquString="磨山景区";
	 moshan.peopleString="1200";
	 moshan.allPeopleString="2000";
	 Keliu tingtao=new Keliu();
	 tingtao.yingquString="听涛景区";
	 tingtao.peopleString="800";
	 tingtao.allPeopleString="1000";
	 Keliu luoyan=new Keliu();
	 luoyan.yingquString="落雁景区";
	 luoyan.peopleString="1400";
	 luoyan.allPeopleString="1500";
	 Keliu chuidi=new Keliu();
	 chuidi.yingquString="吹笛景区";
	 chuidi.peopleString="300";
	 chuidi.allPeopleString="1800";
		
		ArrayList<Keliu> kelius = new ArrayList<Keliu>();
		kelius.add(moshan);
		kelius.add(tingtao);
		kelius.add(luoyan);
		kelius.add(chuidi);
		
		keliuAdapter=new KeliuAdapter(this, kelius);
		keliuList.setAdapter(keliuAdapter);

	}

	/**
	 * Same pattern as the environment screen: caches the raw text, then Result 1 updates, Result 0
	 * shows a toast, and other values are ignored.
	 */
	public void initkeliu(String url, JSONObject res, AjaxStatus stat) {
		Log.e("initkeliu===============", "" + res);
		if (url.equals(keliuUrl) && res != null) {
			KApplication.s_preferences.setTab1_news_m(res.toString());
			try {
				int result = res.getInt("Result");
				switch (result) {
				case 1:
					updateKeliu(res.getJSONObject("ReturnValue") );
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
	 * Ignores the JSON object. The new adapter gets a null list, which getCount reports as zero
	 * rows, so the four fixed rows disappear.
	 */
	public synchronized void updateKeliu(JSONObject object)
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
	 * Row data read directly by KeliuAdapter. peopleString and allPeopleString must hold numbers,
	 * because the adapter parses them to draw the progress ring.
	 */
	public class Keliu{
		String	yingquString="";
		String peopleString="125";
		String allPeopleString="500";
		String kaifangString="开放时间：8：00-17：00";
	}

}
