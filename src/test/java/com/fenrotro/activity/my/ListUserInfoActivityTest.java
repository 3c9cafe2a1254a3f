/*
 * Tests the email settings screen opened from the second row of the account tab. It loads the
 * stored email and the accept flag into a field and a radio pair, and saves them back to the user
 * record while the other fields stay. It refuses a save when the stored linkman is empty, and
 * reports no success when the record was never loaded or the server is stopped.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

public class ListUserInfoActivityTest extends AccountTestBase {

	private boolean checked(String id) {
		return ((RadioButton) view(id)).isChecked();
	}

	@Test
	public void emailSettingsAreSavedAndShownOnTheNextOpen() throws Exception {
		openAccountTab("13800000001", "123456");
		run("item lv_pull2refresh 1");
		assertEquals("ListUserInfoActivity", top().getClass().getSimpleName());
		assertEquals("zhangsan@example.com", text("edtacc_email"));
		assertTrue(checked("ra_b_accept"));
		assertFalse(checked("ra_b_unaccept"));

		run("type edtacc_email zs@example.com", "click ra_b_unaccept", "click btnCommit");
		assertEquals("保存成功", toast());
		assertEquals("HomeActivity", top().getClass().getSimpleName());
		JsonObject u = server.store().find("users", "uid", "u1001");
		assertEquals("zs@example.com", u.get("email").getAsString());
		// Choosing don't-accept stores b_email as "0"; the linkman and city checks show that the
		// save keeps fields this screen does not edit.
		assertEquals("0", u.get("b_email").getAsString());
		assertEquals("张三", u.get("linkman").getAsString());
		assertEquals("深圳", u.get("city").getAsString());

		run("item lv_pull2refresh 1");
		assertEquals("zs@example.com", text("edtacc_email"));
		assertTrue(checked("ra_b_unaccept"));
		// one radio group: choosing accept clears don't-accept, and "1" is saved
		run("click ra_b_accept");
		assertFalse(checked("ra_b_unaccept"));
		run("click btnCommit");
		assertEquals("1", u.get("b_email").getAsString());
	}

	@Test
	public void anEmptyLinkmanIsNotSaved() throws Exception {
		// The linkman is emptied in the store before login, so the screen loads an empty linkman
		// and its save check refuses it.
		server.store().find("users", "uid", "u1002").addProperty("linkman", "");
		openAccountTab("lisi@example.com", "abc12345");
		run("item lv_pull2refresh 1");
		assertTrue(checked("ra_b_unaccept"));
		run("type edtacc_email li4@example.com", "click btnCommit");
		assertEquals(str(R.string.b_must_input_acc_man), toast());
		assertEquals("ListUserInfoActivity", top().getClass().getSimpleName());
		// The stored email still holds the old value, so the refusal left the record as it was.
		assertEquals("lisi@example.com", server.store().find("users", "uid", "u1002").get("email").getAsString());
	}

	@Test
	public void aSaveWithoutTheRecordOrTheServerIsNotShownAsDone() throws Exception {
		openAccountTab("13800000001", "123456");
		// the stand-in answers nothing while the test holds it, so the load is still on when it is cancelled
		synchronized (server) {
			AbsListView l = list("lv_pull2refresh");
			// performItemClick takes the list position, which counts header views ahead of the
			// data rows, so data row 1 is offset by the header count.
			int pos = 1 + ((ListView) l).getHeaderViewsCount();
			l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
			assertTrue(app.waitFor(() -> top() instanceof ListUserInfoActivity, 5000));
			dialog().cancel();
		}
		app.idle();
		assertEquals("", text("edtacc_email"));
		// the commit loads the record first instead of saving without it
		run("click btnCommit");
		assertEquals("zhangsan@example.com", text("edtacc_email"));

		// With the server stopped, the save must end without the success message and the screen
		// must stay open.
		server.stop();
		run("type edtacc_email zs@example.com", "click btnCommit");
		assertNotEquals("保存成功", toast());
		assertEquals("ListUserInfoActivity", top().getClass().getSimpleName());
	}
}
