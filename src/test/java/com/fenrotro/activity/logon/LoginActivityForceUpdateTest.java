/*
 * Checks that login is blocked when the server's lowest allowed version is above the installed
 * one: the message is both toasted and shown in an AlertDialog, the screen stays on LoginActivity,
 * and the dialog's positive button opens the download link as an ACTION_VIEW intent.
 */
package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;

public class LoginActivityForceUpdateTest extends AppTestBase {

	@Test
	public void versionBelowTheLowestAllowedMustUpdateBeforeLoggingIn() throws Exception {
		// the installed app is 1.0; the stand-in now allows 1.1 and later only
		JsonObject versions = server.store().company().getAsJsonObject("versions");
		versions.addProperty("lowest", "1.1");
		run("type et_name 13800000001", "type et_password 123456", "click btn_logon");
		// The dialog comes only after the server's reply, so the test waits until it is showing
		// and has a message view to read.
		assertTrue(app.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing()
				&& dialog().findViewById(android.R.id.message) != null, 5000));
		assertTrue(top() instanceof LoginActivity);
		assertEquals("当前版本过低，请升级到最新版本1.1", toast());
		assertEquals("当前版本过低，请升级到最新版本1.1",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effects are run on the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The link opened is p_url of the second entry in the server's version list.
		assertEquals(versions.getAsJsonArray("list").get(1).getAsJsonObject().get("p_url").getAsString(), open.getDataString());
	}
}
