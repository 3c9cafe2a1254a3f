/*
 * Checks the carrier step: a destination chosen in SelDestInfoActivity requotes the carriers for
 * the chosen 3.2 kg, and the chosen carrier, destination, fee and optional pickup depot pass on to
 * the address step as extras.
 */
package com.fenrotro.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.activity.SelJiyunDepotActivity;

import org.junit.Test;

/** The route and carrier, quoted for the chosen parcels' weight. */
public class JiyunCoSelActivityTest extends ShipFlowTestBase {

	@Test
	public void destinationRequotesTheCarriersAndTheChoiceGoesOn() throws Exception {
		toCarriers();
		assertEquals("共2件包裹, 重量共: 3.2KG", text("txthint"));
		run("click btnCommit");
		assertEquals("请选择承运公司", toast());

		run("click layout_item_dest");
		assertTrue(top() instanceof SelDestInfoActivity);
		pick("台湾");
		assertTrue(top() instanceof JiyunCoSelActivity);
		assertEquals("台湾", text("tv_dest"));
		// 3.2 kg: first kg plus 3 started kg; each carrier that goes to 台湾, nothing else
		assertEquals(2, count("lv_pull2refresh"));
		assertTrue(texts(row("lv_pull2refresh", rowWith("EMS国际"))).contains("运费:42.0"));
		assertTrue(texts(row("lv_pull2refresh", rowWith("顺丰国际"))).contains("运费:55.0"));

		// Picking a row puts its carrier and fee in the header line, the same line the address
		// step shows.
		pick("EMS国际");
		assertEquals("EMS国际 运费:42.0", text("tv_exp_number"));
		run("click btnCommit");
		assertTrue(top() instanceof JiyunAddrSelGuojiActivity);
		assertEquals("EMS国际", extra("g_co"));
		assertEquals("台湾", extra("g_dt"));
		// The fee passed on is the quote of the chosen row, 42.0, not the other carrier's 55.0.
		assertEquals("42.0", extra("g_fee"));
		assertEquals("YT2026120301OKSF2026120502", extra("g_ccs"));
		assertEquals("2", extra("g_piece"));
		// not picked up at a depot: passed as "" all the same
		assertEquals("", extra("g_zqaddr"));
	}

	@Test
	public void depotPickupIsChosenOrClearedAndReplacesTheAddress() throws Exception {
		toCarriers();
		assertEquals("不自取", text("tv_depot"));
		run("click layout_item_depot");
		assertTrue(top() instanceof SelJiyunDepotActivity);
		pick("广州仓");
		assertEquals("广州仓", text("tv_depot"));
		// With a depot chosen, a tap on the depot row clears it instead of opening the picker; the
		// next tap opens the picker again.
		run("click layout_item_depot");
		assertEquals("不自取", text("tv_depot"));
		run("click layout_item_depot");
		pick("深圳仓");

		pick("顺丰国际");
		run("click btnCommit");
		// The depot reaches the address step as g_zqaddr, and the goods step's summary then shows
		// it in place of the recipient's street address.
		assertEquals("深圳仓", extra("g_zqaddr"));
		pick("陈大文");
		run("click btnCommit");
		assertTrue(top() instanceof JiyunInfoSelActivity);
		assertTrue(text("tv_billhint").contains("陈大文，85291234567，\n深圳仓"));
	}
}
