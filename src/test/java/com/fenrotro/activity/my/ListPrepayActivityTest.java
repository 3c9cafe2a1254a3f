/*
 * Checks the prepaid balance on the account tab and the ledger screen behind it. Each ledger row
 * shows the balance before, the amount, the balance after, the order number and the note, newest
 * first.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ListPrepayActivityTest extends AccountTestBase {

	@Test
	public void prepaidShowsTheBalanceAndTheLedgerNewestFirst() throws Exception {
		openAccountTab("13800000001", "123456");
		assertEquals("145.00", text("tvyfk_value"));
		run("click layout_yfk");
		assertEquals("ListPrepayActivity", top().getClass().getSimpleName());
		assertEquals("当前余额:145.00", text("txthint"));
		assertEquals(Arrays.asList(
				"前:200.00  -55.00  后：145.00 | 單號：XD263000001 | 订单付款 sn:pp2 | 2026-11-03 18:20:00 运费支付 -55.00",
				"前:0.00  200.00  后：200.00 | 單號： | 在线充值 sn:pp1 | 2026-10-01 09:00:00 充值 200.00"),
				rows("lv_pull2refresh"));

		// a new movement: the total is the balance after it, and it heads the list
		server.store().ledgerRow("prepay", "u1001", "充值", 30.5, "在线充值", "");
		// Going back and reopening the screen reloads the ledger after the store change.
		run("click topLeftBtn", "click layout_yfk");
		// The new movement of 30.5 is added to the 145.00 balance, giving 175.50, shown with two
		// decimals.
		assertEquals("当前余额:175.50", text("txthint"));
		assertEquals(3, rows("lv_pull2refresh").size());
		assertEquals(true, rows("lv_pull2refresh").get(0).startsWith("前:145.00  30.50  后：175.50"));
	}
}
