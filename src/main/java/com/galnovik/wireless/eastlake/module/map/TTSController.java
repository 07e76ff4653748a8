/*
 * Keeps one TextToSpeech engine for the app and feeds it the guidance texts that AMapNavi reports.
 * init creates the engine, and its onInit either flushes or drops the texts queued in the
 * meantime. playText speaks, queues or ignores each text depending on the speaking flag and the
 * engine's state. destroy shuts the engine down and clears the singleton.
 */
package com.galnovik.wireless.eastlake.module.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks the navigation guidance that AMapNavi sends (onGetNavigationText) through Android's
 * TextToSpeech. One instance for the app; it speaks only between startSpeaking and stopSpeaking, and
 * texts that come before the engine is ready wait for it.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController instance;
	private final Context context;
	private final List<String> pending = new ArrayList<String>();
	private TextToSpeech tts;
	private boolean ready;
	private boolean speaking;

	private TTSController(Context context) {
		this.context = context;
	}

	public static synchronized TTSController getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the long-lived singleton keeps no activity alive.
			instance = new TTSController(context.getApplicationContext());
		}
		return instance;
	}

	public void init() {
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
	}

	@Override
	public void onInit(int status) {
		// The tts != null check covers destroy having run before the engine reported back.
		ready = status == TextToSpeech.SUCCESS && tts != null;
		if (ready) {
			tts.setLanguage(Locale.CHINESE);
			for (String text : pending) {
				tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
			}
		}
		// Cleared whether or not the engine started, so texts queued before a failed init are
		// dropped.
		pending.clear();
	}

	public void startSpeaking() {
		speaking = true;
	}

	public void stopSpeaking() {
		speaking = false;
		// Drops waiting texts and cuts off the one being spoken.
		pending.clear();
		if (tts != null) {
			tts.stop();
		}
	}

	public void destroy() {
		if (tts != null) {
			tts.shutdown();
		}
		tts = null;
		ready = false;
		synchronized (TTSController.class) {
			// Locks on the class, the same lock getInstance uses, so the next getInstance builds a
			// fresh controller.
			instance = null;
		}
	}

	public void playText(String text) {
		// Texts are ignored before startSpeaking, after stopSpeaking, or before init has created
		// the engine. Once the engine exists but is not yet ready, texts wait in pending.
		if (!speaking || text == null || tts == null) {
			return;
		}
		if (ready) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		} else {
			pending.add(text);
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		playText(text);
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
	public void onArriveDestination() {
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

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	}
}
