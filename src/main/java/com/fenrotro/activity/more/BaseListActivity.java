/*
 * Base class for the simple list screens. One result field and one list, lobj, are shared between
 * the worker thread and the UI thread. runQuery shows a cancelable dialog, calls the subclass's
 * query on a new thread, stores the reply in result and posts the caller's what code to handler,
 * which passes it to showResult unless the dialog was cancelled. The default showResult copies
 * result.getData() into lobj through toRow and hands it to the adapter that newAdapter creates
 * once. Pulling down runs queryData again; both pull directions end the refresh animation after a
 * short delay.
 */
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多里列表界面的基类：标题栏（返回键、标题）、等待框加工作线程的查询（结果经 handler 回到界面）、
 * 下拉刷新列表。子类在 initData 中调 initTitle（列表界面再调 initPullToRefreshListView），
 * 给出查询（query）、列表的 adapter（newAdapter），需要时给出一项的显示数据（toRow）。
 * 打开与下拉刷新时以 {uparam_base} 查询列表（GET_DATA）。
 */
public abstract class BaseListActivity<T> extends BaseActivity {

	/** 查询列表 */
	public static final int GET_DATA = 2;

	/**
	 * The latest reply, overwritten by each runQuery; showResult reads whichever reply arrived
	 * last.
	 */
	protected ResultDesc result;
	/**
	 * The adapter holds this list, so it is changed in place and never replaced.
	 */
	protected List<T> lobj = new ArrayList<T>();
	/**
	 * Null until the first showAdapter call, so newAdapter runs once per screen.
	 */
	protected BaseAdapter trackadapter = null;
	protected PullToRefreshListView lv_pull2refresh;
	/** 等待框被取消时为 false，这次的结果不再显示 */
	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// After a cancelled dialog the next message is dropped and the flag is reset, so only
			// that one result is skipped.
			if (!dialogMark) {
				dialogMark = true;
				return;
			}
			showResult(msg.what);
		}
	};

	/** 在工作线程中查询，what 为 runQuery 所给 */
	protected abstract ResultDesc query(String udata_info, int what);

	/** 列表的 adapter，显示 lobj */
	protected abstract BaseAdapter newAdapter();

	/** 结果中的一项在列表中的数据，默认即该项 */
	protected T toRow(Object item) {
		// Subclasses whose rows differ from the result items, such as maps for a SimpleAdapter,
		// override this.
		return (T) item;
	}

	/**
	 * 显示查询结果（界面线程）：默认为列表，成功时 lobj 换为结果各项，失败时提示
	 */
	protected void showResult(int what) {
		// On failure lobj keeps its previous rows, so the list still shows the last good data.
		if (result.isSuccess()) {
			lobj.clear();
			// The data is read as a list, and each item passes through toRow in order.
			for (Object item : (List<?>) result.getData()) {
				lobj.add(toRow(item));
			}
		} else {
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
		}
		// Uses lv_pull2refresh, so a subclass that does not call initPullToRefreshListView has to
		// override showResult.
		showAdapter(lv_pull2refresh.getRefreshableView());
	}

	/** 首次为列表设置 adapter，以后只刷新 */
	protected void showAdapter(ListView lv) {
		// The first call creates and attaches the adapter; later calls only notify it, since it
		// already holds lobj.
		if (trackadapter == null) {
			trackadapter = newAdapter();
			lv.setAdapter(trackadapter);
		} else {
			trackadapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置布局与标题栏，返回键关闭界面
	 */
	protected void initTitle(int layoutResID, int titleResID) {
		setContentView(layoutResID);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setText(R.string.back);
		txtLeftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Leaving through this button returns RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(titleResID);
	}

	@Override
	protected void queryData() {
		super.queryData();
		// Example: with uparam_base X the request is {X}, sent with code GET_DATA.
		runQuery(R.string.tle_loading, "{" + uparam_base + "}", GET_DATA);
	}

	/**
	 * 显示等待框，在工作线程中 query，结果交 handler 的 what；取消等待框则不显示这次结果
	 */
	protected void runQuery(int msgResID, final String udata_info, final int what) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(msgResID));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window w = progressDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Makes the dialog window slightly transparent.
		lp.alpha = 0.85f;
		w.setAttributes(lp);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only the flag changes; the thread keeps running and handler later drops its
				// reply.
				dialogMark = false;
			}
		});
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				// result is written before the message is sent, so showResult sees this reply.
				result = query(udata_info, what);
				handler.sendEmptyMessage(what);
				progressDialog.dismiss();
			}
		}.start();
	}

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

	/**
	 * 下拉刷新列表：下拉重新查询，上拉只收起
	 */
	protected void initPullToRefreshListView() {
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// BOTH enables pulling in both directions, but only pulling down reloads.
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
				// queryData shows its own dialog and reloads; GetDataTask only ends the pull
				// animation.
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
		// The footer is added as not selectable.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	/**
	 * Sleeps about 100 ms off the UI thread, then ends the refresh animation in onPostExecute; the
	 * returned string is not used.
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
