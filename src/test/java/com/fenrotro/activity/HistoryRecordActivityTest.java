package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

public class HistoryRecordActivityTest extends AppTestBase {

	@Test
	public void pastQueriesAreListedNewestFirstAndATapQueriesAgain() throws Exception {
		login("13800000001", "123456");
		run("click topLeftBtn", "item lv_left_menu " + ExpressCheckActivityTest.MENU_EXPRESS, "click btn_lsjl");
		assertTrue(top() instanceof HistoryRecordActivity);
		assertTrue(view("txthint").isShown());
		run("back");

		run("type ed_srdh XD263000001", "click btn_tjcx", "back");
		run("type ed_srdh XX999", "click btn_tjcx", "back");
		run("click btn_lsjl");
		assertEquals("XX999", cell(0, R.id.tv_billcode));
		assertEquals("XD263000001", cell(1, R.id.tv_billcode));
		// the last tracking line that the list screen stored
		assertEquals("【香港站】签收，签收人：陈大文", cell(1, R.id.tv_details));

		run("item lv_record 1");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000001", text("tv_exp_num"));
		run("back", "click btn_lsjl");
		assertEquals("XD263000001", cell(0, R.id.tv_billcode));
		assertEquals(2, ((ListView) view("lv_record")).getAdapter().getCount());
	}

	private String cell(int row, int id) {
		ListView list = (ListView) view("lv_record");
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
