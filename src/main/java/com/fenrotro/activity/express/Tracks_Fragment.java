/*
 * Shows a pull-to-refresh list of tracked bills, fetched page by page from a server query that
 * BillsListDao runs on a background thread. queryData resets paging and asks for page 1, whose
 * reply comes back as message 2, replaces the list and reads total_page; pulling up asks for the
 * next page, whose reply comes back as message 101 and is appended. The handler on the main thread
 * fills lobj, builds the adapter or notifies it, and rewrites the count hint. Tapping a row, or
 * its right-hand part through the adapter callback, opens a native or web track detail screen, and
 * an OK return from it or from bag selection reloads page one. getData must run before any
 * request, since it creates itemDao and lobj.
 */
package com.fenrotro.activity.express;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.fenrotro.activity.bill.JiyunBagsSelActivity;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.adapter.TrackBagscxAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to the adapter as its right-side callback, so taps inside a row arrive at click
 * below.
 */
public class Tracks_Fragment extends Base_Fragment implements TrackBagscxAdapter.OnBillcxItemRightCallback {

	/*********************************start--左侧菜单使用****************************************************************/
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens bag selection; its result comes back in onActivityResult under NEXT_SELBAG.
			case R.id.btn_add:
				Order_One_SelBags();
				break;
			// The right button is hidden in initData and has no action here.
			case R.id.topRightBtn:
				break;
			case R.id.topLeftBtn:
				showLeftMenu();
				break;
			}
		}
	};
	/*********************************end--左侧菜单使用****************************************************************/
	private TrackBagscxAdapter itemAdapter = null;
	/* 回调userItemId */
	private static final int ITEM_TRACK = 531;
	/* 回调userItemId */
	private static final int ITEM_IMG = 532;

	private TextView txthint;
	private Integer g_itemindex = 0; // 当前选中项

	// -----------------------
	private static BillsListDao itemDao;
	private List<Bill> lobj;
	/**
	 * Holds the last reply read by the handler; each message overwrites it.
	 */
	private ResultDesc result;
	// for httpRequest
	private boolean dialogMark = true;
	/**
	 * Set only from a reload reply's key-value map in initKvsValue.
	 */
	private String k_www_appimg = "";

	// PullToFresh Control View
	private PullToRefreshListView lv_pull2refresh;
	private static final int OPEN_DTL = 52;
	private static final int NEXT_SELBAG = 51;
	private static final int FRM_PAY = 5;
	// page paging
	int i_page = 1;
	/**
	 * Page count from the last reload reply; sendRequest drops any page above it, so until a reply
	 * sets it only page 1 can be fetched.
	 */
	int total_page = 1;

	// for Asyntask
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Sleeps about 100 ms off the main thread and then ends the pull animation; the real
		 * request runs on its own thread in sendRequest, so the animation can stop before the data
		 * arrives.
		 */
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
			lv_pull2refresh.onRefreshComplete();// 下拉刷新完成;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// for lv_pull2refresh
	private void initIndicator() {
		// The first proxy covers the start (pull-down) layout and the second covers the end
		// (pull-up) layout.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	@SuppressLint("DefaultLocale")
	private void initPullToRefreshListView() {
		// BOTH lets the list be pulled down to reload and pulled up for the next page.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新操作
				queryData(); // 重新进行数据初始化
				new GetDataTask().execute();
			}

			@Override
			@SuppressLint("DefaultLocale")
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上拉加载更多
				i_page += 1;
				// Example: with total_page 3 and i_page raised from 2 to 3, page 3 is requested
				// and its reply is appended through message 101.
				sendRequest(2, i_page);
				new GetDataTask().execute();
			}
		});

		// Item Click
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The list holds one header row before the data, so position 1 maps to lobj index
				// 0.
				Bill item = lobj.get(position - 1);
				doviewItem(item);
			}
		});

		// Long Click
		lv_pull2refresh.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Returning false leaves the long press unconsumed, so it adds no action.
				return false;
			}
		});

		// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added after the data rows as not selectable, so taps on it do not reach
		// the item click listener's lobj lookup.
		View view = inflater.inflate(R.layout.express_result_footer, null);
		// 通过addFooterView方法将新加载的布局作为footer加入到ListView中
		lv_pull2refresh.getRefreshableView().addFooterView(view, null, false);
	}

	public void refreshTopTitle() {
		String tmp = getResources().getString(R.string.h_cnt_packbill);
		// The pull-up hint is shown only while pages remain: total_page 3 with i_page 2 adds it,
		// while i_page 3 does not.
		if (total_page > 1 && total_page > i_page) {
			tmp = getResources().getString(R.string.h_cnt_packbill) + ", 上拉可以加载更多";
		} else {
			tmp = getResources().getString(R.string.h_cnt_packbill);

		}
		// The resource marks the count with pers; it becomes %s here so that String.format can
		// insert the number.
		tmp = tmp.replaceAll("pers", "%s");

		// The number shown is lobj.size(), the rows loaded so far, not the page count.
		txthint.setText(String.format(tmp, lobj.size() + ""));
	}

	/* 首先初始化相关数据 */
	@Override
	protected View initData(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.tracks_list, null);

		// 设置左边图标
		TextView topTitle = (TextView) contentView.findViewById(R.id.topLeftBtn);
		topTitle.setBackgroundResource(R.drawable.nav_logo);
		topTitle.setText(R.string.menu);
		topTitle.setOnClickListener(listener);

		// 设置标题
		topTitle = (TextView) contentView.findViewById(R.id.topTitle);
		topTitle.setText(R.string.tbs_logistics);
		TextView btnRight = (TextView) contentView.findViewById(R.id.topRightBtn);
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(listener);
		contentView.findViewById(R.id.btn_add).setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) contentView.findViewById(R.id.lv_pull2refresh);

		initPullToRefreshListView();
		txthint = (TextView) contentView.findViewById(R.id.txthint);

		return contentView;
	}

	@Override
	protected void getData() {
		super.getData();
		// itemDao is static, so each call replaces the instance shared by every Tracks_Fragment.
		itemDao = new BillsListDao(this.getActivity());
		lobj = new ArrayList<Bill>();
	}

	/* 封装请求数据查询 */
	@Override
	protected void queryData() {
		// Resetting total_page to 1 lets page 1 pass the check in sendRequest; the reply then sets
		// the real count.
		i_page = 1;
		total_page = 1;
		sendRequest(1, 1);
	}

	/* 发送查询请求 */
	protected void sendRequest(final Integer qtype, Integer rpage) {
		// Pages below 1 become 1, and pages above total_page return at once, with no dialog and no
		// request.
		if (rpage <= 0) {
			rpage = 1;
		}
		if (rpage > total_page) {
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// set transparent
		Window myWin = progressDialog.getWindow();
		WindowManager.LayoutParams params = myWin.getAttributes();
		params.alpha = 0.85f;
		myWin.setAttributes(params);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After a cancel, the handler drops the next reply and restores the flag; the
				// request itself keeps running.
				dialogMark = false;
			}
		});
		progressDialog.show();

		// The body wraps the inherited uparam_base and these pairs in braces with single quotes;
		// rpage 2 gives 'qtype':'1','rpage':'2'.
		String str = "'qtype':'1','rpage':'" + rpage + "'";
		// qtype picks only the message the reply is posted under: 1 means a full reload (message
		// 2), and any other value means appending (message 101).
		if (qtype == 1) {
			// 服务查询
			final String udata_info = "{" + uparam_base + "," + str + "}";
			new Thread() {
				public void run() {
					// The reply travels in the message, so the handler reads the reply of this request.
					handler.obtainMessage(2, itemDao.trackBillsOpt(udata_info)).sendToTarget();
					// The dialog is dismissed from the worker thread after the reply has been
					// posted.
					progressDialog.dismiss(); // cancle
				};
			}.start();
		} else {
			// 加载数据
			final String udata_info = "{" + uparam_base + "," + str + "}";
			new Thread() {
				public void run() {
					handler.obtainMessage(msg_querydataex_successful, itemDao.trackBillsOpt(udata_info)).sendToTarget();
					progressDialog.dismiss(); // cancle
				};
			}.start();
		}
	}

	// 服务查询成功处理
	public static final int msg_querydataex_successful = 101;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity has no screen to fill.
			if (getActivity() == null) {
				return;
			}
			result = (ResultDesc) msg.obj;
			switch (msg.what) {
			// Appended pages land here; the list is cleared only when i_page is 1, so a page-one
			// reply replaces the rows instead of duplicating them.
			case msg_querydataex_successful: // 加载数据
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (i_page == 1)
					lobj.clear();
				if (result.isSuccess()) {
					List<Bill> item = (List<Bill>) result.getData();
					lobj.addAll(item);
				} else {
					// On failure the rows already loaded stay, and the server's description is
					// shown.
					Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
				}

				// The adapter is built once over lobj itself, so later changes to the list need
				// only notifyDataSetChanged.
				if (itemAdapter == null) {
					// 第一次加载数据
					itemAdapter = new TrackBagscxAdapter(getActivity(), lobj, R.layout.layout_item_express,
							Tracks_Fragment.this);
					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged(); // 数据已经改变，提示界面刷新
				}
				// 设置数据
				refreshTopTitle();
				break;
			// Reload replies always clear the list, and on success they also set total_page and
			// k_www_appimg from getData_three.
			case 2:
				// 刷新数据
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				lobj.clear();
				if (result.isSuccess()) {
					List<Bill> item = (List<Bill>) result.getData();
					lobj.addAll(item);
					initKvsValue((HashMap<String, String>) result.getData_three());
				} else {
					Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
				}

				if (itemAdapter == null) {
					// 第一次加载数据
					itemAdapter = new TrackBagscxAdapter(getActivity(), lobj, R.layout.layout_item_express,
							Tracks_Fragment.this);
					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged(); // 数据已经改变，提示界面刷新
				}
				// 设置数据
				refreshTopTitle();
				break;
			}
		}
	};

	private void BagsInput() {
	}

	private void Order_One_SelBags() {
		startActivityForResult(new Intent(getActivity(), JiyunBagsSelActivity.class), NEXT_SELBAG);
	}

	@Override
	public void onActivityResult(int uiid, int resultCode, Intent data) {
		super.onActivityResult(uiid, resultCode, data);
		switch (uiid) {
		case NEXT_SELBAG:
		case ITEM_TRACK:
			// Reloads only while the list shows just page one, so coming back does not throw away
			// pages that pulling up has loaded.
			if (resultCode == Activity.RESULT_OK && i_page == 1)
				queryData();
			break;
		}
	}

	/* 设置界面的参数 */
	public void initKvsValue(HashMap<String, String> kvs_list) {
		k_www_appimg = KDCommon.getInstance().kvs_name(kvs_list, "k_www_appimg");
		// total_page must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException on anything else.
		total_page = Integer.parseInt(KDCommon.getInstance().kvs_name(kvs_list, "total_page"));
	}

	/* 单个包裹轨迹查询 */
	private void doviewItem(Bill item) {
		String g_if_searchweb = item.getB_web();
		System.out.println("b_web:" + g_if_searchweb);
		// A b_web of exactly "1" opens the web detail, while null or any other value opens the
		// native one.
		if (g_if_searchweb == null || !"1".equals(g_if_searchweb)) {
			Intent mIntent = new Intent(getActivity(), BillTrackDtlActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("g_orderid", item.getId());
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, ITEM_TRACK);
		} else {
			// 进入网页内容轨迹描述
			Intent mIntent = new Intent(getActivity(), BillTrackDtlWebActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("g_orderid", item.getId());
			// The URL carries the user id, the bill id and the current time in milliseconds, so
			// each opening builds a different URL.
			mBundle.putString("g_url", itemDao.baseurl() + "phoneTrackDtlWeb.action?uid=" + employee.getUid() + "&oid="
					+ item.getId() + "&temp=" + System.currentTimeMillis());
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, ITEM_TRACK);
		}
	}

	@Override
	public void click(View v) {
		// The clicked view's tag must hold an Integer index into lobj.
		Bill item = lobj.get((Integer) v.getTag());
		switch (v.getId()) {
		// Only taps on layout_right open the detail; other view ids are ignored.
		case R.id.layout_right:
			doviewItem(item);
			break;
		}
	}
}
