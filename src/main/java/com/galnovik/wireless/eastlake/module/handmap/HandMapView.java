package com.galnovik.wireless.eastlake.module.handmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * The zoomable hand-drawn map with pins. A pin's icon stands with its bottom centre on the pin's
 * map pixel; a tap on it calls the pin's listener. A pin's pop window is shown above the pin in
 * this view's parent and follows pans and zooms.
 */
public class HandMapView extends SubsamplingScaleImageView {

	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private Marker shown;
	private final GestureDetector detector;

	public HandMapView(Context context) {
		this(context, null);
	}

	public HandMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return tap(e.getX(), e.getY());
			}
		});
	}

	public void setMapImage(ImageSource source) {
		setImage(source);
	}

	public void setMarker(ArrayList<Marker> markers) {
		this.markers = markers == null ? new ArrayList<Marker>() : markers;
		invalidate();
	}

	/** Shows the marker's pop window, or hides it when it is the one shown. */
	public void showOrHideWindow(Marker marker) {
		boolean same = marker == shown && marker.getPopWindow() != null
				&& marker.getPopWindow().getParent() != null;
		hideWindow();
		if (same || marker.getPopWindow() == null || !(getParent() instanceof ViewGroup)) {
			return;
		}
		shown = marker;
		View pop = marker.getPopWindow();
		((ViewGroup) getParent()).addView(pop, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		placeWindow();
		invalidate();
	}

	/** Centres the map on the marker, zoomed in at least to half the largest scale. */
	public void requestFocusMarker(Marker marker) {
		float scale = Math.max(getScale(), getMaxScale() / 2);
		setScaleAndCenter(scale, new PointF(marker.getPosition().x, marker.getPosition().y));
	}

	public void onDestroy() {
		hideWindow();
		recycle();
	}

	private void hideWindow() {
		if (shown != null && shown.getPopWindow() != null && shown.getPopWindow().getParent() != null) {
			((ViewGroup) shown.getPopWindow().getParent()).removeView(shown.getPopWindow());
		}
		shown = null;
	}

	private boolean tap(float x, float y) {
		if (!isReady()) {
			return false;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			PointF p = sourceToViewCoord(m.getPosition());
			Bitmap icon = m.getIcon();
			if (p != null && x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
					&& y >= p.y - icon.getHeight() && y <= p.y) {
				if (m.getListener() != null) {
					m.getListener().onClick(new PointF(x, y));
				}
				return true;
			}
		}
		hideWindow();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isReady()) {
			return;
		}
		for (Marker m : markers) {
			PointF p = sourceToViewCoord(m.getPosition());
			if (p != null) {
				canvas.drawBitmap(m.getIcon(), p.x - m.getIcon().getWidth() / 2f, p.y - m.getIcon().getHeight(), null);
			}
		}
		placeWindow();
	}

	/** Puts the shown pop window above its pin. */
	private void placeWindow() {
		PointF p = shown == null || !isReady() ? null : sourceToViewCoord(shown.getPosition());
		if (p != null && shown.getPopWindow() != null) {
			View pop = shown.getPopWindow();
			pop.setX(getLeft() + p.x - pop.getWidth() / 2f);
			pop.setY(getTop() + p.y - shown.getIcon().getHeight() - pop.getHeight());
		}
	}
}
