// Stand-in for the AMap maps SDK's Marker. The stand-in map draws it as a small clickable view
// (its icon over its title); the Host is the map that holds it.
package com.amap.api.maps.model;

import android.widget.TextView;

public class Marker {
	/** The map side of a marker or line: the stand-in's AMap. */
	public interface Host {
		void hide(Marker marker);

		void remove(Object overlay);
	}

	private final MarkerOptions options;
	private Object object;
	private TextView view;
	private Host host;

	public Marker(MarkerOptions options) {
		this.options = options == null ? new MarkerOptions() : options;
	}

	/** Called by the stand-in map when it adds the marker. */
	public void bind(TextView view, Host host) {
		this.view = view;
		this.host = host;
		view.setText(options.title);
		setIcon(options.icon);
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
		if (view != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, icon == null ? 0 : icon.resId, 0, 0);
		}
	}

	public void hideInfoWindow() {
		if (host != null) {
			host.hide(this);
		}
	}

	public void remove() {
		if (host != null) {
			host.remove(this);
		}
	}
}
