/*
 * Order form for a JZSTicket received in the "ticket" extra, collecting a date range, ticket
 * count, name, phone and ID number. On start it asks the server for the current time and uses it
 * as the earliest date the pickers allow. Submitting first posts a signed order to the
 * JZSaddOrderInfo endpoint, whose JZSPlaceTheOrder callback passes the returned order number to
 * AddThirdOrder for a second request. That request's callback fills the local Order and opens
 * ConfirmOrderActivity with type "JZS". count, allPrice, startTime, endTime and orderNo are set by
 * earlier steps and read by later ones, so the steps must run in that order.
 */
package com.galnovik.wireless.eastlake.module.mainpage.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.JZSTicket;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Order;
import com.galnovik.wireless.eastlake.util.CheckMobileAndMail;
import com.galnovik.wireless.eastlake.util.DateTimeTool;
import com.galnovik.wireless.eastlake.util.MD5;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JZSWriteOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes that showDialog passes to onCreateDialog to pick which picker to build.
	 */
	private static final int START_DATE_DIALOG = 0;
	private static final int END_DATE_DIALOG = 1;
	private JZSTicket mTicket;
	private EditText et_endtime, et_num, et_starttime, et_username,
			et_phonenumber, et_identid;
	private com.galnovik.wireless.eastlake.entity.Order entityOrder;
	/**
	 * startTime and endTime are set on submit in yyyy-MM-dd form and reused by AddThirdOrder;
	 * orderNo comes from the first server response.
	 */
	private String endTime, orderNo, startTime;
	private String serialId;
	/**
	 * Ticket count times unit price, computed on submit; for example, 3 tickets at "45.5" give
	 * 136.5.
	 */
	private double allPrice;
	private int count;
	private RelativeLayout rl_pop_jianjie;
	/**
	 * The earliest allowed day for both pickers; it holds device time until a successful
	 * server-time response replaces it.
	 */
	private Date currentDate;
	SimpleDateFormat sdf1, sdf;

	/**
	 * Last value read from or written to the count field by the minus and plus buttons.
	 */
	private int num = 1;
	private Calendar calendar = null;
	/**
	 * Remembers the server-time URL so getSystemDateResult ignores responses for other URLs.
	 */
	private String requestUrl = "";
	/**
	 * Filled only after the second request succeeds, then sent to the confirm screen.
	 */
	Order order = new Order();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_jzsorder);
		mTicket = (JZSTicket) getIntent().getSerializableExtra("ticket");
		initViewTicket();
		initTitle();
		getSystemDate();
		currentDate = new Date();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visible().clicked(this);
		mQ.id(R.id.NavigateTitle).text("填写订单");
		mQ.id(R.id.ll_pxsm).clicked(this);
		rl_pop_jianjie = (RelativeLayout) findViewById(R.id.rl_pop_jianjie);
		rl_pop_jianjie.setOnClickListener(this);
	}

	// 获取当前系统时间
	private void getSystemDate() {
		requestUrl = UrlSource.getSystemDate();
		sendRequestWithDialog(UrlSource.getSystemDate(), null,
				"getSystemDateResult");
	}

	public void getSystemDateResult(String url, JSONObject result,
			AjaxStatus status) {
		// Acts only for the remembered URL with a non-null body; any other response leaves the
		// device time and empty date fields in place.
		if (url.equals(requestUrl) && result != null) {
			new Thread() {
				@Override
				public void run() {
					if (result.optInt("Result") == 1) {
						String dateStr = result.optString("ReturnValue");
						// Needs at least 19 characters: it keeps the first 19 and puts a space in
						// place of the separator at index 10, so a "yyyy-MM-dd?HH:mm:ss..." value
						// becomes "yyyy-MM-dd HH:mm:ss".
						dateStr = dateStr.substring(0, 19);
						String date = dateStr.substring(0, 10) + " "
								+ dateStr.substring(11, 19);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							currentDate = format.parse(date);
						} catch (Exception e) {
							// If parsing fails, it falls back to device time so the pickers still
							// have a lower bound.
							currentDate = new Date();
						}

						// The text updates are handed to UIHandler's callback instead of being
						// made on the worker thread started above.
						UIHandler.sendEmptyMessage(1, new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								// Both fields start as the same day, in the same pattern the
								// submit handler parses back.
								sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
								mQ.id(R.id.et_starttime).text(
										sdf1.format(currentDate));
								mQ.id(R.id.et_endtime).text(
										sdf1.format(currentDate));
								return false;
							}
						});

					}
				}
			}.start();
		}
	}

	private void initViewTicket() {
		mQ.id(R.id.ll_ident_id).visible();
		mImageLoader.setImageView(mQ.id(R.id.iv_image), mTicket.getImg(),
				R.drawable.icon_zhijiao);
		mQ.id(R.id.tv_name).text(mTicket.getName());
		mQ.id(R.id.tv_price).text("￥" + mTicket.getPrice());
		// The notice block is shown only when the description is non-null and non-empty.
		if (mTicket.getProDesc() != null && !mTicket.getProDesc().equals("")) {
			
			mQ.id(R.id.ll_xuzhi).visibility(View.VISIBLE);
			
			
			mQ.id(R.id.tv_xuzhi).text(mTicket.getProDesc());
		}else {
			
			mQ.id(R.id.ll_xuzhi).visibility(View.GONE);
			
		}

		mQ.id(R.id.iv_jian).clicked(this);
		mQ.id(R.id.iv_jia).clicked(this);

		et_num = (EditText) findViewById(R.id.et_num);
		et_starttime = (EditText) findViewById(R.id.et_starttime);
		et_endtime = (EditText) findViewById(R.id.et_endtime);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_identid = (EditText) findViewById(R.id.et_identid);

		et_starttime.setOnClickListener(this);
		et_endtime.setOnClickListener(this);
		mQ.id(R.id.bt_submit).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_pxsm:
			rl_pop_jianjie.setVisibility(View.VISIBLE);
			break;
		case R.id.et_starttime:
			showDialog(START_DATE_DIALOG);
			break;
		case R.id.et_endtime:
			showDialog(END_DATE_DIALOG);
			break;
		// Decrements but never goes below 1: "3" becomes "2", while "1" and "0" both become "1".
		// Non-digit text only raises the toast from isNumInEditText.
		case R.id.iv_jian:
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				if (num > 1) {
					num--;
					et_num.setText(num + "");
				} else
					et_num.setText("1");
			}
			break;
		case R.id.iv_jia:
			// Increments with no upper bound.
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				num++;
				et_num.setText(num + "");
			}
			break;
		case R.id.bt_submit:
			// An empty user id means the user is not logged in, so only a login toast is shown.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				// The ID-number field is not part of this check, so it may be sent empty.
				if (TextUtils.isEmpty(et_starttime.getText().toString())
						|| TextUtils.isEmpty(et_endtime.getText().toString())
						|| TextUtils.isEmpty(et_phonenumber.getText()
								.toString())
						|| TextUtils
								.isEmpty(et_username.getText().toString())
						|| !isNumInEditText(et_num)) {
					Toast.makeText(this, "请填入具体订单信息！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (!CheckMobileAndMail.isMobileNO(et_phonenumber.getText()
						.toString())) {
					Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				count = Integer.parseInt(et_num.getText().toString());
				double price = Double.parseDouble(mTicket.getPrice());
				// The price string is parsed again here, so a non-numeric ticket price fails at
				// this point.
				allPrice = count * Double.parseDouble(mTicket.getPrice());
				String AccountID = "YOUR_ACCOUNT_ID";
				String preMd5Pwd = "YOUR_PASSWORD";
				// The signature is MD5 of account id, then MD5 of the password, then the request
				// day in yyyy-MM-dd, concatenated in that order.
				String pwd = MD5.getMD5(preMd5Pwd);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String ReqTime = sdf.format(new Date()).toString();
				String DigitalSign = String.format("%s%s%s", AccountID, pwd,
						ReqTime);
				DigitalSign = MD5.getMD5(DigitalSign);

				SimpleDateFormat serialFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// The serial id is "jzs" plus a second-precision timestamp, and it is stored in
				// preferences before the request is sent.
				serialId = "jzs" + serialFormat.format(new Date()).toString();
				Date startDate = null;
				Date endDate = null;
				// Reads back the display pattern used by the date fields and the pickers, then
				// reformats it to yyyy-MM-dd for the request.
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					startDate = format.parse(et_starttime.getText().toString());
					endDate = format.parse(et_endtime.getText().toString());
				} catch (Exception e) {
					
				}
				
				startTime =  new SimpleDateFormat("yyyy-MM-dd").format(startDate).toString();
				endTime = new SimpleDateFormat("yyyy-MM-dd").format(endDate).toString();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("accountID", AccountID);
				params.put("digitalSign", DigitalSign);
				params.put("expiryDate", endTime+ "");
				params.put("identityCard", et_identid.getText().toString());
				params.put("playDate", startTime);
				params.put("reqTime", ReqTime);
				params.put("serialId", serialId);
				params.put("settlementPrice", allPrice);
				params.put("ticketCount", count);
				params.put("ticketPrice", price);
				params.put("ticketTypeId", mTicket.getTicketTypeId());
				params.put("travelerMobile", et_phonenumber.getText().toString());
				params.put("travelerName", et_username.getText().toString());
				KApplication.s_preferences.setSerialId(serialId);
				sendRequestWithDialog(UrlSource.JZSaddOrderInfo(), params,
						"JZSPlaceTheOrder");
			} else {
				MakeToast("请登录后操作");
			}
			break;
		case R.id.rl_pop_jianjie:
			// Tapping the overlay hides it, and the case then falls through to default, which only
			// breaks.
			rl_pop_jianjie.setVisibility(View.GONE);
		default:
			break;
		}
	}

	public void JZSPlaceTheOrder(String url, JSONObject result,
			AjaxStatus status) {
		// Only the add-order URL is handled: rspCode "0000" leads to the second request, any other
		// code shows a failure toast, and a null body shows a network toast.
		if (url.equalsIgnoreCase(UrlSource.JZSaddOrderInfo())) {
			if (result != null) {
				if (result.optString("rspCode").equals("0000")) {
					orderNo = result.optString("orderNO");

					AddThirdOrder(orderNo);
				} else {
					MakeToast("订单提交失败");
				}
			} else {
				MakeToast("网络不给力");
			}
		}
	}

	/**
	 * Empty text returns false without a toast. Text is accepted only if it is made entirely of
	 * digits, so "0" passes and "2a" shows a toast and returns false.
	 */
	private boolean isNumInEditText(EditText et) {
		boolean isNumber = false;
		String str = et.getText().toString();
		if (!str.equals("")) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(str);
			if (m.matches()) {
				isNumber = true;
			} else {
				Toast.makeText(this, "请输入数字", Toast.LENGTH_SHORT).show();
			}
		}
		return isNumber;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG:
			// Each picker opens on today's device date.
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The month argument is zero-based, so it is incremented, and single
							// digits are zero-padded; month 2 and day 5 become "03" and "05".
							String mo = (month + 1) + "";
							String day = dayOfMonth + "";
							if (month + 1 < 10)
								mo = "0" + mo;
							if (dayOfMonth < 10)
								day = "0" + day;

							Date selectDate = new Date();
							selectDate.setYear(year);
							selectDate.setMonth((month + 1));
							selectDate.setDate(dayOfMonth);

							Calendar cal = Calendar.getInstance();
							// The check uses 23:59:59 of the chosen day, so today is accepted even
							// though its start lies before currentDate.
							cal.set(year, month, dayOfMonth, 23, 59, 59);
							if (!cal.getTime().before(currentDate)) {
								String date = year + "年" + mo + "月" + day + "日";
								if (!et_endtime.getText().toString()
										.equals("")) {
									// The start date is kept only when
									// DateTimeTool.compareDate(start, end) returns false;
									// otherwise the toast says the start cannot be later than the
									// end.
									if (!DateTimeTool.compareDate(date, et_endtime.getText().toString())) {
										et_starttime.setText(date);
									} else {
										MakeToast("起始日期不能晚于截止日期");
									}
								} else {
									et_starttime.setText(date);
								}
							} else {
								MakeToast("请选择今天以及今天之后的日期");
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case END_DATE_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String mo = (month + 1) + "";
							String day = dayOfMonth + "";
							if (month + 1 < 10)
								mo = "0" + mo;
							if (dayOfMonth < 10)
								day = "0" + day;

							Date selectDate = new Date();
							selectDate.setYear(year);
							selectDate.setMonth((month + 1));
							selectDate.setDate(dayOfMonth);

							Calendar cal = Calendar.getInstance();
							cal.set(year, month, dayOfMonth, 23, 59, 59);
							if (!cal.getTime().before(currentDate)) {
								String date = year + "年" + mo + "月" + day + "日";
								if (!et_starttime.getText().toString()
										.equals("")) {
									// This mirrors the start picker, but the chosen day is passed
									// as the second argument and becomes the end date.
									if (!DateTimeTool.compareDate(et_starttime.getText().toString(), date)) {
										et_endtime.setText(date);
									} else {
										MakeToast("起始日期不能晚于截止日期");
									}
								} else {
									et_endtime.setText(date);
								}
							} else {
								MakeToast("请选择今天以及今天之后的日期");
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/**
	 * Reuses count, allPrice, startTime and endTime from the submit handler, so it must follow a
	 * successful submit; ticketNum is the order number from the first response.
	 */
	public void AddThirdOrder(String ticketNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", KApplication.s_preferences.getUserId());
		params.put("UserName", et_username.getText().toString());
		params.put("UserTelephone", et_phonenumber.getText().toString());
		params.put("ProductName", mTicket.getName());
		params.put("Qty", count);
		params.put("IdentityCard", et_identid.getText().toString());
		params.put("Amount", allPrice);
		params.put("PayType", 1);
		params.put("Code", ticketNum);
		params.put("StartDate", startTime);
		params.put("EndDate", endTime);
		sendRequestWithDialog(UrlSource.AddThirdOrder(), params,
				"AddThirdOrder");
	}

	public void AddThirdOrder(String url, JSONObject result,
			AjaxStatus status) {
		if (url.equalsIgnoreCase(UrlSource.AddThirdOrder())) {
			if (result != null) {
				// Only Result 1 opens the confirm screen; any other result or a null body ends
				// with nothing shown.
				if (result.optInt("Result") == 1) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date()).toString();

					order.s_ticket_name = mTicket.getName();
					order.f_ticket_price = Float.parseFloat(mTicket.getPrice());
					order.i_ticket_num = count;
					order.s_order_time = date;
					// allPrice is turned into a string and then into a float to fit the Order
					// field.
					order.f_order_price = Float.parseFloat(Double
							.toString(allPrice));
					order.s_user_name = et_username.getText().toString();
					order.s_user_phone = et_phonenumber.getText().toString();
					order.s_order_num = orderNo;
					// The start-time field is set to the literal "localId", not to a date.
					order.s_order_starttime = "localId";

					startActivity(new Intent(JZSWriteOrderActivity.this,
							ConfirmOrderActivity.class).putExtra("Order", order)
							.putExtra("type", "JZS"));
				}
			}
		}
	}
}
