package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.fenrotro.AppTestBase;
import com.fenrotro.bean.Page;
import com.google.gson.JsonArray;
import com.kuaidiok.xinde88.R;

import java.util.HashMap;
import java.util.Map;

/** Reaches the screens of HomeActivity's left menu and drives the scanner stand-in. */
public abstract class MenuTestBase extends AppTestBase {
	static final int EXPRESS = 0, SPENDING = 1, EXCHANGE_RATE = 2, SUGGEST = 3, SET_UP = 4, MY_APP = 5, MY = 6,
			ADD_ORDER = 7, SENDS = 8, SIGNS = 9, PROBLEMS = 10, COMES = 11;

	/** On the home screen: opens the left menu (Tracks tab's topLeftBtn) and taps that row. */
	protected void menu(int row) throws Exception {
		run("click topLeftBtn", "item lv_left_menu " + row);
	}

	/** btn_camera, then the code typed into the CaptureActivity stand-in and confirmed. */
	protected void scan(String code) throws Exception {
		run("click btn_camera");
		((EditText) top().findViewById(android.R.id.edit)).setText(code);
		top().findViewById(android.R.id.button1).performClick();
		app.idle();
	}

	/** The newest tracking line that the stand-in holds for the bill with that number. */
	protected String lastTrack(String cc) {
		JsonArray tracks = server.store().find("bills", "cc", cc).getAsJsonArray("tracks");
		return tracks.get(tracks.size() - 1).getAsJsonObject().get("context").getAsString();
	}

	/**
	 * As u1002, My app → the address book behind that entry: the empty-name check, 王小明 added, the
	 * same one refused, then renamed 王大明. A row's title is the name followed by tail.
	 */
	protected void addAndRename(String entry, String tail) throws Exception {
		login("lisi@example.com", "abc12345");
		menu(MY_APP);
		run("click " + entry);
		assertEquals(View.VISIBLE, view("prompt").getVisibility());

		run("click topRightBtn", "type addrName  ", "type addrPhone 13811112222", "click determine");
		assertEquals("请输入姓名", toast());
		run("type addrName 王小明", "click addrArea", "click queding", "type addrDetail 长安街1号", "click determine");
		assertEquals("保存成功", toast());
		assertEquals(1, count("lv_pull2refresh"));
		assertEquals("王小明" + tail, cell("lv_pull2refresh", 0, "ItemTitle"));
		assertNull(view("prompt"));

		run("click topRightBtn", "type addrName 王小明", "type addrPhone 13811112222", "click addrArea", "click queding",
				"type addrDetail 长安街1号", "click determine");
		assertEquals(str(R.string.addr_exists), toast());
		run("click cancel");

		run("item lv_pull2refresh 0", "type addrName 王大明", "click determine");
		assertEquals("王大明" + tail, cell("lv_pull2refresh", 0, "ItemTitle"));
	}

	/** Deletes the address book's only row: the list is empty and shows its prompt. */
	protected void deleteTheOnlyAddress() throws Exception {
		run("click btn_delete", "item lv_pull2refresh 0", "click determine");
		assertEquals(0, count("lv_pull2refresh"));
		assertEquals(View.VISIBLE, view("prompt").getVisibility());
	}

	/** The query of the local address books for u1002's first page. */
	protected static Map<String, Object> lisisPage() {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("customerID", "u1002");
		p.put("page", new Page(0, 20));
		return p;
	}
}
