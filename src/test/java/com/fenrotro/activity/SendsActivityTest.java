/*
 * Tests the send-scan screen for a staff login. The bill number and next site are required, and
 * the download button shows 新 until base data is fetched. The site picker offers provinces and
 * cities from that data, each save is counted in the title, and upload turns the records into
 * server scans and tracking lines. Further tests upload a typed site name containing an
 * apostrophe, and cover bad or cancelled scans and the hotline dial. indexOf gives an item's
 * position in a dialog list, or -1.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** Send scans, the base-data download, upload and the hotline. */
public class SendsActivityTest extends MenuTestBase {

	@Test
	public void sendsAreRecordedThenUploadedToTheBillsTracking() throws Exception {
		login("13900000003", "staff123");
		menu(SENDS);
		assertEquals("发件(0)", text("topTitle"));
		run("click btnsave");
		assertEquals("请输入运单号", toast());

		// the download button shows a download is due, then fills the site picker
		assertEquals("新", text("topRightBtn"));
		run("click topRightBtn");
		assertTrue(app.waitFor(() -> "基础数据下载完成".equals(toast()), 5000));
		assertEquals("下载", text("topRightBtn"));

		scan("XD263000001");
		assertEquals("XD263000001", text("edtbill_no"));
		run("click btnsave");
		assertEquals("请选择下一站", toast());
		// a typed name that is no site: its site list is empty, and the province picker still works
		run("type edtpre_next_site_name 香港", "click img_pre_next_site_name", "click city_spinner");
		// The typed name matches no site, so the city list has no entries.
		assertEquals(0, ((android.app.AlertDialog) dialog()).getListView().getCount());
		dialog().dismiss();
		run("click quxiao");
		run("click img_pre_next_site_name", "click province_spinner");
		android.app.AlertDialog pick = (android.app.AlertDialog) dialog();
		assertEquals(3, pick.getListView().getCount());
		// The province is looked up by its text, so the test does not depend on the order of the
		// list.
		choose(indexOf(pick, "香港"));
		run("click queding");
		assertEquals("香港站", text("edtpre_next_site_name"));
		run("click btnsave");
		assertEquals("发件(1)", text("topTitle"));
		assertEquals("", text("edtbill_no"));

		// The part after ';' is dropped, as the second scan's bill_no below shows.
		scan("XD263000002;box1");
		run("click img_pre_next_site_name", "click queding", "click btnsave");
		assertEquals("发件(2)", text("topTitle"));

		run("click btnupload");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		assertEquals("发件(0)", text("topTitle"));
		List<JsonObject> scans = server.store().all("scans");
		assertEquals(2, scans.size());
		// Uploaded scans are stored in the order they were saved, each with type 发件.
		assertEquals("发件", scans.get(0).get("scan_type").getAsString());
		assertEquals("XD263000002", scans.get(1).get("bill_no").getAsString());
		assertEquals("【深圳仓】发件，下一站：香港站", lastTrack("XD263000001"));
		run("click btnupload");
		// After a successful upload nothing is left, so a second upload only gives a toast.
		assertEquals("没有需要上传的数据", toast());
	}

	@Test
	public void aTypedSiteNameWithAnApostropheIsUploadedAsTyped() throws Exception {
		login("13900000003", "staff123");
		menu(SENDS);
		run("type edtbill_no XD263000001", "type edtpre_next_site_name Queen's Road", "click btnsave", "click btnupload");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		// The apostrophe survives local storage and upload unchanged.
		assertEquals("【深圳仓】发件，下一站：Queen's Road", lastTrack("XD263000001"));
	}

	private static int indexOf(android.app.AlertDialog d, String item) {
		for (int i = 0; i < d.getListView().getCount(); i++)
			if (item.equals(d.getListView().getItemAtPosition(i))) return i;
		return -1;
	}

	@Test
	public void scannerAnswersAndTheHotline() throws Exception {
		login("13900000003", "staff123");
		menu(SENDS);
		// without the base data the site picker has nothing to offer
		run("click img_pre_next_site_name", "click queding");
		// Confirming the picker with no base data leaves the site field empty.
		assertEquals("", text("edtpre_next_site_name"));

		scan("AB-12");
		assertEquals("运单号格式错误", toast());
		assertEquals("", text("edtbill_no"));
		// Leaving the scanner with back counts as a failed scan: the field stays empty and its
		// hint changes.
		run("click btn_camera", "back");
		assertEquals("", text("edtbill_no"));
		assertEquals("扫描失败", ((TextView) view("edtbill_no")).getHint().toString());

		run("click serviceHotline");
		assertEquals(SendsActivity.SERVICE_HOTLINE, text("dialog_news"));
		run("click queding");
		// ACTION_DIAL opens the dialer with the hotline number filled in; it does not place the
		// call.
		Intent dial = shadowOf(top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + SendsActivity.SERVICE_HOTLINE, dial.getDataString());
	}
}
