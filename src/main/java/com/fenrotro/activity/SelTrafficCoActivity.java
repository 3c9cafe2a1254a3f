/*
 * Lets the user pick a carrier company from PreSite entries passed in as JSON and sorted by
 * pinyin. A letter side bar jumps through the list, and a text box filters it by name or pinyin.
 * initData builds the views, the comparator and the listeners; getData then parses "go_lobj",
 * sorts it and binds a TrackPreSiteAdapter, relying on the comparator and list view that initData
 * created. Filtering pushes a new sorted list into the adapter, and a row tap returns the chosen
 * name with RESULT_OK. Pull refreshes only close the indicator after a short delay.
 */
package com.fenrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackPreSiteAdapter;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.pycomparator.PinyinComparatorPreSite;
import com.fenrotro.pysort.ClearEditText;
import com.fenrotro.pysort.SideBar;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择承运公司类
 * 
 */
public class SelTrafficCoActivity extends BaseActivity {
	private PullToRefreshListView lv_pull2refresh;
	private TrackPreSiteAdapter trackAdapter = null;
	/**
	 * Full parsed list in pinyin order; filterData reads it to build subsets and never removes
	 * entries from it.
	 */
	private List<PreSite> lobj;
	@SuppressWarnings("unused")
	private ResultDesc result;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparatorPreSite pinyinComparator;
	/**
	 * 过滤搜索的输入框
	 */
	private ClearEditText mClearEditText;

	/**
	 * Letter index bar; initData hands it the dialog TextView and a listener that scrolls the list
	 * to the touched letter.
	 */
	private SideBar sideBar;
	private TextView dialog;
	@SuppressWarnings("unused")
	private boolean dialogMark = true;

	/**
	 * 顶部左侧按钮点击的处理逻辑类
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View source) {
			int viewId = source.getId();
			if (viewId == R.id.topLeftBtn) {
				SelTrafficCoActivity.this.setResult(RESULT_CANCELED);
				SelTrafficCoActivity.this.finish();
			}
		}
	};
	/**
	 * Has no message cases, so every message falls through to the empty default.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	/**
	 * 获取Indicator
	 */
	private void initIndicator() {
		// Header labels cover the pull-down gesture and footer labels cover the pull-up gesture;
		// both share the loading text while refreshing.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);
		if (null == startLabels) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	/**
	 * 获取回调函数
	 */
	private void initPullToRefreshListView() {
		// BOTH enables pull-down and pull-up, each handled by its own callback below.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> ptrb) {
						// Sets the header's last-updated label to the current abbreviated date and
						// time before the refresh begins.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						ptrb.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> ptrb) {
						// Pull-up loads nothing and only runs the delay task that ends the
						// refresh.
						new GetDataTask().execute();
					}
				});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					// Reads the row from the adapter rather than lobj, so the pick matches the
					// filtered list on screen; position - 1 skips the pull-to-refresh header row,
					// e.g. the first visible entry arrives as 1 and reads item 0.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 被点击的当前项
						PreSite _obj = (PreSite) trackAdapter
								.getItem(position - 1);
						// 开始操作要返回给上一页的参数
						String g_name = _obj.getName();
						Intent i = new Intent();
						Bundle bl = new Bundle();
						// Only the name is returned, under the g_name extra.
						bl.putString("g_name", g_name);
						i.putExtras(bl);
						setResult(RESULT_OK, i);
						// 结束操作要返回给上一页的参数
						SelTrafficCoActivity.this.finish();
					}

				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(
				R.layout.express_result_footer, null);
		// The footer is added with isSelectable false, so it cannot be picked as a row.
		lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
				false);
	}

	/**
	 * 数据初始化方法(Header+Content)
	 */
	protected void initData() {
		super.initData();
		this.setContentView(R.layout.presite_list);
		TextView txtLeft = (TextView) this.findViewById(R.id.topLeftBtn);
		txtLeft.setBackgroundResource(R.drawable.nav_back);
		txtLeft.setText(R.string.back);
		txtLeft.setOnClickListener(this.listener);
		TextView txtTitle = (TextView) this.findViewById(R.id.topTitle);
		txtTitle.setText(R.string.bag_co_input);
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// The comparator is created here, before getData sorts lobj with it.
		initPullToRefreshListView();
		// 实例化拼音比较器
		pinyinComparator = new PinyinComparatorPreSite();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// Looks up the first row whose section matches the touched letter's first character;
			// -1 means no row starts with it, and the list stays where it is. Header views are
			// added because setSelection counts them; e.g. a match at adapter row 4 with one
			// header view selects position 5.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = trackAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_pull2refresh.getRefreshableView()
							.setSelection(position + lv_pull2refresh.getRefreshableView().getHeaderViewsCount());
				}

			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Each keystroke refilters, so clearing the box brings back the full list.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 根据输入内容过滤列表数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter reuses lobj itself rather than a copy, so the sort below works on the
		// full list in place.
		List<PreSite> filterDateList = new ArrayList<PreSite>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = lobj;
		} else {
			filterDateList.clear();
			for (PreSite sortModel : lobj) {
				String name = sortModel.getName();
				String py = sortModel.getPy();
				// Keeps an entry when its name contains the text anywhere or its pinyin starts
				// with it; both checks are case-sensitive. E.g. typing "sh" keeps an entry whose
				// py begins with "sh" even if its name lacks those letters.
				if (name.indexOf(filterStr.toString()) != -1
						|| py.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// updateListView swaps the adapter's data for the filtered, sorted list.
		trackAdapter.updateListView(filterDateList);
	}

	/**
	 * 获取传递过来的参数值,保存到本页面的其它变量中
	 */
	protected void getData() {
		super.getData();
		// 取得上一页传递过来的参数值,保存到对应的变量中
		String strlobjJson = fbundle.getString("go_lobj");

		Type objsType = new TypeToken<List<PreSite>>() {
		}.getType();
		KDCommon.getInstance();
		// Parses the JSON into PreSite objects using the generic list type captured by the
		// TypeToken above.
		lobj = KDCommon.getClassObjs(strlobjJson, objsType);

		// 根据a-z进行排序数据源
		Collections.sort(lobj, pinyinComparator);
		// Sorting happens before the adapter is built, so the side bar's section lookups see
		// pinyin order.
		trackAdapter = new TrackPreSiteAdapter(this, lobj,
				R.layout.layout_list_item_onepy);

		this.lv_pull2refresh.setAdapter(trackAdapter);
		this.lv_pull2refresh.setAdapter(trackAdapter);
	}// end getData

	/**
	 * 数据查询方法(在下拉刷新时有用,用于刷新),在父类中实现内容的填充
	 */
	protected void queryData() {
		super.queryData();

	}// end queryData

	/**
	 * Sleeps about 100 ms in the background and loads nothing; onPostExecute then calls
	 * onRefreshComplete on the UI thread to hide the indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}
}
