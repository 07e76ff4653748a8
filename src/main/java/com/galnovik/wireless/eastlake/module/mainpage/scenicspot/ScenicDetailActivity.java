/*
 * Shows the detail page for one scenic area, passed in the intent as a ScenicArea. It fills the
 * header, introduction and contact fields from the local database, and loads ticket products over
 * the network into a list that shows the first three tickets and can expand to all of them.
 * Network calls name their callback by string, and that callback is one of the public methods
 * here, such as initRelation, addBrowseCount, getScenicProductList or JZSProductList; each one
 * compares the url before acting. For one area ID, tickets come from a chain of requests, one per
 * entry in ticketTypeIds, where each response triggers the next request. The guide entry reads a
 * map config text, taken from a local file or fetched in the background by MapSourceConfig, and
 * either opens a guide page or starts an offline package download. The share entry writes a scaled
 * copy of the first photo to a temp file before opening the share sheet.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.JZSTicket;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.handmap.HandMapActivity;
import com.galnovik.wireless.eastlake.module.mainpage.WebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.DownloadAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Downloader;
import com.galnovik.wireless.eastlake.module.mainpage.mine.IDownloadListener;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.JZSWriteOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.eastlake.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.eastlake.module.mainpage.task.Task;
import com.galnovik.wireless.eastlake.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.eastlake.module.mainpage.vedio.VideoListActivity;
import com.galnovik.wireless.eastlake.module.map.RoutePlanActivity;
import com.galnovik.wireless.eastlake.util.DeviceInfo;
import com.galnovik.wireless.eastlake.util.FileUtil;
import com.galnovik.wireless.eastlake.util.HttpTool;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.MD5;
import com.galnovik.wireless.eastlake.util.NetWork;
import com.galnovik.wireless.eastlake.util.TextUtil;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Ticket rows; setListHeight gives the view the full height of its rows after each data or
	 * adapter change.
	 */
	private ListView lv_tickets;

	private TextView open_or_close;

	private ImageView jianjie_openorclose;

	private PlayMusicView musicView;

	private TextView tv_introduce;

	/**
	 * Toggled by the jianjie_open tap; true while the introduction shows every line, false after a
	 * tap collapses it to three.
	 */
	private boolean isIntroOpened = false;
	/**
	 * False while the list shows the first-three subset (showTickets or JZSshowTickets), true
	 * while it shows the full list.
	 */
	private boolean isTicketListOpened = false;

	/**
	 * The area from the intent. Its ID keys the database reads and requests; it also carries the
	 * attachment list set by initAttachment and the browse count updated by addBrowseCount.
	 */
	private ScenicArea sa;
	/**
	 * Offline package record matched by area name when the guide is tapped; the download dialog
	 * and download() work on it.
	 */
	private OfflineData newOfflineData;
	/**
	 * Offline package record matched in onCreate; when set, it decides the config.txt location and
	 * the voice file path in AfterMusicOn.
	 */
	private OfflineData preOfflineData;

	private TicketsListAdapter ticketsListAdapter;
	private JZSTicketsListAdapter JZSticketsListAdapter;

	/**
	 * Every parsed ticket; showTickets holds at most the first three of them. The two JZS lists
	 * below follow the same rule.
	 */
	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
	private ArrayList<Ticket> showTickets = new ArrayList<Ticket>();
	private ArrayList<JZSTicket> JZStickets = new ArrayList<JZSTicket>();
	private ArrayList<JZSTicket> JZSshowTickets = new ArrayList<JZSTicket>();

	/**
	 * Kept so getScenicProductList can match the response url against the one that was sent.
	 */
	private String s_getScenicProductList_url;
	private String s_scenicdetail_url;
	private String s_Area_Id;
	/**
	 * Text of config.txt; its first space-separated token ("o" or "i") picks what the guide tap
	 * does. It stays null when there is neither a local file nor a network connection.
	 */
	private String s_config_local;
	private int index = -1;

	/**
	 * Full-size photo urls collected by initViewData and handed to the photo viewer.
	 */
	ArrayList<String> bigUrlList = new ArrayList<String>();

	/**
	 * Area record read from mDB, or rebuilt by getScenicDetail, used for display and passed to
	 * other screens. It stays null when mDB has no row for the ID.
	 */
	private ScenicArea area;
	private String relationId;
	/**
	 * Voice entries for this area in the current language; only the first one is played or
	 * released.
	 */
	private ArrayList<Voice> voices = null;

	private String s_url_currentMusic;

	/**
	 * POST body for PostFavorite. AppUserID is refreshed in onResume, so a login finished on
	 * another screen is used.
	 */
	Map<String, Object> favoriteData = new HashMap<String, Object>();

	/**
	 * Read once at construction; initRelation rebuilds the relation url from this same value to
	 * recognise its own response.
	 */
	private String appUserId = KApplication.s_preferences.getUserId();

	private boolean isCollect = false;

	/**
	 * POST body for AddBrowseCount: the area ID and the current user ID.
	 */
	private Map<String, Object> addBrowseCountData = new HashMap<String, Object>();

	private File configFile;

	/**
	 * Position in ticketTypeIds of the request in flight; JZSupdatedata advances it by one after
	 * each response.
	 */
	private int ticketTypeIndex = 0;

	/**
	 * Ticket type ids requested one at a time in this order.
	 */
	private int[] ticketTypeIds = { 80, 81, 84, 85, 86, 32, 33 };

	/**
	 * Id of the request in flight; it is stamped on every ticket parsed from that response.
	 */
	private int ticketTypeId;

	private String[] s_name = null;

	/**
	 * Decoded, down-sampled photo; tempBitmapDegree is its rotation-corrected copy that is written
	 * to the temp share file.
	 */
	private Bitmap tempBitmap;
	private Bitmap tempBitmapDegree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail);
		Debug.loadTag(getClass());
		sa = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		this.s_Area_Id = sa.s_ID;
		this.relationId = sa.s_ID;

		initTitle();


		// Voices must be loaded before initView, which hides the music view when this list is
		// empty.
		this.voices = mDB.getVoiceByRelationID(s_Area_Id,
				getCurrentLanguage());

		initView();
		// Attachments go onto sa before requestLocalData runs initViewData, which reads them for
		// the photo count and the header image.
		initAttachment();
		// With an empty ID, no request is sent and no database detail is shown.
		if (!TextUtils.isEmpty(s_Area_Id)) {
			s_getScenicProductList_url = UrlSource.GetScenicProductList(index,
					s_Area_Id);
			addBrowseCountData.put("ID", s_Area_Id);
			addBrowseCountData.put("CreateUserID",
					KApplication.s_preferences.getUserId());
			// This one area ID takes its tickets from the JZS product service, starting with
			// ticketTypeIds[0]. Every other area uses the scenic product list. The same ID check
			// picks the adapter in initView and in ll_ticket_more.
			if (s_Area_Id.equals("c069bed2-082c-4ef3-b51c-bc8d84d372e4")) {
				JZSrequestData(ticketTypeIds[ticketTypeIndex]);
			} else {
				requestData();
			}
			// Runs before doRequest, so addBrowseCount finds area and its stored count already
			// loaded.
			requestLocalData();
			doRequest();
		}

		Debug.loadTag(getClass());
		// Finds the offline package whose name equals the area's Chinese name; the first match
		// wins.
		ArrayList<OfflineData> datas = mDB.getAllOfflineData(-1);
		if (datas != null) {
			for (OfflineData data : datas) {

				if (sa.getS_CnName().equals(data.getmName())) {

					preOfflineData = data;
					break;
				}
			}
		}
		// Config location: a package in state 4 fetches config.txt from the server when online,
		// even if a local copy exists. Any other state reads the local file, or fetches the text
		// only when the file is absent.
		if (preOfflineData != null) {
			String url_config = "http://api.lakeguide.example/"
					+ "MapSource/" + preOfflineData.getmAddres() + "/"
					+ "config.txt";

			configFile = new File(Const.APPPATH + File.separator
					+ preOfflineData.getmAddres() + File.separator
					+ "config.txt");
			Debug.E("onCreate=======================url_config:%s", url_config);

			if (preOfflineData.getmState() == 4) {
				if (NetWork.isNetEnable(this)) {
					MapSourceConfig config = new MapSourceConfig(url_config);
					Task task = new Task(config);
					TourThreadPool.getInstance().execute(task);
				}
			} else {
				if (configFile.exists()) {
					s_config_local = FileUtil.readTxtFile(configFile);

				} else {
					if (NetWork.isNetEnable(this)) {
						MapSourceConfig config = new MapSourceConfig(url_config);
						Task task = new Task(config);
						TourThreadPool.getInstance().execute(task);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the user ID in both request bodies, since the favorite button can open
		// LoginActivity from this page.
		addBrowseCountData.put("CreateUserID",
				KApplication.s_preferences.getUserId());
		favoriteData.put("AppUserID", KApplication.s_preferences.getUserId());

	}

	/**
	 * Requests a fixed order code; initThirdOrder recognises the reply by rebuilding the same url.
	 */
	public void GetThirdOrderByCode() {
		String code = "2015111010180273";
		sendRequestWithDialog(UrlSource.GetThirdOrderByCode(code), null,
				"initThirdOrder");
	}

	/**
	 * Shows a success toast for any non-null result and does nothing else with it.
	 */
	public void initThirdOrder(String url, JSONObject result, AjaxStatus status) {
		if (url.equals(UrlSource.GetThirdOrderByCode("2015111010180273"))) {
			if (result != null) {
				MakeToast("成功");
			}
		}
	}

	/**
	 * Loads the area's attachments from the database and stores them on sa for the photo count,
	 * the header image and sharing.
	 */
	private void initAttachment() {

		ArrayList<Attachment> atList = this.mDB.getAttachment(this.s_Area_Id);
		this.sa.setS_AttachmentList(atList);
	}

	/**
	 * Sends two requests. The relation query's reply sets the favorite icon, and the browse-count
	 * POST's reply bumps the shown count.
	 */
	public void doRequest() {

		sendRequest(UrlSource.getRelation(appUserId, relationId, 1), null,
				"initRelation");

		sendRequest(UrlSource.AddBrowseCount(), addBrowseCountData,
				"addBrowseCount");
	}

	/**
	 * Result 1 reads ReturnValue as a boolean and picks the collected or uncollected icon. Other
	 * result codes leave the icon as it is. A null result or a different url shows the network
	 * toast.
	 */
	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		int resultCode;

		if (url.equals(UrlSource.getRelation(appUserId, relationId, 1))
				&& result != null) {
			try {
				resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					isCollect = result.getBoolean("ReturnValue");
					if (isCollect) {
						mQ.id(R.id.Navigateright).background(
								R.drawable.icon_collected);
					} else {
						mQ.id(R.id.Navigateright).background(
								R.drawable.icon_collect);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright_2).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright_2).clicked(this);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区详情");
	}

	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();

		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				if (preOfflineData != null) {
					musicView.setMusic(ScenicDetailActivity.this, s_url,
							Const.APPPATH + "/"
									+ preOfflineData.getmAddres()
									+ "/Voices/" + getCurrentLanguageDir()
									+ "/" + voices.get(0).s_fileName);
					s_url_currentMusic = s_url;
				} else {
					musicView.setMusic(ScenicDetailActivity.this, s_url,
							Const.APPPATH + "/"
									+ voices.get(0).s_fileName);
					s_url_currentMusic = s_url;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the same first voice url that AfterMusicOn plays, before the activity is torn
		// down.
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				musicView.release(s_url);
			}
		}
		super.onDestroy();
	}

	private void initView() {
		// The ticket block stays hidden until a ticket response decides whether to show it.
		mQ.id(R.id.ll_tickets).visibility(View.GONE);
		lv_tickets = (ListView) findViewById(R.id.lv_ticket);
		mQ.id(R.id.jianjie_open).clicked(this);
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		open_or_close = (TextView) findViewById(R.id.open_or_close);
		jianjie_openorclose = (ImageView) findViewById(R.id.jianjie_openorclose);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		mQ.id(R.id.ll_ticket_more).clicked(this);
		mQ.id(R.id.ll_guide).clicked(this);

		mQ.id(R.id.ll_tiny_shequ).clicked(this);
		mQ.id(R.id.ll_vedio).clicked(this);
		mQ.id(R.id.ll_zhoubian).clicked(this);

		mQ.id(R.id.ll_tiny_xianlu).clicked(this);

		mQ.id(R.id.ll_tianqi).clicked(this);
		mQ.id(R.id.ll_tiny_ggc).clicked(this);

		mQ.id(R.id.ll_tiny_hqyb).clicked(this);

		mQ.id(R.id.ll_traffic).clicked(this);
		// Area-specific sections: the block holding ll_gg_hq appears only for names containing 磨山,
		// names containing 吹笛 hide the traffic entry, and the environment/traffic row appears only
		// for the four listed names.
		if (!sa.getName().contains("磨山")) {
			mQ.id(R.id.ll_gg_hq).visibility(View.GONE);
		}
		if (sa.getName().contains("吹笛")) {
			mQ.id(R.id.ll_traffic).visibility(View.GONE);
		}

		if (!(sa.getName().contains("磨山") || sa.getName().contains("听涛")
				|| sa.getName().contains("落雁") || sa.getName().contains("吹笛"))) {
			mQ.id(R.id.ll_environment_traffic).visibility(View.GONE);
		}


		mQ.id(R.id.rl_callphone).clicked(this);
		mQ.id(R.id.rl_dingwei).clicked(this);

		mQ.id(R.id.iv_head_pic).clicked(this);

		// The adapter wraps the display list itself, so later additions to it show after
		// notifyDataSetChanged.
		if (s_Area_Id.equals("c069bed2-082c-4ef3-b51c-bc8d84d372e4")) {
			JZSticketsListAdapter = new JZSTicketsListAdapter(this,
					JZSshowTickets);
			lv_tickets.setAdapter(JZSticketsListAdapter);
		} else {
			ticketsListAdapter = new TicketsListAdapter(this, showTickets);
			lv_tickets.setAdapter(ticketsListAdapter);
		}

		lv_tickets.setFocusable(false);
		if (voices == null || voices.size() == 0) {
			musicView.setVisibility(View.GONE);
		} else {
			musicView.setVisibility(View.VISIBLE);
		}

		// TopicType 9 is sent with every favorite POST from this page.
		favoriteData.put("AppUserID", appUserId);
		favoriteData.put("RelationID", relationId);
		favoriteData.put("TopicType", 9);
	}

	/**
	 * On Result 1, marks the area as collected. After that, the favorite button shows the
	 * already-collected toast instead of posting again.
	 */
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {

		Log.e("result===============", "" + result);
		int resultCode;
		if (url.equals(UrlSource.PostFavorite()) && result != null) {
			try {
				resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("收藏成功");
					isCollect = true;
					mQ.id(R.id.Navigateright).background(
							R.drawable.icon_collected);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * When offline, no request is sent and the ticket block stays hidden.
	 */
	private void requestData() {
		if (NetWork.isNetEnable(this)) {
			sendRequestWithDialog(s_getScenicProductList_url, null,
					"getScenicProductList");
		}
	}

	/**
	 * The signature is MD5(account ID + MD5(password) + today's date as yyyy-MM-dd), and the same
	 * date string is sent as reqTime. When offline, nothing is sent, no callback runs, and the
	 * chain over ticketTypeIds stops at this type.
	 */
	private void JZSrequestData(int typeId) {
		if (NetWork.isNetEnable(this)) {
			this.ticketTypeId = typeId;
			String pwd = MD5.getMD5("YOUR_PASSWORD");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String datetime = sdf.format(new Date());
			String sign = String.format("%s%s%s", "YOUR_ACCOUNT_ID", pwd, datetime);
			sign = MD5.getMD5(sign);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountID", "YOUR_ACCOUNT_ID");
			params.put("digitalSign", sign);
			params.put("reqTime", datetime);
			params.put("ticketTypeId", ticketTypeId);
			sendRequestWithDialog(UrlSource.JZSgetProductById(), params,
					"JZSProductList");
		}
	}



	/**
	 * On Result 1 the new count is area's stored count plus one. For example, "12" becomes "13",
	 * which is written into sa and saved under "<ID>BrowseCount" in shared preferences. The screen
	 * then shows "13浏览量", and sa is returned through setResult to the caller. Any exception, such
	 * as a non-numeric stored count, is dropped and leaves the count unchanged.
	 */
	public void addBrowseCount(String url, JSONObject result, AjaxStatus stat) {

		Log.e("addBrowseCount===============result", "" + result);

		if (result != null)
			try {
				if (result.getInt("Result") == 1) {

					sa.s_BrowseCount = String.valueOf(Integer
							.parseInt(area.s_BrowseCount) + 1);

					SharedPreferences.Editor editor = KApplication.sharedPreferences
							.edit();
					editor.putString(sa.getS_ID() + "BrowseCount",
							sa.s_BrowseCount);
					editor.commit();

					mQ.id(R.id.tv_num).text(sa.s_BrowseCount + "浏览量");

					Intent data = new Intent();
					data.putExtra("Scenic", sa);
					setResult(RESULT_OK, data);
				}
			} catch (Exception e) {

			}
	}

	/**
	 * Result 0 shows the failure toast, and Result 1 parses ReturnValue into tickets. A parse
	 * exception is only logged, so the ticket block stays as it was.
	 */
	public void getScenicProductList(String url, JSONObject result,
			AjaxStatus stat) {
		Log.v("result", "" + result);
		int resultCode;
		if (url.equals(s_getScenicProductList_url) && result != null) {
			try {
				resultCode = result.getInt("Result");

				switch (resultCode) {
				case 0:

					MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * rspCode "0000" is the only code whose contents are used. Any other code, or a null result,
	 * passes an empty array on.
	 */
	public void JZSProductList(String url, JSONObject result, AjaxStatus stat) {
		Log.v("result", "" + result);
		String resultCode;
		if (url.equals(UrlSource.JZSgetProductById())) {
			// A type whose request fails adds no tickets, and the chain still goes on to the next.
			JSONArray contents = new JSONArray();
			if (result != null) {
				try {
					resultCode = result.optString("rspCode");

					if (resultCode.equals("0000")) {
						contents = result.getJSONArray("contents");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				JZSupdatedata(contents);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps both null and the literal text "null" to "", the form used for absent values throughout
	 * this page.
	 */
	private String emptyIfNull(String object) {
		if (object == null || object.equals("null")) {
			return "";
		} else {
			return object;
		}
	}

	/**
	 * Also maps "" to "0", so Integer.valueOf gets a number. For example, a missing AdditionalDays
	 * gives "" from optString, then "0", then 0.
	 */
	private String zeroIfEmpty(String object) {

		if (object == null || object.equals("null") || object.equals("")) {
			return "0";
		} else {
			return object;
		}
	}

	/**
	 * Parses the product list and fills the ticket list. A missing Id, ProductName or ProductType
	 * throws JSONException, and a non-numeric SalePrice throws NumberFormatException. Either one
	 * ends the parse before the display step, and the caller catches it.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);

			Ticket childItem = new Ticket();

			childItem.setId(emptyIfNull(childobject
					.getString("Id")));

			childItem.setName(emptyIfNull(childobject
					.getString("ProductName")));

			childItem.setProductType(emptyIfNull(childobject
					.getString("ProductType")));

			// SalePrice has no numeric default: a ticket with a null or missing price is left out.
			if (emptyIfNull(childobject.optString("SalePrice")).equals("")) {
				continue;
			}
			childItem.setPrice(Float.valueOf(emptyIfNull(childobject
					.getString("SalePrice"))));

			childItem.setImgurl(emptyIfNull(childobject
					.optString("UrlOriginal")));

			childItem.setAdditionalDays(Integer.valueOf(zeroIfEmpty(childobject
					.optString("AdditionalDays"))));

			childItem
					.setXuzhi(emptyIfNull(childobject
							.optString("PurchaseNote")));

			childItem
					.setJianjie(emptyIfNull(childobject
							.optString("Summary")));

			// An end date shorter than yyyy-MM-dd is kept as it is ("" hides it on the order page).
			String endDate = emptyIfNull(childobject.optString("EffectiveEndDate"));
			childItem.setJiezhiriqi(endDate.length() < 10 ? endDate : endDate.substring(0, 10));

			tickets.add(childItem);

		}

		Log.e("tickets=================", tickets.size() + "");
		// Display rule: no tickets hides the block. One to three tickets shows them all and hides
		// the more toggle. Above three, the first three are shown and the toggle stays. For
		// example, with 5 tickets, showTickets holds tickets 0 to 2, and tapping more shows all 5.
		if (tickets.size() == 0) {
			mQ.id(R.id.ll_tickets).visibility(View.GONE);
		} else if (tickets.size() <= 3 && tickets.size() >= 1) {
			showTickets.addAll(tickets);
			mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
			mQ.id(R.id.ll_ticket_more).visibility(View.GONE);

		} else if (tickets.size() > 3) {
			mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
			showTickets.add(tickets.get(0));
			showTickets.add(tickets.get(1));
			showTickets.add(tickets.get(2));
		}

		// The rows must be bound before setListHeight measures them through the adapter.
		ticketsListAdapter.notifyDataSetChanged();
		setListHeight(lv_tickets);
	}

	/**
	 * Parses one ticket type's products into JZStickets and then requests the next type. price,
	 * ticketType and proStatus are read with getString, so a missing one throws and ends both the
	 * parse and the chain.
	 */
	public synchronized void JZSupdatedata(JSONArray jsonArray)
			throws JSONException {

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);

			JZSTicket childItem = new JZSTicket();

			childItem.setPrice(emptyIfNull(childobject
					.getString("price")));

			childItem.setTicketType(emptyIfNull(childobject
					.getString("ticketType")));

			childItem.setProStatus(emptyIfNull(childobject
					.getString("proStatus")));

			childItem.setName(emptyIfNull(childobject
					.optString("name")));

			childItem.setProDesc(emptyIfNull(childobject
					.optString("proDesc")));

			childItem.setScenic(emptyIfNull(childobject
					.optString("scenic")));

			childItem.setTicketTypeId(ticketTypeId);

			// Every JZS ticket gets this same image path.
			childItem.setImg("/Images/Scenic/Big/635670547844740004.jpg");

			JZStickets.add(childItem);

		}

		// request the next ticket type until all ids are loaded
		if (ticketTypeIndex < ticketTypeIds.length - 1) {
			ticketTypeIndex = ticketTypeIndex + 1;
			JZSrequestData(ticketTypeIds[ticketTypeIndex]);

		} else {
			// Runs once, after the last type's response. It applies the same 0, 1 to 3 and above-3
			// rule as updatedata, over the tickets of all seven types combined.
			if (JZStickets.size() == 0) {
				mQ.id(R.id.ll_tickets).visibility(View.GONE);
			} else if (JZStickets.size() <= 3 && JZStickets.size() >= 1) {
				JZSshowTickets.addAll(JZStickets);
				mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
				mQ.id(R.id.ll_ticket_more).visibility(View.GONE);

			} else if (JZStickets.size() > 3) {
				mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
				JZSshowTickets.add(JZStickets.get(0));
				JZSshowTickets.add(JZStickets.get(1));
				JZSshowTickets.add(JZStickets.get(2));
			}

			JZSticketsListAdapter.notifyDataSetChanged();
			setListHeight(lv_tickets);
		}
	}

	private void requestLocalData() {
		// The browse count is replaced with the value saved in shared preferences under the same
		// key addBrowseCount writes, defaulting to "0".
		ScenicArea m_area = mDB.getScenicById(s_Area_Id);

		if (m_area != null) {
			area = m_area;
			area.setS_BrowseCount(KApplication.sharedPreferences.getString(
					area.getS_ID() + "BrowseCount", "0"));
			initViewData();
		}

	}

	/**
	 * Fills the header, introduction, contact and photo fields from area.
	 */
	private void initViewData() {
		mQ.id(R.id.tv_name).text(area.s_CnName);

		// Star rating: the numeric values "1" to "5" become A to AAAAA. Any other number, such as
		// "0" or "6", shows 未评级, as do "null" and "". Any other text is shown as it is.
		if (TextUtil.isNumeric(area.s_ScenicStar)) {
			if (area.s_ScenicStar.equals("1")) {
				mQ.id(R.id.tv_star).text("A");
			} else if (area.s_ScenicStar.equals("2")) {
				mQ.id(R.id.tv_star).text("AA");
			} else if (area.s_ScenicStar.equals("3")) {
				mQ.id(R.id.tv_star).text("AAA");
			} else if (area.s_ScenicStar.equals("4")) {
				mQ.id(R.id.tv_star).text("AAAA");
			} else if (area.s_ScenicStar.equals("5")) {
				mQ.id(R.id.tv_star).text("AAAAA");
			} else {
				mQ.id(R.id.tv_star).text("未评级");
			}
		} else if (area.s_ScenicStar.equals("null")
				|| area.s_ScenicStar.equals("")) {
			mQ.id(R.id.tv_star).text("未评级");
		} else {
			mQ.id(R.id.tv_star).text(area.s_ScenicStar);
		}
		mQ.id(R.id.tv_type).text(area.s_ScenicType);
		mQ.id(R.id.tv_num).text(area.s_BrowseCount + "浏览量");

		// Business hours, recommended season and traffic are appended as labelled lines only when
		// they are neither "" nor "null".
		String introString = area.s_CnIntro;
		if (!area.s_BusinessTime.equals("")
				&& !area.s_BusinessTime.equals("null")) {
			introString = introString + "\n\n营业时间：" + area.s_BusinessTime;
		}
		if (!area.s_CnRecommendSeason.equals("")
				&& !area.s_CnRecommendSeason.equals("null")) {
			introString = introString + "\n推荐游玩：" + area.s_CnRecommendSeason;
		}
		if (!area.s_CnTraffic.equals("")
				&& !area.s_CnTraffic.equals("null")) {
			introString = introString + "\n交通指南：" + area.s_CnTraffic;
		}

		// Two full-width spaces indent the first line of the introduction.
		mQ.id(R.id.tv_introduce).text("　　" + introString);

		mQ.id(R.id.tv_address).text(area.s_CnAddress);
		mQ.id(R.id.tv_phonenum).text(area.s_Telephone);
		mQ.id(R.id.tv_business_hours).text(area.s_BusinessTime);

		if (area.s_CnRecommendSeason.equals("")
				|| area.s_CnRecommendSeason.equals("null")) {
			mQ.id(R.id.recommend_time).visibility(View.GONE);
		}
		mQ.id(R.id.tv_recommend_season).text(area.s_CnRecommendSeason);
		mQ.id(R.id.tv_traffic).text(area.s_CnTraffic);

		// The photo count and header image come from the attachment list; without attachments, the
		// count is 0 and the default picture is shown.
		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() > 0) {
			mQ.id(R.id.tv_pic_num).text(sa.getS_AttachmentList().size() + "");
			mImageLoader.setImageView(mQ.id(R.id.iv_head_pic),
					sa.getS_AttachmentList().get(0).s_Url,
					R.drawable.default_pic1);
		} else {
			mQ.id(R.id.tv_pic_num).text("0");
			mImageLoader.setImageView(mQ.id(R.id.iv_head_pic), null,
					R.drawable.default_pic1);
		}
		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() > 0) {
			for (int i = 0; i < sa.getS_AttachmentList().size(); i++) {
				bigUrlList.add(sa.getS_AttachmentList().get(i).s_Url);
			}
		}

	}

	// sizes the list view to the total height of its rows
	private void setListHeight(ListView mListView) {
		int totleheight = 0;
		int count = mListView.getAdapter().getCount();

		for (int i = 0; i < count; i++) {

			// A null convertView makes the adapter inflate a new row for each measurement; the
			// cast needs the row root to be a ViewGroup.
			ViewGroup v = (ViewGroup) mListView.getAdapter().getView(i, null,
					mListView);

			// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
			// natural height.
			v.measure(0, 0);

			totleheight = totleheight + v.getMeasuredHeight();
		}

		// Adds one divider between each pair of rows. For example, 3 rows of 80px with a 1px
		// divider give 240 + 2 = 242.
		totleheight = totleheight + (count - 1) * mListView.getDividerHeight();

		android.view.ViewGroup.LayoutParams params = mListView
				.getLayoutParams();
		params.height = totleheight;
		mListView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_guide:
			// Config text starting "o " opens the guide page, and text starting "i " goes to the
			// offline package flow. Text without a space, or with another first token, does
			// nothing.
			if (!TextUtils.isEmpty(s_config_local)) {
				if (s_config_local.contains(" ")) {
					String[] tokens = s_config_local.split(" ");
					if (tokens[0].equalsIgnoreCase("o")) {
						startActivity(new Intent(this,
								ScenicGuideActivity.class).putExtra(
								"ScenicArea", area));
					} else if (tokens[0].equalsIgnoreCase("i")) {
						// Matches the package by the area's Chinese name again, so a package added
						// after onCreate is found.
						ArrayList<OfflineData> datas = new ArrayList<OfflineData>();
						datas.addAll(mDB.getAllOfflineData(-1));
						for (OfflineData data : datas) {

							Debug.E("onClick=======================area.getName:%s///data.getName:%s",
									area.getName(), data.getmName());
							if (area.getS_CnName().equals(data.getmName())) {
								newOfflineData = data;
								break;
							}
						}
						if (newOfflineData != null) {

							// download() sets state 2 when a download starts. States 0, 1 and 4
							// ask before downloading. State 9 opens the hand map if map.pnggalnovik
							// is on disk. Any other state does nothing.
							if (newOfflineData.getmState() == 0
									|| newOfflineData.getmState() == 1
									|| newOfflineData.getmState() == 4) {
								// The positive button starts the download only when the network is
								// still available at the moment of the tap.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										this);
								builder.setMessage("是否下载或更新离线数据包？");
								if (newOfflineData.getmState() == 2) {
									Downloader mFileDownloader = DownloadAdapter.downLoaders
											.get(newOfflineData.getmAddres());
									if (mFileDownloader != null) {
										mFileDownloader.setListener(listener);
									}

								}
								builder.setPositiveButton(
										R.string.offline_dialog_confirm_yes,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (NetWork
														.isNetEnable(ScenicDetailActivity.this)) {
													download();
												} else {
													MakeToast("请检查网络！");
												}

											}
										});
								builder.setNegativeButton(
										R.string.offline_dialog_confirm_no,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								Dialog dialog = builder.create();
								dialog.show();

							} else if (newOfflineData.getmState() == 2) {
								Debug.E("onClick======================state:%d",
										newOfflineData.getmState());
								Toast.makeText(this, "离线数据下载中", Toast.LENGTH_SHORT)
										.show();

							} else if (newOfflineData.getmState() == 9) {

								// The hand map file is APPPATH/<package address>/map.pnggalnovik.
								File file = new File(Const.APPPATH
										+ File.separator
										+ newOfflineData.getmAddres()
										+ File.separator + "map.pnggalnovik");

								if (file.exists()) {
									Debug.E("onClick==========================newOfflineData.getmState():%d",
											newOfflineData.getmState());
									startActivity(new Intent(this,
											HandMapActivity.class)
											.putExtra("ScenicArea", area)
											.putExtra("path",
													file.getAbsolutePath()));
								} else {
									MakeToast("离线文件不存在");
								}
							}
						}
					}
				}

			} else {
				MakeToast(getResources().getString(R.string.no_guide_data));
			}

			break;
		case R.id.ll_tiny_shequ:
			startActivity(new Intent(ScenicDetailActivity.this,
					ScenicTinyShequ.class).putExtra("type", 1).putExtra(
					"ScenicAreaId", s_Area_Id));
			break;
		case R.id.ll_vedio:
			startActivity(new Intent(ScenicDetailActivity.this,
					VideoListActivity.class).putExtra("ScenicAreaId",
					s_Area_Id));
			break;
		case R.id.jianjie_open:
			// Switches between three lines and unlimited lines, updating the label and arrow to
			// match.
			if (isIntroOpened) {
				mQ.id(R.id.open_or_close).text("更多介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
				isIntroOpened = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起详情");
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
				isIntroOpened = true;
			}

			break;
		case R.id.rl_callphone:

			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + area.s_Telephone)));
			}

			break;
		case R.id.ll_ticket_more:

			if (s_Area_Id.equals("c069bed2-082c-4ef3-b51c-bc8d84d372e4")) {
				// A new adapter is set on each toggle, switching between the first-three list and
				// the full list. The height is recomputed each time because setListHeight fixes
				// the list's height.
				if (isTicketListOpened) {

					mQ.id(R.id.tv_ticket_more).text("更多门票");
					JZSticketsListAdapter = new JZSTicketsListAdapter(this,
							JZSshowTickets);
					lv_tickets.setAdapter(JZSticketsListAdapter);
					setListHeight(lv_tickets);
					lv_tickets.setFocusable(false);
					mQ.id(R.id.iv_icon).image(R.drawable.icon_down);
					isTicketListOpened = false;
				} else {
					mQ.id(R.id.tv_ticket_more).text("收起列表");
					JZSticketsListAdapter = new JZSTicketsListAdapter(this,
							JZStickets);
					lv_tickets.setAdapter(JZSticketsListAdapter);
					setListHeight(lv_tickets);
					lv_tickets.setFocusable(false);
					mQ.id(R.id.iv_icon).image(R.drawable.icon_up);
					isTicketListOpened = true;
				}
			} else {
				if (isTicketListOpened) {

					mQ.id(R.id.tv_ticket_more).text("更多门票");
					ticketsListAdapter = new TicketsListAdapter(this,
							showTickets);
					lv_tickets.setAdapter(ticketsListAdapter);
					setListHeight(lv_tickets);
					lv_tickets.setFocusable(false);
					mQ.id(R.id.iv_icon).image(R.drawable.icon_down);
					isTicketListOpened = false;
				} else {
					mQ.id(R.id.tv_ticket_more).text("收起列表");
					ticketsListAdapter = new TicketsListAdapter(this, tickets);
					lv_tickets.setAdapter(ticketsListAdapter);
					setListHeight(lv_tickets);
					lv_tickets.setFocusable(false);
					mQ.id(R.id.iv_icon).image(R.drawable.icon_up);
					isTicketListOpened = true;
				}
			}
			break;

		case R.id.Navigateright:
			// An empty user ID opens the login screen. Otherwise a favorite is posted unless the
			// area is already collected; this page never removes a favorite.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				if (!isCollect) {
					sendRequest(UrlSource.PostFavorite(), this.favoriteData,
							"initFavorite");
				} else {
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(ScenicDetailActivity.this,
						LoginActivity.class));
			}

			break;

		case R.id.Navigateright_2:

			if (sa.getS_AttachmentList() != null
					&& sa.getS_AttachmentList().size() > 0) {
				// This path must match the one downloadImage writes: APPPATH + "/Images" + first
				// attachment URL + "galnovik". When the file is missing, the call only starts a
				// background download. The temp image is then written on a later tap, once the
				// cached file exists.
				saveBitmapToSD(
						Const.APPPATH
								+ "/Images"
								+ sa.getS_AttachmentList().get(0).s_Url
								+ "galnovik",
						sa.getName());
			}


			// The share sheet opens at once, using whatever temp image exists at that moment.
			showShare();
			break;
		case R.id.iv_head_pic:
			startActivity(new Intent(ScenicDetailActivity.this,
					GalnovikPhotoActivity.class).putExtra("list", bigUrlList));
			break;
		case R.id.ll_tiny_xianlu:
			intent = new Intent(ScenicDetailActivity.this, WebActivity.class);
			intent.putExtra("URL",
					"http://api.lakeguide.example/WintersweetWeiXin/Scenic/Boutiqueline/"
							+ sa.getS_ID());
			intent.putExtra("title", "精品线路");
			startActivity(intent);
			break;

		case R.id.ll_zhoubian:
			startActivity(new Intent(this, MyZhoubianActivity.class).putExtra(
					"type", 1).putExtra("ScenicArea", area));
			break;


		case R.id.ll_tianqi:
			startActivity(
					new Intent(ScenicDetailActivity.this,
							HuanjingActivity.class).putExtra("ScenicArea",
							area));
			break;

		case R.id.ll_traffic:
			startActivity(new Intent(
					ScenicDetailActivity.this,
					ScenicHumanTrafficActivity.class).putExtra("ScenicName",
					area.getName()));
			break;

		case R.id.ll_tiny_ggc:

			if (sa.getName().contains("磨山")) {
				startActivity(new Intent(ScenicDetailActivity.this,
						GuanGuangCheActivity.class).putExtra("ScenicArea", area));
			}

			break;

		case R.id.ll_tiny_hqyb:
			// The flower forecast page opens only for names containing 磨山.
			if (sa.getName().contains("磨山")) {
				intent = new Intent(ScenicDetailActivity.this,
						WebActivity.class);
				intent.putExtra("URL",
						"http://wx.lakeguide.example/MoshanWX/FlowerWX/Index");
				intent.putExtra("title", "磨山花期预报");
				startActivity(intent);
			}
			break;
		case R.id.rl_dingwei:
			startActivity(new Intent(ScenicDetailActivity.this,
					RoutePlanActivity.class).putExtra("ScenicArea", area)
					.putExtra("type", 0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	public void getScenicDetail(String url, JSONObject object, AjaxStatus status) {

		if (url.equalsIgnoreCase(s_scenicdetail_url)) {

			if (object == null) {
				requestLocalData();

			} else {
				if (object.optInt("Result") == 1) {
					area = new ScenicArea(1, object.optJSONObject("ReturnValue"));
					area.s_ID = s_Area_Id;
					initViewData();
				}
			}

		}
	}

	private void download() {
		// State 2 is set before the download starts, so a later guide tap shows the downloading
		// toast. The Downloader is registered in DownloadAdapter's shared map under the package
		// address. When offline, the previous state is restored and a toast is posted to the UI
		// thread.
		int preState = newOfflineData.getmState();
		Debug.loadTag(getClass());
		HashMap<String, Downloader> downloaders = DownloadAdapter
				.getDownLoaders();

		if (NetWork.isNetEnable(ScenicDetailActivity.this)) {
			newOfflineData.setmState(2);
			Downloader downloader = new Downloader(newOfflineData, listener);
			downloaders.put(newOfflineData.getmAddres(), downloader);
			downloader.download();

		} else {

			newOfflineData.setmState(preState);
			ScenicDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ScenicDetailActivity.this, "无网络！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Fetches config.txt on TourThreadPool. getObject downloads the bytes, and update decodes them
	 * as UTF-8 and keeps the text in s_config_local only; it does not write configFile.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {
		private String url;

		@Override
		public void preExecute() {

		}

		public MapSourceConfig(String url) {
			this.url = url;
		}

		@Override
		public <T> T getObject() {
			HttpTool httpTool = new HttpTool();
			byte[] bs = null;
			try {
				bs = httpTool.executeHttpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return (T) bs;
		}

		@SuppressLint("NewApi")
		@Override
		public <T> void update(T object) {

			try {
				if (object != null && object instanceof byte[]) {

					String s = new String((byte[]) object, Charset
							.forName("UTF-8"));
					Debug.E("MapSourceConfig===============update s:%s", s);
					// drop a leading byte-order mark, as FileUtil.readTxtFile does for the local file
					if (s.startsWith("\uFEFF")) s = s.substring(1);
					Debug.E("MapSourceConfig===============update s:%s", s);

					s_config_local = s;
					// The tokens are only logged here; the guide tap splits the stored text again.
					String[] tokens = s.split(" ");
					for (String string : tokens) {

						Debug.E("MapSourceConfig===============update string:%s///length:%d",
								string, string.length());
					}

				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adapter for JZS tickets. It keeps a reference to the list it is given, so changes to that
	 * list show after notifyDataSetChanged.
	 */
	class JZSTicketsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context _context;

		private ArrayList<JZSTicket> dataList = new ArrayList<JZSTicket>();

		private MyQuery mQuery;

		private ImageLoader mImageLoader;

		public JZSTicketsListAdapter(Context context,
				ArrayList<JZSTicket> dataList) {
			_context = context;
			this.dataList = dataList;
			inflater = LayoutInflater.from(_context);
			// The context is cast to Activity, so this adapter must be built with an Activity.
			mQuery = new MyQuery((Activity) _context);
			mImageLoader = new ImageLoader(mQuery);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JZSTicket data = dataList.get(position);
			// setListHeight always passes null here, so a fresh row is inflated for every
			// measurement.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.scenic_ticket_list,
						parent, false);
			}
			// Points the row query at this row, so the text calls below set this row's views.
			mQuery.recycle(convertView);

			mQuery.id(R.id.tv_name).text(data.getName());
			mQuery.id(R.id.tv_price).text("￥" + data.getPrice());


			// The row's ticket is stored as the tag so the one shared listener can recover it on
			// click.
			convertView.findViewById(R.id.ll_yuding).setTag(data);
			convertView.findViewById(R.id.ll_yuding).setOnClickListener(
					clickListener);
			return convertView;

		}

		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_yuding:
					// Booking needs a logged-in user; without one, the login screen opens instead.
					if (!KApplication.s_preferences.getUserId().equals("")) {
						_context.startActivity(new Intent(_context,
								JZSWriteOrderActivity.class).putExtra("ticket",
								(JZSTicket) v.getTag()));
					} else {
						_context.startActivity(new Intent(_context,
								LoginActivity.class));
					}

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Download callbacks for the offline package. Each toast goes through runOnUiThread so it runs
	 * on the main thread, whichever thread reports the event.
	 */
	private IDownloadListener listener = new IDownloadListener() {

		@Override
		public void preDownload() {

		}

		@Override
		public void onDownloading(int per) {

		}

		@Override
		public void onDownloadFailed() {
			Debug.E("download=======================onDownloadFailed");
			ScenicDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ScenicDetailActivity.this, "下载错误，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDownloadSuccess() {

			ScenicDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MakeToast("离线文件下载完成,解压中");

				}

			});

		}

		@Override
		public void onUnzipFail(final String dataName) {
			ScenicDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MakeToast("解压失败，请确认下载数据完整后再次下载");

				}

			});

		}

		@Override
		public void onUnzipSuccess() {

			ScenicDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MakeToast("离线文件解压完成，可以开始使用了");
				}
			});

		}
	};

	/**
	 * The title link, the text link and the page url all point to the area's detail page by ID.
	 * The image path is the temp file saveBitmapToSD writes, APPPATH + "/temp" + name + ".png".
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(sa.getName());

		oks.setTitleUrl("http://api.lakeguide.example/WintersweetWeiXin/Scenic/Detail/"
				+ sa.getS_ID());

		oks.setText(sa.getName() + "-" + "智慧东湖"
				+ "http://api.lakeguide.example/WintersweetWeiXin/Scenic/Detail/"
				+ sa.getS_ID());


		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() != 0) {

			// The image url is the image host plus the first attachment's path.
			oks.setImageUrl("http://img.lakeguide.example:8066"
					+ sa.getS_AttachmentList().get(0).s_Url);
		}

		oks.setImagePath(Const.APPPATH + "/temp"
				+ sa.getName() + ".png");


		oks.setUrl("http://api.lakeguide.example/WintersweetWeiXin/Scenic/Detail/"
				+ sa.getS_ID());

		oks.setSite(getString(R.string.app_name));


		oks.show(this);
	}

	// writes a scaled, rotation-corrected copy of the cached image for sharing,
	// or downloads the image first if it is not cached yet
	private void saveBitmapToSD(String path, String name) {

		Log.e("path===============", path);

		File file = new File(path);
		if (file.exists()) {
			Log.e("yes===============", "yes");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, opts);
			// Sample size from integer division. For example, a 2048x1536 image gives 3 and 3, so
			// scale 3. A 600x400 image gives 0, which BitmapFactory treats as 1.
			int widthScale = opts.outWidth / 640;
			int heightScale = opts.outHeight / 480;
			int scale = widthScale >= heightScale ? widthScale
					: heightScale;
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			// RGB_565 uses two bytes per pixel and keeps no alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;



			int degree = readPictureDegree(path);
			tempBitmap = BitmapFactory.decodeFile(path, opts);

			// Undoes the EXIF rotation so the shared picture is upright.
			tempBitmapDegree = rotateImageView(degree, tempBitmap);
			OutputStream out = null;

			try {
				out = new FileOutputStream(new File(Const.APPPATH
						+ "/temp" + name + ".png"));
				// Compressed as JPEG at quality 70; the file name keeps the .png suffix that
				// showShare uses.
				tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 70,
						out);
				out.flush();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {

			// Downloads on the shared executor. Nothing here redraws or retries afterwards; the
			// next share tap finds the cached file.
			if (NetWork.isNetEnable(mQ.getContext())) {

				
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					
					@Override
					public void run() {
						downloadImage("http://img.lakeguide.example:8066"
								+ sa.getS_AttachmentList().get(0).s_Url, Const.APPPATH
								+ "/" + "Images"
								+ sa.getS_AttachmentList().get(0).s_Url
								+ "galnovik");
					}
				});

			}
		}

	}

	/**
	 * Returns a new bitmap rotated by angle degrees around the origin, with filtering on.
	 */
	public Bitmap rotateImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps EXIF orientation 90, 180 and 270 to degrees. Any other orientation, or a read error,
	 * gives 0.
	 */
	public int readPictureDegree(String path) {

		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private void downloadImage(String imageUrl,String path) {
		// The storage state is only logged, and the download goes ahead either way.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "monted sdcard");
		} else {
			Log.d("TAG", "has no sdcard");
		}
		// Creates the parent folders first. For example, an attachment url "/a/b.jpg" gives path
		// APPPATH/Images/a/b.jpggalnovik and the folder APPPATH/Images/a.
		File file = new File(path.substring(0,path.lastIndexOf("/")));
		if(!file.exists()) file.mkdirs();
		HttpURLConnection con = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;

		try {
			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			// Connecting waits at most 5 seconds, and each read waits at most 15 seconds.
			con.setConnectTimeout(5000);
			con.setReadTimeout(15000);
			con.getResponseCode();
			bis = new BufferedInputStream(con.getInputStream());
			// Written beside the final file and renamed once complete, so saveBitmapToSD never
			// finds a partly downloaded image at path.
			File imageFile = new File(path + ".part");
			FileOutputStream fos = new FileOutputStream(imageFile);
			bos = new BufferedOutputStream(fos);
			byte[] b =  new byte[1024];
			int length;
			while((length = bis.read(b)) != -1) {
				bos.write(b, 0, length);
				bos.flush();
			}
			imageFile.renameTo(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bis != null) bis.close();
				if(bos != null) bos.close();
				if(con != null) con.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
