/*
 * Stand-in for the device: the app's host here is Robolectric. AppHost starts the backend
 * stand-in, then the launcher activity that the manifest names, with the app's real Application
 * class, and drives the screens the way a person would: it types into fields, clicks views,
 * follows the activities that the app starts and hands their results back to their callers.
 *
 * Run alone (see README):  mvn -q test -Dtest=AppHost \
 *     -Dhost.script="type et_name 13800000001; type et_password 123456; click btn_logon"
 * Commands of host.script, separated by ';' (an id names a view that is shown: in a shown dialog,
 * else on the top screen):
 *   type <id> <text>    set the text of the view with that id
 *   click <id>          click the view with that id
 *   item <id> <n>       click row n of the list (or pull-to-refresh list) with that id
 *   back                press back on the top screen
 *   ok                  click the positive button of the dialog on top
 *   show                print the top screen
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** The screens that are open, the launcher at the bottom. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		try {
			AppHost host = new AppHost();
			host.launch();
			host.print();
			String script = System.getProperty("host.script", "");
			for (String cmd : script.split(";")) {
				cmd = cmd.trim();
				if (cmd.isEmpty()) continue;
				System.out.println("> " + cmd);
				host.command(cmd);
				host.print();
			}
		} finally {
			server.stop();
		}
	}

	/** Starts the activity that the manifest marks MAIN/LAUNCHER. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		ActivityInfo info = found.get(0).activityInfo;
		main.setClassName(info.packageName, info.name);
		return open(main, -1);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		requestCodes.add(requestCode);
		return c.get();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper while the app's worker threads finish, then follows new screens. */
	private void settle() throws Exception {
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!step()) {
				Thread.sleep(15);
				shadowOf(Looper.getMainLooper()).idle();
				if (round > 12 && !step()) return;
			}
		}
	}

	/** Waits (running the main looper) until the condition holds; false on time-out. */
	public boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(30);
		}
		return condition.getAsBoolean();
	}

	/** Opens a screen that the top one started, or closes a finished one; true if anything moved. */
	private boolean step() throws Exception {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			ShadowActivity s = shadowOf(a);
			if (a.isFinishing() && i > 0) {
				ActivityController<? extends Activity> c = stack.remove(i);
				int rq = requestCodes.remove(i);
				Activity caller = stack.get(i - 1).get();
				c.pause().stop().destroy();
				if (rq >= 0) shadowOf(caller).receiveResult(c.getIntent(), s.getResultCode(), s.getResultIntent());
				if (i - 1 == stack.size() - 1) stack.get(i - 1).resume();
				return true;
			}
			ShadowActivity.IntentForResult next = s.getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				stack.get(stack.size() - 1).pause();
				open(next.intent, next.requestCode);
				return true;
			}
		}
		return false;
	}

	/** The view with that id that a person sees: in a shown dialog, else on the top screen; null if none. */
	public View view(String idName) {
		Activity a = top();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			View shown = d.isShowing() ? find(d.getWindow().getDecorView(), id) : null;
			if (shown != null) return shown;
		}
		return find(a.getWindow().getDecorView(), id);
	}

	/** The first view with that id that is on screen (a hidden tab may hold the same ids). */
	private static View find(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	public void command(String cmd) throws Exception {
		String[] p = cmd.split(" ", 3);
		switch (p[0]) {
		case "type":
			((TextView) view(p[1])).setText(p.length > 2 ? p[2] : "");
			break;
		case "click":
			view(p[1]).performClick();
			break;
		case "item": {
			View v = view(p[1]);
			AbsListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
			int pos = Integer.parseInt(p[2]) + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
			break;
		}
		case "back":
			top().onBackPressed();
			break;
		case "ok":
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		case "show":
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + cmd);
		}
		idle();
	}

	/** Runs the main looper until the app's worker threads have ended and no screen moves. */
	public void idle() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		settle();
		while (busy() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			settle();
		}
		settle();
	}

	/** True while a worker thread that the app started ("Thread-N") still runs. */
	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().matches("Thread-\\d+")) return true;
		}
		return false;
	}

	/** Prints the top screen's visible texts, the latest toast and an open dialog. */
	public void print() {
		System.out.println("== " + top().getClass().getName());
		dump(top().getWindow().getDecorView(), "  ");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  [dialog]");
			dump(d.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + (id.isEmpty() ? "" : id + ": ") + ((TextView) v).getText());
		}
		if (v instanceof AdapterView) {
			ListAdapter ad = (ListAdapter) ((AdapterView<?>) v).getAdapter();
			if (ad != null) System.out.println(indent + (id.isEmpty() ? "list" : id) + " (" + ad.getCount() + " rows)");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
		}
	}
}
