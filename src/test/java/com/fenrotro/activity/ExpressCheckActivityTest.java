/*
 * Checks waybill lookup. An empty number is refused, a known number opens the tracking list with
 * its lines, and an unknown one opens an empty list with a toast. The second test feeds codes
 * through the scanner screen. A malformed code clears the field, and a code with ';' parts is cut
 * to its first part and queried at once.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.activity.CaptureActivity;

import org.junit.Test;

public class ExpressCheckActivityTest extends MenuTestBase {

	@Test
	public void waybillNumberShowsItsTrackingLines() throws Exception {
		login("13800000001", "123456");
		menu(EXPRESS);
		assertTrue(top() instanceof ExpressCheckActivity);
		run("click btn_tjcx");
		assertEquals("运单号不能为空", toast());

		run("type ed_srdh XD263000001", "click btn_tjcx");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000001", text("tv_exp_num"));
		// The known bill has four tracking lines, so line(3) is its last one.
		assertEquals(4, count("lv_pull2refresh"));
		assertEquals("【香港站】签收，签收人：陈大文", line(3));

		// Back returns to the input screen; the unknown number still opens the list screen, which
		// then reports nothing found.
		run("back", "type ed_srdh XX999", "click btn_tjcx");
		assertEquals("XX999", text("tv_exp_num"));
		assertEquals("未查到该运单号的物流信息", toast());
		assertEquals(0, count("lv_pull2refresh"));
	}

	@Test
	public void scannedNumberIsCheckedThenQueriedAtOnce() throws Exception {
		login("13800000001", "123456");
		menu(EXPRESS);
		run("type ed_srdh XD263000001");
		run("click ibtn_smtm");
		assertTrue(top() instanceof CaptureActivity);
		// The scanner screen takes its code from android:id/edit and confirms it with
		// android:id/button1, as scan() in the base class also does.
		run("type android:id/edit XD-1", "click android:id/button1");
		assertTrue(top() instanceof ExpressCheckActivity);
		assertEquals("运单号格式错误", toast());
		// The rejected code also wipes the number typed before the scan.
		assertEquals("", text("ed_srdh"));

		// a code with extra parts keeps the part before ';'
		run("click ibtn_smtm", "type android:id/edit XD263000002;1;EMS", "click android:id/button1");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000002", text("tv_exp_num"));
		assertEquals("订单已提交，承运商：EMS国际，目的地：台湾", line(0));
	}

	/** The text of tracking line i. */
	private String line(int i) {
		return cell("lv_pull2refresh", i, "tv_status_content");
	}
}
