/*
 * Plans a route between two points and draws it on an AMap map view, with driving, bus and walking
 * modes and a hand-off to turn-by-turn drive navigation. onCreate reads the launch intent to fix
 * the start and end points. chooseWay then starts an asynchronous RouteSearch for the chosen mode,
 * and the matching on...RouteSearched callback draws the first returned path. When location is
 * requested, each fix replaces the start point and reruns a drive search. The navigation button
 * asks the AMapNavi singleton to compute a drive route, and onCalculateRouteSuccess opens
 * NaviActivity.
 */
package com.galnovik.wireless.eastlake.module.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.util.NetWork;

import java.util.ArrayList;

/**
* @ClassName: RoutePlanActivity
* @Description: 路线规划
*/
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener,
		 RouteSearch.OnRouteSearchListener, AMapLocationListener, AMapNaviListener,
		AMapNaviViewListener {
	/**************定位start*************/
	/**GPS未打开**/
	private final static int GPSNO=0x00;
	/**跳转至本页面的来源类型(默认1)**/
	private int type = 1;
	/**************定位end*************/
	/**************路线规划start*************/
	/** 开车 **/
	private final static int CAR = 0x01;
	/** 公交 **/
	private final static int BUS = 0x02;
	/** 走路 **/
	private final static int WALK = 0x03;
	/** 计算成功 **/
	private final static int CALCULATESUCCESS = 0x02;
	/** 计算出错 **/
	private final static int CALCULATEERROR = 0x01;
	/**传入的路线方式(默认0,需要定位)**/
	private int way = GPSNO;
	/**车按钮**/
	private ImageView iv_car;
	/**公交按钮**/
	private ImageView iv_bus;
	/**步行按钮**/
	private ImageView iv_walk;
	/** 显示进度对话框 **/
	private ProgressDialog progDialog = null;
	/**起点**/
	private LatLonPoint startPoint;
	/**终点**/
	private LatLonPoint endPoint;
	/**起点终点**/
	private RouteSearch.FromAndTo fromAndTo;
	/**路线结果查询**/
	private RouteSearch routeSearch;
	/**公交路径结果**/
	private BusRouteResult busRouteResult;
	/**驾车路径结果**/
	private DriveRouteResult driveRouteResult;
	/**步行路径结果**/
	private WalkRouteResult walkRouteResult;
	/**导航任务提示框**/
	private ProgressDialog mRouteCalculatorProgressDialog;
	/**************路线规划end*************/
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	/****是否获取过GPS定位****/
	private boolean mIsGetGPS = false;
	/**GPS定位对话框**/
	private ProgressDialog mGPSProgressDialog;
	/**********************新加参数***********************/
	/**是否已经开始**/
	private boolean mIsStart = false;
	/** 是否是模拟导航 **/
	private boolean mIsDriveMode = true;
	/** 路线规划是否算好 **/
	private boolean mIsCalculateRouteSuccess=false;
	/** 引擎初始化是否算好 **/
	private boolean mIsEngineInitSuccess=false;
	/**经点**/
	private ScenicArea area;
	/**起点及终点**/
	private ScenicArea startArea,endArea;
	/** 地图view **/
	private MapView mapView;
	/** 地图 **/
	private AMap aMap;

	/**
	 * @return SD卡根目录,未挂载时返回null
	 */
	private String getSdcardDir() {
		// Compares the storage state with MEDIA_MOUNTED ignoring case; any other state, including
		// a read-only mount, yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_main);

		iv_car=(ImageView) findViewById(R.id.iv_car);
		iv_bus=(ImageView) findViewById(R.id.iv_bus);
		iv_walk=(ImageView)findViewById(R.id.iv_walk);

		iv_car.setOnClickListener(this);
		iv_bus.setOnClickListener(this);
		iv_walk.setOnClickListener(this);
		//此页面起始为3种情况
		//跳转至本页面的地点
		type=getIntent().getIntExtra("type", CAR);
		//从地图页面跳至本页面(经点---终点)
		if(type==CAR){
			//起点
			startPoint=new LatLonPoint(30.583947, 114.304041);
			//终点: the "ScenicArea" extra when it has coordinates, else 0,0
			area=(ScenicArea) getIntent().getSerializableExtra("ScenicArea");
			// Starts as 0,0 so that a missing extra or a blank coordinate leaves an end point that
			// chooseWay rejects as unset.
			endPoint=new LatLonPoint(0.0, 0.0);
			if(area!=null && !area.s_Latitude.equals("") && !area.s_Longitude.equals("")){
				// The strings are parsed as doubles, so a non-numeric value makes
				// Double.parseDouble throw NumberFormatException; a parsed pair goes through
				// MapUtil.bd_decrypt before becoming the end point.
				LatLng endll= MapUtil.bd_decrypt(new LatLng(Double.parseDouble(area.s_Latitude), Double.parseDouble(area.s_Longitude)));
				endPoint=new LatLonPoint(endll.latitude,endll.longitude);
			}
		}
		//从景点详细页面跳至本页面
		else if(type == GPSNO){
			// Unlike the map-page branch, the extra is read without a null check, so this launch
			// path needs the caller to supply ScenicArea.
			area=(ScenicArea) getIntent().getSerializableExtra("ScenicArea");
			LatLng endll;
			if(!area.s_Latitude.equals("") && !area.s_Longitude.equals("")){
				endll=new LatLng(Double.parseDouble(area.s_Latitude), Double.parseDouble(area.s_Longitude));
				endll= MapUtil.bd_decrypt(endll);
			}else{
				endll=new LatLng(0.0, 0.0);
			}
			// The start comes from KApplication.aMapCoordinategaode; since way is still GPSNO
			// here, onCreate also starts location updates, and each fix overwrites this start
			// point.
			startPoint=new LatLonPoint(KApplication.aMapCoordinategaode.getdLatitude(),KApplication.aMapCoordinategaode.getdLongitude());
			endPoint=new LatLonPoint(endll.latitude,endll.longitude);

		}
		else if(type==BUS){
			// Bus-type launches hide the navigation button up front, and chooseWay(CAR) keeps it
			// hidden for this type too.
			mQ.id(R.id.Navigateright).visibility(View.GONE);
			// Both extras are required on this path because each is dereferenced without a null
			// check.
			startArea=(ScenicArea) getIntent().getSerializableExtra("StartScenicArea");
			endArea=(ScenicArea) getIntent().getSerializableExtra("EndScenicArea");
			LatLng startll,endll;
			if(!startArea.s_Latitude.equals("") && !startArea.s_Longitude.equals("")){
				startll= MapUtil.bd_decrypt(new LatLng(Double.parseDouble(startArea.s_Latitude), Double.parseDouble(startArea.s_Longitude)));
			}else{
				startll=new LatLng(0.0, 0.0);
			}
			if(!endArea.s_Latitude.equals("") && !endArea.s_Longitude.equals("")){
				endll= MapUtil.bd_decrypt(new LatLng(Double.parseDouble(endArea.s_Latitude), Double.parseDouble(endArea.s_Longitude)));
			}else {
				endll=new LatLng(0.0, 0.0);
			}
			// As in the scenic-spot branch, only parsed coordinates are converted; a 0,0 fallback
			// stays 0,0.
			startPoint=new LatLonPoint(startll.latitude,startll.longitude);
			endPoint=new LatLonPoint(endll.latitude,endll.longitude);
			// The intent's way code differs from the CAR/BUS/WALK constants: 1 selects walking, 2
			// selects bus, and anything else, including the default 3, selects driving; for
			// example, way=1 runs chooseWay(WALK), whose value is 3.
			way=getIntent().getIntExtra("way", WALK);
			if(way==1){
				chooseWay(WALK);
			}else if(way==2){
				chooseWay(BUS);
			}else{
				chooseWay(CAR);
			}
		}
		initTitle();
		initView();
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mapView.onCreate(savedInstanceState);
		// init repeats this lookup only if getMap returned null here.
		aMap = mapView.getMap();
		init();
		// way is still GPSNO (0) after the map-page and scenic-spot launches, and after a bus-type
		// launch whose way extra is 0; in each of these cases location updates start, and the
		// first fix triggers a drive search.
		if(way==GPSNO) {
			//开始定位
			initLocation();
		}
		// 初始化语音模块、语音模块和导航功能无关，可以在应用启动的时候就初始化
		final TTSController ttsManager = TTSController
				.getInstance(this);
		// TTSController is obtained as a per-context singleton; it is initialised and started
		// here, and stopped and destroyed in onDestroy.
		ttsManager.init();
		// 导航监听器
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
		TTSController.getInstance(this).startSpeaking();
		// The TTS controller is registered as a navigation listener first and this activity
		// second; onDestroy removes only this activity before destroying the AMapNavi instance.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		// 初始化导航任务提示框
		mRouteCalculatorProgressDialog = new ProgressDialog(this);
		// Cancelable so the user can close it while a navigation route is computed; both
		// route-calculation callbacks dismiss it.
		mRouteCalculatorProgressDialog.setCancelable(true);
	}

	/**
	 * 设置页面标题
	 */
	private void initTitle() {
		// Only the left title button is wired here; the right one is wired in initView, and its
		// visibility is set by onCreate and chooseWay.
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("路径规划");
	}

	/**
	 * 设置页面主体
	 */
	private void initView() {
		mQ.id(R.id.Navigateright).clicked(this);
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Map lifecycle events are forwarded in each of these overrides so the MapView follows the
		// activity.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates are released on every pause and onResume does not restart them, so a
		// start-point fix can only arrive before the first pause.
		stopLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The listener is removed before destroy is called on the shared AMapNavi instance, and
		// TTS is stopped before it is destroyed.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}
	/**
	 * 重写监听,设置单击事件.
	 * @param v
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		//返回键
		case R.id.Navigateleft:
			finish();
			break;
		//步行键
		case R.id.iv_walk:
			chooseWay(WALK);
			break;
			//公交键
		case R.id.iv_bus:
			chooseWay(BUS);
			break;
			//驾车键
		case R.id.iv_car:
			chooseWay(CAR);
			break;
			//高德导航
		case R.id.Navigateright:
			// The current points, including a start replaced by a location fix, are wrapped as
			// single-element lists; null is passed for the waypoint list, and DrivingDefault is
			// the strategy.
			LatLng startll = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
			LatLng endll = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
			ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
			ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
			startPoints.add(new NaviLatLng(startll.latitude,startll.longitude));
			endPoints.add(new NaviLatLng(endll.latitude,endll.longitude));
			AMapNavi.getInstance(this).calculateDriveRoute(startPoints,endPoints,
					null, AMapNavi.DrivingDefault);
			// The dialog stays up until onCalculateRouteSuccess or onCalculateRouteFailure
			// dismisses it.
			mRouteCalculatorProgressDialog.show();
			break;
		}
	}
	/**
	 * 公交线路查询回调
	 */
	@Override
	public void onBusRouteSearched(final BusRouteResult result, final int rCode) {
		dismissProgressDialog();
		// rCode 0 is the success code; a successful search with no paths shows the not-found
		// toast, and any other code shows the location failure string.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				// Only the first path is drawn; aMap.clear removes earlier overlays, including
				// routes of other modes, before the new overlay is added and the camera zooms to
				// fit it.
				final BusPath busPath = busRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				final BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
						aMap, busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				dismissProgressDialog();
				Toast.makeText(this, R.string.notfound_path,
						Toast.LENGTH_LONG).show();
			}
		} else {
			dismissProgressDialog();
			MakeToast(getResources().getString(R.string.location_failure));
		}
	}
	/**
	 * 驾车线路查询回调
	 */
	@Override
	public void onDriveRouteSearched(final DriveRouteResult result,
			final int rCode) {
		dismissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Same handling as the bus callback: the result is kept in its field and its first
				// path is drawn after the map is cleared.
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				final DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
					dismissProgressDialog();
					Toast.makeText(this, R.string.notfound_path,
							Toast.LENGTH_LONG).show();
			}
		} else {
			dismissProgressDialog();
			MakeToast(getResources().getString(R.string.location_failure));
		}
	}
	/**
	 * 步行线路查询回调
	 */
	@Override
	public void onWalkRouteSearched(final WalkRouteResult result, final int rCode) {
		dismissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Walking results follow the same steps as bus and drive results.
				walkRouteResult = result;
				final WalkPath walkPath = walkRouteResult.getPaths()
						.get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				final WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				dismissProgressDialog();
				Toast.makeText(this, R.string.notfound_path,
						Toast.LENGTH_LONG).show();
			}
		} else {
			dismissProgressDialog();
			MakeToast(getResources().getString(R.string.location_failure));
		}
	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// One dialog is created lazily and reused by every search; each route callback dismisses
		// it before inspecting the result.
		if (progDialog == null){
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage(getResources().getString(R.string.searching));
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dismissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	/**
	 * 显示进度框
	 */
	private void showGPSProgressDialog() {
		// Kept separate from progDialog so a locating spinner and a search spinner can be
		// dismissed independently.
		if (mGPSProgressDialog == null){
			mGPSProgressDialog = new ProgressDialog(this);
		}
		mGPSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGPSProgressDialog.setIndeterminate(false);
		mGPSProgressDialog.setCancelable(true);
		mGPSProgressDialog.setMessage(getResources().getString(R.string.localing));
		mGPSProgressDialog.show();
	}
	/**
	 * 隐藏进度框
	 */
	private void dismissGPSProgressDialog() {
		if (mGPSProgressDialog != null) {
			mGPSProgressDialog.dismiss();
		}
	}
	/** 方式选择 walk-步行 car-开车 bus-公交**/
	private void chooseWay(final int wayType){
		// Both the end point and the start point (this screen's fix) must be nonzero in latitude and
		// longitude. A zero in either axis counts as missing, and no search runs.
		if(endPoint.getLatitude()!=0.0 && endPoint.getLongitude()!=0.0
				 && startPoint.getLatitude()!=0.0 && startPoint.getLongitude()!=0.0){
			// With valid points but no network, only a toast is shown, and the button images and
			// the current route stay unchanged.
			if(!NetWork.isNetEnable(this)){
				//检测网络没有打开或不可用
				MakeToastLong("定位失败");
			}else{
			//初始按钮所有状态为灰色的图片
			iv_car.setBackgroundResource(R.drawable.car_off_route);
			// All three buttons are reset to their off images before the chosen one is lit, so at
			// most one shows as selected.
			iv_bus.setBackgroundResource(R.drawable.bus_off_route);
			iv_walk.setBackgroundResource(R.drawable.walk_off_route);
			//选择出行方式
			switch (wayType) {
			//开车
			case CAR:
				iv_car.setBackgroundResource(R.drawable.car_on_route);
				// The navigation button appears only for driving, and never on bus-type launches.
				if(type!=BUS) {
					mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
				}
				showProgressDialog();
				if(startPoint!=null) {
					fromAndTo = new RouteSearch.FromAndTo(
							startPoint, endPoint);
					// A new RouteSearch is built for each request with this activity as listener,
					// so the result arrives in onDriveRouteSearched.
					routeSearch = new RouteSearch(this);
					routeSearch.setRouteSearchListener(this);
					RouteSearch.DriveRouteQuery dquery = new RouteSearch.DriveRouteQuery(
							fromAndTo, RouteSearch.DrivingDefault, null,
							null, "");
					routeSearch.calculateDriveRouteAsyn(dquery);
				}
				break;
			//公交
			case BUS:
				iv_bus.setBackgroundResource(R.drawable.bus_on_route);
				mQ.id(R.id.Navigateright).visibility(View.GONE);
				//进度条
				showProgressDialog();
				if(startPoint!=null) {
					fromAndTo = new RouteSearch.FromAndTo(
							startPoint, endPoint);
					routeSearch = new RouteSearch(this);
					routeSearch.setRouteSearchListener(this);
					// The bus query takes mode 3, the city 武汉 and a trailing 0 as literals; its
					// result arrives in onBusRouteSearched.
					RouteSearch.BusRouteQuery bquery = new RouteSearch.BusRouteQuery(
							fromAndTo, 3, "武汉", 0);
					routeSearch.calculateBusRouteAsyn(bquery);
				}
				break;
			//步行
			case WALK:
				iv_walk.setBackgroundResource(R.drawable.walk_on_route);
				mQ.id(R.id.Navigateright).visibility(View.GONE);
				showProgressDialog();
				if(startPoint!=null) {
					fromAndTo = new RouteSearch.FromAndTo(
							startPoint, endPoint);
					routeSearch = new RouteSearch(this);
					routeSearch.setRouteSearchListener(this);
					// Walking uses WalkDefault, and its result goes to onWalkRouteSearched.
					RouteSearch.WalkRouteQuery wquery = new RouteSearch.WalkRouteQuery(
							fromAndTo, RouteSearch.WalkDefault);
					routeSearch.calculateWalkRouteAsyn(wquery);
				}
				break;
			default:
				break;
			}}
		}else{
			MakeToastLong("未获取到坐标信息");
		}
	}
	/**
	 * 初始化定位
	 */
	private void initLocation() {
			// The manager is kept in a field so that stopLocation can remove this listener and
			// release it.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 注册监听函数：定位provider的类型、时间间隔(-1为省电模式)、距离间隔(米)、监听器
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 15, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Nulled unconditionally, so a repeated stopLocation, as on a second pause, does nothing.
		mAMapLocationManager = null;
	}

	/**
	 * 必须要实现的Location接口方法
	 */
	@Override
	public void onLocationChanged(final Location arg0) {
	}

	@Override
	public void onStatusChanged(final String arg0, final int arg1, final Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(final String arg0) {
	}

	@Override
	public void onProviderDisabled(final String arg0) {
	}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(final AMapLocation amapLocation) {
		// Error code 0 from getAMapException marks a good fix; the fix is written into the
		// existing startPoint and a drive search starts, so each delivered fix redraws the driving
		// route.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			startPoint.setLatitude(amapLocation.getLatitude());
			startPoint.setLongitude(amapLocation.getLongitude());
			chooseWay(CAR);
		} else {
			MakeToast(getResources().getString(R.string.location_failure));
		}
	}
	/**************导航监听**************/
	@Override
	public void onArriveDestination() {
		
	}
	@Override
	public void onArrivedWayPoint(final int arg0) {
		
	}
	@Override
	public void onCalculateRouteFailure(final int arg0) {
		// Failure only closes the dialog; no message is shown.
		mRouteCalculatorProgressDialog.dismiss();
		
	}
	@Override
	public void onCalculateRouteSuccess() {
		mRouteCalculatorProgressDialog.dismiss();
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing NaviActivity instance forward instead
		// of stacking another one.
		final Intent intent=new Intent(this,NaviActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	/**
	 * This and the other empty navigation callbacks below ignore their events, so they have no
	 * effect on this screen.
	 */
	@Override
	public void onEndEmulatorNavi() {
		
	}
	@Override
	public void onGetNavigationText(final int arg0, final String arg1) {
		
	}
	@Override
	public void onGpsOpenStatus(final boolean arg0) {
		
	}
	@Override
	public void onInitNaviFailure() {
	}
	@Override
	public void onInitNaviSuccess() {
	}
	@Override
	public void onLocationChange(final AMapNaviLocation loc) {
		//GPS数据、点位、速度
	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(final AMapNaviInfo naviinfo) {
		//转向提示信息
	}
	@Override
	public void onReCalculateRouteForTrafficJam() {
		
	}
	@Override
	public void onReCalculateRouteForYaw() {
		//偏航后算路完成(已经重新规划路线)
	}
	@Override
	public void onStartNavi(final int arg0) {
		//开始导航后回调函数
	}
	@Override
	public void onTrafficStatusUpdate() {
		
	}
	/****************导航页面界面回调 start********************/
	@Override
	public boolean onNaviBackClick() {
		// Returns false for every back click from the navigation view.
		return false;
	}
	@Override
	public void onNaviCancel() {
	}
	@Override
	public void onNaviMapMode(final int arg0) {
		//菜单
	}
	@Override
	public void onNaviSetting() {
		//设置 
	}
	@Override
	public void onLockMap(final boolean isLock) {
		//地图锁定与解锁回调
	}
	/**
	 * Ignores its info, as the deprecated onNaviInfoUpdated above does.
	 */
	@Override
	public void onNaviInfoUpdate(final NaviInfo naviinfo) {
	}
	@Override
	public void onNaviTurnClick() {
		
	}
	@Override
	public void onNextRoadClick() {
		
	}
	@Override
	public void onScanViewButtonClick() {
		
	}
}
