package com.fenrotro.activity.more;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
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
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新消息：列出公司的消息（标题、日期），点击一条显示其内容
 */
public class ListCoNewsActivity extends BaseActivity {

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
					for (CoNews news : (List<CoNews>) result.getData()) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", kd.getStr(news.getTitle()));
						row.put("at", kd.getStr(news.getAt()));
						row.put("rem", kd.getStr(news.getRem()));
						lobj.add(row);
					}
				} else {
					Toast.makeText(ListCoNewsActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				if (trackadapter == null) {
					trackadapter = new SimpleAdapter(ListCoNewsActivity.this, lobj,
							R.layout.list_conews_item,
							new String[] { "title", "at" },
							new int[] { R.id.tv_name, R.id.tv_at });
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

		// 点击一条消息，显示其内容
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				new AlertDialog.Builder(ListCoNewsActivity.this)
						.setTitle(row.get("title"))
						.setMessage(row.get("rem"))
						.setPositiveButton(R.string.btn_affirm, null)
						.show();
			}
		});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer, null);
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_conews);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_conews);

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
				result = objDao.trackconews(udata_info);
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
