/*
 * Shows the tracking history for one waybill passed in the Intent, with the company name and
 * number in a list header. submitInquery logs the bill code through CheckRecordDao. A worker
 * thread then calls TrackDao.trackbill, turns each entry's HTML content into plain text and saves
 * the last entry as the record's details. The worker stores the ResultDesc in a shared field and
 * posts CHECK, and the main-thread handler builds a new TrackAdapter from it. Cancelling the
 * progress dialog clears dialogMark, so the next CHECK result is dropped.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackAdapter;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.TrackDao;
import com.fenrotro.db.dao.CheckRecordDao;
import com.fenrotro.db.entity.CheckRecord;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收快递各个信息查询，并显示
 * 
 */
public class ExpressCheckListActivity extends BaseActivity {
	private PullToRefreshListView lv_pull2refresh;	//上拉刷新控件
	private TextView topLeftBtn; // 返回

	private LinearLayout view_layout_company;	//快递公司顶部列表栏
	private View view_footerNormal;		//普通快递广告尾部

	private ResultDesc result;
	/**
	 * Created when the activity is constructed, with this activity as its context, before onCreate
	 * runs.
	 */
	private CheckRecordDao checkRecordDao = new CheckRecordDao(this);
	TextView tv_exp_name1, tv_title, tv_exp_name, tv_exp_num, tv_404,
			tv_exp_remark;
	AlertDialog mLoading;
	LayoutInflater localLayoutInflater;

	private String bill_no;
	private Integer k_no;
	private String uid;
	private String uconame;	//快递公司名称
	
	private int no_data_count_choose_company = 0;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.inquiry_layout) {
				submitInquery();
			}
		}
	};
	/**
	 * Made in onCreate, bound to this activity.
	 */
	private TrackDao resultDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_check_list);

		resultDao = new TrackDao(ExpressCheckListActivity.this);
		TextView tv_topTitle = (TextView) findViewById(R.id.topTitle);
		tv_topTitle.setText(R.string.track);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);

		// 返回
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		Intent intent = getIntent();
		bill_no = intent.getStringExtra("billcode");
		// 200 is used as the company number when the caller sends no "d_k_no" extra; uid and
		// uconame stay null when their extras are absent.
		k_no = intent.getIntExtra("d_k_no", 200);
		uid = intent.getStringExtra("d_uid");
		uconame = intent.getStringExtra("d_uconame");

		localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view_layout_company= (LinearLayout) localLayoutInflater
				.inflate(R.layout.express_result_company, null);
		
		// The header and footer are added as non-selectable views with no data attached.
		lv_pull2refresh.getRefreshableView().addHeaderView(view_layout_company,
				null, false);
		// 尾部
		view_footerNormal = localLayoutInflater.inflate(
				R.layout.express_result_footer, null);
		lv_pull2refresh.getRefreshableView().addFooterView(view_footerNormal,
				null, false);

		tv_exp_name=(TextView)view_layout_company.findViewById(R.id.tv_exp_name);
		tv_exp_num=(TextView)view_layout_company.findViewById(R.id.tv_exp_num);
		int text_exp_name_normal = getResources().getColor(
				R.color.black);
		tv_exp_name.setTextColor(text_exp_name_normal);
		tv_exp_name.setTextSize(18);
		int text_exp_num_normal = getResources().getColor(
				R.color.black_020202);
		tv_exp_num.setTextColor(text_exp_num_normal);
		tv_exp_num.setTextSize(18);
		// 加粗
		tv_exp_name.getPaint().setFakeBoldText(true);
		tv_exp_num.getPaint().setFakeBoldText(true);
		// 缩放倍数
		tv_exp_num.setTextScaleX(1.02f);
		submitInquery(bill_no);
	}
	/**
	 * 显示最后刷新时间
	 */
	private void showTheRefreshLabel() {
		if (lv_pull2refresh == null) {
			return;
		} else {
			String str_date = DateUtils.formatDateTime(this,
					System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
			lv_pull2refresh.getLoadingLayoutProxy().setLastUpdatedLabel(str_date);
		}

	}
	/**
	 * 提交查询
	 */
	private void submitInquery() {
		if (isEmpty(bill_no)) {
			Toast.makeText(this, R.string.null_billno, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		submitInquery(bill_no);
	}

	/**
	 * Adds a history record before the lookup starts, so the bill code is logged even when the
	 * lookup fails.
	 */
	private void submitInquery(final String billcode) {
		tv_exp_num.setText(billcode);
		tv_exp_name.setText(uconame);
		CheckRecord record = new CheckRecord(billcode);
		checkRecordDao.add(record);
		final ProgressDialog progressDialog = new ProgressDialog(
				ExpressCheckListActivity.this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Marks the pending result as unwanted; the worker keeps running, and the
						// handler drops its next CHECK.
						dialogMark = false;
					}
				});
		progressDialog.show();
		
		// Builds a single-quoted, JSON-like string by plain concatenation; for example, uid "u1",
		// bill "123" and k_no 200 give {'uid':'u1','bill_no':'123','kno':200}, and a null uid
		// becomes the text null.
		final String udata = ("{'uid':'" + uid + "','bill_no':'" + billcode + "','kno':"  + k_no + "}");
		
		new Thread() {
			
			@Override
			public void run() {

				result = resultDao.trackbill(udata);

				// 获取查询结果
				List resultList = (List) result.getData();

				if (resultList != null && resultList.size() > 0) {
					// One try covers the whole loop, so an exception stops conversion for the
					// remaining entries while earlier entries stay converted.
					try {
						for (int j = 0; j < resultList.size(); j++) {
							Track track = (Track) resultList.get(j);
							String doc = track.getOpt_content();
							track.setOpt_content(Html.fromHtml(doc).toString());
							System.out.println(doc);
						}
					} catch (Exception e) {
					}

					try {
						// The last list entry's content is saved as the record's details; any
						// failure here is only printed.
						Track track = (Track) resultList.get(resultList.size() - 1);
						CheckRecord detailRecord = new CheckRecord();
						detailRecord.setBillcode(billcode);
						detailRecord.setDetails(track.getOpt_content());
						checkRecordDao.update(detailRecord);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// CHECK is sent after the loop above has rewritten opt_content, since the adapter
				// shows the same Track objects.
				handler.sendEmptyMessage(CHECK);
				progressDialog.dismiss();
			}
		}.start();
	}

	private boolean dialogMark = true;
	public static final int CHECK = 1;
	public static final int GUIDE = 2;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHECK) {
				// Consumes one cancelled result and resets the flag, so later queries are
				// displayed again.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				List data;

				// On failure an empty list replaces any earlier entries, and the description is
				// shown as a toast.
				if (result.isSuccess()) {
					data = (List) result.getData();
				} else {
					data = new ArrayList();
					Toast.makeText(ExpressCheckListActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// Every query sets a new adapter instead of updating the old one.
				TrackAdapter adapter = new TrackAdapter(
						ExpressCheckListActivity.this, data, R.layout.express_result_item);
				lv_pull2refresh.setAdapter(adapter);
			}
		}
	};
}
