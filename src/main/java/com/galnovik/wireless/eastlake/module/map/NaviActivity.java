/*
 * Runs an emulated guided drive along the route held by the shared AMapNavi instance. onCreate
 * reads that path, draws it as a polyline in my_orange framed by the camera, and shows its length
 * and rounded-up minutes. It then registers the shared TTSController and this activity as
 * listeners and starts the emulation. Guidance text and the remaining distance arrive through the
 * listener callbacks until onDestroy stops navigation and unregisters this activity.
 */
package com.galnovik.wireless.eastlake.module.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import java.util.ArrayList;

/**
 * Guidance along the route AMapNavi has just calculated (opened by RoutePlanActivity's 高德导航):
 * the route on the map, its length and time, the current guidance text (TTSController speaks it)
 * and what is left. The drive is emulated, as RoutePlanActivity's mIsDriveMode (是否是模拟导航) is set.
 */
public class NaviActivity extends BaseActivity implements View.OnClickListener, AMapNaviListener {
	private MapView mapView;
	/**
	 * Assigned before the path check, so onDestroy can call stopNavi even after an early finish.
	 */
	private AMapNavi navi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps_navi);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.maps_navi_title);
		mapView = (MapView) findViewById(R.id.maps_navi_map);
		// MapView needs its onCreate before getMap and before the other lifecycle calls forwarded
		// below.
		mapView.onCreate(savedInstanceState);
		navi = AMapNavi.getInstance(this);
		AMapNaviPath path = navi.getNaviPath();
		// Without a calculated path there is nothing to draw or follow, so the screen closes at
		// once.
		if (path == null) {
			finish();
			return;
		}
		mQ.id(R.id.maps_navi_summary).text(getString(R.string.maps_navi_summary, path.getAllLength(), minutes(path.getAllTime())));
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// The bounds start inverted so that the first point sets all four. For example, points
		// (30.50, 114.30) and (30.55, 114.38) give south-west (30.50, 114.30) and north-east
		// (30.55, 114.38).
		double s = 90, w = 180, n = -90, e = -180;
		for (NaviLatLng p : path.getCoordList()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
			s = Math.min(s, p.getLatitude());
			n = Math.max(n, p.getLatitude());
			w = Math.min(w, p.getLongitude());
			e = Math.max(e, p.getLongitude());
		}
		AMap aMap = mapView.getMap();
		aMap.addPolyline(new PolylineOptions().addAll(points).color(getResources().getColor(R.color.my_orange)));
		// Frames every route point with 40 pixels of padding.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 40));
		// The shared TTSController speaks only after init and startSpeaking have been called on
		// it.
		navi.setAMapNaviListener(TTSController.getInstance(this));
		navi.setAMapNaviListener(this);
		navi.startNavi(AMapNavi.EmulatorNaviMode);
	}

	/**
	 * Rounds seconds up to whole minutes, with a minimum of 1: 61 s gives (61 + 59) / 60 = 2, and
	 * 0 s gives 1.
	 */
	private static int minutes(int seconds) {
		return Math.max(1, (seconds + 59) / 60);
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops the emulation and removes this activity as listener before the map view is
		// destroyed.
		navi.stopNavi();
		navi.removeAMapNaviListener(this);
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		mQ.id(R.id.maps_navi_text).text(text);
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
		// Shows the remaining distance and rounded-up minutes, refreshed on each navigation
		// update.
		mQ.id(R.id.maps_navi_left).text(getString(R.string.maps_navi_left, info.getPathRetainDistance(), minutes(info.getPathRetainTime())));
	}

	@Override
	public void onArriveDestination() {
		mQ.id(R.id.maps_navi_left).text(R.string.maps_navi_arrived);
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}
}
