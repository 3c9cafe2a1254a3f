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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackFeeBacksAdapter;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：显示用户与公司的留言记录，并可发送新留言（phoneUMgrKhan），发送后重新加载记录
 */
public class ListFeeBacksActivity extends BaseActivity {

	public static final int GET_DATA = 2;
	public static final int UPDATA_DATA = 3;

	private static MgrUInfoDao objDao;
	private TrackFeeBacksAdapter trackadapter = null;
	private ResultDesc result;
	private List<FeeBack> lobj;
	private EditText edt_feeback;
	private PullToRefreshListView lv_pull2refresh;
	private boolean dialogMark = true;

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.btnCommit:
				commitData();
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA: {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					lobj.clear();
					lobj.addAll((List<FeeBack>) result.getData());
				} else {
					Toast.makeText(ListFeeBacksActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				// 用户自己的留言（u_id 等于 uname_id）靠右显示
				if (trackadapter == null) {
					trackadapter = new TrackFeeBacksAdapter(ListFeeBacksActivity.this, lobj,
							R.layout.list_feebacks_item, employee.getUname_id());
					lv_pull2refresh.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
				// 最新的留言在最后
				lv_pull2refresh.getRefreshableView().setSelection(lobj.size());
			}
				break;
			case UPDATA_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					edt_feeback.setText("");
					queryData();
				} else {
					Toast.makeText(ListFeeBacksActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.list_feebacks);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_feeback);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();

		edt_feeback = (EditText) findViewById(R.id.edt_feeback);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
		lobj = new ArrayList<FeeBack>();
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
				result = objDao.trackfeebacks(udata_info);
				handler.sendEmptyMessage(GET_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 发送新留言
	 */
	private void commitData() {
		String rem = edt_feeback.getText().toString().trim();
		if (isEmpty(rem)) {
			Toast.makeText(this, R.string.b_must_input_feeback, Toast.LENGTH_SHORT).show();
			return;
		}
		// \ 与 ' 按登录请求的写法转义；换行写成 kuaidiok，读取留言时 trackfeebacks 再还原为换行
		rem = rem.replace("\\", "\\\\").replace("'", "\\'").replaceAll("\r\n|\r|\n", "kuaidiok");

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.hint_upload_wait));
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
		final String udata_info = "{" + uparam_base + ",'rem':'" + rem + "'}";

		new Thread() {
			@Override
			public void run() {
				result = objDao.updatefeebacks(udata_info);
				handler.sendEmptyMessage(UPDATA_DATA);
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
