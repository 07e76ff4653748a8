/*
 * Drives booking, paying, listing, detail and refund screens for own tickets and supplier ("JZS")
 * tickets under Robolectric, with ApiServer and OrderApi as the backend. setUp restarts the server
 * and derives a new user id and mobile from one nanoTime value, so a test's lists hold only its
 * own orders unless it switches to a seed user. start sets up each screen, keeps its controller in
 * CONTROLLERS for a later pause or resume, and settles. next waits for a started intent and checks
 * its target. An order moves from a write form to ConfirmOrderActivity, then WebPayActivity, then
 * OrderActivity, with browse playing the WebView's part on the pay URL.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.entity.JZSTicket;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.mainpage.mine.JZSOrder;
import com.galnovik.wireless.eastlake.module.mainpage.mine.JZSOrderDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.Order;
import com.galnovik.wireless.eastlake.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.OrderDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.ConfirmOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.JZSWriteOrderActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WebPayActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.OrderApi;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/** The user whose orders order_seed.json holds (10 own, 2 supplier on 13800000001), none paid. */
	private static final String SEED_USER = "1001";
	/**
	 * Maps each started activity to its controller so a test can pause and resume a screen it
	 * opened earlier. The map is static and entries are never removed.
	 */
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
	private String phone;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// n is below 10^8, so %08d gives eight digits. For example, n = 1234 gives user "ot1234"
		// and phone "13900001234".
		long n = System.nanoTime() % 100000000L;
		KApplication.s_preferences.setUserId("ot" + n);
		phone = String.format("139%08d", n);
	}

	// ---- jobs ----

	@Test
	public void booksTicketAndConfirms() {
		WriteOrderActivity a = start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket()));
		// The plus icon raises the count from 1 to 2. Submitting without contact details is then
		// refused.
		tap(a, R.id.iv_jia);
		assertEquals("2", text(a, R.id.et_num));
		tap(a, R.id.bt_submit);
		assertEquals("请填入具体订单信息！", ShadowToast.getTextOfLatestToast());
		Intent confirm = submitOwn(a);
		Order o = confirm.getParcelableExtra("Order");
		// 2 × 60 = 120. A new order is in state 2, the state every row on the second tab shows.
		assertEquals(2, o.i_ticket_num);
		assertEquals(120f, o.f_order_price, 0.01);
		assertEquals(2, o.i_order_state);
		ConfirmOrderActivity c = start(ConfirmOrderActivity.class, confirm);
		assertEquals(o.s_order_num, text(c, R.id.tv_order_code));
		// The price line shows the unit price times the count.
		assertEquals("￥60.0×2", text(c, R.id.tv_price_num));
	}

	@Test
	public void booksSupplierTicket() {
		Intent confirm = bookSupplier();
		Order o = confirm.getParcelableExtra("Order");
		assertEquals("JZS", confirm.getStringExtra("type"));
		assertTrue(o.s_order_num.startsWith("JZS"));
		assertEquals(2, o.i_ticket_num);
		// 2 × 80 = 160, and the confirm Order carries "localId" in s_order_starttime.
		assertEquals(160f, o.f_order_price, 0.01);
		assertEquals("localId", o.s_order_starttime);
	}

	@Test
	public void paysSupplierOrderAndListShowsPaid() throws Exception {
		Intent confirm = bookSupplier();
		ConfirmOrderActivity c = start(ConfirmOrderActivity.class, confirm);
		// WeChat is refused by toast. Alipay is picked, and OK opens WebPayActivity.
		tap(c, R.id.rl_weixin);
		assertEquals("暂不支持微信支付！", ShadowToast.getTextOfLatestToast());
		tap(c, R.id.rl_zhifubao);
		tap(c, R.id.bt_ok);
		Intent pay = next(c, WebPayActivity.class);
		String code = ((Order) confirm.getParcelableExtra("Order")).s_order_num;
		// markPaid makes the backend treat the order as paid before the pay page runs, so the list
		// shows state 4. markPaid with "used" then gives the consumed label on a fresh list.
		OrderApi.markPaid(code);
		OrderActivity list = payAndReturn(pay);
		assertEquals(4, row(list, code).i_order_state);
		assertEquals("已付款", rowState(list, code));
		OrderApi.markPaid(code, "used");
		list = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		assertEquals("已消费", rowState(list, code));
	}

	@Test
	public void myOrdersTabsPagingDetailDeletePay() throws Exception {
		KApplication.s_preferences.setUserId(SEED_USER);
		OrderActivity a = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		List<Order> rows = rows(a);
		assertEquals(10, rows.size()); // 2 supplier orders by phone + the first 8 own ones
		// Each setRefreshing loads the next page: 10 then 12 rows, and a third pull gets the end
		// toast.
		PullToRefreshListView lv = a.findViewById(R.id.list);
		lv.setRefreshing();
		Idle.settle(300, 10000);
		assertEquals(12, rows(a).size());
		lv.setRefreshing();
		Idle.settle(300, 10000);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

		tap(a, R.id.rl_tab2);
		Idle.settle(300, 10000);
		rows = rows(a);
		assertEquals(5, rows.size()); // the 2 supplier orders, then 3 own ones
		for (Order o : rows) assertEquals(2, o.i_order_state);

		// Outside edit mode a row opens OrderDetailActivity with the row's s_order_id as "id".
		clickRow(a, 2);
		assertEquals(rows.get(2).s_order_id, next(a, OrderDetailActivity.class).getStringExtra("id"));

		tap(a, R.id.Navigaterighttext);
		assertEquals("取消", text(a, R.id.Navigaterighttext));
		// In edit mode the click selects row 2, and delete removes it: 5 − 1 = 4.
		clickRow(a, 2);
		tap(a, R.id.btn_del);
		Idle.settle(300, 10000);
		assertEquals("删除订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(a).size());

		String code = rows(a).get(2).s_order_num;
		// The pay button on an own order opens the confirm screen with type "wuhan", where
		// supplier orders carry "JZS".
		rowView(a, 2).findViewById(R.id.btn_fk).performClick();
		Intent confirm = next(a, ConfirmOrderActivity.class);
		assertEquals("wuhan", confirm.getStringExtra("type"));
		OrderApi.markPaid(code);
		assertEquals("已付款", rowState(payAndReturn(toPay(confirm)), code));
	}

	@Test
	public void supplierOrdersOfAPhoneAfterAnEmptyOneAreListed() {
		KApplication.s_preferences.setUserId("1002"); // seed: phones "" (newest), then 13800000002
		OrderActivity a = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		assertEquals(1, rows(a).size());
		// Supplier rows are marked with "JZS" in s_order_endtime.
		assertEquals("JZS", rows(a).get(0).s_order_endtime);
	}

	@Test
	public void listReportsAPaymentTheAppDidNotReport() throws Exception {
		String code = ((Order) bookSupplier().getParcelableExtra("Order")).s_order_num;
		OrderApi.markPaid(code);
		// the cashier page ran, but the app was gone before it told the supplier
		new URL("http://pay.example:8066/payorder.aspx?code=" + code + "&Flag=jzs").openStream().close();
		OrderActivity list = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		assertEquals("已付款", rowState(list, code));
	}

	@Test
	public void supplierOrderDetailTicketNumberRefundCall() throws Exception {
		Intent confirm = bookSupplier();
		String code = ((Order) confirm.getParcelableExtra("Order")).s_order_num;
		OrderApi.markPaid(code);
		OrderActivity list = payAndReturn(toPay(confirm));
		clickRow(list, indexOf(list, code));
		JZSOrderDetailActivity d = start(JZSOrderDetailActivity.class, next(list, JZSOrderDetailActivity.class));
		assertEquals("2张", text(d, R.id.tv_ticket));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_ticketnum).getVisibility());
		// The ticket number is "T" plus the code without its three-letter "JZS" prefix.
		assertEquals("T" + code.substring(3), text(d, R.id.tv_ticketnum));
		tap(d, R.id.call_kefu);
		// call_kefu starts a tel: intent for the service line.
		assertEquals("tel:02700000000", shadowOf(d).getNextStartedActivity().getDataString());
		refund(d);
		assertEquals("退款申请成功，我们将尽快为您办理!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.btn_order_sqtk).getVisibility());
		// A refund sets isNeedRefreshOrderList. The list's own controller is paused and resumed so
		// it reloads and shows the refunding state.
		assertTrue(KApplication.isNeedRefreshOrderList);
		CONTROLLERS.get(list).pause().resume();
		Idle.settle(500, 15000);
		assertEquals("退款中", rowState(list, code));
		OrderApi.markPaid(code, "refunded");
		list = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		assertEquals("已退款", rowState(list, code));
	}

	// ---- rules and error paths ----

	@Test
	public void invalidMobileIsRefused() {
		WriteOrderActivity a = start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket()));
		type(a, R.id.et_username, "张三");
		// A seven-digit mobile is refused and no screen starts.
		type(a, R.id.et_phonenumber, "1380000");
		tap(a, R.id.bt_submit);
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void clearedQuantityIsRefused() {
		WriteOrderActivity a = start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket()));
		JZSWriteOrderActivity j = start(JZSWriteOrderActivity.class, new Intent().putExtra("ticket", jzsTicket()));
		// Both forms must refuse a cleared count even when contact and mobile are filled.
		for (Activity f : new Activity[] {a, j}) {
			type(f, R.id.et_num, "");
			type(f, R.id.et_username, "李雷");
			type(f, R.id.et_phonenumber, phone);
			tap(f, R.id.bt_submit);
			assertEquals("请填入具体订单信息！", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(f).getNextStartedActivity());
		}
	}

	@Test
	public void todayIsTakenWhenTheServerClockIsAhead() throws Exception {
		WriteOrderActivity a = start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket()));
		JZSWriteOrderActivity j = start(JZSWriteOrderActivity.class, new Intent().putExtra("ticket", jzsTicket()));
		// et_date belongs to the own form and et_endtime to the supplier form. Each gets a
		// currentDate 5 s past the device clock and a cleared field. Picking today must fill the
		// field again.
		for (int id : new int[] {R.id.et_date, R.id.et_endtime}) {
			Activity f = id == R.id.et_date ? a : j;
			aheadOfDevice(f);
			type(f, id, "");
			pickDay(f, id, 0);
			assertFalse(text(f, id).isEmpty());
		}
	}

	@Test
	public void datesBeforeTodayOrStartAfterEndAreRefused() {
		WriteOrderActivity a = start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket()));
		// The default date is today. Yesterday is refused with a toast and the field unchanged,
		// while tomorrow is taken.
		String today = text(a, R.id.et_date);
		pickDay(a, R.id.et_date, -1);
		assertEquals("请选择今天以及今天之后的日期", ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(a, R.id.et_date));
		pickDay(a, R.id.et_date, 1);
		assertFalse(today.equals(text(a, R.id.et_date)));

		JZSWriteOrderActivity j = start(JZSWriteOrderActivity.class, new Intent().putExtra("ticket", jzsTicket()));
		// A start date two days ahead is refused as later than the supplier form's end date.
		pickDay(j, R.id.et_starttime, 2);
		assertEquals("起始日期不能晚于截止日期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidReturnLeavesOrderUnpaid() throws Exception {
		Intent confirm = submitOwn(start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket())));
		WebPayActivity w = start(WebPayActivity.class, toPay(confirm));
		String code = ((Order) confirm.getParcelableExtra("Order")).s_order_num;
		// An unpaid order's pay page does not redirect, so browse stops on it and nothing starts.
		// Back finishes the page, and the list shows the order as unpaid.
		assertEquals("http://pay.example:8066/payorder.aspx?code=" + code + "&Flag=wuhan", browse(w));
		Idle.settle(300, 5000);
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		tap(w, R.id.Navigateleft);
		assertTrue(w.isFinishing());
		OrderActivity list = start(OrderActivity.class, new Intent());
		Idle.settle(500, 15000);
		assertEquals("未付款", rowState(list, code));
	}

	@Test
	public void supplierOrderUnknownToTheBackendLeavesThePayPage() {
		// A supplier order the backend never booked. The callback URL's onPageStarted alone must
		// open OrderActivity and finish the pay page.
		Order o = new Order();
		o.s_order_num = "JZS" + phone;
		o.s_order_starttime = "localId";
		WebPayActivity w = start(WebPayActivity.class, new Intent().putExtra("Order", o).putExtra("type", "JZS"));
		WebView v = w.findViewById(R.id.pay_view);
		shadowOf(v).getWebViewClient().onPageStarted(v, "http://pay.example:8066/call_back_url.aspx", null);
		next(w, OrderActivity.class);
		assertTrue(w.isFinishing());
	}

	@Test
	public void refundOfUnpaidOrderIsRefused() throws Exception {
		Order own = submitOwn(start(WriteOrderActivity.class, new Intent().putExtra("ticket", ticket())))
				.getParcelableExtra("Order");
		OrderDetailActivity od = start(OrderDetailActivity.class, new Intent().putExtra("id", own.s_order_id));
		Idle.settle(300, 10000);
		assertEquals("未付款", text(od, R.id.tv_state));
		assertEquals(View.VISIBLE, od.findViewById(R.id.btn_fk).getVisibility());
		assertEquals(View.GONE, od.findViewById(R.id.btn_order_sqtk).getVisibility());
		// The button is GONE, yet performClick still runs it, so the server's refusal is what the
		// toast shows.
		refund(od); // hidden, and refused by the server all the same
		assertEquals("只有已付款的订单可以退票", ShadowToast.getTextOfLatestToast());

		// a supplier order shown as paid by a stale list is still unpaid at the supplier
		Order o = bookSupplier().getParcelableExtra("Order");
		// PaymentStatus "1" makes the detail screen offer a refund the supplier has no payment
		// for, so the request fails.
		JZSOrder stale = new JZSOrder();
		stale.setOrderNO(o.s_order_num);
		stale.setPaymentStatus("1");
		stale.setStatus("0");
		JZSOrderDetailActivity d = start(JZSOrderDetailActivity.class, new Intent().putExtra("JZSOrder", stale));
		refund(d);
		assertEquals("退款申请失败，请检查您的网络！", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private Ticket ticket() {
		Ticket t = new Ticket();
		t.setId("order-p1");
		t.setName("湖区游船票");
		t.setPrice(60f);
		t.setXuzhi("null");
		t.setJianjie("null");
		return t;
	}

	private JZSTicket jzsTicket() {
		JZSTicket t = new JZSTicket();
		t.setName("湖区成人票");
		t.setPrice("80");
		t.setTicketTypeId(80);
		return t;
	}

	/** Fills contact and mobile on a ready order form, submits, and returns the confirm intent. */
	private Intent submitOwn(WriteOrderActivity a) {
		type(a, R.id.et_username, "张三");
		type(a, R.id.et_phonenumber, phone);
		tap(a, R.id.bt_submit);
		return next(a, ConfirmOrderActivity.class);
	}

	/** The server's clock (the form's currentDate) a few seconds ahead of the device's. */
	private static void aheadOfDevice(Activity a) throws Exception {
		// getDeclaredField does not search superclasses, so currentDate must be declared on the
		// form class itself.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("currentDate");
		f.setAccessible(true);
		f.set(a, new java.util.Date(System.currentTimeMillis() + 5000));
	}

	private Intent bookSupplier() {
		// The supplier form shows the ID-number field, which is filled before submitting two
		// tickets.
		JZSWriteOrderActivity a = start(JZSWriteOrderActivity.class, new Intent().putExtra("ticket", jzsTicket()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ident_id).getVisibility());
		tap(a, R.id.iv_jia);
		type(a, R.id.et_username, "李雷");
		type(a, R.id.et_phonenumber, phone);
		type(a, R.id.et_identid, "420100199001010011");
		tap(a, R.id.bt_submit);
		return next(a, ConfirmOrderActivity.class);
	}

	/** Opens the pay page for a paid order, plays the browser, and returns the order list it opens. */
	private OrderActivity payAndReturn(Intent pay) throws Exception {
		WebPayActivity w = start(WebPayActivity.class, pay);
		// Only a paid order redirects to call_back_url.aspx. The three idle seconds let delayed
		// work run before the list intent is taken.
		assertTrue(browse(w).contains("call_back_url.aspx"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		OrderActivity list = start(OrderActivity.class, next(w, OrderActivity.class));
		Idle.settle(500, 15000);
		return list;
	}

	/** The browser's part: fetch the WebView's URL, follow redirects, report each page to the client. */
	private String browse(WebPayActivity w) throws Exception {
		// Each URL is reported with onPageStarted and fetched without following redirects. A 3xx
		// Location goes to shouldOverrideUrlLoading and becomes the next URL. A non-redirect page
		// gets onPageFinished, and its URL is returned.
		WebView v = w.findViewById(R.id.pay_view);
		WebViewClient client = shadowOf(v).getWebViewClient();
		String url = shadowOf(v).getLastLoadedUrl();
		while (true) {
			client.onPageStarted(v, url, null);
			HttpURLConnection h = (HttpURLConnection) new URL(url).openConnection();
			h.setInstanceFollowRedirects(false);
			// Dividing the code by 100 matches any 3xx status.
			String location = h.getResponseCode() / 100 == 3 ? h.getHeaderField("Location") : null;
			h.getInputStream().close();
			if (location == null) {
				client.onPageFinished(v, url);
				return url;
			}
			client.shouldOverrideUrlLoading(v, location);
			url = location;
		}
	}

	/** Presses the refund button (btn_order_sqtk) and confirms. */
	private void refund(Activity d) {
		tap(d, R.id.btn_order_sqtk);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.settle(300, 10000);
	}

	private void pickDay(Activity a, int id, int days) {
		tap(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Sets the dialog to today plus days and presses OK. The idle lets the field update or the
		// toast run.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		T a = ac.get();
		CONTROLLERS.put(a, ac);
		Idle.settle(300, 10000);
		return a;
	}

	private static Intent toPay(Intent confirm) {
		ConfirmOrderActivity c = start(ConfirmOrderActivity.class, confirm);
		tap(c, R.id.bt_ok);
		return next(c, WebPayActivity.class);
	}

	private static Intent next(Activity a, Class<?> c) {
		// peek does not consume the intent, so the get that follows takes exactly the one that
		// appeared. Idle.until returns false after 10 s, which fails the test.
		assertTrue(Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static ListView listView(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	private static List<Order> rows(Activity a) {
		ListView lv = listView(a);
		List<Order> out = new ArrayList<>();
		// Position 0 is the header and the last position is the footer. An adapter count of 12
		// gives items 1 to 10, which is 10 orders.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) out.add((Order) lv.getAdapter().getItem(i));
		return out;
	}

	private static int indexOf(Activity a, String code) {
		List<Order> rows = rows(a);
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).s_order_num.equals(code)) return i;
		throw new AssertionError("no row " + code);
	}

	private static Order row(Activity a, String code) {
		return rows(a).get(indexOf(a, code));
	}

	private static View rowView(Activity a, int i) {
		ListView lv = listView(a);
		// Adds 1 for the header, so i is the same index as in rows.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String rowState(Activity a, String code) {
		return ((TextView) rowView(a, indexOf(a, code)).findViewById(R.id.tv_state)).getText().toString();
	}

	private static void clickRow(Activity a, int i) {
		ListView lv = listView(a);
		// The outer position i + 1 is passed as both position and id.
		lv.performItemClick(rowView(a, i), i + 1, i + 1);
	}

	private static void tap(Activity a, int id) {
		// Unlike the helpers that settle, this only clicks, so callers settle or call next when a
		// reply is needed.
		assertNotNull(a.findViewById(id));
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
