/*
 * Lets the user order the ticket passed in the "ticket" extra: it shows the ticket details, a
 * quantity stepper and a visit date, then submits an order. On start it requests the server time.
 * That response is parsed on a worker thread into currentDate, which the date picker uses as the
 * earliest day it accepts, and the parsed date is then shown in the date field on the UI thread.
 * Submission requires a logged-in user id, filled fields, a digits-only quantity and a mobile
 * number that passes the format check. PlaceTheOrder builds an Order from the reply and hands it
 * to ConfirmOrderActivity with type "wuhan". GetProductResult can rebuild the ticket from a
 * product reply and redraw the views.
 */
package com.galnovik.wireless.eastlake.module.mainpage.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Order;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.util.CheckMobileAndMail;
import com.galnovik.wireless.eastlake.util.TypeUtil;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WriteOrderActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_num;
	private EditText et_date;
	private EditText et_username;
	private EditText et_phonenumber;
	private RelativeLayout rl_pop_jianjie;// 背景的popwindow
	/**
	 * Re-parsed from et_num on each plus or minus tap, so typed edits are picked up.
	 */
	private int num = 1;

	private Ticket mTicket;

	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private Calendar calendar = null;
	SimpleDateFormat sdf;
	SimpleDateFormat sdf1;
	/**
	 * Kept so PlaceTheOrder can tell its own response by URL.
	 */
	private String s_url_order;
	private Order o;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_order);
		s_url_order = UrlSource.PlaceTheOrder();
		mTicket = (Ticket) getIntent().getSerializableExtra("ticket");
		initViewTicket();
		initTitle();
		getSystemDate();
		// Device time is the floor for date choices until the server time arrives and replaces it.
		currentDate = new Date();
	}

	/**
	 * The callback compares against this to ignore responses for other URLs.
	 */
	private String requestUrl = "";
	private Date currentDate;

	// 获取系统时间
	private void getSystemDate() {
		requestUrl = UrlSource.getSystemDate();
		sendRequestWithDialog(UrlSource.getSystemDate(), null,
				"getSystemDateResult");
	}

	public void getSystemDateResult(final String url, final JSONObject result,
			AjaxStatus status) {
		if (url.equals(requestUrl)) {
			if (result != null) {
				new Thread() {
					public void run() {
						if (result.optInt("Result") == 1) {
							// 获取时间
							String dateStr = result.optString("ReturnValue");
							// Turns text shaped like "yyyy-MM-ddTHH:mm:ss.fff" into "yyyy-MM-dd
							// HH:mm:ss" by keeping the first 19 characters and putting a space in
							// place of character 10.
							dateStr = dateStr.substring(0, 19);
							dateStr = dateStr.substring(0, 10) + " "
									+ dateStr.substring(11, 19);
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								currentDate = format.parse(dateStr);
							} catch (Exception e) {
								// If parsing fails, the device clock is used instead.
								currentDate = new Date();
							}
							// Views must not be touched from this worker thread, so the field
							// update is posted to the UI thread.
							UIHandler.sendEmptyMessage(1, new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									sdf1=new  SimpleDateFormat("yyyy年MM月dd日");
									mQ.id(R.id.et_date).text(sdf1.format(currentDate));
									return false;
								}
							});
						}
					}
				}.start();
			}
		}
	}

	public void GetProductResult(String url, JSONObject result,
			AjaxStatus status) {
		if (result != null) {
			try {
				JSONObject childobject;
				// The get* calls throw when a key is missing. The exception is caught, which can
				// leave mTicket only partly filled, and the views are redrawn from it anyway.
				childobject = result.getJSONObject("ReturnValue");
				mTicket = new Ticket();
				mTicket.setId(getIntent().getStringExtra("productId"));
				mTicket.setName(childobject.getString("ProductName"));
				mTicket.setPrice((float) childobject.getDouble("SalePrice"));
				mTicket.setImgurl(childobject.optString("UrlReduce"));

				mTicket.setXuzhi(childobject.optString("PurchaseNote"));
				mTicket.setJianjie(childobject.optString("Summary"));
				// Keeps only the first 10 characters, the yyyy-MM-dd date part.
				mTicket.setJiezhiriqi(childobject.optString(
						"EffectiveEndDate").substring(0, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
			initViewTicket();
			initTitle();
		} else {
			MakeToast("请检查您的网络！");
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE)
				.clicked(this);
		mQ.id(R.id.NavigateTitle).text("填写订单");
		sdf1=new  SimpleDateFormat("yyyy年MM月dd日");
		// The field first shows the device date; the server date overwrites it when it arrives.
		mQ.id(R.id.et_date).text(sdf1.format(new Date()));
		mQ.id(R.id.ll_pxsm).clicked(this);
		rl_pop_jianjie = (RelativeLayout) findViewById(R.id.rl_pop_jianjie);
		rl_pop_jianjie.setOnClickListener(this);

	}

	private void initViewTicket() {
		mImageLoader.setImageView(mQ.id(R.id.iv_image), mTicket.getImgurl(),
				R.drawable.icon_zhijiao);
		mQ.id(R.id.tv_name).text(mTicket.getName());
		mQ.id(R.id.tv_price).text("￥" + mTicket.getPrice());

		// The literal text "null" counts as no purchase notes and is shown as 无.
		if (mTicket.getXuzhi().equals("null")) {
			mQ.id(R.id.tv_xuzhi).text("无");
		} else {
			mQ.id(R.id.tv_xuzhi).text(mTicket.getXuzhi());
		}

		mQ.id(R.id.iv_jian).clicked(this);
		mQ.id(R.id.iv_jia).clicked(this);

		// An empty end date hides the validity line instead of showing a bare prefix.
		if (!mTicket.getJiezhiriqi().equals("")) {
			mQ.id(R.id.tv_jiezhiriqi).text("有效期至"
					+ mTicket.getJiezhiriqi());
		} else {
			mQ.id(R.id.tv_jiezhiriqi).visibility(View.GONE);
		}
		et_num = (EditText) findViewById(R.id.et_num);
		et_date = (EditText) findViewById(R.id.et_date);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		mQ.id(R.id.bt_submit).clicked(this);

		if (mTicket.getJianjie().equals("null")) {
			mQ.id(R.id.tv_jianjie).text("无");
		} else {
			mQ.id(R.id.tv_jianjie).text(mTicket.getJianjie());
		}
		et_date.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.et_date:// 日期点击
			this.showDialog(DATE_DIALOG);
			break;
		case R.id.ll_pxsm:
			rl_pop_jianjie.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_jian:
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				// The count never drops below 1; for example 3 becomes 2, and 1 or 0 becomes 1.
				if (num > 1) {
					num--;
					et_num.setText(num + "");
				} else {
					et_num.setText("1");
				}
			}
			break;
		case R.id.iv_jia:
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				// No upper limit is applied to the quantity.
				num++;
				et_num.setText(num + "");
			}
			break;
		case R.id.bt_submit:
			// An empty user id means no one is logged in, so nothing is checked or sent.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				if (!TextUtils.isEmpty(et_date.getText().toString())
						&& !TextUtils.isEmpty(et_phonenumber.getText()
								.toString())
						&& !TextUtils.isEmpty(et_username.getText().toString())
						&& isNumInEditText(et_num)) {
					// The mobile format is only checked after every field is known to be
					// non-empty.
					if (CheckMobileAndMail.isMobileNO(et_phonenumber.getText()
							.toString())) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uId", KApplication.s_preferences
								.getUserId());
						params.put("uName", et_username.getText().toString());
						params.put("uPhone", et_phonenumber.getText()
								.toString());
						params.put("pId", mTicket.getId());
						params.put("Qty",
								Integer.parseInt(et_num.getText().toString()));
						// The date is sent exactly as displayed, in the yyyy年M月d日 form that the
						// picker writes.
						params.put("ChooseTime", et_date.getText().toString());
						sendRequestWithDialog(s_url_order, params,
								"PlaceTheOrder");
					} else {
						Toast.makeText(this, "请填写正确的手机号码！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请填入具体订单信息！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				MakeToast("请登录后操作");
			}
			break;
		case R.id.rl_pop_jianjie:
			rl_pop_jianjie.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 提交下单返回结果
	public void PlaceTheOrder(final String url, JSONObject result,
			final AjaxStatus status) {
		Log.e("WriteOrderActivity", "PlaceTheOrder============================0");
		// Case-insensitive match against the order URL; a null result is ignored without any
		// message.
		if (url.equalsIgnoreCase(s_url_order)) {
			Log.e("WriteOrderActivity", "PlaceTheOrder============================1");
			if (result != null) {
				Log.e("WriteOrderActivity", "PlaceTheOrder============================2");
				// Result 1 means the order was created; otherwise ReturnValue carries the message
				// text shown in the toast.
				if (result.optInt("Result") == 1) {
					Log.e("WriteOrderActivity", "PlaceTheOrder============================3");
					JSONObject jObject = result.optJSONObject("ReturnValue");
					// Fully qualified because entity.Order is imported; this Order is the
					// Parcelable that the confirm and pay screens read.
					com.galnovik.wireless.eastlake.module.mainpage.mine.Order order = new com.galnovik.wireless.eastlake.module.mainpage.mine.Order();
					order.f_order_price = (float) jObject.optDouble("Amount");
					order.s_order_num = jObject.optString("Code");
					order.s_ticket_name = jObject.optString("ProductName");
					order.s_order_id = jObject.optString("ID");
					order.s_order_starttime = jObject
							.optString("EffectiveStartDate");
					order.s_order_endtime = jObject
							.optString("EffectiveEndDate");
					order.f_ticket_price = (float) jObject.optDouble("Price");
					order.i_ticket_num = jObject.optInt("Qty");
					order.i_order_state = jObject.optInt("Status");
					order.i_trade_state = jObject.optInt("TradeStatus");
					order.s_order_time = jObject.optString("CreateTime");
					order.s_order_time = TypeUtil
							.parseSqlDateTime(order.s_order_time);
					order.s_user_name = et_username.getText().toString();
					order.s_user_phone = et_phonenumber.getText().toString();
					startActivity(new Intent(WriteOrderActivity.this,
							ConfirmOrderActivity.class).putExtra("Order", order).putExtra("type", "wuhan"));
					finish();
				} else {
					Toast.makeText(this, result.optString("ReturnValue"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Returns true only for non-empty, all-digit text. For example, "12" is true, "1a" is false
	 * and shows a toast, and an empty field is false without a toast.
	 */
	private boolean isNumInEditText(EditText et) {
		boolean result = false;
		String content = et.getText().toString();
		if (!content.equals("")) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(content);
			if (m.matches()) {
				result = true;
			} else {
				Toast.makeText(this, "请输入数字", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG:
			// The picker opens on the device's current date.
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							Date selectDate = new Date();
							selectDate.setYear(year);
							selectDate.setMonth(month + 1);
							selectDate.setDate(dayOfMonth);
							Calendar cal = Calendar.getInstance();
							// Compares the end of the chosen day, 23:59:59, with currentDate so
							// that any time today passes. For example, if currentDate is today at
							// 10:00, choosing today gives 23:59:59, which is not before it, so the
							// date is accepted, while yesterday is rejected.
							cal.set(year, month, dayOfMonth, 23, 59, 59);
							if (!cal.getTime().before(currentDate)) {
								// DatePicker months are 0-based, so 1 is added for display.
								et_date.setText(year + "年" + (month + 1) + "月"
										+ dayOfMonth + "日");
							} else {
								MakeToast("请选择今天以及今天之后的日期");
							}

						}
					}

					, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;

		case TIME_DIALOG:

			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// The time picker writes its choice into the same et_date field,
							// replacing any date.
							et_date.setText("您选择了：" + hourOfDay + "时" + minute
									+ "分");
						}
					}

					, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					false);
			break;
		}
		return dialog;
	}

}
