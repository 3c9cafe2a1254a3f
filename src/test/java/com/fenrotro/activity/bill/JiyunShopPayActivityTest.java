/*
 * Checks the pay screen at the end of the ship flow: the quote less the best usable coupon and
 * optional points, the payment, and how the coupons, points and prepaid balance then read on the
 * account tab. A second test cancels the screen's loading dialog and still pays.
 */
package com.fenrotro.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.activity.my.ListCouponActivity;
import com.fenrotro.activity.my.ListScoreActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** Paying the new order with a coupon and points. */
public class JiyunShopPayActivityTest extends ShipFlowTestBase {

	@Test
	public void payWithACouponAndPointsAsTheAccountScreensThenShow() throws Exception {
		toGoods();
		fillGoods();
		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunShopPayActivity, 5000));
		assertEquals("订单提交成功", toast());
		JsonObject bill = lastBill();
		assertEquals(bill.get("id").getAsString(), extra("g_orderid"));
		assertEquals("pt_dogj", extra("g_paytype"));
		// the quote, the best usable coupon (XD10: 10 off from 50), 175 points worth 1.75
		assertEquals("55.00", text("txt_pay_fee_total"));
		assertEquals("10.00", text("txt_pay_fee_coupon"));
		assertEquals("45.00", text("txt_pay_fee"));
		assertEquals("可用积分175分", text("txt_fee_score_hint"));

		run("click txt_pay_fee_coupon");
		assertTrue(top() instanceof SelCouponActivity);
		assertEquals(2, count("lv_pull2refresh"));
		pick("券号: XD05");
		// The other coupon takes only 5 off the 55.00 quote, leaving 50.0.
		assertEquals("5", text("txt_pay_fee_coupon"));
		assertEquals("50.0", text("txt_pay_fee"));
		run("click layout_item_score_right");
		// Using the 175 points, each worth 0.01, takes 1.75 more off: 50.0 - 1.75 = 48.25.
		assertEquals("48.25", text("txt_pay_fee"));

		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof HomeActivity, 5000));
		assertEquals("订单提交成功", toast());
		assertEquals("1", bill.get("b_pay").getAsString());
		assertEquals("已付款", bill.get("bill_status").getAsString());
		assertEquals("1", server.store().find("coupons", "id", "c2").get("used").getAsString());
		// Only the coupon actually used, c2, is marked used; c1 stays usable.
		assertEquals("0", server.store().find("coupons", "id", "c1").get("used").getAsString());

		// the account tab: one coupon left, the points spent, the rest taken from the prepaid balance
		run("click tab_my");
		assertTrue(app.waitFor(() -> "1张共10元".equals(text("tvcoupon_value")), 5000));
		assertEquals("0", text("tvvantages_value"));
		// The prepaid balance falls by the 48.25 paid, so 96.75 after means 145.00 before.
		assertEquals("96.75", text("tvyfk_value"));
		run("click layout_coupon");
		assertTrue(top() instanceof ListCouponActivity);
		assertTrue(app.waitFor(() -> count("lv_pull2refresh") == 1, 5000));
		assertTrue(texts(row("lv_pull2refresh", 0)).contains("XD10"));
		run("back", "click layout_vantages");
		assertTrue(top() instanceof ListScoreActivity);
		assertTrue(app.waitFor(() -> count("lv_pull2refresh") == 3, 5000));
		String spent = texts(row("lv_pull2refresh", 0));
		assertTrue(spent, spent.contains(bill.get("cc").getAsString()) && spent.contains("-175"));
		List<JsonObject> prepay = server.store().mine("prepay", "u1001");
		// The last prepaid record carries the payment as a negative amount.
		assertEquals("-48.25", prepay.get(prepay.size() - 1).get("cur_money").getAsString());
	}

	@Test
	public void withItsLoadingCancelledTheScreenStillPaysAndKeepsAQuotedRemark() throws Exception {
		toGoods();
		fillGoods();
		view("btnCommit").performClick();
		repliesArrived();
		synchronized (server) { // the stand-in answers nothing while the test holds it
			assertTrue(app.waitFor(() -> top() instanceof JiyunShopPayActivity, 5000));
			// The pay screen's loading is cancelled while no reply can come; the rest of the test
			// shows the screen still loads and pays afterwards.
			dialog().cancel();
		}
		app.idle();
		run("click btnshoplink");
		assertTrue(top() instanceof JiyunShopPayActivity);
		run("type edtpay_rem Tom's door", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof HomeActivity, 5000));
		// A remark holding an apostrophe is stored unchanged.
		assertEquals("Tom's door", lastBill().get("pay_rem").getAsString());
	}
}
