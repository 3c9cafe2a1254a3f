/*
 * Tests MyActivity. Its list holds fixed rows followed by the server's news rows, which a refresh
 * does not add twice. Each share channel asks the server for a link and hands it on in an
 * ACTION_SEND text intent. share() drains intents already started, taps the channel and pumps the
 * main looper. It stops when an intent appears, when the wait dialog has closed, or after five
 * seconds.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyActivityShareTest extends MenuTestBase {

	/** Logs in and opens MyActivity from HomeActivity's left menu (我的, entry 6). */
	private void openMyActivity() throws Exception {
		login("13800000001", "123456");
		menu(MY);
		assertEquals("MyActivity", top().getClass().getSimpleName());
		assertEquals("2张共15元", text("tvcoupon_value"));
	}

	/** Taps a share channel; runs the main looper until its wait dialog closes; what was handed on. */
	private Intent share(String channel) throws Exception {
		while (shadowOf(top()).getNextStartedActivity() != null) ;
		view(channel).performClick();
		long end = System.currentTimeMillis() + 5000;
		Intent sent = null;
		// Before any ProgressDialog exists the loop keeps going; it stops once a ProgressDialog is
		// present but no longer showing.
		while (sent == null && (!(dialog() instanceof ProgressDialog) || dialog().isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Runs the tasks queued on the main looper, so the channel's handling can go on while
			// the test thread waits.
			shadowOf(Looper.getMainLooper()).idle();
			sent = shadowOf(top()).getNextStartedActivity();
		}
		app.idle();
		return sent;
	}

	@Test
	public void theServersNewsRowsFollowTheFixedRowsOnce() throws Exception {
		openMyActivity();
		// Three rows after the first load; the same count after the pull-to-refresh shows the news
		// rows were not appended again.
		assertEquals(3, count("lv_pull2refresh"));
		assertEquals("集运说明", cell("lv_pull2refresh", 2, "tv_name"));
		pull("lv_pull2refresh", true);
		assertEquals(3, count("lv_pull2refresh"));
	}

	@Test
	public void shareRowHandsTheChannelsLinkOn() throws Exception {
		openMyActivity();
		run("item lv_pull2refresh 1");
		Intent sent = share("layout_qq");
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("http://woodapp.acmeship.example:8080/share.action?code=A1001&ch=qq", sent.getStringExtra(Intent.EXTRA_TEXT));
		// The plain channel sets no package, so the intent targets no particular app.
		assertNull(sent.getPackage());
		assertFalse(dialog().isShowing());

		// whatsapp goes to that app when it is installed
		PackageInfo wa = new PackageInfo();
		wa.packageName = "com.whatsapp";
		wa.applicationInfo = new android.content.pm.ApplicationInfo();
		wa.applicationInfo.packageName = "com.whatsapp";
		// Once the channel's app is installed, the intent is addressed to that package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wa);
		run("item lv_pull2refresh 1");
		sent = share("layout_whatsapp");
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals("http://woodapp.acmeship.example:8080/share.action?code=A1001&ch=whatsapp", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithoutTheServerSaysTheNetworkFailed() throws Exception {
		openMyActivity();
		run("item lv_pull2refresh 1");
		// With the server stopped, the link request fails: no intent is sent, the network toast
		// shows, and the wait dialog closes.
		server.stop();
		assertNull(share("layout_qq"));
		assertEquals(str(com.kuaidiok.xinde88.R.string.networkAnomaly), toast());
		assertFalse(dialog().isShowing());
	}
}
