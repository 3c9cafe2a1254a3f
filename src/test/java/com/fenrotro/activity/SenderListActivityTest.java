package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrotro.db.dao.SenderAddrLocalDao;
import com.fenrotro.db.entity.SenderAddr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Issue 10, job 3: My app → sender address book. */
public class SenderListActivityTest extends MenuTestBase {

	private List<SenderAddr> stored() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("customerID", "u1002");
		p.put("page", new com.fenrotro.bean.Page(0, 20));
		return new SenderAddrLocalDao(top()).get(p);
	}

	@Test
	public void senderIsAddedEditedAndDeleted() throws Exception {
		login("lisi@example.com", "abc12345");
		menu(MY_APP);
		run("click senderAddress");
		assertEquals(View.VISIBLE, view("prompt").getVisibility());

		run("click topRightBtn", "type addrName  ", "type addrPhone 13811112222", "click determine");
		assertEquals("请输入姓名", toast());
		run("type addrName 王小明", "click addrArea", "click queding", "type addrDetail 长安街1号", "click determine");
		assertEquals("保存成功", toast());
		assertEquals(1, rows("lv_pull2refresh"));
		assertEquals("王小明  13811112222", row("lv_pull2refresh", 0, "ItemTitle"));
		assertEquals(View.GONE, view("prompt").getVisibility());

		run("click topRightBtn", "type addrName 王小明", "type addrPhone 13811112222", "click addrArea", "click queding",
				"type addrDetail 长安街1号", "click determine");
		assertEquals(str(com.kuaidiok.xinde88.R.string.addr_exists), toast());
		run("click cancel");

		run("item lv_pull2refresh 0", "type addrName 王大明", "click determine");
		assertEquals("王大明  13811112222", row("lv_pull2refresh", 0, "ItemTitle"));
		assertEquals("王大明", stored().get(0).getSender());

		run("click btn_delete", "item lv_pull2refresh 0", "click determine");
		assertEquals(0, rows("lv_pull2refresh"));
		assertEquals(View.VISIBLE, view("prompt").getVisibility());
		assertTrue(stored().isEmpty());
	}
}
