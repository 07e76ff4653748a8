/*
 * Shows a map screen that draws route lines and a boundary line, then adds one marker for each
 * scenic area with a custom info window. onCreate forwards the saved state to the MapView, parses
 * the route and link lists, gets the map and fills scenicAreaList from the inherited mDB. It then
 * registers this activity for map load, marker clicks, info windows and map clicks. Drawing waits
 * until onMapLoaded. Building a marker's info window highlights that marker and resets all others,
 * and a later map tap hides the window and restores the icon.
 */
package com.galnovik.wireless.eastlake.module.mainpage.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.map.RoutePlanActivity;
import com.galnovik.wireless.eastlake.util.TypeUtil;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMapActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

	private MapView mapView;
	private AMap aMap;

	private PlayMusicView musicView;

	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	
	ArrayList<TrafficInfoRoutes> mTrafficInfoRoutes;
	ArrayList<TrafficLinkMap> mTrafficLinkMaps;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_time_map);

		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate before its map is used. The lifecycle overrides below
		// forward onResume, onPause, onSaveInstanceState and onDestroy for the same reason.
		mapView.onCreate(savedInstanceState);
		mTrafficInfoRoutes = TrafficInfoRoutes.parseXmlRoutes(this);
		mTrafficLinkMaps = TrafficLinkMap.parseXmlMap(this);
		initTitle();
		initView();
		// init assigns aMap, so it has to run before the listener registrations at the end of
		// onCreate.
		init();
		initLatLon();

		// Fills scenicAreaList now, because onMapLoaded later reads it to place markers.
		getAllScenic();

		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区实时引导");

	}

	private void initView() {
		
	}

	private void init() {
		// The map is fetched only once. Later calls just set the map type and turn traffic on
		// again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setTrafficEnabled(true);
	}

	private void initLatLon() {
		centerLatLng = convert(30.579882, 114.398258);
		ttLatLng = new LatLng(30.555309, 114.383462);
		lyLatLng = new LatLng(30.563632, 114.426530);
		msLatLng = new LatLng(30.551822, 114.415685);
		cdLatLng = new LatLng(30.519399, 114.447196);
	}

	/**
	 * Converts a GPS coordinate with CoordinateConvert.fromGpsToAMap. The result comes back in
	 * GeoPoint microdegrees, so each part is divided by 1E6; for example, 30579882 becomes
	 * 30.579882.
	 */
	private LatLng convert(double latDeft, double lonDeft) {
		LatLng cpoint = new LatLng(latDeft, lonDeft);
		GeoPoint geopoint = CoordinateConvert.fromGpsToAMap(cpoint.latitude, cpoint.longitude);
		cpoint = new LatLng(geopoint.getLatitudeE6() / 1E6,
				geopoint.getLongitudeE6() / 1E6);
		return cpoint;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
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

	LatLng centerLatLng;
	LatLng ttLatLng;
	LatLng lyLatLng;
	LatLng msLatLng;
	LatLng cdLatLng;

	// 绘制文字
	public void drawText() {
		TextOptions textOptions = new TextOptions()
				.position(centerLatLng)
				.backgroundColor(0xFFFF00)
				.text("东湖旅游生态风景区")
				.fontColor(Color.BLACK)
				.fontSize(30)
				.rotate(20)
				.align(4, 32)
				.zIndex(1f).typeface(Typeface.DEFAULT_BOLD);
		this.aMap.addText(textOptions);
	}

	private void drawPoint() {
		this.aMap.addMarker(new MarkerOptions().position(ttLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.scenic_3)));
		this.aMap.addMarker(new MarkerOptions().position(lyLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.scenic_5)));
		this.aMap.addMarker(new MarkerOptions().position(msLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.scenic_6)));
		this.aMap.addMarker(new MarkerOptions().position(cdLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.scenic_8)));

	}

	private String mLineOuter = "114.382843,30.593715_114.384083,30.591337_114.384245,30.590544_114.384209,30.589814_114.383813,30.588865_114.382161,30.586036_114.380867,30.584078_114.379753,30.582275_114.378945,30.580751_114.378154,30.579259_114.377346,30.578015_114.37607,30.576461_114.374327,30.574393_114.373447,30.573351_114.371884,30.571501_114.369746,30.56892_114.367931,30.566682_114.36768,30.566246_114.367392,30.565671_114.367105,30.56466_114.366871,30.56393_114.366458,30.562655_114.366261,30.562297_114.365237,30.560307_114.364338,30.558099_114.364033,30.557166_114.363745,30.556575_114.363584,30.556326_114.363494,30.556202_114.363242,30.555891_114.362883,30.555471_114.36229,30.554989_114.362254,30.554958_114.361679,30.554429_114.361284,30.554009_114.360565,30.552968_114.36026,30.552252_114.360026,30.551288_114.360044,30.55093_114.360152,30.549282_114.360206,30.548613_114.360422,30.54583_114.360565,30.545488_114.360997,30.54485_114.361895,30.543451_114.362757,30.542144_114.362901,30.541631_114.362901,30.541133_114.362542,30.5402_114.364159,30.539407_114.366153,30.538412_114.371579,30.53653_114.377849,30.535177_114.377957,30.535192_114.378711,30.535099_114.381855,30.534788_114.384424,30.534741_114.385448,30.534632_114.387137,30.534695_114.38888,30.534757_114.389976,30.535006_114.391323,30.53555_114.392922,30.536188_114.395132,30.536903_114.395779,30.537028_114.396354,30.537043_114.396695,30.537059_114.399085,30.536996_114.402301,30.536872_114.406038,30.536701_114.408535,30.536592_114.409361,30.536452_114.410062,30.536234_114.410583,30.536017_114.410637,30.535986_114.41132,30.535566_114.411589,30.535332_114.413026,30.533964_114.414787,30.532331_114.415811,30.531553_114.419063,30.529624_114.419764,30.529391_114.421075,30.529298_114.423501,30.529407_114.427848,30.529609_114.428747,30.529484_114.429411,30.529096_114.431603,30.527307_114.432466,30.526716_114.43428,30.525782_114.434065,30.523854_114.433903,30.523449_114.433616,30.52264_114.433238,30.521723_114.432538,30.519918_114.431855,30.518192_114.430975,30.516154_114.430364,30.512265_114.434442,30.511892_114.437981,30.51158_114.441988,30.511331_114.442922,30.511238_114.444054,30.511191_114.446875,30.512172_114.44815,30.512825_114.453127,30.515438_114.455175,30.515874_114.457403,30.516185_114.460187,30.516621_114.461104,30.516745_114.46175,30.519405_114.4629,30.523434_114.463493,30.525611_114.463888,30.527991_114.464427,30.529982_114.465451,30.532595_114.466188,30.534524_114.466673,30.536763_114.466871,30.53821_114.466907,30.539951_114.466763,30.541833_114.466637,30.542424_114.465829,30.545301_114.465182,30.546841_114.463062,30.550666_114.461786,30.552905_114.460601,30.554507_114.457996,30.557477_114.455462,30.560322_114.452588,30.563525_114.449534,30.56693_114.448132,30.568563_114.446264,30.571113_114.445563,30.572418_114.444467,30.575263_114.443191,30.578948_114.441682,30.583456_114.440533,30.587016_114.440263,30.588461_114.43985,30.593171_114.439544,30.596901_114.439275,30.599264_114.43888,30.602201_114.438646,30.603445_114.438359,30.604533_114.435915,30.604937_114.433741,30.605077_114.430004,30.604999_114.427166,30.604952_114.421201,30.60489_114.41547,30.604812_114.413727,30.604719_114.409685,30.604237_114.405193,30.603258_114.402876,30.602574_114.398977,30.600974_114.393389,30.598456_114.388664,30.596326_114.384209,30.594352_114.382843,30.593715";

	public void drawCircle() {
		this.aMap.addCircle(new CircleOptions().center(msLatLng).radius(6000)
				.strokeColor(getResources().getColor(R.color.OliveDrab)).strokeWidth(5));
	}
	
	
	 /**
	  * Holds every scenic marker added in onMapLoaded so render can reset all their icons.
	  */
	 List<Marker> markerList = Collections.synchronizedList(new ArrayList<Marker>());
	 private Marker currentMarker = null;
	 
	/**
	 * Parses each route's coordinate string into points and draws them as one line. Then it draws
	 * the outer boundary from mLineOuter the same way.
	 */
	private void drawRoutesAndBoundary() {
		for (int i = 0; i < mTrafficInfoRoutes.size(); i++) {
			TrafficInfoRoutes route = mTrafficInfoRoutes.get(i);
			for (int j = 0; j < mTrafficLinkMaps.size(); j++) {
				TrafficLinkMap tempLinkMap = mTrafficLinkMaps.get(j);
				if (tempLinkMap.getCheckID().equals(route.getCheckID())) {
					break;
				}
			}
			// Points are separated by "_" and the two fields of a point by ",".
			String []sarray = 
					route.getCoordinates().split("_");
			final GeoPoint[] linePoints = new GeoPoint[sarray.length];
			for (int juan = 0; juan < sarray.length; juan++) {
				String coString = sarray[juan];
				// For routes, the first field is read as latitude and the second as longitude.
				double mLat = Double.parseDouble(coString.split(",")[0]);
				double mLon = Double.parseDouble(coString.split(",")[1]);
				// Degrees become microdegrees by multiplying by 1e6 and truncating; for example,
				// 30.555309 becomes 30555309.
				int lat = (int) (mLat * 1e6);
				int lon = (int) (mLon * 1e6);
				linePoints[juan] = new GeoPoint(lat, lon);
			}
			drawLine(i, linePoints);
		}
	
		// outer boundary is stored as "lon,lat" pairs
		String[] sarray = mLineOuter.split("_");
		final GeoPoint[] linePoints = new GeoPoint[sarray.length];
		for (int juan = 0; juan < sarray.length; juan++) {
			String coString = sarray[juan];
			// Index 1 is read as latitude here, the reverse of the route parsing above.
			double mLat = Double.parseDouble(coString.split(",")[1]);
			double mLon = Double.parseDouble(coString.split(",")[0]);
			int lat = (int) (mLat * 1e6);
			int lon = (int) (mLon * 1e6);
			linePoints[juan] = new GeoPoint(lat, lon);
		}
		drawLine(3,linePoints);
	}

	/**
	 * Divides microdegrees back into degrees, passes each point through MapUtil.bd_decrypt, and
	 * adds all points as one OliveDrab polyline.
	 */
	public void drawLine(int index, GeoPoint[] linePoints) {
		
		ArrayList<LatLng> llsArrayList = new ArrayList<LatLng>();
		for (int juan = 0; juan < linePoints.length; juan++) {
			LatLng ll = MapUtil.bd_decrypt(new LatLng(linePoints[juan].getLatitudeE6()/1E6
					,linePoints[juan].getLongitudeE6()/1E6));
			llsArrayList.add(ll);
		}
		
		
		this.aMap
				.addPolyline(new PolylineOptions().addAll(llsArrayList)
				.color(getResources().getColor(R.color.OliveDrab))
				);
	}

	@Override
	public void onMapLoaded() {
		// Draws the lines first, then centers on msLatLng (set in initLatLon) at zoom 12, then
		// adds the scenic markers.
		drawRoutesAndBoundary();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				msLatLng, 12));
		Marker marker = new Marker(null);
		for(int i = 0; i < scenicAreaList.size();i++)	
		{
			ScenicArea sc = scenicAreaList.get(i);
			 // Each area's latitude and longitude strings go through TypeUtil.parseDouble and
			 // MapUtil.bd_decrypt. setObject attaches the area so getInfoWindow and render can
			 // read it back.
			 marker =
			 this.aMap.addMarker(new MarkerOptions().position(
			 MapUtil.bd_decrypt(
			 new LatLng(TypeUtil.parseDouble(
			 sc.getS_Latitude()),TypeUtil.parseDouble(
			 sc.getS_Longitude()))))
			 .icon(BitmapDescriptorFactory.fromResource(R.drawable.scenic_poi)).title(sc.getName()));
			 marker.setObject(sc);
			 markerList.add(marker);
		}
	}

	
	public void getAllScenic()
	{
		// Clearing first means a repeated call replaces the list rather than appending to it.
		scenicAreaList.clear();
		for (int i = 0; i < mDB.getScenicList().size(); i++) {
			scenicAreaList.add(mDB.getScenicList().get(i));	
		}
	}
	 @Override
	    public View getInfoContents(Marker marker) {
	        return null;
	    }
	 @Override
	    public View getInfoWindow(final Marker marker) {
		 
		 // Only markers that carry a ScenicArea get this layout. Others get null, and since
		 // getInfoContents also returns null, the map falls back to its default window.
		 View view = getLayoutInflater().inflate(R.layout.pop_window_realtime, null);
		 if(marker.getObject() instanceof ScenicArea)
		 {
			 // render also switches marker icons, so the highlight changes whenever this window is
			 // built.
			 render(marker, view);
		 }
		 else
		 {
			 view = null;
		 }

	        return view;
	    }
	 
	 
	    @Override
	    public void onInfoWindowClick(Marker marker) {

	    }

	 
	 
	@Override
	public boolean onMarkerClick(Marker marker) {
		currentMarker = marker;
		// Returning false keeps the map's default marker-click handling, which opens the info
		// window and so leads to getInfoWindow.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
	        // Only the last tapped marker is hidden and reset. currentMarker is not cleared, so a
	        // later map tap repeats the reset on that same marker.
	        if (currentMarker != null) {
	            currentMarker.hideInfoWindow();
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.scenic_poi));
	        }
	}
	 
	 
	 public void render(Marker marker, View view) {
		   
		 	// Every marker is reset to scenic_poi first so that only the marker whose window is
		 	// open shows poi_jingdian.
		 	for(Marker mark:markerList)
			{
				mark.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.scenic_poi));
			}
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_jingdian));
			
			// The cast holds because getInfoWindow calls render only after its instanceof
			// ScenicArea check.
			final ScenicArea sa = (ScenicArea) marker.getObject();
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
	        tv.setText(sa.getName());
	        TextView tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
	        tv_introduce.setText(sa.getIntro());
	        
	        // Tapping the intro opens ScenicDetailActivity with the area under the "ScenicArea"
	        // extra. Tapping realtime_nav opens RoutePlanActivity with the same extra plus type 0.
	        tv_introduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(RealTimeMapActivity.this, ScenicDetailActivity.class).putExtra("ScenicArea", sa));
				}
			});
	        
	        RelativeLayout realtime_nav = (RelativeLayout) view. findViewById(R.id.realtime_nav);
	        realtime_nav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(RealTimeMapActivity.this, RoutePlanActivity.class).putExtra("ScenicArea", sa).putExtra("type", 0));
				}
			});
	    }
	
}
