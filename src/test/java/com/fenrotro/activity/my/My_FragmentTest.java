/*
 * Tests the account tab of u1001: the summary values and their refresh after a pull-down, the
 * screen opened by each list row, the page opened by the server's link row, and logout. Totals of
 * list entries come from rowCount, so the pull-down test also checks that reloading does not add
 * the link rows again.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenrotro.activity.WebCommonActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.NavEntity;

import org.junit.Test;

/** The account tab (我的) of u1001: coupons XD10 and XD05 valid, score 175, prepaid 145.00. */
public class My_FragmentTest extends AccountTestBase {

	@Test
	public void summaryShowsTheAccountAndPullingDownReloadsIt() throws Exception {
		openAccountTab("13800000001", "123456");
		assertEquals("13800000001(A1001)", text("tvuname"));
		assertEquals("2张共15元", text("tvcoupon_value"));
		assertEquals("175", text("tvvantages_value"));
		assertEquals("145.00", text("tvyfk_value"));
		// Nine entries: rows 0 to 7, opened one by one in rowsOpenTheirScreens, plus the server's
		// link row at 8.
		assertEquals(9, rowCount());

		server.store().find("coupons", "id", "c2").addProperty("used", "1");
		server.store().ledgerRow("score", "u1001", "签到", 25, "", "");
		server.store().ledgerRow("prepay", "u1001", "充值", 55, "", "");
		// After these store changes, marking c2 used drops the coupon total from 15 to 10, 175 +
		// 25 gives 200 points, and 145.00 + 55 gives 200.00.
		pull("lv_pull2refresh", true);
		assertEquals("1张共10元", text("tvcoupon_value"));
		assertEquals("200", text("tvvantages_value"));
		assertEquals("200.00", text("tvyfk_value"));
		// the server's link rows are added once, not again on each reload
		assertEquals(9, rowCount());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		openAccountTab("13800000001", "123456");
		// Entry i names the screen that row i opens, relative to com.fenrotro.activity; null marks
		// a row that opens nothing.
		String[] screens = { "more.ListCoAddrActivity", "my.ListUserInfoActivity", "my.ListAddrActivity", null,
				"more.ListCoLinksActivity", "my.ListUserPwdActivity", "more.OtherActivity", null };
		for (int i = 0; i < screens.length; i++) {
			run("item lv_pull2refresh " + i);
			if (screens[i] == null) {
				assertTrue("row " + i, top() instanceof HomeActivity); // a divider opens nothing
				continue;
			}
			assertEquals("com.fenrotro.activity." + screens[i], top().getClass().getName());
			run("back");
			assertTrue("row " + i, top() instanceof HomeActivity);
		}

		// the server's link row (data_itemnews) opens its page under its name
		run("item lv_pull2refresh 8");
		assertTrue(top() instanceof WebCommonActivity);
		assertEquals("集运说明", text("topTitle"));
		String url = shadowOf((WebView) view("wv_content")).getLastLoadedUrl();
		assertEquals("http://woodapp.acmeship.example:8080/web/guide.html", url);
		// The loaded URL is also fetched, so the page's title and text are checked as served.
		String page = get(url);
		assertTrue(page, page.contains("<title>集运说明</title>") && page.contains("仓库合箱后发出"));
	}

	@Test
	public void logoutAsksThenEndsTheApp() throws Exception {
		openAccountTab("13800000001", "123456");
		run("click topRightBtn");
		AlertDialog ask = (AlertDialog) dialog();
		assertTrue(ask.isShowing());
		// Cancelling the question leaves the home screen open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.idle();
		assertFalse(top().isFinishing());

		run("click topRightBtn");
		// The positive button leads to an exit with status 0, as reported by exitOf, and the home
		// screen is finishing afterwards.
		String exit = exitOf(() -> ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("exit 0", exit);
		assertTrue(top() instanceof HomeActivity && top().isFinishing());
	}

	/** The entries the list shows (its header and footers left out). */
	private int rowCount() {
		ListView lv = (ListView) list("lv_pull2refresh");
		int n = 0;
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof NavEntity) n++;
		return n;
	}
}
