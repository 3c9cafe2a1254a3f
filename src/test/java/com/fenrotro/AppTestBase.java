package com.fenrotro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;
import stub.server.StubServer;

/** Each test starts the backend stand-in and the app from its launcher, as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected AppHost app;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start();
		app = new AppHost();
		app.launch();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void run(String... commands) throws Exception {
		for (String c : commands) app.command(c);
	}

	/** Logs in through the login screen and waits for the home screen. */
	protected void login(String name, String pwd) throws Exception {
		run("type et_name " + name, "type et_password " + pwd, "click btn_logon");
		assertTrue(app.waitFor(() -> app.top().getClass().getSimpleName().equals("HomeActivity"), 8000));
	}

	protected Activity top() {
		return app.top();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	protected View view(String id) {
		return app.view(id);
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the click that ends the app; returns "exit N" for the System.exit(N) it calls, else "". */
	protected String exitOf(Runnable click) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click.run();
			shadowOf(Looper.getMainLooper()).idle();
			return "";
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
	}
}
