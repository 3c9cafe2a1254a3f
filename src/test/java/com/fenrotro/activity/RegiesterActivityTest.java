/*
 * Tests registration from the login screen. A new account is stored on the server with its
 * password and e-mail, and logs straight in. Each field check gives its toast in order, and a name
 * taken as a user name, another user's phone or an e-mail is refused without adding a user. Quick
 * registration reads the device's line number, creates a six-digit password and shows the account;
 * when the number can't be read, the user must type it.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenrotro.AppTestBase;
import com.google.gson.JsonObject;
import com.kuaidiok.xinde88.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Register (login_ureg on the login screen); a new account logs straight in. */
public class RegiesterActivityTest extends AppTestBase {

	@Test
	public void registerANewAccountAndLogInStraightAway() throws Exception {
		run("click login_ureg");
		assertTrue(top() instanceof RegiesterActivity);
		run("type et_name wangwu@example.com", "type et_pwd abc123", "type et_pwd2 abc123", "click reg_btn");
		// The success dialog appears once the server has replied, so the store is read only after
		// it shows.
		assertTrue(app.waitFor(() -> dialog() != null && dialog().isShowing(), 5000));
		JsonObject u = server.store().userByName("wangwu@example.com");
		assertEquals("abc123", u.get("upwd").getAsString());
		assertEquals("wangwu@example.com", u.get("email").getAsString());

		run("ok"); // 去登录: back to the login screen, which logs in
		// Logging in after the dialog happens asynchronously through the login screen, so the wait
		// is up to eight seconds.
		assertTrue(app.waitFor(() -> top().getClass().getSimpleName().equals("HomeActivity"), 8000));
		assertEquals(u.get("uid").getAsString(), ((MyApplication) top().getApplication()).getEmployee().getUid());
	}

	@Test
	public void fieldsAreCheckedAndATakenNameIsRefused() throws Exception {
		run("click login_ureg");
		run("click reg_btn");
		assertEquals(str(R.string.hintUserName), toast());
		// A seven-digit number is refused as a user name.
		run("type et_name 1380000", "click reg_btn");
		assertEquals(str(R.string.userNameError), toast());
		// Passwords of five and of thirteen characters are both refused with hintPwd; six
		// characters pass.
		run("type et_name 13812345678", "type et_pwd 12345", "click reg_btn");
		assertEquals(str(R.string.hintPwd), toast());
		run("type et_pwd 1234567890123", "click reg_btn");
		assertEquals(str(R.string.hintPwd), toast());
		run("type et_pwd 123456", "click reg_btn");
		assertEquals(str(R.string.againInputPwd), toast());
		// An empty confirmation asks for it again, and a different one is refused.
		run("type et_pwd2 123457", "click reg_btn");
		assertEquals(str(R.string.hintPwd2), toast());

		// a name that is taken: as a user name (1105), as another user's phone (1107) or e-mail (1108)
		String[][] taken = { { "13800000001", "账号已被注册" }, { "13800000002", "手机号已经被使用" },
				{ "zhangsan@example.com", "邮箱已经被使用" } };
		// The user count before the refused attempts must still hold at the end.
		int users = server.store().all("users").size();
		for (String[] t : taken) {
			run("type et_name " + t[0], "type et_pwd 123456", "type et_pwd2 123456", "click reg_btn");
			// The name is the assertion message, so a failing case can be identified.
			assertTrue(t[0], app.waitFor(() -> t[1].equals(toast()), 5000));
			assertTrue(top() instanceof RegiesterActivity);
		}
		assertEquals(users, server.store().all("users").size());
	}

	@Test
	public void quickRegistrationTakesThePhonesOwnNumber() throws Exception {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The stored account has the +86 prefix dropped: 13712345678.
		phone.setLine1Number("+8613712345678");
		run("click login_ureg", "click key_reg_btn");
		assertTrue(app.waitFor(() -> dialog() != null && dialog().isShowing(), 5000));
		JsonObject u = server.store().userByName("13712345678");
		assertNotNull(u);
		String pwd = u.get("upwd").getAsString();
		// The generated password is exactly six digits.
		assertTrue(pwd.matches("\\d{6}"));
		// The message joins the account line, the password line and the reminder with \r\n.
		assertEquals(str(R.string.your_account) + "13712345678\r\n" + str(R.string.your_pwd) + pwd + "\r\n"
				+ str(R.string.remember_pwd), shadowOf((android.app.AlertDialog) dialog()).getMessage().toString());

		run("ok"); // 登录
		assertTrue(app.waitFor(() -> top().getClass().getSimpleName().equals("HomeActivity"), 8000));
		assertEquals(u.get("uid").getAsString(), ((MyApplication) top().getApplication()).getEmployee().getUid());
	}

	@Test
	public void quickRegistrationWithoutANumberAsksForIt() throws Exception {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setLine1Number("+8613712345678");
		phone.setReadPhoneStatePermission(false); // not allowed to read it: the same as no number
		run("click login_ureg", "click key_reg_btn");
		// No user is created when the number can't be read.
		assertEquals(str(R.string.get_phone_error), toast());
		assertNull(server.store().userByName("13712345678"));
		run("click determine");
		// An empty number and a seven-digit one give different toasts; only the full number
		// registers.
		assertEquals(str(R.string.null_phone_free), toast());
		run("type input 1371234", "click determine");
		assertEquals(str(R.string.key_register_free), toast());
		run("type input 13712345679", "click determine");
		assertTrue(app.waitFor(() -> server.store().userByName("13712345679") != null, 5000));
		run("ok");
		assertTrue(app.waitFor(() -> top().getClass().getSimpleName().equals("HomeActivity"), 8000));
		phone.setReadPhoneStatePermission(true);
	}
}
