/*
 * Tests sign-off recording for a staff login: the bill number is checked before the signer, and
 * each save is counted in the title. Upload creates one server scan per record, adds a sign line
 * to the bill's tracking and marks the bill signed.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sign-offs recorded and uploaded. */
public class SignsActivityTest extends MenuTestBase {

	@Test
	public void signOffsAreRecordedThenUploadedAndSignTheBill() throws Exception {
		login("13900000003", "staff123");
		menu(SIGNS);
		assertEquals("签收(0)", text("topTitle"));
		run("type edtsign_man 陈大文", "click btnsave");
		assertEquals("请输入运单号", toast());

		scan("XD263000002");
		// A signer made only of a space is refused even with a scanned number.
		run("type edtsign_man  ", "click btnsave");
		assertEquals("请输入签收人", toast());
		run("type edtsign_man 陈大文", "click btnsave");
		assertEquals("签收(1)", text("topTitle"));
		// A typed bill number is accepted as well as a scanned one.
		run("type edtbill_no XD263000001", "type edtsign_man 李小龙", "click btnsave");
		assertEquals("签收(2)", text("topTitle"));

		run("click btnupload");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		assertEquals("签收(0)", text("topTitle"));
		assertEquals(2, server.store().all("scans").size());
		assertEquals("【深圳仓】签收，签收人：陈大文", lastTrack("XD263000002"));
		assertEquals("已签收", server.store().find("bills", "cc", "XD263000002").get("bill_status").getAsString());

		run("click serviceHotline");
		assertEquals(SignsActivity.SERVICE_HOTLINE, text("dialog_news"));
	}
}
