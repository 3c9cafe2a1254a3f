/*
 * Checks the query history. When empty it shows a hint. After two lookups it lists the newest
 * first, each with the last tracking line kept for it. Tapping a row queries that bill again,
 * which moves it to the top without adding a second row.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistoryRecordActivityTest extends MenuTestBase {

	@Test
	public void pastQueriesAreListedNewestFirstAndATapQueriesAgain() throws Exception {
		login("13800000001", "123456");
		menu(EXPRESS);
		run("click btn_lsjl");
		assertTrue(top() instanceof HistoryRecordActivity);
		assertTrue(view("txthint").isShown());
		run("back");

		// Each lookup adds a history row, even one that finds no tracking lines.
		run("type ed_srdh XD263000001", "click btn_tjcx", "back");
		run("type ed_srdh XX999", "click btn_tjcx", "back");
		run("click btn_lsjl");
		assertEquals("XX999", cell("lv_record", 0, "tv_billcode"));
		assertEquals("XD263000001", cell("lv_record", 1, "tv_billcode"));
		// the last tracking line that the list screen stored
		assertEquals("【香港站】签收，签收人：陈大文", cell("lv_record", 1, "tv_details"));

		run("item lv_record 1");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000001", text("tv_exp_num"));
		run("back", "click btn_lsjl");
		assertEquals("XD263000001", cell("lv_record", 0, "tv_billcode"));
		// The repeated query moved its row to the top instead of adding a duplicate, so there are
		// still two rows.
		assertEquals(2, count("lv_record"));
	}
}
