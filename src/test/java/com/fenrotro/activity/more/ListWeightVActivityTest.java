package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListWeightVActivityTest extends MoreTestBase {

	@Test
	public void sizesGiveTheVolumeWeight() throws Exception {
		openMore();
		// The row shows only in the b_googleplay "1" build; this build hides it, so its
		// click is made on the hidden row (the same listener).
		assertFalse(view("shap_calcw_v").isShown());
		view("shap_calcw_v").performClick();
		app.idle();
		assertTrue(top() instanceof ListWeightVActivity);

		run("type edt_length 25", "click btnCommit");
		assertEquals("请输入宽度", toast());
		run("type edt_width 20", "click btnCommit");
		assertEquals("请输入高度", toast());
		run("type edt_height 15", "click btnCommit");
		// 25 × 20 × 15 / 6000
		assertEquals("体积重量: 1.25 KG", text("tv_result"));
		run("type edt_length ", "click btnCommit");
		assertEquals("请输入长度", toast());
	}
}
