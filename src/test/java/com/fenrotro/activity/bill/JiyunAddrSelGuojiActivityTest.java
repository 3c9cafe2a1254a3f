/*
 * Drives the address step of the ship flow from the shared steps of ShipFlowTestBase: a recipient
 * is added through CustAddrDtlActivity, edited through the row's right-hand tool, then chosen. The
 * goods step must then receive the name, phone, address and carrier as intent extras and show them
 * at the start of its summary.
 */
package com.fenrotro.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.my.CustAddrDtlActivity;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

/** The delivery address of the order, added or edited on the way. */
public class JiyunAddrSelGuojiActivityTest extends ShipFlowTestBase {

	@Test
	public void addressIsAddedEditedAndChosenThenTheGoodsStepOpens() throws Exception {
		toAddresses();
		assertEquals("顺丰国际 运费:55.0", text("tv_exp_number"));
		// The seeded user has two saved addresses; the added one makes three, which the wait below
		// checks.
		assertEquals(2, count("lv_pull2refresh"));
		run("click btnCommit");
		assertEquals("请选择收件人", toast());

		run("click topRightBtn");
		assertTrue(top() instanceof CustAddrDtlActivity);
		run("type edtacc_phone 85298765432", "type edtacc_man 何美玲", "type edtacc_addr 香港湾仔告士打道1号", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunAddrSelGuojiActivity && count("lv_pull2refresh") == 3, 5000));

		// The row is found by the recipient's name rather than a fixed index, because the test
		// does not fix where the added address lands in the list.
		row("lv_pull2refresh", rowWith("何美玲")).findViewById(R.id.layout_item_tool_right).performClick();
		app.idle();
		assertTrue(top() instanceof CustAddrDtlActivity);
		assertEquals("何美玲", text("edtacc_man"));
		run("type edtacc_phone 85291110000", "click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof JiyunAddrSelGuojiActivity
				&& texts(row("lv_pull2refresh", rowWith("何美玲"))).contains("85291110000"), 5000));

		pick("何美玲");
		run("click btnCommit");
		assertTrue(top() instanceof JiyunInfoSelActivity);
		assertEquals("何美玲", extra("g_acc_man"));
		assertEquals("85291110000", extra("g_acc_phone"));
		assertEquals("香港湾仔告士打道1号", extra("g_acc_addr"));
		assertEquals("顺丰国际", extra("g_co"));
		assertTrue(text("tv_billhint").startsWith("2件 3.2KG,香港,顺丰国际，\n55.0，\n何美玲，85291110000，\n香港湾仔告士打道1号"));
	}
}
