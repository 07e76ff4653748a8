package com.galnovik.wireless.eastlake.module.handmap;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

/**
 * A pin on the hand-drawn map: its icon, its position in map-image pixels, the thing it stands for
 * (a scenic spot or a panorama point) and the pop window shown for it.
 */
public class Marker {

	/** Told when the pin is tapped; touch is the tap in view coordinates. */
	public interface Listener {
		void onClick(PointF touch);
	}

	private Bitmap icon;
	private PointF position;
	private Object data;
	private View popWindow;
	private Listener listener;

	public Marker(Bitmap icon, PointF imagePx) {
		this.icon = icon;
		this.position = imagePx;
	}

	/** A pin needs an icon and a position inside the image (pixel positions start above 0). */
	public boolean isValid() {
		return icon != null && position != null && position.x > 0 && position.y > 0;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public PointF getPosition() {
		return position;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public View getPopWindow() {
		return popWindow;
	}

	public void setPopWindow(View popWindow) {
		this.popWindow = popWindow;
	}

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
