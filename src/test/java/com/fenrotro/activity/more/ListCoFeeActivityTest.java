package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.SelDestInfoActivity;

import org.junit.Test;

public class ListCoFeeActivityTest extends MoreTestBase {

	@Test
	public void weightAndDestinationListTheCarriersFees() throws Exception {
		openMore();
		run("click shap_calcfee", "click btnCommit");
		assertEquals("请输入重量", toast());
		run("type edt_weight 0", "click btnCommit");
		assertEquals("请输入正确的重量", toast());

		run("type edt_weight 2", "click edt_dest");
		assertTrue(top() instanceof SelDestInfoActivity);
		run("item lv_pull2refresh 3");
		assertEquals("香港", text("edt_dest"));
		run("click btnCommit");
		assertEquals("共2种运输方式", text("txthint"));
		assertEquals(2, count("lv_cofee"));
		// 顺丰国际 25 + 10 a further kg, EMS国际 18 + 8
		assertEquals("顺丰国际 运费:35.0", cell("lv_cofee", 0, "tv_name"));
		assertEquals("EMS国际 运费:26.0", cell("lv_cofee", 1, "tv_name"));
	}
}
