/*
 * Checks the login screen: field checks and a refused password, a saved account picked from and
 * deleted in the history popup, the forgot-password dialog, host switching by a name suffix, crash
 * log upload, a lost server, two crashes in one day, and exit on back. The crash tests find the
 * log directory through CrashHandler's private static PATH and build the file name from crash,
 * today's yyyyMMdd and .trace.
 */
package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrotro.AppTestBase;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.util.CrashHandler;
import com.fenrotro.util.KDHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void loginChecksFieldsThenOpensHomeAndRemembersTheUser() throws Exception {
		run("click btn_logon");
		assertEquals("请输入用户名", toast());
		run("type et_name 13800000001", "click btn_logon");
		assertEquals(str(com.kuaidiok.xinde88.R.string.hintPassword), toast());
		run("type et_password wrong", "click btn_logon");
		// A wrong password is refused after the server answers; its message mentions 密码 and the
		// user stays on LoginActivity.
		assertTrue(app.waitFor(() -> toast().contains("密码"), 5000));
		assertTrue(top() instanceof LoginActivity);

		login("13800000001", "123456");
		Application a = RuntimeEnvironment.getApplication();
		assertEquals("u1001", ((MyApplication) a).getEmployee().getUid());
		// After success the user is held as the app's employee and the name saved through UserDao.
		assertEquals("13800000001", new UserDao(a).get().get(0).getUserName());
	}

	@Test
	public void savedAccountFillsTheFieldsAndCanBeDeleted() throws Exception {
		login("13800000001", "123456");
		// Relaunching shows the login screen again, now with one saved account in the history
		// popup.
		app.launch();
		run("click iv_historical_user");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = pop.getContentView().findViewById(com.kuaidiok.xinde88.R.id.lv_user_name);
		assertEquals(1, list.getAdapter().getCount());
		// Picking the saved account fills both the name and the password.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("13800000001", text("et_name"));
		assertEquals("123456", text("et_password"));

		run("click iv_historical_user");
		list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.kuaidiok.xinde88.R.id.lv_user_name);
		// A long press on the entry, confirmed with determine, removes it from the popup's list
		// and from UserDao.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		run("click determine");
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new UserDao(top()).get().isEmpty());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		// A blank name is refused before any request; the answer for a known name mentions 邮箱, the
		// answer for an unknown one does not.
		run("click iv_forget_pwd", "type input ", "click determine");
		assertEquals("请输入用户名", toast());
		run("type input 13800000001", "click determine");
		assertTrue(app.waitFor(() -> toast().contains("邮箱"), 5000));
		run("click iv_forget_pwd", "type input nobody", "click determine");
		assertTrue(app.waitFor(() -> !toast().contains("邮箱"), 5000));
	}

	@Test
	public void forgotPasswordDialogStaysForARefusedNameAndClosesOnceSent() throws Exception {
		run("click iv_forget_pwd", "type input nobody", "click determine");
		assertTrue(app.waitFor(() -> "账号不存在".equals(toast()), 5000));
		run("type input 13800000001", "click determine");
		assertTrue(app.waitFor(() -> toast().contains("邮箱"), 5000));
		// After the refusal the dialog stayed for a second try; after the successful send its
		// input field is gone, so it has closed.
		assertNull(view("input"));
	}

	@Test
	public void appexSuffixSwitchesTheHostAndLogsIn() throws Exception {
		login("13800000001_appex", "123456");
		// A name ending in _appex points KDHost at the appex host, and logging in again with _app
		// points it back.
		assertTrue(KDHost.getInstance().getBaseUrl().contains("woodappex.acmeship.example"));
		app.launch();
		login("13800000001_app", "123456");
		assertTrue(KDHost.getInstance().getBaseUrl().contains("woodapp.acmeship.example"));
	}

	@Test
	public void crashLogIsUploadedWhenThereIsOne() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		run("click btn_logonlog");
		// With no trace file for today the upload is refused on the device.
		assertEquals("文件不存在", toast());

		Field path = CrashHandler.class.getDeclaredField("PATH");
		path.setAccessible(true);
		File dir = new File((String) path.get(null));
		dir.mkdirs();
		File trace = new File(dir, "crash" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".trace");
		Files.writeString(trace.toPath(), "java.lang.RuntimeException: boom");
		run("click btn_logonlog");
		assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
		// The uploaded file holds exactly what was written.
		assertEquals("java.lang.RuntimeException: boom", Files.readString(server.uploads.get(0).toPath()));
	}

	@Test
	public void withoutTheServerLoginSaysTheNetworkFailed() throws Exception {
		server.stop();
		run("type et_name 13800000001", "type et_password 123456", "click btn_logon");
		// Eight seconds rather than five, leaving room for the failed connection to be reported.
		assertTrue(app.waitFor(() -> str(com.kuaidiok.xinde88.R.string.networkAnomaly).equals(toast()), 8000));
		assertTrue(top() instanceof LoginActivity);
	}

	@Test
	public void twoCrashesOfADayAreBothLoggedAndPassedOn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the handler the system had before the app: each crash must reach it
		List<Throwable> system = new CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
		Field path = CrashHandler.class.getDeclaredField("PATH");
		path.setAccessible(true);
		// Today's trace file, deleted in finally so a later test finds no log.
		File trace = new File((String) path.get(null), "crash" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".trace");
		try {
			// the login screen opens again (as when the phone is turned), then the app crashes twice
			app.launch();
			app.launch();
			for (String boom : new String[] { "first boom", "second boom" }) {
				Thread t = new Thread(() -> {
					throw new IllegalStateException(boom);
				});
				t.start();
				t.join();
			}
			// Two entries for two crashes: each crash reaches the earlier handler once, even with
			// the screen opened twice.
			assertEquals(2, system.size());
			run("click btn_logonlog");
			assertTrue(app.waitFor(() -> "上传成功".equals(toast()), 5000));
			String log = Files.readString(server.uploads.get(0).toPath());
			// Both crashes of the day end up in the one uploaded log.
			assertTrue(log.contains("first boom") && log.contains("second boom"));
		} finally {
			// The default handler is process-wide, so it is restored for the tests that follow.
			Thread.setDefaultUncaughtExceptionHandler(before);
			trace.delete();
		}
	}

	@Test
	public void backAsksAndYesEndsTheApp() throws Exception {
		top().onBackPressed();
		// quxiao dismisses the exit question and keeps the app running.
		run("click quxiao");
		assertFalse(top().isFinishing());
		top().onBackPressed();
		// exitOf catches the exit the app asks for; yes must end with status 0 and finish the
		// screen.
		String exit = exitOf(() -> view("queding").performClick());
		assertEquals("exit 0", exit);
		assertTrue(top().isFinishing());
	}
}
