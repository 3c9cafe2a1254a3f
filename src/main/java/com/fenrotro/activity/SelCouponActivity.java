/*
 * Shows a pull-to-refresh list of coupons passed in by the caller and returns the one tapped.
 * getData converts the string under "go_lobj" into a coupon list with a Gson type token, shows the
 * count and binds TrackCouponAdapter. Tapping a row returns its id and amount with RESULT_OK; the
 * back button returns RESULT_CANCELED. A refresh gesture only calls queryData on pull-down and
 * then runs a short task that ends the refresh animation.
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
import com.fenrotro.adapter.TrackCouponAdapter;
import com.fenrotro.bean.Coupon;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.List;

public class SelCouponActivity extends BaseActivity {

	/**
	 * Filled once in getData; row clicks index into it, so it must match what the adapter shows.
	 */
	private List<Coupon> lobj; // 返回数据List
	private PullToRefreshListView lv_pull2refresh; // 结果列表
	private TrackCouponAdapter trackadapter = null; // 绑定Adapter

	private TextView txtTitle; // title
	private TextView txthint; // 提示语

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:// 回退
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};

	// 刷新
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Waits 100 ms off the main thread and returns an empty string; its only effect is
				// that onPostExecute ends the refresh animation.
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};

	private void initIndicator() {
		// The (true,false) proxy changes only the top indicator and the (false,true) proxy below
		// changes only the bottom one, so each gets its own pull text while sharing the loading
		// and release texts.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true,
				false); // 加载结果的等待动画

		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load)); // 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
				true); // 加载结果的等待动画
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
	}

	private void initPullToRefreshListView() {
		// BOTH enables pull-down at the top and pull-up at the bottom, and the listener below
		// handles each one.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();

		// 下拉刷新/上滑事件
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current time, with abbreviated date and time, becomes the
						// last-updated label before the refresh starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// Do work to refresh the list here.
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});

		// 点击事件
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one ahead of the list index, so position 1 maps to
						// index 0; e.g. tapping position 3 returns lobj.get(2).
						Coupon obj = lobj.get(position - 1);
						Intent intent = new Intent();
						Bundle b = new Bundle();
						// Only the id and amount go back, both as strings, under g_couponid and
						// g_couponfee.
						b.putString("g_couponid", obj.getId()); // 传对象
						b.putString("g_couponfee", obj.getMoney());
						intent.putExtras(b);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View btView = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as not selectable, so tapping it does not trigger the item click
		// listener.
		lv_pull2refresh.getRefreshableView().addFooterView(btView, null, false);
	}

	@Override
	protected void initData() {
		super.initData();
		// txthint and lv_pull2refresh are looked up after this layout is set; getData writes to
		// both, so it needs this method to have run first.
		setContentView(R.layout.list_coupon);

		// 顶部Title
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coupon);

		txthint = (TextView) findViewById(R.id.txthint);
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh); // Pull-To-Refresh
		initPullToRefreshListView(); // 初始化Pull_To_Refresh
	}

	protected void getData() {
		super.getData();
		// The TypeToken keeps the List<Coupon> element type for the conversion of the serialized
		// list passed under "go_lobj".
		String s = fbundle.getString("go_lobj");
		Type tp = new TypeToken<List<Coupon>>() {
		}.getType();
		lobj = KDCommon.getInstance().getClassObjs(s, tp);
		// The hint shows the count inside fixed Chinese text, e.g. 3 coupons gives "共3张有效优惠券".
		txthint.setText("共" + lobj.size() + "张有效优惠券");
		// 绑定adapter
		trackadapter = new TrackCouponAdapter(this, lobj, R.layout.layout_list_item_coupon);
		lv_pull2refresh.setAdapter(trackadapter);

	}

	/**
	 * Only forwards to the base implementation; pull-down calls it before GetDataTask.
	 */
	protected void queryData() {
		super.queryData();
	}

}
