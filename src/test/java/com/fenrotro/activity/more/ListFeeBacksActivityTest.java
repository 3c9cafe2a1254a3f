/*
 * Checks the feedback thread reached from the more screen. Rows from the user and from the company
 * sit on opposite sides, an empty message is refused, and a sent message joins both the list and
 * the server store. The second test calls the adapter's getView with a recycled row from the other
 * sender, to check that the row is redrawn for the new sender's side.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import java.util.List;

import org.junit.Test;

public class ListFeeBacksActivityTest extends MoreTestBase {

	@Test
	public void threadShowsBothSidesAndANewMessageJoinsIt() throws Exception {
		openMore();
		run("click shap_feeback");
		assertTrue(top() instanceof ListFeeBacksActivity);
		// the user's own message sits on the right, the company's answer on the left
		assertTrue((content(0).getGravity() & Gravity.RIGHT) == Gravity.RIGHT);
		assertEquals("您好，香港件一般3-5个工作日送达。", content(1).getText().toString());
		assertTrue((content(1).getGravity() & Gravity.RIGHT) != Gravity.RIGHT);

		run("click btnCommit");
		assertEquals("请输入反馈内容", toast());
		run("type edt_feeback 寄台湾要几天？", "click btnCommit");
		// The send is asynchronous, so the test waits up to five seconds for the list count to
		// reach 6 instead of reading it at once.
		assertTrue(app.waitFor(() -> list("lv_pull2refresh").getCount() == 6, 5000));
		assertEquals("寄台湾要几天？", content(2).getText().toString());
		assertEquals("", text("edt_feeback"));
		List<JsonObject> stored = server.store().mine("feebacks", "u1001");
		assertEquals(3, stored.size());
		// The new message is the third stored for u1001, after the two seed messages shown above
		// it.
		assertEquals("寄台湾要几天？", stored.get(2).get("rem").getAsString());
	}

	@Test
	public void aRowScrolledInFromTheOtherSenderTakesItsOwnSide() throws Exception {
		openMore();
		run("click shap_feeback");
		// scrolling, the list draws the company's answer into the user's own row, then back
		View answer = adapter("lv_pull2refresh").getView(1, row("lv_pull2refresh", 0), list("lv_pull2refresh"));
		TextView text = (TextView) answer.findViewById(R.id.tv_status_content);
		assertTrue((text.getGravity() & Gravity.RIGHT) != Gravity.RIGHT);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.img_k_co).getVisibility());
		// Passing the answer's view back for row 0 checks the reverse switch too: the customer's
		// icon must show again.
		View mine = adapter("lv_pull2refresh").getView(0, answer, list("lv_pull2refresh"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img_k_cust).getVisibility());
	}

	/** The message text of data row n. */
	private TextView content(int n) {
		return (TextView) row("lv_pull2refresh", n).findViewById(R.id.tv_status_content);
	}
}
