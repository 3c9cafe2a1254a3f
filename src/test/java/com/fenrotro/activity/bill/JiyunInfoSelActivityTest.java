/*
 * Checks the goods step that ends the ship flow: its checks in order (packing type, goods kind,
 * insured amount, insured description), the placed order with its parcels linked to it, and a
 * parcel the server refuses. A refused parcel is listed in JiyunBagsCheckActivity, and either
 * flagged over-limit or taken out before the order is sent again.
 */
package com.fenrotro.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.SelDictExActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Goods and packing, the order placed, and parcels the server refuses. */
public class JiyunInfoSelActivityTest extends ShipFlowTestBase {

	@Test
	public void formIsCheckedThenTheOrderIsPlacedAndListed() throws Exception {
		toGoods();
		run("click btnCommit");
		assertEquals("请选择打包类型", toast());
		run("click edt_cctye");
		assertTrue(top() instanceof SelDictExActivity);
		assertEquals("原箱发货不拆箱；加固打包另收费", text("tv_desc"));
		pick("加固打包");
		assertEquals("加固打包", text("edt_cctye"));
		run("click btnCommit");
		assertEquals("请填写物品种类", toast());
		run("type edtacc_goodstype 书籍", "click btnCommit");
		assertEquals("请填写保价金额", toast());
		// An insured amount of 0.5 is refused just like an empty one.
		run("type edtacc_fee_insured 0.5", "click btnCommit");
		assertEquals("请填写保价金额", toast());
		run("type edtacc_fee_insured 100", "click btnCommit");
		assertEquals("请填写保价描述", toast());
		// None of these refusals reaches the server: the bills collection still holds only its two
		// seeded orders.
		assertEquals(2, server.store().all("bills").size());

		run("type edt_insured_gt 1", "type edtacc_remark 轻放", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunShopPayActivity, 5000));
		JsonObject bill = lastBill();
		assertEquals("2", bill.get("piece").getAsString());
		assertEquals("加固打包", bill.get("cctype").getAsString());
		assertEquals("55.00", bill.get("fee_bill").getAsString());
		// Each parcel in the order gets the new bill's id in bill_id.
		assertEquals(bill.get("id").getAsString(), bag("YT2026120301").get("bill_id").getAsString());
		assertEquals(bill.get("id").getAsString(), bag("SF2026120502").get("bill_id").getAsString());

		// the order flow has closed under the pay screen; leaving it shows the order list
		run("back");
		assertTrue(top() instanceof HomeActivity);
		String cc = bill.get("cc").getAsString();
		assertTrue(app.waitFor(() -> texts(row("lv_pull2refresh", 0)).contains(cc), 5000));
		assertEquals("共3个包裹", text("txthint"));
		// its parcels have left the parcels to ship
		run("click btn_add");
		// Four parcels less the two now in the order leave two to ship.
		assertTrue(app.waitFor(() -> count("lv_pull2refresh") == 2, 5000));
		assertEquals(-1, texts(row("lv_pull2refresh", 0)).indexOf("YT2026120301"));
		assertEquals(-1, texts(row("lv_pull2refresh", 1)).indexOf("YT2026120301"));
	}

	/** JD2026120803 weighs 35 kg, over the 30 kg box limit while its b_cb flag is unset. */
	private void commitWithTheHeavyParcel() throws Exception {
		// Unlike toCarriers, the 35 kg parcel is kept, so all three parcels of the first site go
		// into the order.
		openParcels();
		run("click btnCommit");
		pick("顺丰国际");
		run("click btnCommit");
		pick("陈大文");
		run("click btnCommit");
		fillGoods();
		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunBagsCheckActivity, 5000));
		assertEquals("以下包裹不能发货：JD2026120803超过30公斤，请确认超限", toast());
		assertEquals("顺丰国际香港\n以下包裹不能发货：JD2026120803超过30公斤，请确认超限", text("tv_billhint"));
		assertEquals(1, count("lv_bags"));
		assertTrue(texts(row("lv_bags", 0)).contains("JD2026120803"));
		// The refused order creates no bill.
		assertEquals(2, server.store().all("bills").size());
	}

	@Test
	public void refusedParcelFlaggedOverLimitIsSentAgain() throws Exception {
		commitWithTheHeavyParcel();
		// Flagging the parcel over-limit on the check screen lets the same order go through with
		// all three parcels.
		run("click layout_right_switch");
		assertEquals("1", bag("JD2026120803").get("b_cb").getAsString());
		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunShopPayActivity, 5000));
		assertEquals(3, server.store().all("bills").size());
		assertEquals("3", lastBill().get("piece").getAsString());
		assertEquals(lastBill().get("id").getAsString(), bag("JD2026120803").get("bill_id").getAsString());
	}

	@Test
	public void refusedParcelTakenOutLeavesTheRestInTheOrder() throws Exception {
		commitWithTheHeavyParcel();
		run("click btn_del");
		assertEquals("请选择要移出的包裹", toast());
		// Taking out needs a chosen row and a confirmation; the parcel is then marked 已作废 on the
		// server, keeps an empty bill_id, and the order goes on with the other two.
		run("item lv_bags 0", "click btn_del", "ok");
		assertEquals(0, count("lv_bags"));
		assertEquals("已作废", bag("JD2026120803").get("cc_status").getAsString());
		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunShopPayActivity, 5000));
		assertEquals("2", lastBill().get("piece").getAsString());
		assertEquals("", bag("JD2026120803").get("bill_id").getAsString());
	}
}
