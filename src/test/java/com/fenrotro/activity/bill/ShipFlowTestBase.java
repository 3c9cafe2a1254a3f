package com.fenrotro.activity.bill;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrotro.AppTestBase;
import com.google.gson.JsonObject;

/** The ship flow's steps, reached from the order list's btn_add as a person does. */
public abstract class ShipFlowTestBase extends AppTestBase {

	/** Logs in as the seeded customer and taps 集运下单 on the order list. */
	protected void openParcels() throws Exception {
		login("13800000001", "123456");
		run("click btn_add");
		assertTrue(app.waitFor(() -> top() instanceof JiyunBagsSelActivity && count("lv_pull2refresh") > 0, 5000));
	}

	/** Parcels as preselected (the three at 深圳仓), less JD2026120803 (35 kg): on to the carriers. */
	protected void toCarriers() throws Exception {
		openParcels();
		pick("JD2026120803");
		run("click btnCommit");
		assertTrue(top() instanceof JiyunCoSelActivity);
	}

	/** The first quote (顺丰国际 to 香港), on to the addresses. */
	protected void toAddresses() throws Exception {
		toCarriers();
		pick("顺丰国际");
		run("click btnCommit");
		assertTrue(top() instanceof JiyunAddrSelGuojiActivity);
	}

	/** The default address 陈大文, on to goods and packing. */
	protected void toGoods() throws Exception {
		toAddresses();
		pick("陈大文");
		run("click btnCommit");
		assertTrue(top() instanceof JiyunInfoSelActivity);
	}

	/** Fills goods and packing as required. */
	protected void fillGoods() throws Exception {
		run("click edt_cctye", "item lv_pull2refresh 0", "type edtacc_goodstype 书籍", "type edtacc_fee_insured 100",
				"type edt_insured_gt 1");
	}

	/** The number of the first row of lv_pull2refresh that shows this text. */
	protected int rowWith(String text) {
		for (int n = 0; n < count("lv_pull2refresh"); n++)
			if (texts(row("lv_pull2refresh", n)).contains(text)) return n;
		fail("no row shows " + text);
		return -1;
	}

	/** Taps the row of lv_pull2refresh that shows this text. */
	protected void pick(String text) throws Exception {
		run("item lv_pull2refresh " + rowWith(text));
	}

	/** Waits until the app's worker threads have their replies, leaving them unhandled on the main looper. */
	protected static void repliesArrived() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end
				&& Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("Thread-\\d+")))
			Thread.sleep(20);
	}

	protected String extra(String key) {
		return top().getIntent().getExtras().getString(key);
	}

	protected JsonObject bag(String cc) {
		return server.store().find("bags", "cc", cc);
	}

	/** The bill the stand-in made last. */
	protected JsonObject lastBill() {
		return server.store().all("bills").get(server.store().all("bills").size() - 1);
	}
}
