/*
 * Shows one order fetched by the "id" extra. initDetail copies the reply into an Order, fills the
 * views and shows the pay button only for Order.ORDER_WFK and the refund button only for
 * Order.ORDER_YFK. Paying opens ConfirmOrderActivity with that Order. A confirmed refund calls
 * unsubscribe, which flags the order list for refresh and reloads this detail.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.ConfirmOrderActivity;
import com.galnovik.wireless.eastlake.util.TypeUtil;

import org.json.JSONObject;

/**
 * 订单详情（自营订单）：由订单管理以 "id" 打开；未付款可付款，已付款可退票。
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The order ID from the intent. It is reused for the detail request, the reload after a refund
	 * and the refund request.
	 */
	private String id;
	/**
	 * Stays null until initDetail succeeds. It is then replaced on every reload.
	 */
	private Order order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mQ.id(R.id.Navigateleft).visible().clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.orders_detail);
		mQ.id(R.id.btn_fk).clicked(this);
		mQ.id(R.id.btn_order_sqtk).clicked(this);
		id = getIntent().getStringExtra("id");
		sendRequestWithDialog(UrlSource.getOrderDetailById(id), null, "initDetail");
	}

	public void initDetail(String url, JSONObject result, AjaxStatus status) {
		// o stays null when the request failed or ReturnValue is not an object, so the Result
		// check runs only on a non-null result.
		JSONObject o = result == null ? null : result.optJSONObject("ReturnValue");
		if (o == null || result.optInt("Result") != 1) {
			MakeToast(getString(R.string.network_error));
			return;
		}
		order = new Order();
		order.s_order_id = o.optString("ID");
		order.s_order_num = o.optString("Code");
		order.s_ticket_name = o.optString("ProductName");
		order.i_ticket_num = o.optInt("Qty");
		// Amount and Price are read as doubles and narrowed to float. A missing key yields NaN.
		order.f_order_price = (float) o.optDouble("Amount");
		order.f_ticket_price = (float) o.optDouble("Price");
		order.i_order_state = o.optInt("Status");
		order.s_user_name = o.optString("UserName");
		order.s_user_phone = o.optString("UserTelephone");
		order.s_order_time = TypeUtil.parseSqlDateTime(o.optString("CreateTime"));
		order.s_order_starttime = TypeUtil.parseSqlDateTime(o.optString("EffectiveStartDate"));
		order.s_order_endtime = TypeUtil.parseSqlDateTime(o.optString("EffectiveEndDate"));
		mQ.id(R.id.tv_name).text(order.s_ticket_name);
		// orders_tickets is a format string that receives the quantity.
		mQ.id(R.id.tv_ticket).text(getString(R.string.orders_tickets, order.i_ticket_num));
		mQ.id(R.id.tv_ticket_price).text("￥" + order.f_order_price);
		String[] states = getResources().getStringArray(R.array.orders_states);
		// Status indexes the orders_states array. A value past the end shows an empty label.
		mQ.id(R.id.tv_state).text(order.i_order_state < states.length ? states[order.i_order_state] : "");
		mQ.id(R.id.tv_order_username).text(order.s_user_name);
		mQ.id(R.id.tv_order_userphone).text(order.s_user_phone);
		mQ.id(R.id.tv_order_num).text(order.s_order_num);
		mQ.id(R.id.tv_order_time_num).text(order.s_order_time);
		mQ.id(R.id.tv_starttime).text(order.s_order_starttime);
		mQ.id(R.id.tv_endtime).text(order.s_order_endtime);
		// Both buttons are recomputed on each load, so after a refund the refund button hides once
		// the reloaded status is no longer ORDER_YFK.
		mQ.id(R.id.btn_fk).visibility(order.i_order_state == Order.ORDER_WFK ? View.VISIBLE : View.GONE);
		mQ.id(R.id.btn_order_sqtk).visibility(order.i_order_state == Order.ORDER_YFK ? View.VISIBLE : View.GONE);
	}

	public void unsubscribe(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast(getString(R.string.network_error));
		} else if (result.optInt("Result") == 1) {
			MakeToast(getString(R.string.orders_unsubscribe_ok));
			// Sets an application-wide flag so the order list knows to reload.
			KApplication.isNeedRefreshOrderList = true;
			// Reloads from the server instead of editing the state locally, so the new status and
			// buttons come from the server.
			sendRequestWithDialog(UrlSource.getOrderDetailById(id), null, "initDetail");
		} else {
			// On failure, the server's ReturnValue text is shown as the message.
			MakeToast(result.optString("ReturnValue"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_fk:
			// The type extra "wuhan" goes to ConfirmOrderActivity together with the current Order.
			startActivity(new Intent(this, ConfirmOrderActivity.class)
					.putExtra("Order", order).putExtra("type", "wuhan"));
			break;
		case R.id.btn_order_sqtk:
			// The refund request is sent only from the dialog's positive button. Cancel just
			// closes the dialog.
			new AlertDialog.Builder(this).setTitle(R.string.orders_unsubscribe)
					.setMessage(R.string.orders_unsubscribe_ask)
					.setPositiveButton(R.string.orders_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendRequestWithDialog(UrlSource.unsubscribeOrder(id), null, "unsubscribe");
						}
					}).setNegativeButton(R.string.orders_cancel, null).show();
			break;
		}
	}
}
