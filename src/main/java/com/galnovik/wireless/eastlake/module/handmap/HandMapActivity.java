/*
 * Shows a scenic area's map image with tappable markers for its scenic spots and overall-view
 * points, plus a toggled list of the spots. onCreate reads the ScenicArea and the map image path
 * from the Intent and shows the distance from the current position. It also finds the area's
 * offline package and loads spots and overall-view points from the database into static lists.
 * Markers are built only in AfterMusicOn, which fills markers and spotListforDisplay in step so
 * that a list row maps to a marker. Tapping a marker builds a popup through setPop and render, and
 * spot popups can play a voice file from the offline package, which onDestroy releases.
 */
package com.galnovik.wireless.eastlake.module.handmap;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.PanoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.WebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ScenicspotListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.eastlake.util.GPSUtil;
import com.galnovik.wireless.eastlake.util.TypeUtil;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class HandMapActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Static, so the map path and point lists are shared by every instance of this activity and
	 * are overwritten by each onCreate.
	 */
	public static String MAP_PATH_NAME="";
	public static ArrayList<ScenicPort> spotList=new ArrayList<ScenicPort>();
	/**
	 * Holds only the spots whose markers are valid, in marker order, and backs the list adapter.
	 */
	public static ArrayList<ScenicPort> spotListforDisplay=new ArrayList<ScenicPort>();	
	private static ArrayList<OverallViewPort> overallList=new ArrayList<OverallViewPort>();
	
	
	
	private RelativeLayout rl_scenicspot_list;
	private ListView lv_scenicspot_list;
	private ScenicspotListAdapter scenicspotListAdapter;
	private HandMapView mapView;
	private PlayMusicView musicView;
	private String s_url_currentMusic;
	private ScenicArea mSceneArea = null;
	/**
	 * The offline package whose name matches the area's getS_CnName(); it stays null when none
	 * matches, and then no voice playback is set up.
	 */
	private OfflineData preOfflineData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.loadTag(this.getClass());
		// The ScenicArea extra is required, because it is dereferenced below without a check.
		mSceneArea = (ScenicArea) getIntent().getSerializableExtra(
				"ScenicArea");
		
		MAP_PATH_NAME=getIntent().getStringExtra("path");
		setContentView(R.layout.activity_handmap);
	
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.scenic_spot_tour);
		
		lv_scenicspot_list=(ListView) findViewById(R.id.lv_scenicspot_list);
		rl_scenicspot_list =(RelativeLayout) findViewById(R.id.rl_scenicspot_list);
		mQ.id(R.id.rl_scenicspot_list).clicked(this);
		mQ.id(R.id.rl_scenicspots).clicked(this);
		
		mQ.id(R.id.tv_scenic_name).text(mSceneArea.getName());
		// The result is compared with 1000 and divided by 1000 for km, so it is treated as metres:
		// 2345 shows 2.3km, 850 shows 850.0m, and 0.5 shows .5m because the "#.0" pattern has no
		// forced integer digit.
		distance = GPSUtil.distance(KApplication.currentCoordinate,
				new Coordinate( TypeUtil.parseDouble(mSceneArea.s_Longitude),TypeUtil.parseDouble(mSceneArea.s_Latitude)));
		DecimalFormat df = new DecimalFormat("#.0");
		if (distance > 1000) {
			mQ.id(R.id.tv_scenic_distance).text(df.format(distance/1000)+"km");
		} else {
			mQ.id(R.id.tv_scenic_distance).text(df.format(distance)+"m");

		}
		// Must run before any popup is rendered, because render needs preOfflineData to build the
		// voice file path.
		checkOffline();
		
		// The distance is still computed above; only its display is suppressed when a coordinate
		// is zero or the area's strings are empty or "0".
		if(KApplication.currentCoordinate.getdLatitude()==0||KApplication.currentCoordinate.getdLongitude()==0||mSceneArea.s_Longitude.equals("")||mSceneArea.s_Longitude.equals("0")||mSceneArea.s_Latitude.equals("")||mSceneArea.s_Latitude.equals("0")){
			 mQ.id(R.id.tv_scenic_distance).visibility(View.GONE);
		}
	    mapView=(HandMapView) findViewById(R.id.handmap);
	    mapView.setMapImage(ImageSource.uri(MAP_PATH_NAME));
	    spotList= mDB.getScenicPortByAreaId(mSceneArea.s_ID);
		overallList=mDB.getOverallViewByAreaId(mSceneArea.s_ID);
		// Cleared here and refilled in AfterMusicOn, so the list stays empty until that callback
		// runs.
		spotListforDisplay.clear();
		Log.e("HandMapActivity", "onCreate=========================="
				+ "overallList.size():" + overallList.size());
		Log.e("HandMapActivity", "onCreate=========================="
				+ "spotList.size():" + spotList.size());
		  // A fresh empty list makes the next AfterMusicOn build the markers once for this
		  // activity instance.
		  markers=new ArrayList<Marker>();
		  Debug.E("onCreate====================markers.size():%d",markers.size());
		  View v = View.inflate(this, R.layout.listview_head, null);
		  TextView tv_jingqu_name= (TextView) v.findViewById(R.id.tv_jingqu_name);
		  tv_jingqu_name.setText(mSceneArea.getName());
		  lv_scenicspot_list.addHeaderView(v, null, false);
			rl_scenicspot_list =(RelativeLayout) findViewById(R.id.rl_scenicspot_list);
			scenicspotListAdapter = new ScenicspotListAdapter(this, spotListforDisplay,1);
			lv_scenicspot_list.setAdapter(scenicspotListAdapter);
			lv_scenicspot_list.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the list has a header view, so positions are shifted by one
					int realPosition=position-1;
					// realPosition indexes markers directly, which works because spot markers are
					// added first and in the same order as spotListforDisplay; list row 1 maps to
					// markers.get(0).
					mapView.requestFocusMarker(markers.get(realPosition));
					rl_scenicspot_list.setVisibility(View.GONE);
				}
			});
	}
	
	 
    double distance;
	@Override
	public void onResume() {
		super.onResume();
	}
	ArrayList<Marker> markers;
	
	
	 /**
	  * Builds markers only while the list is empty, so later calls just hand the existing list to
	  * the map again.
	  */
	 @Override 	 
	 public void AfterMusicOn() {

	 super.AfterMusicOn();
	 if (markers.size() == 0) {
			for (Iterator iterator = spotList.iterator(); iterator.hasNext();) {
				final ScenicPort spot = (ScenicPort) iterator.next();
				// The marker's position on the map image comes from the spot's s_pixelW and
				// s_pixelH strings, and a spot whose marker is not valid is left out of both
				// markers and the display list.
				Marker marker = new Marker(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.poi_jingdian), new PointF(
								TypeUtil.parseFloat(spot.s_pixelW),
								TypeUtil.parseFloat(spot.s_pixelH)));
				if (marker.isValid()) {
					marker.setListener(new Marker.Listener() {
						@Override
						public void onClick(PointF touch) {
							View pop = setPop(spot);
							// The popup is rebuilt on every tap, so its content and voice player
							// are set up again for this spot each time.
							marker.setData(spot);
							marker.setPopWindow(pop);
							mapView.showOrHideWindow(marker);
						}
					});
					Debug.E("AfterMusicOn===================x:%f///y:%f",
							TypeUtil.parseFloat(spot.s_pixelW),
							TypeUtil.parseFloat(spot.s_pixelH));
					markers.add(marker);
					spotListforDisplay.add(spot);
				}
			}
			
			// Overall-view markers are appended after all spot markers and never go into
			// spotListforDisplay, so they have no list row.
			for (Iterator iterator1 = overallList.iterator(); iterator1
					.hasNext();) {
				final OverallViewPort overall = (OverallViewPort) iterator1.next();

				Marker marker = new Marker(BitmapFactory.decodeResource(getResources(),
						R.drawable.poi_qjt), new PointF(TypeUtil.parseFloat(overall.s_pixelW),
						TypeUtil.parseFloat(overall.s_pixelH)));
				if (marker.isValid()) {
					marker.setListener(new Marker.Listener() {
						@Override
						public void onClick(PointF touch) {
							View pop = setPop(overall);
							marker.setData(overall);
							marker.setPopWindow(pop);
							mapView.showOrHideWindow(marker);
						}
					});
					Debug.E("AfterMusicOn===================x:%f///y:%f",TypeUtil.parseFloat(overall.s_pixelW),TypeUtil.parseFloat(overall.s_pixelH));
					markers.add(marker);
				}
			}
	    }
	 mapView.setMarker(markers);
	 }


	private View setPop(ScenicPort sp) {
		View pop = getLayoutInflater().inflate(R.layout.pop_window, null);
		render(sp, pop);
		return pop;
	}

	public void render(final ScenicPort sp, View view) {
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		tv.setText(sp.getName());

		TextView tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
		tv_introduce.setText(sp.getIntro());
		mQ.recycle(view);

		// Only the first small image URL is used, and a null or empty list falls back to the
		// default picture.
		if (sp.s_SmallUrlList != null && sp.s_SmallUrlList.size() != 0) {
			Log.e("sp.s_SmallUrlList================", sp.s_SmallUrlList.get(0));
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					sp.s_SmallUrlList.get(0), R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
					R.drawable.default_pic);
		}
		tv_introduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HandMapActivity.this, ScenicspotDetailActivity.class).putExtra("ScenicDetail",sp));
			}
		});
		musicView = (PlayMusicView) view.findViewById(R.id.playMusic);
		ArrayList<Voice> voices = mDB.getVoiceByRelationID(sp.s_Id,getCurrentLanguage());
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if(!TextUtils.isEmpty(s_url)&&preOfflineData!=null){
				musicView.setMusic(HandMapActivity.this, s_url,Const.APPPATH+"/"+preOfflineData.getmAddres()+"/Voices/"+getCurrentLanguageDir()+"/"+voices.get(0).s_fileName);
				// Recorded so onDestroy can release this player; only the most recently set URL
				// and musicView are kept.
				s_url_currentMusic=s_url;
			}
			
			
		} else {
			// With no voice at all, tapping the player only shows a no-voice toast.
			musicView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MakeToast(getResources().getString(R.string.no_voice));

				}
			});
		}
	
	}
	
	private View setPop(OverallViewPort ov) {
		View pop = getLayoutInflater().inflate(R.layout.pop_window, null);
		
		render(ov, pop);
		return pop;
	}

	/**
	 * Overall-view popups reuse pop_window but hide the intro and button rows, leaving the name
	 * and thumbnail, and the whole popup becomes the tap target.
	 */
	public void render(final OverallViewPort ov, View view) {
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		tv.setText(ov.getName());
		
		LinearLayout ll_intro = (LinearLayout) view.findViewById(R.id.ll_intro);
		LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
		ll_intro.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		
		LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		mQ.recycle(view);

		if (ov.s_thumbnailUrl!= null) {
			Log.e("ov.s_thumbnailUrl================", ov.s_thumbnailUrl);
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					ov.s_thumbnailUrl, R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
					R.drawable.default_pic);
		}
		Log.e("ov.s_Url====================", "http://maps.example:8066"+ov.s_Url);
		ll_pop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing, empty or literal "null" s_baiduid falls back to WebActivity with the
				// fixed host plus s_Url; otherwise the ID goes to PanoActivity as pidString.
				if (ov.s_baiduid==null||ov.s_baiduid.equals("null")||ov.s_baiduid.equals("")) {
					Intent intent = new Intent(HandMapActivity.this, WebActivity.class);
					intent.putExtra("URL", "http://maps.example:8066"+ov.s_Url);
					startActivity(intent);

				}else {
					Intent intent = new Intent(HandMapActivity.this, PanoActivity.class);
					intent.putExtra("pidString", ov.s_baiduid);
					startActivity(intent);
				}
				
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// Tapping the list overlay itself hides it, while rl_scenicspots toggles it.
		switch (v.getId()) {
		case R.id.rl_scenicspot_list:
			rl_scenicspot_list.setVisibility(View.GONE);
			break;
		case R.id.rl_scenicspots:
			if (rl_scenicspot_list.getVisibility()==View.GONE) {
				rl_scenicspot_list.setVisibility(View.VISIBLE);
			}else {
				rl_scenicspot_list.setVisibility(View.GONE);
			}
			break;
		case R.id.Navigateleft:
		finish();	
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player only when a voice URL was recorded, and shuts down the map view
		// before the base-class teardown.
		if (!TextUtils.isEmpty(s_url_currentMusic)&&musicView!=null) {
			musicView.release(s_url_currentMusic);
		}
		mapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * Scans every offline package, and the first whose name equals the area's getS_CnName() wins;
	 * preOfflineData stays null if none match.
	 */
	private void checkOffline() {
		ArrayList<OfflineData> offlineDatas = new ArrayList<OfflineData>();
		offlineDatas.addAll(mDB
				.getAllOfflineData(-1));
		for (final OfflineData data : offlineDatas) {
			Debug.E(
					"checkOffline=======================area.getName:%s///data.getName:%s",
					mSceneArea.getName(), data.getmName());
			if (mSceneArea.getS_CnName().equals(data.getmName())) {
				preOfflineData = data;
				break;
			}
		}
	}
}
