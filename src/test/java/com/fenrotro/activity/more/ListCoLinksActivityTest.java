/*
 * Opens the fifth row of the account tab and checks that the contact screen lists three entries,
 * each shown as a label and a value separated by a bar.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;

import com.fenrotro.activity.my.AccountTestBase;

import java.util.Arrays;

import org.junit.Test;

public class ListCoLinksActivityTest extends AccountTestBase {

	@Test
	public void contactUsListsTheCompanysEntries() throws Exception {
		openAccountTab("13800000001", "123456");
		run("item lv_pull2refresh 4");
		assertEquals("ListCoLinksActivity", top().getClass().getSimpleName());
		assertEquals(Arrays.asList("客服电话 | 400-800-2630", "客服邮箱 | service@acmeship.example", "工作时间 | 周一至周六 9:00-18:00"),
				rows("lv_pull2refresh"));
	}
}
