package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

/** A new send order from the menu, saved as a draft, opened from the drafts and sent. */
public class AddOrdersActivityTest extends MenuTestBase {

	@Test
	public void newOrderIsSavedAsDraftThenSentAndTheBillIsListed() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(ADD_ORDER);
		assertTrue(top() instanceof AddOrdersActivity);
		run("click btnSendOrder");
		assertEquals("请填写寄件人", toast());

		// sender and receiver come from the two address books, opened to pick one
		run("click senderBook", "click topRightBtn", "type addrName 李四", "type addrPhone 13800000002",
				"click addrArea", "click queding", "type addrDetail 中山路3号", "click determine", "item lv_pull2refresh 0");
		run("click receiverBook", "click topRightBtn", "type addrName 赵六", "type addrPhone 13833334444",
				"click addrArea", "click queding", "type addrDetail 人民路2号", "click determine", "item lv_pull2refresh 0");
		assertTrue(top() instanceof AddOrdersActivity);
		assertEquals("李四", text("senderName"));
		assertEquals("人民路2号", text("receiverAddress"));
		run("type goodsName 衣服", "type weight 0", "click btnSendOrder");
		assertEquals("请输入正确的重量", toast());
		run("click btnSaveDraft");
		assertEquals("草稿已保存", toast());

		menu(MY_APP);
		run("click senderDraft");
		assertEquals(1, count("draftsList"));
		assertEquals("李四", cell("draftsList", 0, "draftsName"));
		run("item draftsList 0");
		assertEquals("赵六", text("receiverName"));
		// 北京→北京 is no route of the freight table: refused, and the draft stays open
		run("type weight 2.5", "click btnSendOrder");
		assertTrue(app.waitFor(() -> "暂不支持该线路：北京→北京".equals(toast()), 5000));
		assertTrue(top() instanceof AddOrdersActivity);
		run("click receiverArea", "click province_spinner");
		choose(1);
		run("click queding", "click btnSendOrder");
		assertTrue(app.waitFor(() -> top() instanceof SenderDraftsActivity, 5000));
		assertTrue(toast().startsWith("寄件成功，运单号："));
		String cc = toast().substring("寄件成功，运单号：".length());
		assertEquals(0, count("draftsList"));
		assertEquals(View.VISIBLE, view("prompt").getVisibility());

		JsonObject bill = server.store().find("bills", "cc", cc);
		assertEquals("u1002", bill.get("uid").getAsString());
		assertEquals("赵六", bill.get("accept_man").getAsString());
		assertEquals("2.50", bill.get("weight").getAsString());
		// 北京→上海: 10 for the first kg, 4 for each further started kg
		assertEquals("18.00", bill.get("fee_bill").getAsString());

		// back on the order list (Tracks tab) a pull-down reload lists the new bill
		run("back", "back");
		assertEquals(0, count("lv_pull2refresh"));
		pull("lv_pull2refresh", true);
		assertTrue(app.waitFor(() -> count("lv_pull2refresh") == 1, 5000));
		assertEquals(cc, cell("lv_pull2refresh", 0, "tv_name"));
	}
}
