package com.fenrotro.activity.more;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系我们：列出公司的联系方式（phoneGWebkvs 的 k/v，k 为名称，v 为内容）
 */
public class ListCoLinksActivity extends BaseActivity {

	private static MgrUInfoDao objDao;
	private SimpleAdapter trackadapter = null;
	private ResultDesc result;
	private List<Map<String, String>> lobj;
	private PullToRefreshListView lv_pull2refresh;
	private boolean dialogMark = true;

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
				if (result.isSuccess()) {
					lobj.clear();
					KDCommon kd = KDCommon.getInstance();
					for (WebKv kv : (List<WebKv>) result.getData()) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("k", kd.getStr(kv.getK()));
						row.put("v", kd.getStr(kv.getV()));
						lobj.add(row);
					}
				} else {
					Toast.makeText(ListCoLinksActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				if (trackadapter == null) {
					trackadapter = new SimpleAdapter(ListCoLinksActivity.this, lobj,
							R.layout.list_colinks_item,
							new String[] { "k", "v" },
							new int[] { R.id.tv_name, R.id.tv_rem });
					lv_pull2refresh.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
			}
				break;
			}
		}
	};

	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	private void initPullToRefreshListView() {
		lv_pull2refresh.setMode(Mode.BOTH);
		initIndicator();

		lv_pull2refresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				queryData();
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer, null);
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_colinks);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_colinks);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
		lobj = new ArrayList<Map<String, String>>();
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
		final String udata_info = "{" + uparam_base + "}";

		new Thread() {
			@Override
			public void run() {
				result = objDao.trackwebkvs(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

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
