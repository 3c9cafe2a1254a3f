/*
 * Tests the delivery address list and its edit form through the account tab, reading rows through
 * small helpers and checking each change against the server store's addrs records. The tests cover
 * the seeded list with its default mark, a first address added by a user with none, editing,
 * deleting after a confirm dialog, and moving the default. Saves and reloads are awaited with
 * app.waitFor, since the list changes only after the server answers.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.activity.SelDictActivity;
import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

/** The delivery addresses, reached through the account tab's row 收货地址. */
public class ListAddrActivityTest extends AccountTestBase {

	/** Logs in and opens 收货地址 (the third row of the account tab). */
	private void openAddresses(String name, String pwd) throws Exception {
		openAccountTab(name, pwd);
		run("item lv_pull2refresh 2");
		assertTrue(top() instanceof ListAddrActivity);
	}

	private View row(int n) {
		return row("lv_pull2refresh", n);
	}

	/**
	 * The name view holds the recipient and the phone joined by one space, as the assertions show.
	 */
	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	/**
	 * A row counts as the default when its check image was created from the chk_sel drawable;
	 * Robolectric's shadow records the resource id the drawable came from, so no pixels are
	 * compared.
	 */
	private static boolean marked(View row) {
		ImageView img = row.findViewById(R.id.img_chk_sel);
		return shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.chk_sel;
	}

	/**
	 * Looks up one address record in the server store by a field and value; the tests expect null
	 * when none matches, which is how they prove a record was not saved or was deleted.
	 */
	private JsonObject stored(String key, String value) {
		return server.store().find("addrs", key, value);
	}

	@Test
	public void listShowsMyAddressesWithTheDefaultMarked() throws Exception {
		openAddresses("13800000001", "123456");
		assertEquals(2, count("lv_pull2refresh"));
		assertEquals("陈大文 85291234567", name(row(0)));
		assertEquals("香港九龙弥敦道100号", ((TextView) row(0).findViewById(R.id.tv_gt)).getText().toString());
		assertTrue(marked(row(0)));
		assertEquals("林小明 886912345678", name(row(1)));
		assertTrue(!marked(row(1)));
	}

