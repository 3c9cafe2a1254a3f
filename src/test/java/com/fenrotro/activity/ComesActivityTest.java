/*
 * Logs in as staff, checks that an arrival is refused without a bill and without a container,
 * records two bills, and uploads them. It then checks the stored scan fields and the last track
 * text that the server built.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Arrivals (receiving into a container) recorded and uploaded. */
public class ComesActivityTest extends MenuTestBase {

	@Test
	public void arrivalsAreRecordedThenUploadedWithTheirContainer() throws Exception {
		login("13900000003", "staff123");
		menu(COMES);
		assertEquals("到件(0)", text("topTitle"));
		// A container with no bill number is refused first.
		run("type edtdepot_name A01", "click btnsave");
		assertEquals("请输入运单号", toast());
		// The container is cleared, so the next save fails on the container check.
		run("type edtdepot_name ");
		scan("XD263000001");
		run("click btnsave");
		assertEquals("请输入货柜", toast());
		run("type edtdepot_name A01", "click btnsave");
		// The title count goes up by one for each recorded arrival.
		assertEquals("到件(1)", text("topTitle"));
		// the container stays for the next parcel
		assertEquals("A01", text("edtdepot_name"));
		scan("XD263000002");
		run("click btnsave");
		assertEquals("到件(2)", text("topTitle"));

		run("click btnupload");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		// A successful upload empties the local list, so the count goes back to 0.
		assertEquals("到件(0)", text("topTitle"));
		// Index 1 is the second entry in the store's scans list.
		JsonObject sc = server.store().all("scans").get(1);
		assertEquals("到件", sc.get("scan_type").getAsString());
		assertEquals("A01", sc.get("depot_name").getAsString());
		assertEquals("王五", sc.get("rec_man").getAsString());
		assertEquals("【深圳仓】到件，接货人：王五，A01", lastTrack("XD263000002"));

		run("click serviceHotline");
		// The hotline dialog shows the constant from ComesActivity unchanged.
		assertEquals(ComesActivity.SERVICE_HOTLINE, text("dialog_news"));
	}
}
