// Stand-in for the AMap 3D map SDK's MapView: a plain view that draws nothing; it lays out the
// markers and the open info window of its AMap as child views around the camera (Web-Mercator
// projection) and reports taps on the map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private LatLng tapAt;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackgroundColor(0xFFF2EFE9);
	}

	public AMap getMap() {
		return map;
	}

	/** The map "loads" right after the caller's onCreate has registered its listeners. */
	public void onCreate(Bundle savedInstanceState) {
		new Handler(Looper.getMainLooper()).post(map::loaded);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	float density() {
		return getResources().getDisplayMetrics().density;
	}

	static double mercY(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	static double lat(double mercY) {
		return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercY))) - Math.PI / 2);
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360 * density();
	}

	private float x(LatLng p) {
		return (float) ((p.longitude - map.target.longitude) * scale() + getWidth() / 2.0);
	}

	private float y(LatLng p) {
		return (float) ((mercY(map.target.latitude) - mercY(p.latitude)) * scale() + getHeight() / 2.0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View marker = null;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getTag() instanceof Marker && c != map.infoView) {
				Marker m = (Marker) c.getTag();
				int iconH = ((TextView) c).getCompoundDrawables()[1] == null ? 0 : ((TextView) c).getCompoundDrawables()[1].getBounds().height();
				int left = Math.round(x(m.getPosition()) - c.getMeasuredWidth() / 2f);
				int top = Math.round(y(m.getPosition())) - iconH - c.getPaddingTop();
				c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
				if (m == map.infoMarker) {
					marker = c;
				}
			}
		}
		View w = map.infoView;
		if (w != null && marker != null) {
			int left = Math.max(0, Math.round(x(map.infoMarker.getPosition()) - w.getMeasuredWidth() / 2f));
			int top = Math.max(0, marker.getTop() - w.getMeasuredHeight());
			w.layout(left, top, left + w.getMeasuredWidth(), top + w.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		double s = scale();
		tapAt = new LatLng(lat(mercY(map.target.latitude) - (e.getY() - getHeight() / 2.0) / s),
				map.target.longitude + (e.getX() - getWidth() / 2.0) / s);
		return super.onTouchEvent(e);
	}

	/** A tap without a touch position (performClick) lands on the centre. */
	@Override
	public boolean performClick() {
		map.mapTapped(tapAt != null ? tapAt : map.target);
		tapAt = null;
		return super.performClick();
	}
}
