/*
 * Tests the settings screen: the title and version text, and the network switch, which starts on
 * and keeps its new state after the screen is closed and reopened. It also covers the link to
 * account management and the update check. The check offers the newer version from the company's
 * versions list, and reports the latest version once that entry is removed.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

public class SetUpActivityTest extends MenuTestBase {

	private void openSetUp() throws Exception {
		menu(SET_UP);
		assertTrue(top() instanceof SetUpActivity);
	}

	@Test
	public void settingsKeepTheSwitchShowTheVersionAndOpenAccounts() throws Exception {
		login("13800000001", "123456");
		openSetUp();
		assertEquals("设置", text("topTitle"));
		assertEquals("当前版本 1.0", text("version"));
		assertTrue(((ToggleButton) view("networkSwitch")).isChecked());
		// the title bar's 返回 closes 设置
		assertEquals("返回", text("topLeftBtn"));
		run("click networkSwitch", "click topLeftBtn");
		assertTrue(top() instanceof com.fenrotro.activity.main.HomeActivity);
		openSetUp();
		assertFalse(((ToggleButton) view("networkSwitch")).isChecked());
		run("click accountManage");
		assertTrue(top() instanceof AccountManageActivity);
	}

	@Test
	public void checkingUpdateOffersTheNewerVersionOrSaysItIsTheLatest() throws Exception {
		login("13800000001", "123456");
		openSetUp();
		run("click checkingUpdate");
		// The update check is answered asynchronously, so the test waits for the dialog message
		// offering 1.1.
		assertTrue(app.waitFor(() -> dialog().findViewById(android.R.id.message) != null
				&& ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("发现新版本 1.1"), 5000));
		run("ok");

		// With index 1 of the versions list removed, no newer version is listed, so the check
		// reports the current one as the latest.
		server.store().company().getAsJsonObject("versions").getAsJsonArray("list").remove(1);
		run("click checkingUpdate");
		assertTrue(app.waitFor(() -> str(com.kuaidiok.xinde88.R.string.tip_nowest_version).equals(toast()), 5000));
		assertFalse(dialog().isShowing());
	}
}
