/*
 * Checks the order list on the 物流跟踪 tab: newest-first listing, pages of ten on pull-down and
 * pull-up, opening an order in BillTrackDtlActivity or, when b_web is "1", as a web page, and
 * reloading on return from either or once the ship flow answers RESULT_OK. A reply that comes
 * after the list is gone must be dropped. Orders are added by copying the seeded b1 in the
 * server's store and read back through the ListView past its header and footer views.
 */
package com.fenrotro.activity.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenrotro.AppTestBase;
import com.fenrotro.activity.bill.JiyunBagsSelActivity;
import com.fenrotro.bean.Bill;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The order list (物流跟踪 tab): u1001 has XD263000002 (b_web "1") and XD263000001 (b_web "0"). */
public class Tracks_FragmentTest extends AppTestBase {

	@Test
	public void listsMyOrdersNewestFirstAndPagesOnPullUp() throws Exception {
		login("13800000001", "123456");
		assertEquals(Arrays.asList("XD263000002", "XD263000001"), orders());
		assertEquals("共2个包裹", text("txthint"));

		// ten more orders make two pages of ten: pulling down reloads page 1, pulling up adds page 2
		for (int i = 10; i < 20; i++) addOrder("b9" + i, "XD2639000" + i, "2026-12-" + i + " 08:00:00");
		pull("lv_pull2refresh", true);
		assertEquals(10, orders().size());
		assertEquals("XD263900019", orders().get(0));
		assertEquals("共10个包裹, 上拉可以加载更多", text("txthint"));
		pull("lv_pull2refresh", false);
		assertEquals(12, orders().size());
		// Page 2 holds the two seeded orders, the oldest of the twelve.
		assertEquals(Arrays.asList("XD263000002", "XD263000001"), orders().subList(10, 12));
		assertEquals("共12个包裹", text("txthint"));
		pull("lv_pull2refresh", false); // no page 3: nothing is added
		assertEquals(12, orders().size());
	}

	@Test
	public void anOrderOpensItsDetailAndBackReloadsTheList() throws Exception {
		login("13800000001", "123456");
		run("item lv_pull2refresh 1");
		assertTrue(top() instanceof BillTrackDtlActivity);
		assertTrue(text("tv_bill_info").startsWith("运单号：XD263000001\n承运公司：顺丰国际"));
		// XD263000001 shows two parcels and four tracking steps.
		assertEquals(2, ((ListView) view("lv_bags")).getAdapter().getCount());
		assertEquals(4, ((ListView) view("lv_tracks")).getAdapter().getCount());

		server.store().find("bills", "id", "b1").addProperty("bill_status", "已归档");
		run("back");
		// A status changed in the store while the detail was open shows once back, so returning
		// reloads the list.
		assertEquals("已归档", bill(1).getBill_status());
	}

	@Test
	public void anOrderWithBWebOpensItsTrackingPage() throws Exception {
		login("13800000001", "123456");
		assertEquals("1", bill(0).getB_web());
		run("item lv_pull2refresh 0");
		assertTrue(top() instanceof BillTrackDtlWebActivity);
		String url = shadowOf((WebView) view("wv_content")).getLastLoadedUrl();
		// The page loaded is exactly the g_url extra the list passed on.
		assertEquals(top().getIntent().getStringExtra("g_url"), url);
		// The address carries the user's uid, the order id b2 and a numeric temp value.
		assertTrue(url, url.matches("http://woodapp\\.acmeship\\.example:8080/.*phoneTrackDtlWeb\\.action\\?uid=u1001&oid=b2&temp=\\d+"));
		String page = get(url);
		assertTrue(page, page.contains("XD263000002") && page.contains("订单已提交，承运商：EMS国际，目的地：台湾"));

		server.store().find("bills", "id", "b2").addProperty("bill_status", "已付款");
		run("back");
		assertEquals("已付款", bill(0).getBill_status());
	}

	@Test
	public void placeAnOrderStartsTheFlowAndItsOkReloadsTheList() throws Exception {
		login("13800000001", "123456");
		run("click btn_add");
		assertTrue(top() instanceof JiyunBagsSelActivity);
		// the flow (its own tests) answers RESULT_OK once the order is placed
		addOrder("b999", "XD263000999", "2026-12-31 08:00:00");
		// Finishing with RESULT_OK, as a placed order does, must make the list reload and show the
		// added order on top.
		top().setResult(Activity.RESULT_OK);
		top().finish();
		app.idle();
		assertEquals("XD263000999", orders().get(0));
		assertEquals("共3个包裹", text("txthint"));
	}

	@Test
	public void aReplyThatArrivesAfterLeavingTheListIsDropped() throws Exception {
		login("13800000001", "123456");
		Tracks_Fragment tracks = (Tracks_Fragment) top().getFragmentManager().findFragmentByTag("tab_tracks");
		synchronized (server) { // the stand-in answers nothing while the test holds it
			tracks.queryData(); // a pull-down reload
			top().onBackPressed();
			assertTrue(app.waitFor(() -> tracks.getActivity() == null, 5000));
		}
		// Running the main looper after the lock is released hands the late reply to a fragment
		// with no activity; the test passes only if that reply is dropped without failing.
		app.idle();
	}

	private void addOrder(String id, String cc, String at) {
		// A deep copy, so setting the id, number and time leaves b1 itself unchanged.
		JsonObject b = server.store().find("bills", "id", "b1").deepCopy();
		b.addProperty("id", id);
		b.addProperty("cc", cc);
		b.addProperty("rec_at", at);
		server.store().add("bills", b);
	}

	private Bill bill(int i) {
		ListView lv = (ListView) list("lv_pull2refresh");
		// ListView positions count its header views, so they are skipped to reach the i-th order.
		return (Bill) lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
	}

	/** The order numbers the list shows (its header and footer left out). */
	private List<String> orders() {
		ListView lv = (ListView) list("lv_pull2refresh");
		List<String> l = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			l.add(((Bill) lv.getItemAtPosition(i)).getCc());
		return l;
	}
}
