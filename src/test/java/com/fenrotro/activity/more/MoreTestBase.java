package com.fenrotro.activity.more;

import static org.junit.Assert.assertTrue;

import com.fenrotro.activity.my.AccountTestBase;

/** The screens of 更多 are reached as a person does: log in, account tab, row 更多. */
abstract class MoreTestBase extends AccountTestBase {

	/** Logs in and opens 更多 from the account tab; returns the row's hint. */
	protected String openMore() throws Exception {
		openAccountTab("13800000001", "123456");
		String hint = cell("lv_pull2refresh", 6, "tv_hint");
		run("item lv_pull2refresh 6");
		assertTrue(top() instanceof OtherActivity);
		return hint;
	}
}
