package com.fenrotro.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Reaches the screens of HomeActivity's left menu and drives the scanner stand-in. */
public abstract class MenuTestBase extends AppTestBase {
	static final int MY_APP = 5, ADD_ORDER = 7, SENDS = 8, SIGNS = 9, PROBLEMS = 10, COMES = 11;

	/** On the home screen: opens the left menu (Tracks tab's topLeftBtn) and taps that row. */
	protected void menu(int row) throws Exception {
		run("click topLeftBtn", "item lv_left_menu " + row);
	}

	protected String str(int resId) {
		return top().getString(resId);
	}

	/** btn_camera, then the code typed into the CaptureActivity stand-in and confirmed. */
	protected void scan(String code) throws Exception {
		run("click btn_camera");
		((EditText) top().findViewById(android.R.id.edit)).setText(code);
		top().findViewById(android.R.id.button1).performClick();
		app.idle();
	}

	/** The newest tracking line that the stand-in holds for the bill with that number. */
	protected String lastTrack(String cc) {
		JsonArray tracks = server.store().find("bills", "cc", cc).getAsJsonArray("tracks");
		return tracks.get(tracks.size() - 1).getAsJsonObject().get("context").getAsString();
	}

	/** The text of view textId in data row pos of the list (or pull-to-refresh list) listId. */
	protected String row(String listId, int pos, String textId) {
		AbsListView list = list(listId);
		View r = data(list).getView(pos, null, list);
		return ((TextView) r.findViewById(top().getResources().getIdentifier(textId, "id", top().getPackageName()))).getText().toString();
	}

	/** The number of data rows, without headers and footers. */
	protected int rows(String listId) {
		return data(list(listId)).getCount();
	}

	private AbsListView list(String id) {
		View v = view(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
	}

	private static ListAdapter data(AbsListView list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
