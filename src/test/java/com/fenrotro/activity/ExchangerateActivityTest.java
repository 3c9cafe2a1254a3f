/*
 * Drives the exchange-rate screen through its input checks in the order they fire: currency,
 * amount, amount format, target currency, same currency and a future date. It then converts 100 at
 * a seeded rate, and checks that a date with no rate gives a toast and hides the result. The date
 * helper opens the picker only when needed, sets the day and confirms that the date field shows
 * it.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;

import java.util.Calendar;

import org.junit.Test;

public class ExchangerateActivityTest extends MenuTestBase {

	@Test
	public void amountIsConvertedAtTheRateOfThatDate() throws Exception {
		login("13800000001", "123456");
		menu(EXCHANGE_RATE);
		assertTrue(top() instanceof ExchangerateActivity);
		run("click inquiry_layout");
		assertEquals("请选择货币", toast());
		run("click currency_layout");
		choose(2);
		assertEquals("美元", text("currency"));
		run("click inquiry_layout");
		assertEquals("请输入金额", toast());
		run("type money abc", "click inquiry_layout");
		assertEquals("请输入正确的金额", toast());
		run("type money 100", "click inquiry_layout");
		assertEquals("请选择兑换货币", toast());
		run("click exchange_layout");
		// Index 2 is the currency already picked as the source, which is what triggers the
		// same-currency refusal.
		choose(2);
		run("click inquiry_layout");
		assertEquals("兑换货币不能相同", toast());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow comes from the real clock, so the future-date check holds on whatever day the
		// test runs.
		date(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		run("click inquiry_layout");
		assertEquals("查询日期不能晚于今天", toast());
		run("ok");

		// 美元 → 人民币 on 2026-06-01: the seeded rate of 2026-01-02
		run("click exchange_layout");
		choose(0);
		date(2026, 5, 1);
		run("click inquiry_layout");
		// 100 × 7.1000 = 710.00: the amount is shown with two decimals and the rate with four.
		assertEquals("100 美元 = 710.00 人民币（2026-06-01 汇率 7.1000）", text("tv_result"));

		// before any seeded rate: the stand-in refuses and the result is hidden
		date(2025, 11, 1);
		run("click inquiry_layout");
		assertEquals("2025-12-01没有美元兑人民币的汇率", toast());
		assertNull(view("resultLayout"));
	}

	private void date(int y, int m, int d) throws Exception {
		// A DatePickerDialog left open by an earlier call is reused, so the date field is clicked
		// only when none is showing.
		if (!(dialog() instanceof DatePickerDialog) || !dialog().isShowing()) run("click queryDate_layout");
		((DatePickerDialog) dialog()).updateDate(y, m, d);
		run("ok");
		// Calendar months are 0-based, so date(y, 5, d) must show month 06.
		assertEquals(String.format("%04d-%02d-%02d", y, m + 1, d), text("queryDate"));
	}
}
