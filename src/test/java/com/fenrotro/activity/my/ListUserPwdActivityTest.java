/*
 * Tests the password change screen, the sixth row of the account tab. A successful change is
 * checked in the store and by logging in again. Bad input and a wrong old password are refused,
 * and the stored password stays as it was.
 */
package com.fenrotro.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kuaidiok.xinde88.R;

import org.junit.Test;

public class ListUserPwdActivityTest extends AccountTestBase {

	private String pwd() {
		return server.store().find("users", "uid", "u1001").get("upwd").getAsString();
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		openAccountTab("13800000001", "123456");
		run("item lv_pull2refresh 5");
		assertEquals("ListUserPwdActivity", top().getClass().getSimpleName());
		// The new password holds an apostrophe and a backslash, the backslash written doubled in
		// Java source, to check that it is stored and matched verbatim.
		run("type edt_old_pwd 123456", "type edt_new_pwd n3w'pw\\d", "type edt_new_pwd2 n3w'pw\\d", "click btnCommit");
		assertEquals("密码修改成功", toast());
		assertEquals("HomeActivity", top().getClass().getSimpleName());
		assertEquals("n3w'pw\\d", pwd());

		// Relaunching reaches the login form, where the old password must now be rejected before
		// the new one logs in.
		app.launch();
		run("type et_name 13800000001", "type et_password 123456", "click btn_logon");
		assertTrue(app.waitFor(() -> "密码错误".equals(toast()), 5000));
		assertEquals("LoginActivity", top().getClass().getSimpleName());
		login("13800000001", "n3w'pw\\d");
	}

	@Test
	public void badInputAndAWrongOldPasswordAreRefused() throws Exception {
		openAccountTab("13800000001", "123456");
		run("item lv_pull2refresh 5", "click btnCommit");
		assertEquals(str(R.string.hintPassword), toast());
		// A five-character new password is refused, while the six-character one in the next step
		// passes this check.
		run("type edt_old_pwd 123456", "type edt_new_pwd 12345", "click btnCommit");
		assertEquals(str(R.string.hintPwd), toast());
		run("type edt_new_pwd 654321", "click btnCommit");
		assertEquals(str(R.string.againInputPwd), toast());
		run("type edt_new_pwd2 654320", "click btnCommit");
		assertEquals(str(R.string.hintPwd2), toast());
		run("type edt_old_pwd 111111", "type edt_new_pwd2 654321", "click btnCommit");
		assertEquals("原密码错误", toast());
		assertEquals("ListUserPwdActivity", top().getClass().getSimpleName());
		assertEquals("123456", pwd());
	}
}
