/*
 * Tests the profile editor reached through My app and account management. A full save updates the
 * server's stored user and the name and phone shown on My app. A save whose reply arrives after
 * the activity is recreated is still kept. Each empty or invalid field gives its own toast in a
 * fixed order, before the server refuses a phone already in use. lisi() reads user u1002 from the
 * server's store on every call, so it always reflects the latest state.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.fenrotro.activity.my.ListUserPwdActivity;
import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

/** My app → account → profile editor. */
public class ModifyPersonalInfoActivityTest extends MenuTestBase {

	private JsonObject lisi() {
		return server.store().find("users", "uid", "u1002");
	}

	@Test
	public void profileIsSavedAndMyAppShowsTheNewNameAndPhone() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(MY_APP);
		assertTrue(top() instanceof MyAPPActivity);
		assertEquals("李四", text("userName"));
		// Before a phone is saved, My app shows an edit prompt in place of the number.
		assertEquals("点击编辑手机号码", text("userTel"));

		run("click accountManageLayout");
		assertTrue(top() instanceof AccountManageActivity);
		run("click modifyPwdLayout");
		assertTrue(top() instanceof ListUserPwdActivity);
		run("back");
		run("click personalInfoLayout", "type custName 李四海", "type telephone 13800000022",
				"type email lisi@example.com", "click areaLayout", "click queding", "type address 解放路1号", "click save");
		// The save is answered asynchronously, so the test waits up to five seconds for the
		// success dialog.
		assertTrue(app.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing(), 5000));
		assertEquals("修改成功", shadowOf((AlertDialog) dialog()).getTitle().toString());
		run("ok", "back");
		assertTrue(top() instanceof MyAPPActivity);
		assertEquals("李四海", text("userName"));
		assertEquals("13800000022", text("userTel"));
		// Once a number is saved, the field is drawn in black.
		assertEquals(Color.BLACK, ((TextView) view("userTel")).getCurrentTextColor());
		assertEquals("李四海", lisi().get("linkman").getAsString());
		assertEquals("13800000022", lisi().get("phone").getAsString());
		assertEquals("解放路1号", lisi().get("address").getAsString());
	}

	@Test
	public void aSaveThatEndsAfterTheScreenTurnedIsStillKept() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(MY_APP);
		run("click accountManageLayout", "click personalInfoLayout", "type custName 李四海", "type telephone 13800000022",
				"type email lisi@example.com", "click areaLayout", "click queding", "type address 解放路1号");
		// the stand-in answers under its own lock: holding it, the answer comes only after the turn
		synchronized (server) {
			view("save").performClick();
			// The activity is recreated while the reply is still held back, so the reply reaches
			// the new instance; that instance shows no success dialog.
			top().recreate();
		}
		app.idle();
		assertTrue(top() instanceof ModifyPersonalInfoActivity);
		assertFalse(dialog().isShowing());
		// Back on the editor raises a dialog; its negative button closes the editor, and a second
		// back leaves account management for My app.
		run("back");
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.idle();
		run("back");
		// The name shown is the saved one, so the save made before the recreation was kept.
		assertEquals("李四海", text("userName"));
	}

	@Test
	public void eachEmptyOrWrongFieldNamesItsToastAndTheServersRefusalShows() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(MY_APP);
		run("click accountManageLayout", "click personalInfoLayout", "click save");
		assertEquals("信息没有修改", toast());
		// Each step fixes the previous field and leaves the next one empty or wrong, so the toasts
		// follow the check order: name, name length, phone, phone format, e-mail, e-mail format,
		// area.
		String[][] steps = { { "custName", " ", "请输入姓名" }, { "custName", "李", str(R.string.inputNameShort) },
				{ "custName", "李四海", str(R.string.tle_null_phone) }, { "telephone", "12345", str(R.string.inputPhone_free) },
				{ "telephone", "13800000001", str(R.string.tle_null_email) },
				{ "email", "lisi@", str(R.string.emailError) },
				{ "email", "lisi@example.com", str(R.string.tle_null_addr) } };
		for (String[] s : steps) {
			run("type " + s[0] + " " + s[1], "click save");
			// The message names the field and the value, so a failing step can be identified.
			assertEquals(s[0] + "=" + s[1], s[2], toast());
		}
		// Picking an area moves the check on to the detail address.
		run("click areaLayout", "click queding", "click save");
		assertEquals(str(R.string.tle_null_deatil_addr), toast());

		// 13800000001 is u1001's phone: the stand-in refuses and the screen stays open
		run("type address 解放路1号", "click save");
		// The refusal arrives asynchronously, and the stored name stays as it was.
		assertTrue(app.waitFor(() -> "手机号已经被使用".equals(toast()), 5000));
		assertTrue(top() instanceof ModifyPersonalInfoActivity);
		assertEquals("李四", lisi().get("linkman").getAsString());

		run("back");
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.idle();
		run("back");
		assertEquals("李四", text("userName"));
	}
}
