/*
 * Loads the user's valid coupons from the server and shows them in a pull-to-refresh list with a
 * count line above it. queryData runs the request on a background thread, which stores the
 * ResultDesc in result and posts message 2. handler then refills lobj, updates the count text and
 * creates or refreshes the TrackCouponAdapter. A cancelable progress dialog covers the request,
 * and cancelling it clears dialogMark so the pending message is ignored once.
 */
package com.fenrotro.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackCouponAdapter;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:ListCouponActivity
 */
public class ListCouponActivity extends BaseActivity {

	private static final int ADD_CODE = 0;
	public static final int DELETEGET_DATA = 13;
	public static final int DELETE_DATA = 14;
	
	/**
	 * Created in getData; its trackCoupon call supplies the coupon list.
	 */
	private static MgrUInfoDao objDao;
	private TrackCouponAdapter trackadapter = null; // 适配器
	/**
	 * Written by the worker thread before it posts message 2 and read by the handler on the UI
	 * thread.
	 */
	private ResultDesc result;
	/**
	 * Backing list shared with the adapter; it is refilled in place so the adapter keeps seeing
	 * the same list.
	 */
	private List<Coupon> lobj;
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * Cleared when the progress dialog is cancelled; the handler then skips one message and sets
	 * it back to true.
	 */
	private boolean dialogMark = true;
	private TextView txthint;
	private TextView txtTitle;
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// Only a successful result replaces the list; a failure keeps the previously shown
				// coupons and adds a toast.
				if (result.isSuccess()) {
					lobj.clear();
					lobj.addAll( (List<Coupon>) result.getData());
				} else {
					Toast.makeText(ListCouponActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}
				// The count comes from lobj after the update, e.g. three coupons give "共3张有效优惠券";
				// after a failure the previous count stays.
				txthint.setText("共"+lobj.size()+"张有效优惠券");
				// The adapter is created on the first message 2 and only notified on later ones.
				if (trackadapter == null) {
					trackadapter = new TrackCouponAdapter(ListCouponActivity.this, lobj,
							R.layout.layout_list_item_coupon);
					lv_pull2refresh.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
				
			}
				break;
				
			}
		}
	};

	/**
	 * Sets the pull, refreshing and release texts for the top and bottom indicators.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);

		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	private void initPullToRefreshListView() {
		lv_pull2refresh.setMode(Mode.BOTH);
		initIndicator();

		lv_pull2refresh
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// queryData reloads the coupons behind its own dialog, while GetDataTask
						// closes the pull indicator after about 100 ms regardless of the load.
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up loads nothing; the indicator is simply closed after the short
						// delay.
						new GetDataTask().execute();
					}
				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as a non-selectable row with no data object.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_coupon);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setText(R.string.back);
		txtLeftBtn.setOnClickListener(listener);

		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coupon);
		txthint = (TextView) findViewById(R.id.txthint);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		// The DAO and the backing list are created here; queryData and the handler rely on both.
		objDao = new MgrUInfoDao(this);
		lobj = new ArrayList<Coupon>();
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window w = progressDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.alpha = 0.85f;
		w.setAttributes(lp);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		// The request body is uparam_base wrapped in braces.
		final String udata_info = "{" + uparam_base + "}";//查询有效优惠券
		
		new Thread() {
			@Override
			public void run() {
				// The result is stored before message 2 is posted, and the dialog is dismissed
				// only after posting.
				result = objDao.trackCoupon(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Delays about 100 ms off the UI thread, then ends the pull indicator's refreshing state on
	 * the UI thread.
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
