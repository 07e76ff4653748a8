/*
 * Shows the signed-in user's ticket orders in one pull-up-paged list that merges JZS orders,
 * fetched per phone number from a separate signed service, with local orders fetched page by page
 * from the app's server. A reload in onResume runs a fixed chain: phone numbers, then local
 * statuses for JZS orders, then one JZS request per number through mHandler and JZSinitData, then
 * the first local page. This order puts the JZS rows at the head of al_order, and jzsordersize
 * marks where local paging starts. Tab taps and deletes rebuild the JZS rows from the cached
 * jzsorderlist through select and refetch local pages filtered by s_flag. Replies go to the
 * callback methods named in each request, and some send payment notices, refund registrations and
 * ticket-status reports back out. OrderAdapter renders each Order and tells JZS rows apart by the
 * marker "JZS" in s_order_endtime.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.order.ConfirmOrderActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.MD5;
import com.galnovik.wireless.eastlake.util.TypeUtil;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Currently selected tab, one of the ORDER_* values below. setTabView maps it to s_flag and to
	 * the visible underline, and onClick ignores a tap on the tab that is already selected.
	 */
	private int tabIndex = 0;

	private static final int ORDER_ALL = 0;
	private static final int ORDER_WFK = 1; // 未付款
	private static final int ORDER_DFK = 2;
	private static final int ORDER_YXF = 3; // 已消费
	private static final int ORDER_TKD = 4; // 退款单

	/**
	 * Values passed as the flag argument of GetUserOrders. setTabView picks one per tab, and a
	 * comma list lets one tab ask for several server statuses at once.
	 */
	private static final String S_REQUEST_QB = "0";// 全部
	private static final String S_REQUEST_WFK = "1,2,3";// 待付款，预定中，转账
	private static final String S_REQUEST_DFK = "4";// 待消费
	private static final String S_REQUEST_YXF = "7";// 已消费
	private static final String S_REQUEST_TKD = "5,6";// 退款单

	private PullToRefreshListView mListView;
	/**
	 * Set only by a pull-up. initData uses it to treat a repeated partial page as the end of the
	 * list, and clears it once a page is handled.
	 */
	private boolean b_pull_refresh;

	private String s_user_id;
	private String s_flag = S_REQUEST_QB; // 全部：0，待付款：1,2,3；待消费：4；已消费：7；
											// 退款单：5,6

	private OrderAdapter adapter_order;
	/**
	 * Rows shown by the adapter: JZS rows first, then local rows appended page by page. The
	 * adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Order> al_order;

	/**
	 * Full JZS order details as received. They are kept across tab switches so select can rebuild
	 * JZS rows without new requests, and the detail screen and pay button look orders up here by
	 * order number.
	 */
	private ArrayList<JZSOrder> jzsorderlist = new ArrayList<JZSOrder>();
	private String s_url_order, s_url_order_del;

	/**
	 * Edit-mode flag. A value of 1 shows the selection column, and a row tap then toggles b_isDel
	 * instead of opening details.
	 */
	private int i_state_del = 0; // 0不可删除，1可删除

	/**
	 * Statuses the local server keeps for JZS orders, matched by order number. A status of 1
	 * triggers a payment notice, 3 maps to refunding and 4 to refunded; refund adds entries with
	 * 3.
	 */
	private ArrayList<JZSOrderStatues> statueslist = new ArrayList<JZSOrderStatues>();
	/**
	 * Local rows only. The delete button sends an id only when it also appears here, which keeps
	 * JZS rows out of the delete request.
	 */
	private ArrayList<Order> wuhanOrders = new ArrayList<Order>();// 存放武汉订单
	
	/**
	 * Phone numbers from alltel, still wrapped in the double quotes they arrived with, and walked
	 * one at a time by count.
	 */
	private ArrayList<String> tellist = new ArrayList<String>();
	/**
	 * Size of al_order right after JZS rows were added, so al_order.size() minus this gives the
	 * number of local rows loaded so far.
	 */
	private int jzsordersize;//存放加载的井字石数量
	/**
	 * Index into tellist of the number being queried. JZSinitData advances it after each reply.
	 */
	public int count = 0;//用于井字石数据请求计数
	@SuppressLint("HandlerLeak")
	private	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
					getorder();//获取用户定的票
					return;
			// Starts the phone walk at tellist[count]. substring(1, 12) drops the opening quote
			// and keeps the next 11 characters. An empty entry goes straight to JZSinitData, which
			// advances count without sending a request.
			case 1:
				//判断是否有手机号，没有跳过请求井字石订单数据
				if (!tellist.get(count).replace("\"", "").equals("")) { // 号码带着引号，空号码是 ""
					//请求井字石订单数据
					JZSrequestValue(tellist.get(count).substring(1, 12));
					
				} else {
					JZSinitData(null, null, null); // 空号码：接着下一个手机号
				}
				break;
			}
		};
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first onResume so the list loads once. onResume clears it, so returning
		// from a detail screen keeps the current list unless other code sets the flag again.
		KApplication.isNeedRefreshOrderList = true;
		setContentView(R.layout.activity_order);
		s_user_id = KApplication.s_preferences.getUserId();
		// 设置标题
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("订单管理");
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab2).clicked(this);
		mQ.id(R.id.rl_tab3).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.rl_tab5).clicked(this);
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.btn_del).clicked(this);

		mListView = (PullToRefreshListView) findViewById(R.id.list);
		al_order = new ArrayList<Order>();
		adapter_order = new OrderAdapter(this, 0, al_order);
		mListView.setAdapter(adapter_order);
		// Only pull-up is enabled, so onPullDownToRefresh stays empty and each pull-up loads the
		// next page of local orders.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				b_pull_refresh = true;
				requestValue();
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The data index is position minus one, so list positions are taken as one ahead
				// of al_order. The "JZS" marker in s_order_endtime then decides which branch
				// handles the row.
				Order order = al_order.get(position - 1);
				if (order.s_order_endtime.equals("JZS")) {
					if (i_state_del == 0) {
						// A JZS display row carries no details, so the full JZSOrder is found in
						// jzsorderlist by order number and passed to the detail screen.
						for (int i = 0; i < jzsorderlist.size(); i++) {
							if (order.s_order_num.equals(jzsorderlist.get(i)
									.getOrderNO())) {
								Intent intent = new Intent(
										OrderActivity.this,
										JZSOrderDetailActivity.class);
								intent.putExtra("JZSOrder", jzsorderlist.get(i));
								startActivity(intent);
							}
						}

					} else if (i_state_del == 1) { // 如果开启删除
						// Only booking, unpaid, used and refunded rows can be selected. A tap on
						// any other state changes nothing, but the list is still redrawn.
						if (order.i_order_state == Order.ORDER_YDZ
								|| order.i_order_state == Order.ORDER_WFK
								|| order.i_order_state == Order.ORDER_YXF
								|| order.i_order_state == Order.ORDER_YTK) {
							order.b_isDel = order.b_isDel ? false : true;
						}
						adapter_order.notifyDataSetChanged();
					}

				} else { // 武汉订单
					// Local orders open their detail screen by server id.
					if (i_state_del == 0) {
						Intent intent = new Intent(OrderActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("id", order.s_order_id);
						startActivity(intent);

					} else if (i_state_del == 1) { // 如果开启删除
						if (order.i_order_state == Order.ORDER_YDZ
								|| order.i_order_state == Order.ORDER_WFK
								|| order.i_order_state == Order.ORDER_YXF
								|| order.i_order_state == Order.ORDER_YTK) {
							order.b_isDel = order.b_isDel ? false : true;
						}
						adapter_order.notifyDataSetChanged();
					}

				}
			}
		});
	}

	@Override
	protected void onResume() {
		// A full reload empties the three lists and restores the All tab, then getTelByid starts
		// the chain: phones, statuses, JZS orders, first local page.
		if (KApplication.isNeedRefreshOrderList) {
			al_order.clear();
			jzsorderlist.clear();
			wuhanOrders.clear();
			tabIndex = ORDER_ALL;
			setTabView();
			getTelByid();
		}
		KApplication.isNeedRefreshOrderList = false;
		super.onResume();
	}

	/**
	 * 设置导航栏选中状态
	 */
	private void setTabView() {
		// Every underline is hidden first. The switch then shows the selected one and sets s_flag,
		// which the next requestValue reads.
		mQ.id(R.id.v_line_tab1).visibility(View.INVISIBLE);
		mQ.id(R.id.v_line_tab2).visibility(View.INVISIBLE);
		mQ.id(R.id.v_line_tab3).visibility(View.INVISIBLE);
		mQ.id(R.id.v_line_tab4).visibility(View.INVISIBLE);
		mQ.id(R.id.v_line_tab5).visibility(View.INVISIBLE);

		switch (tabIndex) {
		case ORDER_ALL:
			s_flag = S_REQUEST_QB;
			mQ.id(R.id.v_line_tab1).visibility(View.VISIBLE);
			break;

		case ORDER_WFK:
			s_flag = S_REQUEST_WFK;
			mQ.id(R.id.v_line_tab2).visibility(View.VISIBLE);
			break;

		case ORDER_DFK:
			s_flag = S_REQUEST_DFK;
			mQ.id(R.id.v_line_tab3).visibility(View.VISIBLE);
			break;

		case ORDER_YXF:
			s_flag = S_REQUEST_YXF;
			mQ.id(R.id.v_line_tab4).visibility(View.VISIBLE);
			break;

		case ORDER_TKD:
			s_flag = S_REQUEST_TKD;
			mQ.id(R.id.v_line_tab5).visibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab1: // 全部
			// Each tab tap clears the rows and calls select, which refills JZS rows from the cache
			// and then fetches page 0 of local orders for the new s_flag. jzsorderlist itself is
			// kept.
			if (tabIndex != ORDER_ALL) {
				tabIndex = ORDER_ALL;
				setTabView();
				al_order.clear();
				wuhanOrders.clear();
				select(tabIndex);
			}
			break;
		case R.id.rl_tab2: // 未付款
			if (tabIndex != ORDER_WFK) {
				tabIndex = ORDER_WFK;
				setTabView();
				al_order.clear();
				wuhanOrders.clear();
				select(tabIndex);
			}
			break;

		case R.id.rl_tab3: // 待消费
			if (tabIndex != ORDER_DFK) {
				tabIndex = ORDER_DFK;
				setTabView();
				al_order.clear();
				wuhanOrders.clear();
				select(tabIndex);
			}
			break;

		case R.id.rl_tab4: // 已消费
			if (tabIndex != ORDER_YXF) {
				tabIndex = ORDER_YXF;
				setTabView();
				al_order.clear();
				wuhanOrders.clear();
				select(tabIndex);
			}
			break;

		case R.id.rl_tab5: // 退款单
			if (tabIndex != ORDER_TKD) {
				tabIndex = ORDER_TKD;
				setTabView();
				wuhanOrders.clear();
				al_order.clear();
				select(tabIndex);
			}
			break;

		case R.id.btn_del:
			// Collects the ids of selected, deletable rows that are local orders into a comma
			// list. For example, ids 12 and 15 build "12,15,", and the last comma is removed so
			// "12,15" is sent.
			StringBuffer buffer = new StringBuffer();
			for (Order order : al_order) {
				if (order.i_order_state == Order.ORDER_YDZ || order.i_order_state == Order.ORDER_WFK
						|| order.i_order_state == Order.ORDER_YXF || order.i_order_state == Order.ORDER_YTK) {
					if (order.b_isDel) {
						for (int i = 0; i < wuhanOrders.size(); i++) {
							if (order.s_order_id.equals(wuhanOrders.get(i).s_order_id)) {
								buffer.append(order.s_order_id).append(",");
							}
						}
					}
				}
			}
			// With nothing selected only a toast is shown and no request is made.
			if (buffer.length() == 0) {
				Toast.makeText(this, "请选择需要删除的订单！", Toast.LENGTH_SHORT)
						.show();
			} else {
				buffer.deleteCharAt(buffer.length() - 1);
				Log.e("OrderActivity",
						"onClick=====================s_url_order_del:"
								+ s_url_order_del);
				// The URL is stored because initData tells the delete reply apart from a page
				// reply by comparing URLs.
				s_url_order_del = UrlSource.UserDeleteOrder(buffer.toString(),
						s_user_id);
				sendRequestWithDialog(s_url_order_del, null, "initData");
			}
			break;

		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			// The label itself holds the mode: "编辑" enters edit mode, and "取消" leaves it and
			// clears every selection.
			if (v instanceof TextView) {
				String label = ((TextView) v).getText().toString();
				if (label.equals("编辑")) {
					// 可以删除
					i_state_del = 1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				} else if (label.equals("取消")) {
					// 取消删除
					for (Order order : al_order) {
						order.b_isDel = false;
					}
					i_state_del = 0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);

				}
				// Redraws the list so every row's fl_left follows the new i_state_del.
				adapter_order.notifyDataSetChanged();
			}

			break;
		}
	}

	/** 获取订单列表 */
	private void requestValue() {
		// The page index is the number of local rows loaded divided by the page size 8, using
		// integer division. With 5 JZS rows and 19 local rows, (24 - 5) / 8 = 2, so page 2 is
		// requested again to complete its last 3 rows.
		s_url_order = UrlSource.GetUserOrders(s_user_id,
				(al_order.size() - jzsordersize) / 8, 8, s_flag);
		sendRequestWithDialog(s_url_order, null, "initData");
	}

	/**
	 * 获取用户购票对应的手机号
	 */
	private void getTelByid() {
		// Opens the loading dialog. updateStatus closes it at the end of the chain, and a failed
		// step closes it earlier.
		showDialog("加载中...");
		sendRequestWithDialog(UrlSource.getTelByID(KApplication.s_preferences.getUserId()),
				null, "alltel");
	}

	/** 获取用户购票订单状态 */
	private void getorder() {
		//获取用户定的票
		sendRequestWithDialog(
				UrlSource.getOrder(KApplication.s_preferences.getUserId()),
				null, "orderStatues");
	}

	/** 获取井字石订单手机号 */
	public void alltel(String url, JSONObject result,
			AjaxStatus status) {
		if (result != null) {
			// ReturnValue is a bracketed list held in a string. The text from the second character
			// up to the first ']' is split on commas, and since split returns at least one
			// element, Result 1 always moves the chain on via message 0.
			int code = result.optInt("Result");
			if (code == 1) {
				String alltel = result.optString("ReturnValue");
				String[] tel = alltel.substring(1, alltel.indexOf("]")).split(
						",");
				if (tel.length > 0) {
					for (int i = 0; i < tel.length; i++) {
						tellist.add(tel[i]);
					}
					mHandler.sendEmptyMessage(0);
				}

			} else {
				// A failure ends the chain here: only the dialog is closed, and no orders load.
				dismissDialog();
			}

		} else {
			dismissDialog();
		}
	}

	/** 获取用户购票状态 */
	public void orderStatues(String url, JSONObject result,
			AjaxStatus status) {
		// Each entry pairs an order code with a local status. A null result still continues with
		// message 1, so JZS orders load without local statuses, while a Result other than 1 stops
		// the chain.
		if (result != null) {
			int code = result.optInt("Result");
			if (code == 1) {
				JSONArray jsonArray = result.optJSONArray("ReturnValue");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					JZSOrderStatues order = new JZSOrderStatues();
					order.setOrderNum(jsonObject.optString("Code"));
					order.setOrderStatues(jsonObject.optInt("Status"));
					statueslist.add(order);
				}
				mHandler.sendEmptyMessage(1);
			}else{
				dismissDialog();
			}
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/** 获取井字石产品票务 */
	private void JZSrequestValue(String tel) {
		// The digital sign is the MD5 of the account id, the MD5 of the password constant and
		// today's date as yyyy-MM-dd. reqTime carries the same date string, so both values refer
		// to the day the request is built.
		String pwd = MD5.getMD5("YOUR_PASSWORD");
		// 获取当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String datetime = formatter.format(curDate);
		String sign = String.format("%s%s%s", "YOUR_ACCOUNT_ID", pwd, datetime);
		sign = MD5.getMD5(sign);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountID", "YOUR_ACCOUNT_ID");
		params.put("digitalSign", sign);
		params.put("reqTime", datetime);
		params.put("travelerMobile", tel);
		sendRequestWithDialog(UrlSource.JZSGetUserOrders(), params,
				"JZSinitData");
	}

	/** 获取井字石产品票务 */
	public void JZSinitData(String url, JSONObject result,
			AjaxStatus status) {
		// Only rspCode "0000" adds rows. Any other code, a parse error or a null result still
		// counts as handled, so one failing number does not stop the chain.
		if (result != null) {
			try {
				if (result.optString("rspCode").equals("0000")) {
					JZSupdatedata(result.getJSONArray("contents"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//井字石订单数据请求链接服务器失败：照常往下走（在此再取订单页会把同一页取两次）
		}
		// count advances after every reply. Once every number is done, requestValue fetches local
		// orders, which are placed after the JZS rows.
		count++;
		//判断手机号列表是不是已经请求完
		if (count < tellist.size()) {
			if (!tellist.get(count).replace("\"", "").equals("")) { // 号码带着引号，空号码是 ""
				//请求井字石订单数据
				JZSrequestValue(tellist.get(count).substring(1, 12));
			} else {
				// An empty number is handled by recursion: the null result skips parsing, and
				// count advances again.
				JZSinitData(url, null, status); // 空号码：接着下一个手机号
			}
		}else {
			requestValue();
		}
	}

	/** 获取武汉产品订单 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		// Both the page reply and the delete reply arrive here and are told apart by comparing url
		// with the stored URLs. updateStatus runs after either one and closes the dialog.
		if (url.equalsIgnoreCase(s_url_order)) {
			if (result != null) {
				int code = result.optInt("Result");
				if (code == 1) {
					JSONArray jsonArray = result.optJSONArray("ReturnValue");
					//判断是否上一页一行数据，这里拿出来是因为下面会改变数值
					int i_ignore = (al_order.size()-jzsordersize)%8;

					// The check needs a non-empty list and a pull-up, so the first load always
					// appends.
					if (i_ignore == jsonArray.length() && al_order.size() != 0 && b_pull_refresh) {
						MakeToast(getString(R.string.up_to_end));
						mListView.onRefreshComplete();
						b_pull_refresh = false;
						return;
					}
					ArrayList<Order> orders = new ArrayList<Order>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Order order = new Order();
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						order.s_order_id = jsonObject.optString("ID");
						order.s_order_num = jsonObject.optString("Code");
						order.i_trade_state = jsonObject
								.optInt("TradeStatus");
						order.i_ticket_num = jsonObject.optInt("Qty");
						order.f_order_price = (float) jsonObject
								.optDouble("Amount");
						// This is float division, so a Qty of 0 gives Infinity or NaN rather than
						// an exception.
						order.f_ticket_price = order.f_order_price
								/ order.i_ticket_num;
						order.s_order_starttime = jsonObject
								.optString("EffectiveStartDate");
						// Dates are read as strings and rewritten by TypeUtil.parseSqlDateTime.
						// The end date lands in s_order_endtime, the same field the adapter
						// compares with "JZS".
						order.s_order_starttime = TypeUtil
								.parseSqlDateTime(order.s_order_starttime);
						order.s_order_endtime = jsonObject
								.optString("EffectiveEndDate");
						order.s_order_endtime = TypeUtil
								.parseSqlDateTime(order.s_order_endtime);
						order.s_order_time = jsonObject
								.optString("CreateTime");
						order.s_order_time = TypeUtil
								.parseSqlDateTime(order.s_order_time);
						order.i_order_state = jsonObject.optInt("Status");
						order.s_ticket_name = jsonObject
								.optString("ProductName");
						order.s_url_reduce = jsonObject
								.optString("UrlReduce");
						order.s_user_name = jsonObject.optString("UserName");
						order.s_user_phone = jsonObject
								.optString("UserTelephone");
						orders.add(order);

						// 单独存放武汉订单
						wuhanOrders.add(order);
					}
					// New rows go both into al_order for display and into wuhanOrders, which
					// limits what the delete button can send.
					al_order.addAll(orders);
					adapter_order.notifyDataSetChanged();
					mListView.onRefreshComplete();
					b_pull_refresh = false;
				}
			}
		} else if (url.equalsIgnoreCase(s_url_order_del)) {
			if (result != null) {
				int code = result.optInt("Result");
				if (code == 1) {
					// Clears the rows and leaves edit mode so the reload starts from an empty
					// list.
					al_order.clear();
					wuhanOrders.clear();
					Toast.makeText(this, "删除订单成功！", Toast.LENGTH_SHORT).show();
					i_state_del = 0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
					select(tabIndex); // 先从缓存重建井字石订单（clear 把它们也清掉了），再取第 0 页
				}
			}
		}
		updateStatus();
	}

	/** 处理井字石订单数据信息 */
	synchronized public void JZSupdatedata(JSONArray jsonArray)
			throws JSONException {
		// Parses one phone number's JZS orders. Each order is cached in jzsorderlist with trimmed
		// dates and also turned into a display Order. getString throws JSONException for a missing
		// key, which JZSinitData catches; orders parsed before the failure stay in jzsorderlist,
		// but none of them reach al_order.
		ArrayList<Order> jzsorders = new ArrayList<Order>();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			JZSOrder childItem = new JZSOrder();
			childItem.setRealpayAmount(childobject.getString("realpayAmount")); // 详细金额
			childItem.setPhone(childobject.getString("phone"));
			childItem.setSourceContacts(childobject.getString("sourceContacts")); // 供应商联系人
			childItem.setPayableAmount(childobject.getString("payableAmount")); // 应付金额
			childItem.setSerialId(childobject.getString("serialId"));
			childItem.setStatus(childobject.getString("status")); // 订单使用状态
			childItem.setReturnStatus(childobject.getString("returnStatus")); //
																				// 退款状态
																				// 40：商户票退后支付退款
			childItem.setRealyCheckNumber(childobject.getString("realyCheckNumber")); // 订单取票码
			childItem.setPaymentStatus(childobject.getString("paymentStatus")); // 支付状态,1,已支付
			childItem.setTicketNumber(childobject.getString("ticketNumber")); // 订单券号
			childItem.setSourceName(childobject.getString("sourceName")); // 供应商名字
			childItem.setSourceTel(childobject.getString("sourceTel")); // 供应商联系号码
			childItem.setYkName(childobject.getString("ykName")); // 取票人名字
			// Start and end play dates keep only the text before the last space. A value with no
			// space makes lastIndexOf return -1, and substring then throws.
			childItem.setPlayEndDatetime(childobject.getString(
					"playEndDatetime").substring(
					0,
					childobject.getString("playEndDatetime").lastIndexOf(" ")));
			childItem.setPlayStarDatetime(childobject.getString(
					"playStarDatetime").substring(
					0,
					childobject.getString("playStarDatetime").lastIndexOf(" ")));
			childItem.setProductName(childobject.getString("productName"));  // 订单产品名
			childItem.setPeople(childobject.getString("people")); // 门票数量
			childItem.setOrderNO(childobject.getString("orderNO"));  // 订单号
			childItem.setCreateDatetime(childobject
					.getString("createDatetime").replace(".0", "")); // 订单生成时间
																		// 去掉小数点及以后的数字
			jzsorderlist.add(childItem);
			//订单状态是未支付
			for (int k = 0; k < statueslist.size(); k++) {
				if (childobject.getString("orderNO").equals(statueslist.get(k).getOrderNum())) {
					if (statueslist.get(k).getOrderStatues() == 1) {
						if (childobject.getString("paymentStatus").equals("0")) {
							// 支付回调
							payOrderInfo(childobject.getString("orderNO"),childobject.getString("serialId"));
						}
					}
				}
			}

			Order order = new Order();
			// State mapping: unpaid becomes WFK. Paid with returnStatus 40 becomes refunding or
			// refunded by local status, where 3 is assumed when no status is stored. Paid with
			// status 5 becomes used, and any other paid order becomes YFK.
			if (childobject.getString("paymentStatus").equals("0")) { // 未付款
				order.i_order_state = Order.ORDER_WFK;
			} else { // 已付款
				if (childobject.getString("returnStatus").equals("40")) { // 退款
					int tuikuanstau = 3;
					for (int i = 0; i < statueslist.size(); i++) {
						if (childobject.getString("orderNO").equals(statueslist.get(i).getOrderNum())) {
							tuikuanstau = statueslist.get(i).getOrderStatues();
						}
					}
					if (tuikuanstau == 3) {
						order.i_order_state = Order.ORDER_TKZ;
					} else if (tuikuanstau == 4) {
						order.i_order_state = Order.ORDER_YTK;
					} else {
						// Any other local status sends a TuiPiaoOrder request, and i_order_state
						// is not set here; refund sets TKZ when the reply succeeds.
						sendRequestWithDialog(UrlSource.TuiPiaoOrder(childobject.getString("orderNO")), null, "refund");
					}
				} else // 未退款
					if (childobject.getString("status").equals("5")) {
						order.i_order_state = Order.ORDER_YXF;
					} else {
						order.i_order_state = Order.ORDER_YFK;
					}
			}
			order.i_ticket_num = Integer.parseInt(childobject.getString("people"));
			order.f_order_price = Float.parseFloat(childobject.getString("payableAmount"));
			order.s_ticket_name = childobject.getString("productName");
			order.s_order_time = childobject.getString("createDatetime").replace(".0", "");
			order.s_order_num = childobject.getString("orderNO");
			order.s_order_endtime = "JZS";
			jzsorders.add(order);
		}
		al_order.addAll(jzsorders);
		// jzsordersize follows al_order after each phone's rows, so it counts the JZS rows added
		// in this load while no local rows have arrived yet.
		jzsordersize = al_order.size();

	}

	/** 选择不同类型的井字石订单 */
	public void select(int index) {
		// Rebuilds JZS display rows from jzsorderlist for the tab in index, using the state rules
		// of JZSupdatedata except that no refund request is sent. It then appends them and
		// requests local orders; callers clear al_order first.
		ArrayList<Order> jzsorders = new ArrayList<Order>();
		if (index == ORDER_ALL) { // 全部订单
			for (int i = 0; i < jzsorderlist.size(); i++) {
				Order order = new Order();
				if (jzsorderlist.get(i).getPaymentStatus().equals("0")) { // 未付款
					order.i_order_state = Order.ORDER_WFK;
				} else { // 已付款
					if (jzsorderlist.get(i).getReturnStatus().equals("40")) { // 退款
						int tuikuanstau = 3;
						for (int j = 0; j < statueslist.size(); j++) {
							if (jzsorderlist.get(i).getOrderNO().equals(statueslist.get(j).getOrderNum())) {
								tuikuanstau = statueslist.get(j)
										.getOrderStatues();
							}
						}
						if (tuikuanstau == 3) {
							order.i_order_state = Order.ORDER_TKZ;
						} else if (tuikuanstau == 4) {
							order.i_order_state = Order.ORDER_YTK;
						}
					} else // 未退款
						if (jzsorderlist.get(i).getStatus().equals("5")) {
							order.i_order_state = Order.ORDER_YXF;
						} else {
							order.i_order_state = Order.ORDER_YFK;
						}
				}
				order.i_ticket_num = Integer.parseInt(jzsorderlist.get(i)
						.getPeople());
				order.f_order_price = Float.parseFloat(jzsorderlist.get(i)
						.getPayableAmount());
				order.s_ticket_name = jzsorderlist.get(i)
						.getProductName();
				order.s_order_time = jzsorderlist.get(i).getCreateDatetime();
				order.s_order_num = jzsorderlist.get(i).getOrderNO();
				order.s_order_endtime = "JZS";
				jzsorders.add(order);
			}
		} else if (index == ORDER_WFK) { // 未付款订单
			for (int i = 0; i < jzsorderlist.size(); i++) {
				Order order = new Order();
				if (jzsorderlist.get(i).getPaymentStatus().equals("0")) { // 未付款
					order.i_order_state = Order.ORDER_WFK;
					order.i_ticket_num = Integer.parseInt(jzsorderlist.get(i)
							.getPeople());
					order.f_order_price = Float.parseFloat(jzsorderlist.get(i)
							.getPayableAmount());
					order.s_ticket_name = jzsorderlist.get(i)
							.getProductName();
					order.s_order_time = jzsorderlist.get(i).getCreateDatetime();
					order.s_order_num = jzsorderlist.get(i).getOrderNO();
					order.s_order_endtime = "JZS";
					jzsorders.add(order);
				}
			}
		} else if (index == ORDER_DFK) { // 待消费订单
			// Pending-use rows are those paid ("1"), without refund status 40 and with a status
			// other than 5.
			for (int i = 0; i < jzsorderlist.size(); i++) {
				Order order = new Order();
				if (jzsorderlist.get(i).getPaymentStatus().equals("1")
						&& (!jzsorderlist.get(i).getReturnStatus()
								.equals("40"))
						&& (!jzsorderlist.get(i).getStatus().equals("5"))) { // 已付款
					order.i_order_state = Order.ORDER_YFK;
					order.i_ticket_num = Integer.parseInt(jzsorderlist.get(i)
							.getPeople());
					order.f_order_price = Float.parseFloat(jzsorderlist.get(i)
							.getPayableAmount());
					order.s_ticket_name = jzsorderlist.get(i)
							.getProductName();
					order.s_order_time = jzsorderlist.get(i).getCreateDatetime();
					order.s_order_num = jzsorderlist.get(i).getOrderNO();
					order.s_order_endtime = "JZS";
					jzsorders.add(order);
				}
			}
		} else if (index == ORDER_YXF) { // 已消费订单
			// A used row is any row with status 5, whatever the payment or refund fields say.
			for (int i = 0; i < jzsorderlist.size(); i++) {
				Order order = new Order();
				if (jzsorderlist.get(i).getStatus().equals("5")) {
					order.i_order_state = Order.ORDER_YXF;
					order.i_ticket_num = Integer.parseInt(jzsorderlist.get(i)
							.getPeople());
					order.f_order_price = Float.parseFloat(jzsorderlist.get(i)
							.getPayableAmount());
					order.s_ticket_name = jzsorderlist.get(i)
							.getProductName();
					order.s_order_time = jzsorderlist.get(i).getCreateDatetime();
					order.s_order_num = jzsorderlist.get(i).getOrderNO();
					order.s_order_endtime = "JZS";
					jzsorders.add(order);
				}
			}
		} else if (index == ORDER_TKD) { // 退款单订单
			for (int i = 0; i < jzsorderlist.size(); i++) {
				Order order = new Order();
				if (jzsorderlist.get(i).getReturnStatus().equals("40")) { // 退款
					int tuikuanstau = 3;
					for (int j = 0; j < statueslist.size(); j++) {
						if (jzsorderlist.get(i).getOrderNO().equals(statueslist.get(j).getOrderNum())) {
							tuikuanstau = statueslist.get(j).getOrderStatues();
						}
					}
					if (tuikuanstau == 3) {
						order.i_order_state = Order.ORDER_TKZ;
					} else if (tuikuanstau == 4) {
						order.i_order_state = Order.ORDER_YTK;
					}

					order.i_ticket_num = Integer.parseInt(jzsorderlist.get(i).getPeople());
					order.f_order_price = Float.parseFloat(jzsorderlist.get(i).getPayableAmount());
					order.s_ticket_name = jzsorderlist.get(i).getProductName();
					order.s_order_time = jzsorderlist.get(i).getCreateDatetime();
					order.s_order_num = jzsorderlist.get(i).getOrderNO();
					order.s_order_endtime = "JZS";
					jzsorders.add(order);
				}

			}
		}
		al_order.addAll(jzsorders);
		// al_order held only these rows, so the following requestValue computes page 0.
		jzsordersize = al_order.size();
		requestValue();
	}

	public void payOrderInfo(String code, String serialid) {
		// Sends the same signed parameters as JZSrequestValue plus serialId and orderNO. The reply
		// goes to the three-argument payOrderInfo.
		String pwd = MD5.getMD5("YOUR_PASSWORD");
		// 获取当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String datetime = formatter.format(curDate);
		String sign = String.format("%s%s%s", "YOUR_ACCOUNT_ID", pwd, datetime);
		sign = MD5.getMD5(sign);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountID", "YOUR_ACCOUNT_ID");
		params.put("digitalSign", sign);
		params.put("reqTime", datetime);
		params.put("serialId", serialid);
		params.put("orderNO", code); // 封装参数
		sendRequestWithDialog(UrlSource.payOrderInfo(),
				params, "payOrderInfo");
	}

	/** 井字石支付通知的回复：订单已付款，记下券号 */
	public void payOrderInfo(String url, JSONObject result, AjaxStatus status) {
		// Only rspCode "0000" counts. On success the cached order becomes paid and gets its ticket
		// number, and rows still marked unpaid move to YFK.
		if (result == null || !result.optString("rspCode").equals("0000")) {
			return;
		}
		String code = result.optString("orderNO");
		for (JZSOrder jzs : jzsorderlist) {
			if (jzs.getOrderNO().equals(code)) {
				jzs.setPaymentStatus("1");
				jzs.setTicketNumber(result.optString("ticketNumber"));
			}
		}
		for (Order order : al_order) {
			if (order.s_order_num.equals(code) && order.i_order_state == Order.ORDER_WFK) {
				order.i_order_state = Order.ORDER_YFK;
			}
		}
		adapter_order.notifyDataSetChanged();
	}

	/** 本地退款登记（TuiPiaoOrder）的回复：退款中 */
	public void refund(String url, JSONObject result, AjaxStatus status) {
		if (result != null && result.optInt("Result") == 1) {
			// The order code is the text after the first "code=" in the request URL, up to the end
			// of the URL. The added status 3 makes later select calls map that order to TKZ.
			String code = url.substring(url.indexOf("code=") + 5);
			JZSOrderStatues statues = new JZSOrderStatues();
			statues.setOrderNum(code);
			statues.setOrderStatues(3);
			statueslist.add(statues);
			for (Order order : al_order) {
				if (order.s_order_num.equals(code)) {
					order.i_order_state = Order.ORDER_TKZ;
				}
			}
			adapter_order.notifyDataSetChanged();
		}
	}

	/** 券号发送、使用状态已报给本地服务器，回复无需处理 */
	public void UpdateNumCode(String url, JSONObject result, AjaxStatus status) {
	}

	/** 更新井字石订单状态 */
	public void updateStatus() {
		// Reports each cached JZS order to the local server. isSend is 1 when the order is paid
		// and its status is not -1, 0 or 1; isused is 1 when the status lies between 4 and 30. A
		// paid order with status "5" sends 1 and 1, and status "1" sends 0 and 0.
		if (jzsorderlist.size() > 0) {
			for (int i = 0; i < jzsorderlist.size(); i++) {
				int isSend = 0;
				int isused = 0;
				if (jzsorderlist.get(i).getPaymentStatus().equals("1")) {
					if ((!jzsorderlist.get(i).getStatus().equals("-1"))
							&& (!jzsorderlist.get(i).getStatus().equals("0"))
							&& (!jzsorderlist.get(i).getStatus().equals("1"))) {
						isSend = 1;
					}
				}
				// parseInt throws NumberFormatException for a non-numeric status.
				if ((Integer.parseInt(jzsorderlist.get(i).getStatus()) <= 30)
						&& (Integer.parseInt(jzsorderlist.get(i).getStatus()) >= 4)) {
					isused = 1;
				}
				sendRequestWithDialog(UrlSource.UpdateNumCode(
						jzsorderlist.get(i).getOrderNO(), isSend, isused),
						null, "UpdateNumCode");

			}
		}
		// The dialog closes as soon as the requests are sent, without waiting for their replies.
		dismissDialog();
	}

	/**
	 * Adapter over the activity's al_order list. It reads the activity's i_state_del and
	 * jzsorderlist directly, which works because it is an inner class.
	 */
	class OrderAdapter extends BaseAdapter {
		private int i_type;

		private ArrayList<Order> al_data;
		private ArrayList<JZSOrder> datalist = new ArrayList<JZSOrder>();

		private Context _context;
		private ImageLoader mImageLoader;
		private MyQuery mq;

		public OrderAdapter(Context context, int type, ArrayList<Order> data) {
			i_type = type;
			al_data = data;
			_context = context;
			// The context is cast to Activity because MyQuery is built from one.
			mq = new MyQuery((Activity) context);
			mImageLoader = new ImageLoader(mq);
		}

		@Override
		public int getCount() {
			return al_data == null ? 0 : al_data.size();
		}

		@Override
		public Object getItem(int position) {
			return al_data == null ? 0 : al_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Order order = al_data.get(position);
			ViewHolder holder = null;
			// Row views are inflated once and their children cached in a ViewHolder tag. Recycled
			// rows reuse them, so every visible property below is set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.adapter_order, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tv_ticket_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_ticket_price = (TextView) convertView
						.findViewById(R.id.tv_ticket);
				holder.tv_ticket_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_ticket_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_order_time = (TextView) convertView
						.findViewById(R.id.tv_order_time);
				holder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.tv_order = (TextView) convertView
						.findViewById(R.id.btn_fk);
				holder.fl_left = (FrameLayout) convertView
						.findViewById(R.id.fl_left);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_suoding = (TextView) convertView
						.findViewById(R.id.tv_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/** 判断订单列表是否可以被编辑删除 */
			if (i_state_del == 1) {
				holder.fl_left.setVisibility(View.VISIBLE);
			} else if (i_state_del == 0) {
				holder.fl_left.setVisibility(View.GONE);
			}
			mq.recycle(convertView);
			holder.tv_ticket_name.setText(order.s_ticket_name);
			// Shows the ticket count and the total. For example, 3 tickets at 90.0 read "3张
			// 总价：￥90.0".
			holder.tv_ticket_price.setText(new StringBuilder().append(
					order.i_ticket_num).append("张    总价：￥")
					.append(order.f_order_price).toString());
			holder.tv_ticket_time.setText(order.s_ticket_time);
			String s_ticket_state = "";
			switch (order.i_order_state) {
			case Order.ORDER_YDZ:
				s_ticket_state = "预定中";
				break;

			case Order.ORDER_WFK:
				s_ticket_state = "未付款";
				break;

			case Order.ORDER_ZZZ:
				s_ticket_state = "转账中";
				break;

			case Order.ORDER_YFK:
				s_ticket_state = "已付款";
				break;

			case Order.ORDER_TKZ:
				s_ticket_state = "退款中";
				break;

			case Order.ORDER_YTK:
				s_ticket_state = "已退款";
				break;

			case Order.ORDER_YXF:
				s_ticket_state = "已消费";
				break;

			case Order.ORDER_YQX:
				s_ticket_state = "已取消";
				break;

			case Order.ORDER_YGB:
				s_ticket_state = "已关闭";
				break;
			}

			holder.tv_ticket_state.setText(s_ticket_state);
			// Refunded rows are highlighted in orange, and every other state uses the dim colour.
			if (order.i_order_state == Order.ORDER_YTK) {
				holder.tv_ticket_state.setTextColor(getResources().getColor(
						R.color.my_orange));
			} else {
				holder.tv_ticket_state.setTextColor(getResources().getColor(
						R.color.order_text_dim));
			}

			// The pay button shows for unpaid and booking rows with different backgrounds, but its
			// click handler acts only on unpaid rows.
			if (order.i_order_state == Order.ORDER_WFK) {
				holder.tv_order.setVisibility(View.VISIBLE);
				holder.tv_order.setBackgroundResource(R.drawable.login_dl);
			} else if (order.i_order_state == Order.ORDER_YDZ) {
				holder.tv_order.setVisibility(View.VISIBLE);
				holder.tv_order.setBackgroundResource(R.drawable.login_dl_1);
			} else {
				holder.tv_order.setVisibility(View.GONE);
			}
			// Deletable states show a checkbox icon that reflects b_isDel, and other states show
			// the locked label instead.
			if (order.i_order_state == Order.ORDER_YDZ || order.i_order_state == Order.ORDER_WFK
					|| order.i_order_state == Order.ORDER_YXF || order.i_order_state == Order.ORDER_YTK) {
				if (order.b_isDel) {  // 判断是否被选中删除
					holder.iv_icon
							.setImageResource(R.drawable.icon_order_checked);
				} else {
					holder.iv_icon
							.setImageResource(R.drawable.icon_order_unchecked);
				}
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.tv_suoding.setVisibility(View.GONE);
			} else {
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_suoding.setVisibility(View.VISIBLE);
			}
			// JZS rows always show the locked label, overriding the branch above, so they never
			// display a checkbox.
			if (order.s_order_endtime.equals("JZS")) {
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_suoding.setVisibility(View.VISIBLE);
			}
			holder.tv_order_time.setText(order.s_order_time);
			holder.tv_order_num.setText(order.s_order_num);

			// A new listener is set on each bind so it captures the Order now shown in this
			// recycled row.
			holder.tv_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (order.s_order_endtime.equals("JZS")) {
						Order payOrder = new Order();
						// 执行当前产品的支付
						if (order.i_order_state == Order.ORDER_WFK) {
							// Builds a fresh Order for the confirm screen from the cached
							// JZSOrder. The unit price is the payable amount divided by people, so
							// 90 for 3 people gives 30.0, and s_order_starttime carries the
							// serialId.
							for (int i = 0; i < jzsorderlist.size(); i++) {
								if (order.s_order_num.equals(jzsorderlist.get(i)
										.getOrderNO())) {
									int count = Integer.parseInt(jzsorderlist.get(i)
											.getPeople());
									payOrder.s_ticket_name = jzsorderlist.get(i)
											.getProductName();
									payOrder.f_ticket_price = Float
											.parseFloat(jzsorderlist.get(i)
													.getPayableAmount()) / count;
									payOrder.i_ticket_num = count;
									payOrder.s_order_time = jzsorderlist.get(i)
											.getCreateDatetime();
									payOrder.f_order_price = Float
											.parseFloat(jzsorderlist.get(i)
													.getPayableAmount());
									payOrder.s_user_name = jzsorderlist.get(i)
											.getYkName();
									payOrder.s_user_phone = jzsorderlist.get(i)
											.getPhone();
									payOrder.s_order_num = jzsorderlist.get(i)
											.getOrderNO();
									payOrder.s_order_starttime = jzsorderlist.get(i)
											.getSerialId();

								}
							}
							Intent intent = new Intent(OrderActivity.this,
									ConfirmOrderActivity.class);
							intent.putExtra("Order", payOrder).putExtra("type",
									"JZS");
							startActivity(intent);
						}

					} else {
						// Local unpaid orders are passed to the confirm screen as they are, with
						// type "wuhan".
						if (order.i_order_state == Order.ORDER_WFK) { // 订单状态为未付款， 执行当前产品的支付
							Intent intent = new Intent(OrderActivity.this,
									ConfirmOrderActivity.class);
							intent.putExtra("Order", order).putExtra("type",
									"wuhan");
							startActivity(intent);
						}
					}
				}
			});

			// JZS rows use a fixed image path, and local rows load their UrlReduce; both fall back
			// to default_pic1.
			if (order.s_order_endtime.equals("JZS")) {
				mImageLoader
						.setImageView(mq.id(holder.iv), "/Images/Scenic/Big/635670547844740004.jpg", R.drawable.default_pic1);
			} else {
				mImageLoader.setImageView(mq.id(holder.iv), order.s_url_reduce,
						R.drawable.default_pic1);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so getView does not look them up again on reuse.
		 */
		private class ViewHolder {
			ImageView iv;
			TextView tv_ticket_name;
			TextView tv_ticket_price;
			TextView tv_ticket_time;
			TextView tv_ticket_state;
			TextView tv_order;
			TextView tv_order_num;
			TextView tv_order_time;
			ImageView iv_icon;
			TextView tv_suoding;
			FrameLayout fl_left;
		}
	}
}
