/*
 * Checks the password recovery screen opened from login_backpwd: it takes the name typed on the
 * login screen, sends a request that the server stores with the account's uid and mail address,
 * and returns to LoginActivity. An empty name is refused on the screen and an unknown one by the
 * server.
 */
package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.AppTestBase;
import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

/** Recover the password (login_backpwd on the login screen). */
public class BackPwdActivityTest extends AppTestBase {

	@Test
	public void thePasswordIsSentToTheAccountsMail() throws Exception {
		run("type et_name 13800000001", "click login_backpwd");
		assertTrue(top() instanceof BackPwdActivity);
		assertEquals("13800000001", text("et_name"));
		run("click btnCommit");
		assertTrue(app.waitFor(() -> top() instanceof LoginActivity, 5000));
		assertEquals("稍后将密码以邮件方式发送致您的邮箱", toast());
		JsonObject sent = server.store().all("pwd_requests").get(0);
		assertEquals("u1001", sent.get("uid").getAsString());
		assertEquals("zhangsan@example.com", sent.get("to").getAsString());
	}

	@Test
	public void anEmptyOrUnknownNameIsRefused() throws Exception {
		run("click login_backpwd", "click btnCommit");
		assertEquals(str(R.string.hintUserName), toast());
		run("type et_name nobody@example.com", "click btnCommit");
		assertTrue(app.waitFor(() -> "账号不存在".equals(toast()), 5000));
		assertTrue(top() instanceof BackPwdActivity);
		// Neither refusal leaves a stored request.
		assertTrue(server.store().all("pwd_requests").isEmpty());
	}
}
