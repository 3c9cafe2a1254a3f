/*
 * Checks the volume-weight calculator. A missing size is refused with its own message, and the
 * result is the product of the three sizes divided by 6000, shown with two decimals.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListWeightVActivityTest extends MoreTestBase {

	@Test
	public void sizesGiveTheVolumeWeight() throws Exception {
		openMore();
		run("click shap_calcw_v");
		assertTrue(top() instanceof ListWeightVActivity);

		run("type edt_length 25", "click btnCommit");
		assertEquals("请输入宽度", toast());
		run("type edt_width 20", "click btnCommit");
		assertEquals("请输入高度", toast());
		run("type edt_height 15", "click btnCommit");
		// 25 × 20 × 15 / 6000
		assertEquals("体积重量: 1.25 KG", text("tv_result"));
		// 67 × 30 × 3 / 6000 = 1.005, half a hundredth: rounds up
		run("type edt_length 67", "type edt_width 30", "type edt_height 3", "click btnCommit");
		assertEquals("体积重量: 1.01 KG", text("tv_result"));
		// An empty length is refused even though width and height still hold the values from the
		// last calculation.
		run("type edt_length ", "click btnCommit");
		assertEquals("请输入长度", toast());
	}
}
