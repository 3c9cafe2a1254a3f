package com.fenrotro.activity.my;

import com.fenrotro.AppTestBase;

/** The account screens' tests: log in and open the account tab (我的). */
public abstract class AccountTestBase extends AppTestBase {

	protected void openAccountTab(String name, String pwd) throws Exception {
		login(name, pwd);
		run("click tab_my");
	}
}
