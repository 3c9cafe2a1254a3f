/*
 * Shows the user's score detail records in a pull-to-refresh list, with the current score total
 * above it. getData creates the DAO and the backing list, and initData sets the layout and
 * configures the list. queryData opens a cancellable progress dialog and fetches the records on a
 * worker thread. The worker stores the reply in result and posts message 2, and the handler then
 * refills the list in place and writes the total on the UI thread. dialogMark links the dialog's
 * cancel listener to the handler, so that the reply of a cancelled load is skipped once.
 */
package com.fenrotro.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.ScoreAdapter;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.ScoreDtl;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

public class ListScoreActivity extends BaseActivity {
	/**
	 * Result code set when the back button closes the screen; 0 equals Activity.RESULT_CANCELED.
	 */
	private static final int ADD_CODE = 0;
	public static final int DELETEGET_DATA = 13;
	public static final int DELETE_DATA = 14;
	/**
	 * Static, so it is shared across instances and replaced on each getData call; it must be set
	 * before queryData runs.
	 */
	private static MgrUInfoDao objDao;
	private TextView txtTitle;
	private TextView txthint;

	private PullToRefreshListView lv_pull2refresh;
	private ScoreAdapter trackadapter = null;

	/**
	 * Assigned on the worker thread in queryData and read in the handler only after message 2 is
	 * posted.
	 */
	private ResultDesc result;
	/**
	 * Built once in getData and then only cleared and refilled, so the adapter keeps receiving the
	 * same list instance.
	 */
	private List<ScoreDtl> lobj;

	/**
	 * Turned false by the loading dialog's cancel listener; the handler drops the next reply and
	 * sets it back to true.
	 */
	private boolean dialogMark = true;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				ListScoreActivity.this.setResult(ADD_CODE);
				ListScoreActivity.this.finish();
			}
		}
	};

	/**
	 * Built during activity construction, so handleMessage runs on the UI thread and may update
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s_val = "";
			switch (msg.what) {
			case 2:
				// Example: the dialog is cancelled and the flag becomes false; when the fetch
				// posts 2 anyway, this branch restores the flag and changes nothing on screen.
				if (!dialogMark) {
					dialogMark = true;
					break;
				}

				lobj.clear();
				// On success, getData is the score list and getData_two the total text; on failure
				// the list is left empty and the total shows "0".
				if (result.isSuccess()) {
					lobj.addAll((List<ScoreDtl>) result.getData());
					s_val = (String) result.getData_two();
				} else {
					Toast.makeText(ListScoreActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
					s_val = "0";
				}

				txthint.setText("当前积分:" + s_val);
				// Only the first reply creates the adapter; each later reply notifies it after
				// lobj was refilled in place.
				if (trackadapter == null) {
					trackadapter = new ScoreAdapter(ListScoreActivity.this,
							lobj, R.layout.layout_item_prepayscore, null);
					lv_pull2refresh.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下拉刷新，上拉加载刷新
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
		// --------------底部显示------------------
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefreshListView() {
		// BOTH allows pulling down at the top and pulling up at the bottom.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pull down reloads through queryData, while the task below only ends the
						// indicator after a short pause.
						queryData();

						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up loads no data; it only closes the indicator when the task
						// completes.
						new GetDataTask().execute();
					}
				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater
				.inflate(R.layout.express_result_footer, null);
		// Passing false for isSelectable keeps the footer from being selected like a list row.
		lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
				false);
	}

	@Override
	protected void initData() {
		super.initData();
		// Setting the layout first lets the findViewById calls below find their views instead of
		// returning null.
		setContentView(R.layout.list_coupon);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_score);

		txthint = (TextView) findViewById(R.id.txthint);
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		// queryData and the handler depend on both objects, so this has to run before any fetch.
		objDao = new MgrUInfoDao(this);
		lobj = new ArrayList<ScoreDtl>();
	}

	@Override
	protected void queryData() {
		super.queryData();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Renders the dialog window at 85% opacity.
		lp.alpha = 0.85f;
		window.setAttributes(lp);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		progressDialog.show();

		String s_data = "";
		// s_data is empty, so the request body is just uparam_base inside braces.
		String udata_info = "{" + uparam_base + s_data + "}";
		new Thread() {
			public void run() {
				result = objDao.trackScoreDtl(udata_info);
				// Posting hands the reply to the UI thread, since views may not be changed from
				// this worker thread.
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 后下拉刷新，上拉加载刷新
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Called on the UI thread once doInBackground returns; it hides the pull indicator.
			lv_pull2refresh.onRefreshComplete();
		}
	}

}
