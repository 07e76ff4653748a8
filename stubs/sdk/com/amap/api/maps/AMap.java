// Stand-in for the AMap 3D map SDK's AMap: keeps the markers, lines, circles, texts and camera the
// app adds (its MapView lays out the markers and draws nothing) and calls the app's listeners: map
// loaded (once, after MapView.onCreate), marker tapped (false opens the info window from the
// InfoWindowAdapter), info window tapped, map tapped. There are no tiles and no live traffic data.
package com.amap.api.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's overlays in lists and shows each marker as a child view of its MapView; unlike
 * the AMap SDK, circles and texts are only stored, never drawn, and addCircle and addText return
 * nothing instead of a Circle and a Text.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> lines = new ArrayList<Polyline>();
	final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	final List<TextOptions> texts = new ArrayList<TextOptions>();
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;
	View infoView;
	Marker infoMarker;
	private OnMapLoadedListener loadedListener;
	private OnMarkerClickListener markerListener;
	private OnInfoWindowClickListener infoListener;
	private OnMapClickListener clickListener;
	private InfoWindowAdapter adapter;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void hide(Marker marker) {
			if (marker != null && infoMarker == marker) {
				view.removeView(infoView);
				infoView = null;
				infoMarker = null;
			}
		}

		@Override
		public void remove(Object overlay) {
			if (overlay instanceof Marker) {
				hide((Marker) overlay);
				for (int i = view.getChildCount() - 1; i >= 0; i--) {
					if (view.getChildAt(i).getTag() == overlay) {
						view.removeViewAt(i);
					}
				}
			}
			markers.remove(overlay);
			lines.remove(overlay);
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	/**
	 * Empty here, so the map type never changes, unlike the SDK.
	 */
	public void setMapType(int type) {
	}

	/**
	 * Empty here: no traffic layer is ever drawn, though the SDK shows live traffic when enabled.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		loadedListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter a) {
		adapter = a;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView v = new TextView(view.getContext());
		v.setTextSize(10);
		v.setTextColor(Color.BLACK);
		v.setTag(marker);
		v.setOnClickListener(x -> markerTapped(marker));
		marker.bind(v, host);
		markers.add(marker);
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options, host);
		lines.add(line);
		return line;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public void addText(TextOptions options) {
		texts.add(options);
	}

	/** The markers on the map (the SDK's name for it). */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker held, in view or not, whereas the SDK returns only those on screen.
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in only: the lines the map holds. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(lines);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			double w = Math.max(view.getWidth(), 480) - 2 * update.padding;
			double h = Math.max(view.getHeight(), 800) - 2 * update.padding;
			double dx = Math.abs(ne.longitude - sw.longitude);
			double dy = Math.abs(MapView.mercY(ne.latitude) - MapView.mercY(sw.latitude));
			double fit = Math.min(dx == 0 ? 1e9 : w / dx, dy == 0 ? 1e9 : h / dy) * 360 / 256 / view.density();
			zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(fit) / Math.log(2))));
			target = new LatLng(MapView.lat((MapView.mercY(ne.latitude) + MapView.mercY(sw.latitude)) / 2),
					(ne.longitude + sw.longitude) / 2);
		} else {
			target = update.target;
			zoom = update.zoom;
		}
		view.requestLayout();
	}

	public void clear() {
		host.hide(infoMarker);
		markers.clear();
		lines.clear();
		circles.clear();
		texts.clear();
		view.removeAllViews();
	}

	void loaded() {
		if (loadedListener != null) {
			loadedListener.onMapLoaded();
		}
	}

	void mapTapped(LatLng where) {
		if (clickListener != null) {
			clickListener.onMapClick(where);
		}
	}

	private void markerTapped(Marker marker) {
		if (markerListener == null || !markerListener.onMarkerClick(marker)) {
			showInfoWindow(marker);
		}
	}

	private void showInfoWindow(final Marker marker) {
		host.hide(infoMarker);
		View w = adapter == null ? null : adapter.getInfoWindow(marker);
		if (w == null && adapter != null) {
			w = adapter.getInfoContents(marker);
		}
		if (w == null && marker.getTitle() != null) {
			TextView t = new TextView(view.getContext());
			t.setText(marker.getTitle());
			t.setTextColor(Color.BLACK);
			t.setBackgroundColor(Color.WHITE);
			w = t;
		}
		if (w == null) {
			return;
		}
		w.setOnClickListener(x -> {
			if (infoListener != null) {
				infoListener.onInfoWindowClick(marker);
			}
		});
		infoView = w;
		infoMarker = marker;
		view.addView(w, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
