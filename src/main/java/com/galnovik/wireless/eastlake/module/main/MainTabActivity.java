/*
 * Shows a four-tab main screen whose pages are inflated once and swapped into one container by
 * onClick, switchtoTab2 and setTabView, which also builds the per-tab managers the first time a
 * tab is shown. On create it requests a data delta keyed by the stored last update time and
 * applies it to the local database on a worker thread in getDataResult. It also fetches an
 * offline-map config list through the shared task pool, takes a single location fix, and schedules
 * a daily alarm once. Network callbacks reached by name are forwarded to the tab managers. Auto
 * voice is a polling thread started by clickOnVoice and stopped through the shared mbIsThreadRun
 * flag; it plays audio for a broadcast spot the user is near.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.BroadcastSpot;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.eastlake.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.eastlake.module.mainpage.task.Task;
import com.galnovik.wireless.eastlake.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.eastlake.service.NotifyReceiver;
import com.galnovik.wireless.eastlake.util.GPSListener;
import com.galnovik.wireless.eastlake.util.GPSUtil;
import com.galnovik.wireless.eastlake.util.HttpTool;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.Lg;
import com.galnovik.wireless.eastlake.util.NetWork;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {

	protected SharedPreferences mSharedPreferences;

	public ImageLoader mImageLoader;

	/**
	 * Query helper bound to this activity; the image loader below shares it.
	 */
	private MyQuery mQuery;

	InputMethodManager imm;

	/**
	 * mTab1 is created in initView; mTab2, mTab3 and mTab4 stay null until their tab is first
	 * shown in setTabView.
	 */
	private Tab1Manager mTab1;
	private Tab2NewManager mTab2;
	private Tab3Manager mTab3;
	private Tab4Manager mTab4;

	private LinearLayout pagerView;
	/**
	 * Holds the four inflated pages in tab order, so tabIndex 0..3 indexes straight into it.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private int tabIndex = 0;
	private final String TAG = "MainTabActivity";

	private boolean isFirstLogin;

	/**
	 * Kept so getDataResult can recognise its own response by comparing URLs.
	 */
	private String requestUrl = "";

	// Starts false so the first switch-on starts the loop (it started true, so nothing ever played).
	private boolean mbIsThreadRun = false;

	private AlarmManager aManager;

	/**
	 * Spots the voice loop scans; loaded in onCreate, reloaded after a sync while auto voice is
	 * on, and again in clickOnVoice.
	 */
	private ArrayList<BroadcastSpot> broadcastList = null;
	/**
	 * URL of the spot last triggered; a spot whose URL equals it is not restarted, so staying in
	 * range does not replay it.
	 */
	private String lastAutoMusicUrl = "";
	/**
	 * While true the voice loop skips all spot checks but keeps sleeping and polling.
	 */
	private static boolean isPause = false;

	/**
	 * Set to null after the first location fix, when updates are removed.
	 */
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tab_layout);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSharedPreferences = getPreferences(MODE_PRIVATE);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);

		// Runs first because it creates mTab1, which getDataResult and onLocationChanged call
		// into.
		initView();
		checkVersion();
		updateDate();
		ShareSDK.initSDK(this);

		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		serviceManager.startService();
		Debug.loadTag(getClass());
		// Hands the config fetch to the shared pool; MapSourceConfig downloads in getObject and
		// syncs the database in update.
		Task task = new Task(new MapSourceConfig());
		TourThreadPool.getInstance().execute(task);

		broadcastList = mDB.getAllBroadcast();
		// onLocationChanged(AMapLocation) unregisters after the first non-null fix, so these
		// updates only serve one reading.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 网络定位，最短间隔2000毫秒，距离间隔10米
		aMapLocManager.requestLocationData("lbs", 2000L, 10.0F, this);

		// Schedules the daily notification, guarded by a preference so it is set up only once.
		setAlarm();
	}

	public void wc(String url, JSONObject jo, AjaxStatus status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Const.refreshTZ is a flag shared across screens; it is cleared after the refresh so the
		// refresh happens once per request.
		if (Const.refreshTZ && mTab3 != null) {
			mTab3.refresh();
			Const.refreshTZ = false;
		}
		if (KApplication.s_preferences.getAutoVoice() && mTab1 != null)
			mTab1.onOpenVoiceSuccess();
		// With GPS off the flag is cleared so a running loop exits at its next check, and tab 1
		// shows voice as off; the preference itself is left on.
		if (!GPSListener.isGPSOPen(this)) {
			mbIsThreadRun = false;
			if (mTab1 != null)
				mTab1.onOpenVoiceFailed();
		} else if (KApplication.s_preferences.getAutoVoice()) {
			clickOnVoice();// a switch left on runs the loop again
		}
		// The "mine" page is rebuilt on each return while it is the visible tab.
		if (tabIndex == 3) {
			mTab4.initView();
		}
	}

	private void initView() {
		// All four tab buttons route to onClick.
		this.mQ.id(R.id.main_tab1).clicked(MainTabActivity.this);
		this.mQ.id(R.id.main_tab2).clicked(MainTabActivity.this);
		this.mQ.id(R.id.main_tab3).clicked(MainTabActivity.this);
		this.mQ.id(R.id.main_tab4).clicked(MainTabActivity.this);

		pagerView = (LinearLayout) this.mQ.id(R.id.main_tabpager).getView();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with attachToRoot false so only the page added below, or later by onClick, is
		// in the container at a time.
		tabViews.add(inflater.inflate(R.layout.layout_main_tab1, pagerView, false));
		tabViews.add(inflater.inflate(R.layout.layout_main_tab2_new, pagerView,
				false));
		tabViews.add(inflater.inflate(R.layout.layout_main_tab3, pagerView, false));
		tabViews.add(inflater.inflate(R.layout.layout_main_tab4, pagerView, false));

		pagerView.addView(tabViews.get(tabIndex));
		if (mTab1 == null)
			mTab1 = new Tab1Manager(this);
		setTabView();
	}

	private void updateDate() {
		// Both branches route the response to getDataResult by method name; only the first login
		// shows a blocking dialog.
		isFirstLogin = KApplication.s_preferences.getFirstLogin();
		// Built from the last saved update time so the server returns only changes since then.
		requestUrl = UrlSource.getUpdateDataUrl(KApplication.s_preferences
				.getLastTime());
		Log.v(TAG, KApplication.s_preferences.getLastTime());
		if (isFirstLogin) {
			sendRequestWithDialog(requestUrl, null, "getDataResult");// 传过去的是空的json串
			Log.e(TAG, "------------------>first");
		} else {
			sendRequest(requestUrl, null, "getDataResult");// 传过去的是空的json串
			Log.e(TAG, "------------------>not first");
		}
	}

	public void getDataResult(String url, final JSONObject result,
			AjaxStatus status) {
		Log.e(TAG, "getDataResult=========================URL:" + url);
		// Responses for other URLs routed to this name are ignored.
		if (url.equals(requestUrl)) {
			// A failed request leaves the database untouched; tab 1 still loads recommendations
			// from existing data.
			if (result == null) {
				mTab1.initRecommendScenic();
			} else {
				showDialog("");
				// Database writes run off the UI thread; the dialog shown above is dismissed by
				// the UIHandler callback below, whatever the outcome.
				new Thread() {
					public void run() {

						// Only a Result of 1 applies updates; any other value goes straight to the
						// UI callback.
						if (result.optInt("Result") == 1) {
							try {
								JSONObject jObject = result
										.optJSONObject("ReturnValue");
								if (jObject != null) {
									Log.e(TAG,
											"getDataResult=========================jObject!=null");
									// Tables are updated in sequence; if one throws, the rest are
									// skipped and lastUpdateTime is not saved, so the next launch
									// requests the same delta again.
									mDB.updateScenic(jObject
											.optJSONArray("Scenic"));
									Log.e(TAG,
											"getDataResult=========================updateScenic OK");
									mDB.updateScenicPort(jObject
											.optJSONArray("ScenicPort"));
									Log.e(TAG,
											"getDataResult=========================updateScenicPort OK");
									mDB.updateBroadcastPoint(jObject
											.optJSONArray("BroadCastPoint"));
									Log.e(TAG,
											"getDataResult=========================updateBroadcastPoint OK");
									mDB.updateAttachment(jObject
											.optJSONArray("Attachment"));
									Log.e(TAG,
											"getDataResult=========================updateAttachment OK");
									mDB.updateVoice(jObject
											.optJSONArray("Voice"));
									Log.e(TAG,
											"getDataResult=========================updateVoice OK");
									mDB.updateSysDic(jObject
											.optJSONArray("SysDic"));
									Log.e(TAG,
											"getDataResult=========================updateSysDic OK");
									mDB.updateSysDicDetail(jObject
											.optJSONArray("SysDicDetail"));
									Log.e(TAG,
											"getDataResult=========================updateSysDicDetail OK");
									mDB.updateCity(jObject
											.optJSONArray("CityInfoDetail"));
									Log.e(TAG,
											"getDataResult=========================updateCity OK");
									mDB.updateOverallViewDetail(jObject
											.optJSONArray("OverallViewDetail"));
									Log.e(TAG,
											"getDataResult=========================updateOverallViewDetail OK");

									mDB.updateCenterScenic(jObject
											.optJSONArray("centerScenic"));

									Log.e(TAG,
											String.valueOf(jObject.optJSONArray("centerScenic") == null ? 0
													: jObject.optJSONArray("centerScenic").length()));
									Log.e(TAG,
											"getDataResult=========================updatecenterScenic OK");
									Log.e(TAG,
											"getDataResult=========================getDataResult OK");
									// Saved only after every table update succeeded; this also
									// ends first-login mode.
									KApplication.s_preferences
											.setLastTime(jObject
													.optString("lastUpdateTime"));
									KApplication.s_preferences
											.setFirstLogin(false);
									if (KApplication.s_preferences
											.getAutoVoice()) {
										// Reassigns the shared list so a running voice loop picks
										// up new spots on its next pass.
										broadcastList = mDB.getAllBroadcast();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Lg.e("MainTabActivity",
										"update error"
												+ e.getStackTrace().toString());
							}
						}
						// Posts to the UI thread, where tab 1 is refreshed from the updated
						// database and the dialog closes.
						UIHandler.sendEmptyMessage(1, new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								mTab1.initRecommendScenic();
								dismissDialog();
								return false;
							}
						});
					};
				}.start();
				Log.e(TAG,
						"getDataResult=========================requestUrl!=URL");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_tab1:
			// Reselecting the current tab does nothing, so its manager is not refreshed again;
			// otherwise the container is emptied and the chosen page added.
			if (tabIndex != 0) {
				tabIndex = 0;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		case R.id.main_tab2:
			if (tabIndex != 1) {
				tabIndex = 1;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		case R.id.main_tab3:
			if (tabIndex != 2) {
				tabIndex = 2;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		case R.id.main_tab4:
			if (tabIndex != 3) {
				tabIndex = 3;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;

		default:
			break;
		}
	}

	public void setTabView() {

		// Resets every tab to its off look, then the switch below highlights tabIndex and prepares
		// that page's manager.
		mQ.id(R.id.main_tab1).background(R.color.Transparent);
		mQ.id(R.id.main_tab2).background(R.color.Transparent);
		mQ.id(R.id.main_tab3).background(R.color.Transparent);
		mQ.id(R.id.main_tab4).background(R.color.Transparent);

		mQ.id(R.id.main_tab1_image)
				.image(R.drawable.tab_zhuye_off);
		mQ.id(R.id.main_tab2_image).image(R.drawable.tab_xingcheng_off);
		mQ.id(R.id.main_tab3_image).image(R.drawable.tab_shequ_off);
		mQ.id(R.id.main_tab4_image).image(R.drawable.tab_wode_off);

		((MyQuery) mQ.id(R.id.main_tab1_text))
				.textColorId(R.color.main_tab_text_n);
		((MyQuery) mQ.id(R.id.main_tab2_text))
				.textColorId(R.color.main_tab_text_n);
		((MyQuery) mQ.id(R.id.main_tab3_text))
				.textColorId(R.color.main_tab_text_n);
		((MyQuery) mQ.id(R.id.main_tab4_text))
				.textColorId(R.color.main_tab_text_n);
		switch (tabIndex) {
		case 0:
			mQ.id(R.id.main_tab1_image)
					.image(R.drawable.tab_zhuye_on);
			((MyQuery) mQ.id(R.id.main_tab1_text))
					.textColorId(R.color.main_tab_text_y);
			break;
		case 1:
			mQ.id(R.id.main_tab2_image)
					.image(R.drawable.tab_xingcheng_on);
			((MyQuery) mQ.id(R.id.main_tab2_text))
					.textColorId(R.color.main_tab_text_y);
			// Tab 2 is refreshed on every show.
			if (mTab2 == null)
				mTab2 = new Tab2NewManager(this);
			mTab2.refresh();
			break;
		case 2:
			mQ.id(R.id.main_tab3_image)
					.image(R.drawable.tab_shequ_on);
			((MyQuery) mQ.id(R.id.main_tab3_text))
					.textColorId(R.color.main_tab_text_y);
			// Tab 3 is built on first show; afterwards it refreshes only when refreshTZ has been
			// set elsewhere.
			if (mTab3 == null)
				mTab3 = new Tab3Manager(this);
			else {
				if (Const.refreshTZ) {
					Const.refreshTZ = false;
					mTab3.refresh();
				}
			}
			break;
		case 3:
			mQ.id(R.id.main_tab4_image)
					.image(R.drawable.tab_wode_on);
			((MyQuery) mQ.id(R.id.main_tab4_text))
					.textColorId(R.color.main_tab_text_y);
			// Tab 4 is rebuilt on every show.
			if (mTab4 == null)
				mTab4 = new Tab4Manager(this);
			mTab4.initView();
			break;
		}
	}

	public View getCurrentView() {
		return tabViews.get(tabIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes map to tabs: 1 and 11 refresh tab 3, 2 rebuilds tab 4 and flags tab 3 for
		// a refresh, 3 refreshes tab 2, 4 refreshes tab 1 with the returned Scenic extra; each
		// assumes that tab's manager already exists.
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				mTab3.refresh();
				break;

			default:
				break;
			}
		} else if (requestCode == 2) {
			switch (resultCode) {
			case RESULT_OK:
				mTab4.initView();
				Const.refreshTZ = true;
				break;
			default:
				break;
			}
		} else if (requestCode == 3) {
			switch (resultCode) {
			case RESULT_OK:
				mTab2.refresh();
				break;
			default:
				break;
			}
		} else if (requestCode == 4) {
			switch (resultCode) {
			case RESULT_OK:
				ScenicArea sceneArea = (ScenicArea) data
						.getSerializableExtra("Scenic");
				mTab1.refresh(sceneArea);
				break;
			default:
				break;
			}
		} else if (requestCode == 11) {
			switch (resultCode) {
			case RESULT_OK:
				mTab3.refresh();
				break;
			default:
				break;
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void hideSoftInput() {
		// Hides the keyboard only when the window isn't already in hidden mode and some view holds
		// focus to supply a window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null)
			this.imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public boolean showSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

	}

	public boolean hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * These methods are reached by name as request callbacks and forward to the manager that
	 * issued the request; forwards to mTab2, mTab3 and mTab4 need that tab to have been shown.
	 */
	public void initHotTicket(String url, JSONObject jo, AjaxStatus status) {
		mTab1.initData(url, jo, status);
	}

	public void initnews_M(String url, JSONObject jo, AjaxStatus status) {
		mTab1.initnews_M(url, jo, status);
	}

	public void initnews_H(String url, JSONObject jo, AjaxStatus status) {
		mTab1.initnews_H(url, jo, status);
	}

	public void initTuijianUrl(String url, JSONObject jo, AjaxStatus status) {
		mTab1.initTuijianUrl(url, jo, status);
	}

	public void getScenicList(String url, JSONObject jo, AjaxStatus status) {
		mTab1.getScenicList(url, jo, status);
	}

	public void initTiezi(String url, JSONObject jo, AjaxStatus status) {
		mTab3.initTiezi(url, jo, status);
	}

	public void initTop6News(String url, JSONObject jo, AjaxStatus status) {
		mTab3.initTop6News(url, jo, status);
	}

	public void initTuijianXCUrl(String url, JSONObject jo, AjaxStatus status) {
		mTab2.initTuijianXCUrl(url, jo, status);

	}

	public void initDianzan(String url, JSONObject json, AjaxStatus stat) {
		mTab3.initDianzan(url, json, stat);
	}

	public void initJuBao(String url, JSONObject json, AjaxStatus stat) {
		mTab3.initJuBao(url, json, stat);
	}

	public void initUserActionCount(String url, JSONObject json, AjaxStatus stat) {
		mTab4.initUserActionCount(url, json, stat);
	}

	private void startAutoVoice() {
		// Cleared so the first matching spot plays even if it was the last one heard before the
		// loop stopped.
		lastAutoMusicUrl = "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Rechecks the flag once per pass; each pass ends with a 3 second sleep, so a stop
				// takes effect within about that time.
				while (mbIsThreadRun) {
					Lg.e("autovoice", "once");
					if (!isPause && broadcastList != null
							&& KApplication.s_preferences.getAutoVoice()) {
						for (int i = 0; i < broadcastList.size(); i++) {
							BroadcastSpot point = broadcastList.get(i);
							Coordinate coordinate = new Coordinate(
									point.getLon(), point.getLat());
							// Spots stored at 0,0 are treated as having no position and skipped.
							if (point.getLat() == 0.0f
									&& point.getLon() == 0.0f) {

							} else {
								// Distance from the coordinate held in KApplication to the spot,
								// compared below with the spot's own trigger radius.
								double distance = GPSUtil.distance(
										KApplication.currentCoordinate,
										coordinate);
								// A spot triggers inside its radius when its angle is -1 (any
								// heading) or the bearing is positive and within 30 degrees of it:
								// angle 90 with bearing 110 differs by 20 and triggers, bearing
								// 130 differs by 40 and does not.
								if (distance < point.getDistance()
										&& (point.getAngle() == -1
												|| (KApplication.currentbearing > 0 && Math
														.abs(KApplication.currentbearing
																- point.getAngle()) < 30.0f))) {
									Debug.E("startAutoVoice=====================0");
									// Only the first voice for the spot in the current language is
									// used.
									ArrayList<Voice> voices = mDB
											.getVoiceByRelationID(
													point.getId(),
													getCurrentLanguage());
									if (voices == null || voices.isEmpty())
										continue;// a spot with no voice in this language is skipped
									// Local copy is looked up under APPPATH, the spot's directory,
									// Voices and the language directory.
									String filepath = Const.APPPATH
											+ "/"
											+ point.getDirName()
											+ "/Voices/"
											+ getCurrentLanguageDir()
											+ "/"
											+ voices.get(0).s_fileName;
									File file = new File(filepath);
									// This URL also identifies the spot in lastAutoMusicUrl.
									String url = "http://voice-server.example:8066"
											+ voices.get(0).s_url;

									try {

										Log.d("wc", "找到合适点" + point.getId());
										// A different spot starts playback and ends this pass, so
										// at most one spot is triggered per pass.
										if (!lastAutoMusicUrl
												.equalsIgnoreCase(url)) { // 触发新的一个
											Log.d("wc", "触发新点" + point.getId());

											mMusicService.setBroadcastID(point
													.getId());
											// A local file is preferred; the stream is used only
											// with a network. If neither applies nothing plays,
											// yet the URL is still recorded, so this spot is not
											// retried until another spot triggers.
											if (file.exists()) {
												Debug.E("startAutoVoice======================play file:%s",
														file.getAbsolutePath());
												mMusicService.play(filepath);
											} else if (NetWork
													.isNetEnable(MainTabActivity.this)) {
												Debug.E("startAutoVoice======================play url:%s",
														url);
												mMusicService.play(url);
											}
											lastAutoMusicUrl = url;
											break;
										} else {
											// Play state 2 on the same URL ends the pass;
											// otherwise the scan continues, letting another
											// in-range spot take over.
											if (mMusicService.getPlayState() == 2
													&& lastAutoMusicUrl
															.equalsIgnoreCase(url)) {// 当前正在播放
												// 自己，且还未逃离自己的区域；
												// 进行下一轮回
												Log.d("wc",
														"当前正在播放 自己，且还未逃离自己的区域；"
																+ " 进行下一轮回"
																+ point.getId());
												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						}
					}
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	GPSListener gpsListener;

	void clickOnVoice() {

		// Prompts to enable GPS but continues either way; the loop still starts.
		if (!GPSListener.isGPSOPen(this)) {
			openGPS();
		}
		if (gpsListener == null) {
			gpsListener = new GPSListener(this);
		}

		// The loop reads this preference on every pass, so it must be true for spots to be
		// checked.
		KApplication.s_preferences.setAutoVoice(true);
		// Starts the loop unless one is running. This keeps a second loop from starting.
		if (!mbIsThreadRun) {
			mbIsThreadRun = true;
			broadcastList = mDB.getAllBroadcast();// else spots synced since onCreate are never heard
			startAutoVoice();
		}
	}

	void clickOffVoice() {
		KApplication.s_preferences.setAutoVoice(false);
		// The loop exits at its next check; current playback stops at once.
		mbIsThreadRun = false;
		mMusicService.stop();
	}

	private void openGPS() {
		// The dialog can't be cancelled, so the user must pick one button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.gps_loc);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.gps_on,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GPSListener.openGPS(MainTabActivity.this);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.gps_off,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Turns the preference off and updates tab 1; a loop already running keeps
						// polling but skips spot checks.
						KApplication.s_preferences.setAutoVoice(false);
						if (mTab1 != null)
							mTab1.onOpenVoiceFailed();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Platform listener callbacks are left empty; positions come only from the AMap callback
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Stores the raw fix and its MapUtil.bd_encrypt conversion in KApplication, asks tab 1 for
		// line data, then unregisters so later fixes are ignored.
		if (aLocation != null) {
			LatLng ll = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			KApplication.aMapCoordinategaode = new Coordinate(
					aLocation.getLongitude(), aLocation.getLatitude());
			// 高德转成百度
			KApplication.aMapCoordinate = new Coordinate(
					MapUtil.bd_encrypt(ll).longitude, MapUtil.bd_encrypt(ll).latitude);
			mTab1.requestLineData();
			if (aMapLocManager != null) {
				aMapLocManager.removeUpdates(this);
				aMapLocManager.destory();
			}
			aMapLocManager = null;
		}
	}

	/**
	 * getObject downloads config.txt as bytes, or null on failure; update turns it into
	 * offline-map records.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getObject() {
			HttpTool httpTool = new HttpTool();
			byte[] body = null;
			try {
				body = httpTool.executeHttpGet(UrlSource
						.MapSource("config.txt"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return (T) body;
		}

		@Override
		@SuppressLint("NewApi")
		public <T> void update(T object) {
			// Closes the dialog opened in preExecute, before any parsing.
			dismissDialog();
			try {
				if (object != null && object instanceof byte[]) {
					String s = new String((byte[]) object, Charset
							.forName("UTF-8")).substring(1);// 去除bom标记
					// Each CRLF-separated line is one record; empty lines are skipped.
					String[] lines = s.split("\r\n");
					for (int i = 0; i < lines.length; i++) {
						Debug.E("onCreate===============update string:%s///length:%d",
								lines[i], lines[i].length());
						if (TextUtils.isEmpty(lines[i]))
							continue;
						try {
							mDB.updateOfflineData(lines[i]);
						} catch (Exception e1) {
							e1.printStackTrace();
							// A failing line aborts the whole update before the deletion step, so
							// nothing is removed on a partial sync.
							return;
						}
					}
					ArrayList<OfflineData> offlines = mDB
							.getAllOfflineData(-1);
					ArrayList<OfflineData> no_offlines = new ArrayList<OfflineData>();
					// A stored record survives if its name equals the part of some line before its
					// first comma, or the whole line when it has none; a line "abc,12" keeps the
					// record named "abc".
					for (OfflineData data : offlines) {
						boolean contains = false;
						for (String line : lines) {
							if (line.contains(",")) {
								line = line.split(",")[0];// 新数据中的地图id
							}
							if (data.getmName().equals(line)) {
								contains = true;
								break;
							}
						}
						if (!contains) {
							no_offlines.add(data);
						}
					}
					for (OfflineData data : no_offlines) {
						mDB.deleteOfflineData(data);// 删除服务器上已经删除的离线包
					}
					Debug.E("onCreate===============update:%s/%d", s,
							lines.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void preExecute() {
			showDialog("");
		}

	}

	private void setAlarm() {

		// The flag is set before scheduling, so this block runs only while the preference is
		// false.
		if (!KApplication.s_preferences.getRouteAlarm()) {
			KApplication.s_preferences.setRouteAlarm(true);
			// 系统当前时间
			long systemTime = System.currentTimeMillis();
			// 当前设定的日期和时间
			Date currentDate = new Date();
			Date alarmDate = new Date();
			// Deprecated Date setters give today at 9:00:00 local time.
			alarmDate.setHours(9);// 设置为9点
			alarmDate.setMinutes(0);
			alarmDate.setSeconds(0);
			long currentTime = currentDate.getTime();
			long alarmDateTime = alarmDate.getTime();
			long firstTime = 0;
			// A past time is moved to the next day: at 10:30 the difference is -1.5 hours, so the
			// first alarm is now minus 1.5 hours plus 24, tomorrow at 9:00.
			if (alarmDateTime - currentTime < 0) {
				// 之前的时间已过，设置为后一天
				firstTime = systemTime + (alarmDateTime - currentTime)
						+ AlarmManager.INTERVAL_DAY;
			} else {
				// 设置为当天
				firstTime = systemTime + (alarmDateTime - currentTime);
			}
			Intent intent = new Intent(this, NotifyReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("type", "WuhanAlarm");
			intent.putExtras(bundle);
			// Request code 0 with no flags targets NotifyReceiver with type "WuhanAlarm".
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					intent, 0);
			// 初始化aManager，获得AlarmManager的对象实例
			aManager = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device at the first time, then repeats every day.
			aManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
					// 闹钟执行频率
					AlarmManager.INTERVAL_DAY, pendingIntent);
		}

	}

	public void switchtoTab2() {
		// Unlike onClick, there is no same-tab check, so tab 2 is refreshed even when already
		// shown.
		tabIndex = 1;
		pagerView.removeAllViews();
		pagerView.addView(tabViews.get(tabIndex));
		setTabView();
	}
}
