package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpendingActivityTest extends MenuTestBase {

	@Test
	public void routeAndWeightGiveTheFareOrTheServersMessage() throws Exception {
		login("13800000001", "123456");
		menu(SPENDING);
		assertTrue(top() instanceof SpendingActivity);
		run("click inquiry_layout");
		assertEquals("请选择寄件城市", toast());
		// 广东省 / 深圳市 / 福田区
		run("click sentto_layout", "click province_spinner");
		choose(6);
		run("click city_spinner");
		choose(1);
		run("click queding");
		assertEquals("广东省/深圳市/福田区", text("show_Sentto"));
		run("click inquiry_layout");
		assertEquals("请选择收件城市", toast());
		// the picker starts at the first province: 北京市 / 北京市 / 东城区
		run("click destination_layout", "click queding");
		assertEquals("北京市/北京市/东城区", text("show_Destination"));
		run("click inquiry_layout");
		assertEquals("请输入重量", toast());
		run("type show_Weight 0", "click inquiry_layout");
		assertEquals("请输入正确的重量", toast());

		// 深圳 → 北京: 12 for the first kg, 5 for each further started kg
		run("type show_Weight 2.5", "click inquiry_layout");
		assertEquals("2-3天:  22.00", text("tv_result"));

		// 四川省 / 成都市: a route the price table doesn't serve
		run("click destination_layout", "click province_spinner");
		choose(7);
		run("click queding", "click inquiry_layout");
		assertEquals("暂不支持该线路：深圳→成都", text("tv_result"));
	}
}
