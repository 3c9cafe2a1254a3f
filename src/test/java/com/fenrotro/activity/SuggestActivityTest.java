/*
 * Checks the feedback screen reached from the menu: an empty feedback is refused before anything
 * reaches the server, and a sent one is stored with the typed phone, the text and the logged-in
 * user's uid, after which only the feedback field is emptied and the phone stays.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

public class SuggestActivityTest extends MenuTestBase {

	@Test
	public void suggestionIsSentAndTheFieldCleared() throws Exception {
		login("13800000001", "123456");
		menu(SUGGEST);
		assertTrue(top() instanceof SuggestActivity);
		run("type edtphone 13800000001", "click btnupload");
		assertEquals("请输入反馈内容", toast());
		// The refusal comes from the screen itself, so the suggests collection is still empty.
		assertTrue(server.store().all("suggests").isEmpty());

		run("type edtfeeback 希望开通澳门线路", "click btnupload");
		assertTrue(app.waitFor(() -> "提交成功，感谢您的反馈".equals(toast()), 5000));
		assertEquals("", text("edtfeeback"));
		assertEquals("13800000001", text("edtphone"));
		List<JsonObject> stored = server.store().all("suggests");
		assertEquals(1, stored.size());
		assertEquals("希望开通澳门线路", stored.get(0).get("content").getAsString());
		assertEquals("13800000001", stored.get(0).get("phone_no").getAsString());
		assertEquals("u1001", stored.get(0).get("uid").getAsString());
	}
}
