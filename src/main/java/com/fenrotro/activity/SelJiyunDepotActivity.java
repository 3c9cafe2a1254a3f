/*
 * Shows a pull-to-refresh list of warehouse entries (Dict objects) that the previous screen passes
 * in as JSON, and returns the one the user taps. initData builds the header and the list, then
 * getData parses the "go_lobj" bundle string into lobj and binds it to a TrackItemAdapter. getData
 * uses txthint and lv_pull2refresh, so initData has to run first. Tapping a row finishes with
 * RESULT_OK and the row's id and name; the back button finishes with RESULT_CANCELED. Pulling in
 * either direction only runs a short GetDataTask that closes the refresh indicator.
 */
package com.fenrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenrotro.adapter.TrackItemAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 选择集运仓库基础类
 * 
 */
public class SelJiyunDepotActivity extends BaseActivity {
	private TextView txtTitle;
	private PullToRefreshListView lv_pull2refresh;
	private TrackItemAdapter trackadapter = null;
	/**
	 * Parsed list behind the adapter; row clicks index into it directly, so it must stay in the
	 * same order as the adapter's rows.
	 */
	private List<Dict> lobj;
	private TextView txthint;

	/**
	 * 顶部左侧按钮点击的处理逻辑类
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View source) {
			int viewId = source.getId();
			if (viewId == R.id.topLeftBtn) {
				SelJiyunDepotActivity.this.setResult(RESULT_CANCELED);
				SelJiyunDepotActivity.this.finish();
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
		// The start (header) proxy gets the pull-down labels and the end (footer) proxy gets the
		// pull-up labels; both show the same loading string while refreshing.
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
		// BOTH enables pull-down and pull-up, and each direction triggers its own callback below.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> ptrb) {
						// Stamps the header's last-updated label with the current date and time in
						// abbreviated form before the refresh starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						ptrb.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// queryData only defers to the base class; GetDataTask then closes the
						// refresh animation after its short delay.
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> ptrb) {
						// Pull-up loads nothing new and only runs the delay task so the refresh
						// indicator ends.
						new GetDataTask().execute();
					}
				});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					// The position also counts the pull-to-refresh header row, so position - 1
					// maps the tap onto lobj; e.g. the first data row arrives as 1 and reads
					// lobj.get(0).
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 被点击的当前项
						Dict _obj = lobj.get(position - 1);
						Intent i = new Intent();
						Bundle bl = new Bundle();
						// The calling screen reads the choice back from the extras g_id and
						// g_name.
						bl.putString("g_id", _obj.getId());
						bl.putString("g_name", _obj.getName());
						i.putExtras(bl);
						setResult(RESULT_OK, i);
						SelJiyunDepotActivity.this.finish();
					}

				});
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(
				R.layout.express_result_footer, null);
		// The footer is added with isSelectable false, so tapping it is not treated as a row
		// click.
		lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
				false);
	}

	/**
	 * 数据初始化方法(Header+Content)
	 */
	protected void initData() {
		super.initData();
		this.setContentView(R.layout.list_depot);
		TextView txtLeft = (TextView) this.findViewById(R.id.topLeftBtn);
		txtLeft.setBackgroundResource(R.drawable.nav_back);
		txtLeft.setText(R.string.back);
		txtLeft.setOnClickListener(this.listener);
		txtTitle = (TextView) this.findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coupon);

		txthint = (TextView) this.findViewById(R.id.txthint);
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	/**
	 * 获取传递过来的参数值,保存到本页面的其它变量中
	 */
	protected void getData() {
		super.getData();
		// 取得上一页传递过来的参数值,保存到对应的变量中
		String strlobjJson = fbundle.getString("go_lobj");

		// The anonymous TypeToken subclass keeps the generic List<Dict> type, so getClassObjs
		// receives the full element type rather than a raw List.
		Type objsType = new TypeToken<List<Dict>>() {
		}.getType();
		KDCommon.getInstance();
		lobj = KDCommon.getClassObjs(strlobjJson, objsType);

		// Shows the entry count in the hint; e.g. 3 parsed entries give 共3个仓库.
		txthint.setText("共" + lobj.size() + "个仓库");

		trackadapter = new TrackItemAdapter(this, lobj,
				R.layout.layout_list_item);

		this.lv_pull2refresh.setAdapter(trackadapter);
	}

	/**
	 * 数据查询方法(在下拉刷新时有用,用于刷新),在父类中实现内容的填充
	 */
	protected void queryData() {
		super.queryData();
	}// end queryData

	/**
	 * Sleeps about 100 ms off the UI thread and fetches nothing; onPostExecute then runs on the UI
	 * thread, where onRefreshComplete hides the indicator.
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
