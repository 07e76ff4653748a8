// Stand-in for the route overlays the old AMap map SDK shipped: a start and an end marker and the
// path's line, in the mode's colour, and a camera that fits them.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final int color;
	private final LatLng start;
	private final LatLng end;
	private final List<Object> added = new ArrayList<Object>();

	/**
	 * The context argument is ignored in this stub, and addToMap draws two plain titled markers
	 * and a single line, where the SDK's overlays draw icon markers and a line for each step.
	 */
	RouteOverlay(Context context, AMap map, Path path, LatLonPoint start, LatLonPoint end, int color) {
		this.map = map;
		this.color = color;
		this.start = toLatLng(start);
		this.end = toLatLng(end);
		for (LatLonPoint p : path.getPolyline()) {
			points.add(toLatLng(p));
		}
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	public void addToMap() {
		added.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
		added.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
		added.add(map.addPolyline(new PolylineOptions().addAll(points).color(color)));
	}

	public void removeFromMap() {
		for (Object o : added) {
			if (o instanceof Marker) {
				((Marker) o).remove();
			} else {
				((Polyline) o).remove();
			}
		}
		added.clear();
	}

	public void zoomToSpan() {
		double s = 90, w = 180, n = -90, e = -180;
		List<LatLng> all = new ArrayList<LatLng>(points);
		all.add(start);
		all.add(end);
		for (LatLng p : all) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 40));
	}
}
