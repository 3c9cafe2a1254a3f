package com.fenrotro.activity.more;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The screens of 更多 are reached as a person does: log in, account tab, row 更多. */
abstract class MoreTestBase extends AppTestBase {

	/** Logs in and opens 更多 from the account tab; returns the row's hint. */
	protected String openMore() throws Exception {
		login("13800000001", "123456");
		run("click tab_my");
		ListView list = ((PullToRefreshListView) view("lv_pull2refresh")).getRefreshableView();
		TextView hint = list.getAdapter().getView(7, null, list).findViewById(com.kuaidiok.xinde88.R.id.tv_hint);
		run("item lv_pull2refresh 6");
		assertTrue(top() instanceof OtherActivity);
		return hint.getText().toString();
	}
}
