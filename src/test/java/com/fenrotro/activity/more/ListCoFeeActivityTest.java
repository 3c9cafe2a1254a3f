/*
 * Exercises the fee calculator reached from the more screen and its destination picker. The first
 * test walks the weight checks, then picks a destination and reads the carrier list. The second
 * test adds a destination with an empty pinyin field to the server store before the screen opens,
 * then reads the letter header drawn over each row.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenrotro.activity.SelDestInfoActivity;
import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListCoFeeActivityTest extends MoreTestBase {

	@Test
	public void weightAndDestinationListTheCarriersFees() throws Exception {
		openMore();
		run("click shap_calcfee", "click btnCommit");
		assertEquals("请输入重量", toast());
		// A weight of 0 gets a different message from an empty field, so zero counts as entered
		// but invalid.
		run("type edt_weight 0", "click btnCommit");
		assertEquals("请输入正确的重量", toast());

		run("type edt_weight 2", "click edt_dest");
		assertTrue(top() instanceof SelDestInfoActivity);
		// Row 3 is the destination under x in the order the second test checks, hence 香港.
		run("item lv_pull2refresh 3");
		assertEquals("香港", text("edt_dest"));
		run("click btnCommit");
		assertEquals("共2种运输方式", text("txthint"));
		assertEquals(2, count("lv_cofee"));
		// 顺丰国际 25 + 10 a further kg, EMS国际 18 + 8
		assertEquals("顺丰国际 运费:35.0", cell("lv_cofee", 0, "tv_name"));
		assertEquals("EMS国际 运费:26.0", cell("lv_cofee", 1, "tv_name"));
	}

	@Test
	public void destinationsShowALetterAboveEachInitial() throws Exception {
		// a destination that the server lists without its pinyin
		JsonObject dest = new JsonObject();
		dest.addProperty("py", "");
		dest.addProperty("dest_name", "新加坡");
		server.store().add("dests", dest);
		openMore();
		run("click shap_calcfee", "click edt_dest");
		assertTrue(top() instanceof SelDestInfoActivity);
		// aomen, meiguo, taiwan, xianggang, then 新加坡 under "#"
		List<String> letters = new ArrayList<>();
		for (int i = 0; i < count("lv_pull2refresh"); i++) {
			TextView letter = (TextView) row("lv_pull2refresh", i).findViewById(R.id.tv_letter);
			// A row whose letter view is hidden is recorded as an empty string, so a suppressed
			// header would show up as a gap in the expected list.
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}
		assertEquals(Arrays.asList("a", "m", "t", "x", "#"), letters);
	}
}
