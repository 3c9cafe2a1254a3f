package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** The drafts list, its edit mode and delete. */
public class SenderDraftsActivityTest extends MenuTestBase {

	private void saveDraft(String sender) throws Exception {
		menu(ADD_ORDER);
		run("type senderName " + sender, "click btnSaveDraft");
	}

	@Test
	public void deletedDraftsLeaveTheListAndTheRowsOpenAndSaveTheRightDraft() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(ADD_ORDER);
		run("click btnSaveDraft");
		assertEquals("请填写寄件人", toast());
		run("back");
		saveDraft("甲");
		saveDraft("乙");
		menu(MY_APP);
		run("click senderDraft");
		assertEquals(2, count("draftsList"));
		assertEquals("乙", cell("draftsList", 0, "draftsName"));

		// check 乙 and delete it: a tap on the row left must open 甲
		run("click topRightBtn", "item draftsList 0", "click delete_btn", "click determine");
		assertEquals(1, count("draftsList"));
		run("click topRightBtn", "item draftsList 0");
		assertTrue(top() instanceof AddOrdersActivity);
		assertEquals("甲", text("senderName"));
		// an opened draft is saved back in place
		run("type senderName 丙", "click btnSaveDraft");
		assertEquals(1, count("draftsList"));
		assertEquals("丙", cell("draftsList", 0, "draftsName"));

		// select all, delete: leaving edit mode shows the empty prompt
		run("click topRightBtn", "click choose", "click delete_btn", "click determine", "click topRightBtn");
		assertEquals(0, count("draftsList"));
		assertEquals(View.VISIBLE, view("prompt").getVisibility());
	}
}
