/*
 * Checks the points total on the account tab and the points ledger: 120 on registration plus 55 on
 * a signed order gives 175, and the later entry is listed first.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ListScoreActivityTest extends AccountTestBase {

	@Test
	public void pointsShowTheBalanceAndTheLedgerNewestFirst() throws Exception {
		openAccountTab("13800000001", "123456");
		assertEquals("175", text("tvvantages_value"));
		run("click layout_vantages");
		assertEquals("ListScoreActivity", top().getClass().getSimpleName());
		assertEquals("当前积分:175", text("txthint"));
		assertEquals(Arrays.asList(
				"前:120  55  后：175 | 單號：XD263000001 | 订单签收 sn:sc2 | 2026-11-05 14:30:00 运费积分 55",
				"前:0  120  后：120 | 單號： | 新用户注册 sn:sc1 | 2026-10-01 09:00:00 注册赠送 120"),
				rows("lv_pull2refresh"));
	}
}
