/*
 * Opens the first row of the account tab and compares the list rows with lines built from the
 * server store's depot records, so the expected text follows the seed data instead of being fixed
 * here.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;

import com.fenrotro.activity.my.AccountTestBase;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListCoAddrActivityTest extends AccountTestBase {

	/** Each warehouse is listed as the user's own receiving address, marked with the member code. */
	@Test
	public void warehouseAddressesCarryTheMemberCode() throws Exception {
		openAccountTab("13800000001", "123456");
		run("item lv_pull2refresh 0");
		assertEquals("ListCoAddrActivity", top().getClass().getSimpleName());
		List<String> want = new ArrayList<>();
		for (JsonObject d : server.store().all("depots"))
			want.add(d.get("name").getAsString() + " | 联系人：" + d.get("linkman").getAsString() + "(A1001) | 电话："
					+ d.get("phone").getAsString() + " | 地址：" + d.get("addr").getAsString() + " A1001 | 邮编："
					+ d.get("pc").getAsString());
		// Without this count, an empty seed would give two empty lists and the comparison below
		// would pass on nothing.
		assertEquals(2, want.size());
		assertEquals(want, rows("lv_pull2refresh"));
	}
}
