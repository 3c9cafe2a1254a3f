/*
 * Opens the news screen from the more screen and checks that the newest item heads the list. It
 * then taps the second item and checks that a dialog shows that item's text as its message.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class ListCoNewsActivityTest extends MoreTestBase {

	@Test
	public void newsAreListedNewestFirstAndATapShowsTheText() throws Exception {
		openMore();
		run("click shap_news");
		assertTrue(top() instanceof ListCoNewsActivity);
		assertEquals("元旦假期发货安排", cell("lv_pull2refresh", 0, "tv_name"));
		assertEquals("台湾线路运费调整", cell("lv_pull2refresh", 1, "tv_name"));

		run("item lv_pull2refresh 1");
		assertTrue(dialog().isShowing());
		assertEquals("自12月起台湾线路续重价格下调。",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
	}
}
