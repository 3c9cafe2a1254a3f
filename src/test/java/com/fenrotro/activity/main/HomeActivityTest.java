/*
 * Drives the home screen after a login through its two bottom tabs and its left menu, checking the
 * title text, the fragment found under each tab's tag and which tab view is selected. The menu
 * test checks that back first hides the menu without finishing the home screen. It also checks
 * that a screen opened from the menu returns to the home screen with the menu still hidden.
 */
package com.fenrotro.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenrotro.AppTestBase;
import com.fenrotro.activity.ExpressCheckActivity;
import com.fenrotro.activity.express.Tracks_Fragment;
import com.fenrotro.activity.my.My_Fragment;

import org.junit.Test;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void twoTabsSwitchTheScreen() throws Exception {
		login("13800000001", "123456");
		HomeActivity home = (HomeActivity) top();
		assertEquals("物流跟踪", text("topTitle"));
		// The fragment is looked up by the same string as the tab's view id, so a tab and its
		// fragment share one name.
		assertTrue(home.getFragmentManager().findFragmentByTag("tab_tracks") instanceof Tracks_Fragment);
		assertTrue(view("tab_tracks").isSelected());

		run("click tab_my");
		assertEquals("我的", text("topTitle"));
		assertTrue(home.getFragmentManager().findFragmentByTag("tab_my") instanceof My_Fragment);
		assertTrue(view("tab_my").isSelected() && !view("tab_tracks").isSelected());

		run("click tab_tracks");
		assertEquals("物流跟踪", text("topTitle"));
		// Switching back hides the account fragment instead of removing it, so it is still found
		// by its tag.
		assertTrue(home.getFragmentManager().findFragmentByTag("tab_my").isHidden());
	}

	@Test
	public void leftMenuOpensAScreenAndBackClosesIt() throws Exception {
		login("13800000001", "123456");
		assertEquals("菜单", text("topLeftBtn"));
		run("click topLeftBtn");
		ListView menu = (ListView) view("lv_left_menu");
		assertEquals(View.VISIBLE, view("layout_left_menu").getVisibility());
		assertEquals("快递查询", menu.getAdapter().getItem(0));

		// back closes the menu first, and the home screen stays
		run("back");
		assertEquals(View.GONE, top().findViewById(com.kuaidiok.xinde88.R.id.layout_left_menu).getVisibility());
		assertTrue(top() instanceof HomeActivity && !top().isFinishing());

		run("click topLeftBtn", "item lv_left_menu 0");
		assertTrue(top() instanceof ExpressCheckActivity);
		run("back");
		assertTrue(top() instanceof HomeActivity);
		assertEquals(View.GONE, top().findViewById(com.kuaidiok.xinde88.R.id.layout_left_menu).getVisibility());
	}
}
