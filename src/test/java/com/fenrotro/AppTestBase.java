package com.fenrotro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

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

	protected String str(int resId) {
		return top().getString(resId);
	}

	/** Picks row n of the list dialog on top. */
	protected void choose(int n) throws Exception {
		ListView l = ((AlertDialog) dialog()).getListView();
		l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
		app.idle();
	}

	/** A list on the top screen (a pull-to-refresh list's own list). */
	protected AbsListView list(String listId) {
		View v = view(listId);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
	}

	/** The list's data rows, without its headers and footers. */
	protected ListAdapter adapter(String listId) {
		ListAdapter a = (ListAdapter) list(listId).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The number of data rows. */
	protected int count(String listId) {
		return adapter(listId).getCount();
	}

	/** Data row n, as the list draws it (its clickable parts call the screen back). */
	protected View row(String listId, int n) {
		return adapter(listId).getView(n, null, list(listId));
	}

	/** The text of view textId in data row n. */
	protected String cell(String listId, int n, String textId) {
		int id = top().getResources().getIdentifier(textId, "id", top().getPackageName());
		return ((TextView) row(listId, n).findViewById(id)).getText().toString();
	}

	/** The texts of each data row, " | " between views. */
	protected List<String> rows(String listId) {
		ListAdapter a = adapter(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) rows.add(texts(row(listId, i)));
		return rows;
	}

	/** The non-empty texts of a view and its children, " | " between them. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		return sb.toString();
	}

	/** Pulls a pull-to-refresh list down (reload) or up (next page), as a finger would. */
	@SuppressWarnings("unchecked")
	protected void pull(String listId, boolean down) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) view(listId);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
		if (down) l.onPullDownToRefresh(lv);
		else l.onPullUpToRefresh(lv);
		app.idle();
	}

	/** The body of a GET of that URL, as a web view would load it. */
	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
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
