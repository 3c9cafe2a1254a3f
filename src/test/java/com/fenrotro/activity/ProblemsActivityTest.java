/*
 * Tests the problem-parcel screen for a staff login. Both the bill number and a problem type are
 * required, and the types come from base data downloaded through topRightBtn. Each save is counted
 * in the title. Upload sends the records as scans and appends a line naming the type to each
 * bill's tracking. pickType opens the type list, checks that it has three entries and picks one.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;

/** Problem parcels, their type from the downloaded dicts. */
public class ProblemsActivityTest extends MenuTestBase {

	private void pickType(int n) throws Exception {
		run("click img_problem_type");
		// The three entries come from the downloaded dicts; before the download, saving stops at
		// the bill number.
		assertEquals(3, ((AlertDialog) dialog()).getListView().getCount());
		choose(n);
	}

	@Test
	public void problemParcelsAreRecordedWithATypeThenUploaded() throws Exception {
		login("13900000003", "staff123");
		menu(PROBLEMS);
		assertEquals("问题件(0)", text("topTitle"));
		run("click btnsave");
		assertEquals("请输入运单号", toast());
		run("click topRightBtn");
		assertTrue(app.waitFor(() -> "基础数据下载完成".equals(toast()), 5000));

		scan("XD263000001");
		run("click btnsave");
		assertEquals("请选择问题件类型", toast());
		pickType(1);
		assertEquals("地址不详", text("edtproblem_type"));
		run("click btnsave");
		assertEquals("问题件(1)", text("topTitle"));
		// Saving clears the type field for the next parcel.
		assertEquals("", text("edtproblem_type"));
		scan("XD263000002");
		pickType(0);
		run("click btnsave");
		assertEquals("问题件(2)", text("topTitle"));

		run("click btnupload");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		assertEquals("问题件(0)", text("topTitle"));
		// Two saved records become two scans on the server, and the title count returns to zero.
		assertEquals(2, server.store().all("scans").size());
		assertEquals("【深圳仓】问题件，地址不详", lastTrack("XD263000001"));
		assertEquals("【深圳仓】问题件，外包装破损", lastTrack("XD263000002"));

		run("click serviceHotline");
		assertEquals(ProblemsActivity.SERVICE_HOTLINE, text("dialog_news"));
	}
}
