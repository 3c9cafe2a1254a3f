package com.fenrotro.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** The account screens' tests: log in, open the account tab (我的), read the rows a list shows. */
public abstract class AccountTestBase extends AppTestBase {

	protected void openAccountTab(String name, String pwd) throws Exception {
		login(name, pwd);
		run("click tab_my");
	}

	/** The texts of each row the list shows (headers and footers left out), " | " between views. */
	protected List<String> rows(String listId) {
		ListView lv = ((PullToRefreshListView) view(listId)).getRefreshableView();
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) rows.add(texts(a.getView(i, null, lv)));
		return rows;
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		return sb.toString();
	}
}