	@Test
	public void newUserWithNoAddressAddsOneAfterTheChecks() throws Exception {
		// a user with no address at all: the list opens empty (it used to add a null row and crash)
		openAddresses("lisi@example.com", "abc12345");
		assertEquals(0, count("lv_pull2refresh"));

		assertEquals("新增", text("topRightBtn"));
		run("click topRightBtn");
		assertTrue(top() instanceof CustAddrDtlActivity);
		assertEquals("新增收货地址", text("topTitle"));
		run("click edt_nationtye");
		assertTrue(top() instanceof SelDictActivity);
		run("item lv_pull2refresh 1");
		assertEquals("台湾", text("edt_nationtye"));

		run("type edtacc_man 王小红", "click btnCommit");
		assertEquals("请填写联系电话", toast());
		// Clearing the recipient while adding the phone shows the form checks the phone before the
		// recipient, and the recipient before the address.
		run("type edtacc_phone 886911122233", "type edtacc_man ", "click btnCommit");
		assertEquals("请填写收件人", toast());
		run("type edtacc_man 王小红", "click btnCommit");
		assertEquals("请填写城市及详细地址", toast());
		// None of the refused commits may have stored a record.
		assertNull(stored("linkman", "王小红"));

		run("type edtacc_addr 台中市西屯区台湾大道3段99号", "type edtacc_idcard B223456789", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof ListAddrActivity && count("lv_pull2refresh") == 1, 5000));
		assertEquals("保存成功", toast());
		assertEquals("王小红 886911122233", name(row(0)));
		assertEquals("台中市西屯区台湾大道3段99号", ((TextView) row(0).findViewById(R.id.tv_gt)).getText().toString());
		JsonObject a = stored("linkman", "王小红");
		// u1002 is the account of this login, so the new address belongs to it.
		assertEquals("u1002", a.get("uid").getAsString());
		assertEquals("台湾", a.get("nationtye").getAsString());
		assertEquals("B223456789", a.get("idcard").getAsString());
	}

	@Test
	public void editFillsTheFormAndTheListShowsTheChange() throws Exception {
		openAddresses("13800000001", "123456");
		// The edit control inside the row is clicked directly, not the row itself, and idle lets
		// the form activity start before its fields are read.
		row(1).findViewById(R.id.layout_addr_edit).performClick();
		app.idle();
		assertTrue(top() instanceof CustAddrDtlActivity);
		assertEquals("编辑收货地址", text("topTitle"));
		assertEquals("林小明", text("edtacc_man"));
		assertEquals("台北市信义区松仁路5号", text("edtacc_addr"));
		assertEquals("台湾", text("edt_nationtye"));

		run("type edtacc_phone ", "click btnCommit");
		assertEquals("请填写联系电话", toast());
		run("type edtacc_phone 886900000001", "type edtacc_addr 台北市大安区忠孝东路4段1号", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof ListAddrActivity, 5000));
		assertEquals("保存成功", toast());
		assertEquals(2, count("lv_pull2refresh"));
		assertEquals("林小明 886900000001", name(row(1)));
		assertEquals("台北市大安区忠孝东路4段1号", ((TextView) row(1).findViewById(R.id.tv_gt)).getText().toString());
		// Row 1 is record a2, and the count stays 2, so the edit updates that record in place
		// instead of adding one.
		assertEquals("886900000001", stored("id", "a2").get("phone").getAsString());
		// the edit leaves the default where it was
		assertTrue(marked(row(0)));
	}

	@Test
	public void editingTheDefaultKeepsItAndAnApostropheIsSaved() throws Exception {
		openAddresses("13800000001", "123456");
		row(0).findViewById(R.id.layout_addr_edit).performClick();
		app.idle();
		// An apostrophe in the name checks that the text reaches the store and comes back
		// unchanged.
		run("type edtacc_man Mary O'Neil", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof ListAddrActivity, 5000));
		assertEquals("保存成功", toast());
		assertEquals("Mary O'Neil 85291234567", name(row(0)));
		assertTrue(marked(row(0)));
		// b_def stays 1, so saving the default address does not clear its flag.
		assertEquals("1", stored("id", "a1").get("b_def").getAsString());
	}

	@Test
	public void deleteAsksThenTheListReloadsWithoutIt() throws Exception {
		openAddresses("13800000001", "123456");
		row(0).findViewById(R.id.layout_addr_del).performClick();
		AlertDialog d = (AlertDialog) dialog();
		assertEquals("确定删除该记录？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		// The negative button dismisses the question without deleting, so both rows remain.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.idle();
		assertEquals(2, count("lv_pull2refresh"));

		row(0).findViewById(R.id.layout_addr_del).performClick();
		run("ok");
		assertTrue(app.waitFor(() -> count("lv_pull2refresh") == 1, 5000));
		assertEquals("林小明 886912345678", name(row(0)));
		// Row 0 was record a1, which must now be gone from the store.
		assertNull(stored("id", "a1"));
	}

	@Test
	public void makingOneTheDefaultMovesTheMark() throws Exception {
		openAddresses("13800000001", "123456");
		row(1).findViewById(R.id.layout_def_addr).performClick();
		assertTrue(app.waitFor(() -> marked(row(1)), 5000));
		assertTrue(!marked(row(0)));
		// Both store flags change: the new default gets 1 and the old one 0, so only one of the
		// two addresses is the default.
		assertEquals("1", stored("id", "a2").get("b_def").getAsString());
		assertEquals("0", stored("id", "a1").get("b_def").getAsString());
		// The row keeps its place and its text after the mark moves.
		assertEquals("林小明 886912345678", name(row(1)));
	}
}
