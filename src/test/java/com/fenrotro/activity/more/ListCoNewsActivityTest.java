package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

public class ListCoNewsActivityTest extends MoreTestBase {

	@Test
	public void newsAreListedNewestFirstAndATapShowsTheText() throws Exception {
		openMore();
		run("click shap_news");
		assertTrue(top() instanceof ListCoNewsActivity);
		ListView list = ((PullToRefreshListView) view("lv_pull2refresh")).getRefreshableView();
		assertEquals("元旦假期发货安排", title(list, 1));
		assertEquals("台湾线路运费调整", title(list, 2));

		run("item lv_pull2refresh 1");
		assertTrue(dialog().isShowing());
		assertEquals("自12月起台湾线路续重价格下调。",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
	}

	private static String title(ListView list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_name)).getText().toString();
	}
}
