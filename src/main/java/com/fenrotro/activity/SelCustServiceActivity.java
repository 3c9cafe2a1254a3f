/*
 * Lists customer-service points fetched through KhanDao and returns the id of the one tapped.
 * getData creates the DAO and an empty list. queryData shows a cancellable progress dialog, calls
 * trackCustService on a worker thread, stores the outcome in result and posts message 2. The
 * handler copies a successful result into the shared list, creates TrackCustServiceAdapter on
 * first use and refreshes it afterwards, and skips the update if the dialog was cancelled.
 * Pull-down runs queryData again, and a pull in either direction also runs a short task that ends
 * the refresh animation.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackCustServiceAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

public class SelCustServiceActivity extends BaseActivity 
{

  /**
   * Static, so one DAO is shared across instances of this activity and replaced each time getData
   * runs.
   */
  private static KhanDao khanDao;
  /**
   * Created once in getData and reused; each update clears and refills this same list, so the
   * adapter keeps a valid reference.
   */
  private List<Dict> lobj;                 //客服网点
  private PullToRefreshListView lv_pull2refresh;     //结果列表
  private TrackCustServiceAdapter trackAdapter = null;  //客服网点adapter
  
  /**
   * Set by the worker thread before it posts message 2; the handler reads it only after that.
   */
  private ResultDesc result;
  /**
   * Set to false by the progress dialog's cancel listener; the handler swallows the next result
   * and resets it.
   */
  private boolean dialogMark = true;
  
	//取消监听----------------------------------->
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn://回退
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	};	

	//处理线程返回----------------------------------->
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A cancelled load is skipped entirely, including the adapter update; resetting
				// the flag lets later loads display.
				if(!dialogMark){
					dialogMark = true;
					return;
				}
				if(result.isSuccess()){
					lobj.clear();
					// On success the data is cast to List<Dict> and copied into the existing list.
					// On failure the old rows stay and a toast shows the description.
					lobj.addAll((List<Dict>)result.getData());
				} else {
					Toast.makeText(SelCustServiceActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				// The adapter is built on the first message, even a failed one that leaves the
				// list empty; later messages only notify it of changes.
				if (trackAdapter == null) {
					if(employee!=null)
					{
						System.out.println(employee.getUname_id());
						System.out.println(employee.getUname());
					}
						
						String submodel=employee.getUname();
						
					// The employee's uname is passed as the adapter's last argument.
					trackAdapter = new TrackCustServiceAdapter(SelCustServiceActivity.this, lobj, R.layout.layout_list_item_two,submodel);
					lv_pull2refresh.setAdapter(trackAdapter);
				} else {
					trackAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	// 刷新完成
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Waits 100 ms off the main thread; onPostExecute then ends the refresh animation.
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

	// 初始化上下拉提示文字
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true,false); // 加载结果的等待动画

		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load)); // 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,true); // 加载结果的等待动画
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
	}

	// 下拉刷新初始化
	private void initPullToRefreshListView() {
		// In BOTH mode, pull-down reloads through queryData, while pull-up only ends the
		// animation.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();

		// 下拉刷新/上滑事件
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current time, with abbreviated date and time, becomes the last-updated
				// label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				queryData();
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		// 点击事件
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is one ahead of the list index, so tapping position 1
						// returns lobj.get(0).
						Dict obj = lobj.get(position-1);  //客服网点
						Intent intent = new Intent();
						Bundle b = new Bundle();
						// Only the point's id goes back, under g_custservice_id.
						b.putString("g_custservice_id", obj.getId()); //传对象
						intent.putExtras(b);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  //底部bottom
		View btView = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as not selectable, so tapping it never reaches the item click
		// listener.
		lv_pull2refresh.getRefreshableView().addFooterView(btView, null, false);
	}
	

	protected void initData() 
	{
		super.initData();
		setContentView(R.layout.custservice_list);		
		TextView topLeftBtn = (TextView)findViewById(R.id.topLeftBtn); //顶部Title
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		
		TextView txtTitle = (TextView)findViewById(R.id.topTitle);
		txtTitle.setText(R.string.tab_bagsdo);
		
		
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh); //Pull-To-Refresh
		initPullToRefreshListView();  //初始化Pull_To_Refresh
	}
	
	

	
	protected void getData() {
		super.getData();
		// Creates the DAO and the empty list that queryData and the handler rely on, so this must
		// run before any load.
		khanDao = new KhanDao(this); //处理类
		lobj = new ArrayList<Dict>(); //数据
	}

	
	protected void queryData() {
		super.queryData();
		//提示框
		final ProgressDialog progressDialog = new ProgressDialog(SelCustServiceActivity.this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;
		window.setAttributes(wl);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		// Wraps the inherited uparam_base fragment in braces and appends 'uq_type':'1'; for a
		// fragment X the string is {X,'uq_type':'1'}.
		final String udata_info = "{" + uparam_base + "," + "'uq_type':'1'" + "}";
		new Thread() {
			public void run() {
				// Runs on a new thread; message 2 is sent before the dialog is dismissed from that
				// same thread.
				result = khanDao.trackCustService(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			};
		}.start();		
	}
}
