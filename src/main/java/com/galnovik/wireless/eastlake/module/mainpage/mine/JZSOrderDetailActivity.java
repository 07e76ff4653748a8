/*
 * Shows one ticket order passed in through the launching intent and lets the user ask for a
 * refund. onCreate sets up the navigation bar, takes the JZSOrder extra and hands off to initView.
 * initView copies the order's fields into text views and uses payment status and order status to
 * decide whether the ticket number row and refund button appear. A refund runs as two chained
 * requests: confirming the dialog sends a signed return request, returnOrder fires the second
 * request on success, and refund hides the refund controls and flags the order list for reload.
 * The call and spot buttons open the dialer or a scenic-spot screen.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.util.DeviceInfo;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class JZSOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private MyQuery mQuery;
	/**
	 * Overwritten in onCreate by the intent extra; if the intent has no "JZSOrder" extra this
	 * becomes null and initView fails on its first getter.
	 */
	private JZSOrder order = new JZSOrder();
	/**
	 * Copied from the order's source telephone in initView and read by the call button handler.
	 */
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzsorder_detail);
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("订单详情");
		// Must run before initView, which reads every field it shows from this object.
		order = (JZSOrder) getIntent().getSerializableExtra("JZSOrder");
		initView();
	}

	public void initView() {
		mQuery.id(R.id.tv_name).text(order.getProductName());
		mQuery.id(R.id.tv_ticket).text(order.getPeople() + "张");
		mQuery.id(R.id.tv_ticket_price).text(order.getPayableAmount() + "元");
		mQuery.id(R.id.tv_order_username).text(order.getYkName());
		mQuery.id(R.id.tv_order_userphone).text(order.getPhone());
		mQuery.id(R.id.tv_order_num).text(order.getOrderNO());
		mQuery.id(R.id.tv_order_time_num).text(order.getCreateDatetime());
		mQuery.id(R.id.tv_starttime).text(order.getPlayStarDatetime());
		mQuery.id(R.id.tv_endtime).text(order.getPlayEndDatetime());
		mQuery.id(R.id.tv_order_call_num).text(order.getSourceTel());
		mQuery.id(R.id.spot_view).clicked(this);
		mQuery.id(R.id.call_kefu).clicked(this);
		phone = order.getSourceTel();
		// Unpaid orders (payment status "0") get neither a ticket number nor a refund button. Paid
		// orders show both only while the numeric status is under 4, so status "3" shows them and
		// "4" hides them; a non-numeric status makes parseInt throw.
		if (order.getPaymentStatus().equals("0")) {
			mQuery.id(R.id.rl_ticketnum).visibility(View.GONE);
			mQuery.id(R.id.btn_order_sqtk).visibility(View.GONE);
		} else {
			if (Integer.parseInt(order.getStatus()) < 4) {
				mQuery.id(R.id.rl_ticketnum).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_ticketnum).text(order.getTicketNumber());
				mQuery.id(R.id.btn_order_sqtk).visibility(View.VISIBLE)
						.clicked(this);
			} else {
				mQuery.id(R.id.rl_ticketnum).visibility(View.GONE);
				mQuery.id(R.id.btn_order_sqtk).visibility(View.GONE);
			}
		}

	}

	/**
	 * Response handler for the first refund request, matching the "returnOrder" name passed to
	 * sendRequestWithDialog. Only rspCode "0000" goes on to the second request, whose handler is
	 * refund; a null result shows nothing.
	 */
	public void returnOrder(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (result.optString("rspCode").equals("0000")) {
				sendRequestWithDialog(
						UrlSource.TuiPiaoOrder(order.getOrderNO()), null,
						"refund");
			} else {
				MakeToast("退款申请失败，请检查您的网络！");
			}
		}
	}

	/**
	 * Result 1 means the refund was accepted: the button and ticket row are hidden so it cannot be
	 * requested again from this screen, and the shared flag tells the order list to reload.
	 */
	public void refund(String url, JSONObject result, AjaxStatus status) {

		if (result != null) {
			int resultCode = result.optInt("Result");
			if (resultCode == 1) {
				mQuery.id(R.id.btn_order_sqtk).visibility(View.GONE);
				mQuery.id(R.id.rl_ticketnum).visibility(View.GONE);
				MakeToast("退款申请成功，我们将尽快为您办理!");
				KApplication.isNeedRefreshOrderList = true;
			} else {
				MakeToast("退款申请失败，请检查您的网络！");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spot_view:
			// Opens the scenic detail screen for one fixed scenic id looked up in the local
			// database, whatever product the order is for.
			startActivity(new Intent(JZSOrderDetailActivity.this,
					ScenicDetailActivity.class).putExtra("ScenicArea",
					mDB.getScenicById("c069bed2-082c-4ef3-b51c-bc8d84d372e4")));
			break;
		case R.id.btn_order_sqtk:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("申请退款")
					.setMessage("您确定申请退款？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The password is hashed first, and that hash is then folded
									// into the signature together with the account id and today's
									// date.
									String pwd = MD5.getMD5("YOUR_PASSWORD");
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									String datetime = dateFormat.format(new Date())
											.toString();
									// signature = MD5(accountID + MD5(password) + date)
									String str = String.format("%s%s%s", "YOUR_ACCOUNT_ID",
											pwd, datetime);
									str = MD5.getMD5(str);
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("accountID", "YOUR_ACCOUNT_ID");
									params.put("digitalSign", str);
									// The same date string that went into the signature is sent as
									// reqTime, so the signature can be recomputed from the
									// request's own fields.
									params.put("reqTime", datetime);
									params.put("orderNO", order.getOrderNO());
									sendRequestWithDialog(
											UrlSource.returnOrder(), params,
											"returnOrder");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			alert.create().show();
			break;
		case R.id.call_kefu:
			// ACTION_DIAL only prefills the dialer with the source telephone; nothing happens on
			// devices that DeviceInfo reports as not phones.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone)));
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
}
