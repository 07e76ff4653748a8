// Stand-in for the AMap navi SDK 1.x AMapNavi (one instance; listeners are added, not replaced).
// calculateDriveRoute makes the route from the given points (straight legs, see AMapNaviPath) and
// reports through the listeners on the main thread; startNavi in emulator mode drives the route in
// three steps, reporting what is left and the spoken guidance text, then the arrival.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int EmulatorNaviMode = 2;
	/** Failure code for a start or end point that is missing. */
	private static final int INVALID_POINT = 6;
	private static AMapNavi instance;
	private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapNaviPath path;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()
				|| (from.get(0).getLatitude() == 0 && from.get(0).getLongitude() == 0)
				|| (to.get(0).getLatitude() == 0 && to.get(0).getLongitude() == 0)) {
			main.post(() -> {
				for (AMapNaviListener l : listeners) {
					l.onCalculateRouteFailure(INVALID_POINT);
				}
			});
			return false;
		}
		List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
		coords.add(from.get(0));
		if (wayPoints != null) {
			coords.addAll(wayPoints);
		}
		coords.add(to.get(0));
		path = new AMapNaviPath(coords);
		main.post(() -> {
			for (AMapNaviListener l : listeners) {
				l.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	public boolean startNavi(final int mode) {
		final AMapNaviPath p = path;
		if (p == null) {
			return false;
		}
		main.removeCallbacksAndMessages(null);
		main.post(() -> {
			for (AMapNaviListener l : listeners) {
				l.onStartNavi(mode);
			}
			progress(p, 0);
		});
		if (mode == EmulatorNaviMode) {
			main.postDelayed(() -> progress(p, 1), 1000);
			main.postDelayed(() -> progress(p, 2), 2000);
		}
		return true;
	}

	private void progress(AMapNaviPath p, int step) {
		int left = p.getAllLength() * (2 - step) / 2;
		int time = p.getAllTime() * (2 - step) / 2;
		String text = step == 0 ? "开始导航，全程" + left + "米，约" + Math.max(1, (time + 59) / 60) + "分钟"
				: step == 1 ? "前方继续直行，剩余" + left + "米" : "到达目的地，本次导航结束";
		for (AMapNaviListener l : listeners) {
			l.onNaviInfoUpdate(new NaviInfo(left, time));
			l.onGetNavigationText(1, text);
			if (step == 2) {
				l.onArriveDestination();
				l.onEndEmulatorNavi();
			}
		}
	}

	public void stopNavi() {
		main.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		path = null;
		synchronized (AMapNavi.class) {
			instance = null;
		}
	}
}
