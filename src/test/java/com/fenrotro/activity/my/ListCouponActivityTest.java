package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ListCouponActivityTest extends AccountTestBase {

	/** The seed holds 4 coupons of u1001: XD20 expired, XD08 used; only the other two are valid. */
	@Test
	public void couponsListsOnlyTheUnusedUnexpiredOnes() throws Exception {
		openAccountTab("13800000001", "123456");
		assertEquals("2张共15元", text("tvcoupon_value"));
		run("click layout_coupon");
		assertEquals("ListCouponActivity", top().getClass().getSimpleName());
		assertEquals("共2张有效优惠券", text("txthint"));
		assertEquals(Arrays.asList("￥10 | 券号: XD10 | 有效期至: 2030-12-31 23:59", "￥5 | 券号: XD05 | 有效期至: 2030-12-31 23:59"),
				rows("lv_pull2refresh"));

		// one expires now, another is used up: the next open lists the last one alone
		server.store().find("coupons", "id", "c1").addProperty("at_e", "2000-01-01 00:00:00");
		server.store().find("coupons", "id", "c2").addProperty("used", "1");
		server.store().find("coupons", "id", "c3").addProperty("at_e", "2099-01-01 00:00:00");
		run("click topLeftBtn", "click layout_coupon");
		assertEquals("共1张有效优惠券", text("txthint"));
		assertEquals(Arrays.asList("￥20 | 券号: XD20 | 有效期至: 2099-01-01 00:00"), rows("lv_pull2refresh"));
	}
}
