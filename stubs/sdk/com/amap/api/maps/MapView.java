// Stand-in for the AMap 3D map SDK's MapView: a plain view that draws what its AMap holds around
// the camera (Web-Mercator projection; lines, circles and texts on the canvas, markers and the open
// info window as child views) and reports taps on the map. No tiles are drawn.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TextOptions;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng tapAt;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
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
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * density());
		for (Polyline line : map.lines) {
			Path path = new Path();
			for (LatLng p : line.getPoints()) {
				if (path.isEmpty()) {
					path.moveTo(x(p), y(p));
				} else {
					path.lineTo(x(p), y(p));
				}
			}
			paint.setColor(line.getColor());
			canvas.drawPath(path, paint);
		}
		for (CircleOptions c : map.circles) {
			double metresPerDegree = 111320 * Math.cos(Math.toRadians(c.center.latitude));
			paint.setColor(c.strokeColor);
			paint.setStrokeWidth(c.strokeWidth);
			canvas.drawCircle(x(c.center), y(c.center), (float) (c.radius / metresPerDegree * scale()), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (TextOptions t : map.texts) {
			paint.setColor(t.fontColor);
			paint.setTextSize(t.fontSize);
			paint.setTypeface(t.typeface);
			canvas.drawText(String.valueOf(t.text), x(t.position), y(t.position), paint);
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
