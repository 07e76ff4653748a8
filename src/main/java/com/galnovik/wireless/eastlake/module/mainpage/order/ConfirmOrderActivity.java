/*
 * Shows a read-only summary of the Order passed in the "Order" extra and lets the user pick a
 * payment method before paying. Only the first method (rl_zhifubao) can be selected; the other two
 * rows show a "not supported" toast. The confirm button forwards the same Order and the "type"
 * extra to WebPayActivity, unless the order is in state 1.
 */
package com.galnovik.wireless.eastlake.module.mainpage.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Order;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private Order order;
	/**
	 * Passed through unchanged to WebPayActivity, for example "JZS" when this screen is opened
	 * from JZSWriteOrderActivity.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_confirm_order);

		// The extra must be present, because initView dereferences order's fields straight away.
		order = getIntent().getParcelableExtra("Order");
		type = getIntent().getStringExtra("type");

		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visible().clicked(this);
		mQ.id(R.id.NavigateTitle).text("确认订单");
	}

	private void initView() {
		mQ.id(R.id.tv_ticketname).text(order.s_ticket_name);
		// Builds unit price times count, so price 50.0 and count 2 show as "￥50.0×2".
		mQ.id(R.id.tv_price_num).text("￥" + order.f_ticket_price + "×" + order.i_ticket_num);
		mQ.id(R.id.tv_date).text(order.s_order_time);
		mQ.id(R.id.tv_price).text("￥" + order.f_order_price);
		mQ.id(R.id.tv_username).text(order.s_user_name);
		mQ.id(R.id.tv_phonenumber).text(order.s_user_phone);
		mQ.id(R.id.tv_order_code).text(order.s_order_num);

		mQ.id(R.id.rl_zhifubao).clicked(this);
		mQ.id(R.id.rl_weixin).clicked(this);
		mQ.id(R.id.rl_bank).clicked(this);

		mQ.id(R.id.bt_ok).clicked(this);
	}

	/**
	 * Every indicator is switched off first so at most one is shown as chosen; a value outside 1
	 * to 3 leaves all three off.
	 */
	private void chooseWay(int which) {
		mQ.id(R.id.iv_zhifubao).image(R.drawable.choose_off);
		mQ.id(R.id.iv_weixin).image(R.drawable.choose_off);
		mQ.id(R.id.iv_bank).image(R.drawable.choose_off);
		
		switch (which) {
		case 1:
			mQ.id(R.id.iv_zhifubao).image(R.drawable.choose_on);
			//支付宝支付
			break;
		case 2:
			mQ.id(R.id.iv_weixin).image(R.drawable.choose_on);
			//微信支付
			break;
		case 3:	
			mQ.id(R.id.iv_bank).image(R.drawable.choose_on);
			//银行卡支付
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Toast toast;
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.rl_zhifubao:
			chooseWay(1);
			break;
		case R.id.rl_weixin:
			toast = Toast.makeText(ConfirmOrderActivity.this, "暂不支持微信支付！", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.rl_bank:
			toast = Toast.makeText(ConfirmOrderActivity.this, "暂不支持银行卡支付！", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.bt_ok:
			// State 1 means the order still awaits review, so the toast explains this and the
			// early return keeps this screen open.
			if(order.i_order_state == 1){
				toast = Toast.makeText(ConfirmOrderActivity.this, "该订单需要审核后才能支付，请耐心等待审核完成后前往订单管理进行支付！", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			
			Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
			intent.putExtra("Order", order).putExtra("type", type);
			startActivity(intent);
			// Closes this screen once the payment screen is started, so going back does not return
			// to it.
			finish();
			break;

		default:
			break;
		}
	}
}
