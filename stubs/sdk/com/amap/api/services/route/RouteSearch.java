// Stand-in for the AMap search SDK's RouteSearch (old generation: success is result code 0). It
// answers each search from the points it is given: one straight path between them, reported to the
// listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int DrivingDefault = 0;
	public static final int WalkDefault = 0;
	/** Result code of a search without both points. */
	private static final int INVALID_PARAMS = 27;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * This stub keeps only fromAndTo and ignores mode, passedBy, avoidPolygons and avoidRoad,
		 * which the SDK uses to plan the route.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * This stub ignores mode, city and nightFlag, which the SDK uses to pick transit lines.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * This stub ignores mode and keeps only fromAndTo.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	private static boolean valid(FromAndTo ft) {
		return ft != null && ft.from != null && ft.to != null;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery q) {
		final FromAndTo ft = q.fromAndTo;
		main.post(() -> listener.onDriveRouteSearched(valid(ft) ? new DriveRouteResult(ft.from, ft.to,
				Collections.singletonList(new DrivePath(ft.from, ft.to))) : null, valid(ft) ? 0 : INVALID_PARAMS));
	}

	public void calculateBusRouteAsyn(BusRouteQuery q) {
		final FromAndTo ft = q.fromAndTo;
		main.post(() -> listener.onBusRouteSearched(valid(ft) ? new BusRouteResult(ft.from, ft.to,
				Collections.singletonList(new BusPath(ft.from, ft.to))) : null, valid(ft) ? 0 : INVALID_PARAMS));
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery q) {
		final FromAndTo ft = q.fromAndTo;
		main.post(() -> listener.onWalkRouteSearched(valid(ft) ? new WalkRouteResult(ft.from, ft.to,
				Collections.singletonList(new WalkPath(ft.from, ft.to))) : null, valid(ft) ? 0 : INVALID_PARAMS));
	}
}
