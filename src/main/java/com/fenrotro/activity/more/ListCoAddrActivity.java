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
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中转站地址：列出用户寄送包裹所用的中转仓收货地址（名称、联系人、电话、地址、邮编）
 */
public class ListCoAddrActivity extends BaseActivity {

	private static KhanDao objDao;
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
					for (AccAddr addr : (List<AccAddr>) result.getData()) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", kd.getStr(addr.getName()));
						row.put("linkman", "联系人：" + kd.getStr(addr.getLinkman()));
						row.put("phone", "电话：" + kd.getStr(addr.getPhone()));
						row.put("address", "地址：" + kd.getStr(addr.getAddress()));
						row.put("post_code", "邮编：" + kd.getStr(addr.getPost_code()));
						lobj.add(row);
					}
				} else {
					Toast.makeText(ListCoAddrActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				if (trackadapter == null) {
					trackadapter = new SimpleAdapter(ListCoAddrActivity.this, lobj,
							R.layout.list_coaddr_item,
							new String[] { "name", "linkman", "phone", "address", "post_code" },
							new int[] { R.id.tv_name, R.id.tv_linkman, R.id.tv_phone, R.id.tv_address, R.id.tv_post_code });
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
		setContentView(R.layout.list_coaddr);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coaddr);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new KhanDao(this);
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
				result = objDao.trackSiteAddr(udata_info);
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
