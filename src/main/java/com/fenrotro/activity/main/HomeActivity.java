/*
 * Hosts the two home tabs and the left-side menu. onCreate wires both tab labels and the menu
 * overlay to one listener, fills the menu list from MENU_TITLES and opens the first tab. showTab
 * adds a tab's fragment under its tag the first time and afterwards only shows or hides fragments
 * that already exist, so each tab keeps its state while the other is visible. The menu is a view
 * switched between VISIBLE and GONE; a tap on it or the back key closes it before the back key can
 * leave the screen.
 */
package com.fenrotro.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.activity.AddOrdersActivity;
import com.fenrotro.activity.ComesActivity;
import com.fenrotro.activity.ExchangerateActivity;
import com.fenrotro.activity.ExpressCheckActivity;
import com.fenrotro.activity.MyAPPActivity;
import com.fenrotro.activity.MyActivity;
import com.fenrotro.activity.ProblemsActivity;
import com.fenrotro.activity.SendsActivity;
import com.fenrotro.activity.SetUpActivity;
import com.fenrotro.activity.SignsActivity;
import com.fenrotro.activity.SpendingActivity;
import com.fenrotro.activity.SuggestActivity;
import com.fenrotro.activity.express.Tracks_Fragment;
import com.fenrotro.activity.my.My_Fragment;
import com.kuaidiok.xinde88.R;

/**
 * 首页：物流跟踪（Tracks_Fragment）和我的（My_Fragment）两个标签页，以及左侧菜单。
 */
public class HomeActivity extends Activity {

	/** 左侧菜单：标题与要打开的界面一一对应 */
	private static final int[] MENU_TITLES = { R.string.myInquery, R.string.freight_inquiry,
			R.string.exchange_rate_inquiry, R.string.tab_suggest, R.string.menu_setup, R.string.tv_myApp,
			R.string.menu_my, R.string.menu_add_order, R.string.tab_sends, R.string.tab_signs,
			R.string.tab_problems, R.string.tab_comes };
	/**
	 * Must keep the same length and order as MENU_TITLES, because the clicked position indexes
	 * this array: position 3, tab_suggest, opens SuggestActivity.
	 */
	private static final Class<?>[] MENU_CLASSES = { ExpressCheckActivity.class, SpendingActivity.class,
			ExchangerateActivity.class, SuggestActivity.class, SetUpActivity.class, MyAPPActivity.class,
			MyActivity.class, AddOrdersActivity.class, SendsActivity.class, SignsActivity.class,
			ProblemsActivity.class, ComesActivity.class };

	/**
	 * Index 0 is the tracks tab and 1 is the my tab, matching tabViews and the index passed to
	 * showTab.
	 */
	private static final String[] TAB_TAGS = { "tab_tracks", "tab_my" };

	private TextView[] tabViews;
	private View layoutLeftMenu;
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) does not return early.
	 */
	private int currentTab = -1;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tab_tracks) {
				showTab(0);
			} else if (id == R.id.tab_my) {
				showTab(1);
			} else if (id == R.id.layout_left_menu) {
				// A tap on the menu overlay closes it; taps on list rows go to the item listener
				// instead.
				hideLeftMenu();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		tabViews = new TextView[] { (TextView) findViewById(R.id.tab_tracks), (TextView) findViewById(R.id.tab_my) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(listener);
		}

		layoutLeftMenu = findViewById(R.id.layout_left_menu);
		layoutLeftMenu.setOnClickListener(listener);
		// Titles are resolved from resources once, in menu order.
		String[] titles = new String[MENU_TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(MENU_TITLES[i]);
		}
		ListView lvLeftMenu = (ListView) findViewById(R.id.lv_left_menu);
		lvLeftMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideLeftMenu();
				// 新建寄件单也从这里打开：不带草稿
				startActivity(new Intent(HomeActivity.this, MENU_CLASSES[position]));
			}
		});

		showTab(0);
	}

	/**
	 * 切换标签页：第一次显示时加入，之后只显示/隐藏
	 */
	private void showTab(int index) {
		// Tapping the tab that is already shown does nothing.
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			// Looked up by tag, so a fragment added earlier is reused instead of being added
			// again.
			Fragment f = fm.findFragmentByTag(TAB_TAGS[i]);
			if (i == index) {
				if (f == null) {
					// Example: the first tap on the my tab while tracks is shown adds My_Fragment
					// with tag tab_my and hides tab_tracks in the same transaction.
					ft.add(R.id.home_content, i == 0 ? new Tracks_Fragment() : new My_Fragment(), TAB_TAGS[i]);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
			// Both labels are updated on every call, so exactly one of them looks selected.
			tabViews[i].setSelected(i == index);
			tabViews[i].setTextColor(i == index ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
		}
		ft.commit();
		currentTab = index;
	}

	public void showLeftMenu() {
		layoutLeftMenu.setVisibility(View.VISIBLE);
	}

	private void hideLeftMenu() {
		layoutLeftMenu.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// An open menu consumes the back key; the next press leaves as usual.
		if (layoutLeftMenu.getVisibility() == View.VISIBLE) {
			hideLeftMenu();
			return;
		}
		super.onBackPressed();
	}
}
