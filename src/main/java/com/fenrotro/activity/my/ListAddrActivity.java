/*
 * Shows the user's saved mailing addresses in a pull-to-refresh list and lets the user add, edit,
 * delete or mark one as the default. Each server call runs on a plain background thread. The
 * thread stores its ResultDesc in the shared result field and posts either message 2, which
 * rebuilds the list, or DELETE_DATA, which reports a failure, to handler, which reads result on
 * the UI thread. A cancelable progress dialog covers each call, and cancelling it clears
 * dialogMark so that the next handler message is dropped once. Add and edit open
 * CustAddrDtlActivity for a result, and an OK result triggers a fresh queryData.
 */
package com.fenrotro.activity.my;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.fenrotro.adapter.AddrAdapter;
import com.fenrotro.adapter.AddrAdapter.Callback;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName:ListAddrActivity
 */
public class ListAddrActivity extends BaseActivity implements Callback {

	public static final int DELETEGET_DATA = 13;
	/**
	 * Message code posted when a delete or set-default call fails; the handler then only shows the
	 * server's description and leaves the list as it is.
	 */
	public static final int DELETE_DATA = 14;
	
	/**
	 * Both DAOs are created in getData; dataaddrDao serves the delete and set-default calls,
	 * dataDao loads the address list.
	 */
	private static MgrUInfoDao dataaddrDao;
	private static JiyunDoAccInfoDao dataDao;
	/**
	 * Built on the first message 2 and reused afterwards, so later loads only notify it of changes
	 * to lobj.
	 */
	private AddrAdapter itemadapter = null; // 适配器
	/**
	 * Written by the worker threads and read by handler; each worker assigns it before posting its
	 * message, so the handler reads the result of the call that posted.
	 */
	private ResultDesc result;
	/**
	 * Backing list shared with the adapter; it is refilled in place rather than replaced so the
	 * adapter keeps seeing the same list. It is created in getData, which must have run before any
	 * load result reaches the handler.
	 */
	private List<AccAddr> lobj;
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * Position of the row last clicked, taken from that row view's tag; the delete confirmation
	 * reads it when the user confirms.
	 */
	private Integer g_itemindex=0;
	/**
	 * Cleared when a progress dialog is cancelled; the handler then skips exactly one message and
	 * sets it back to true.
	 */
	private boolean dialogMark = true;
	/**
	 * Server flag, refreshed from lkvs after each successful load and "0" until then; it is passed
	 * to CustAddrDtlActivity on add and edit.
	 */
	private String k_b_addr_auditex="0";
	/**
	 * Extra key/value settings returned alongside the address list; cleared and refilled on every
	 * message 2.
	 */
	private HashMap<String, String> lkvs = new HashMap<String, String>();
	
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.topRightBtn:
				Intent it = new Intent(ListAddrActivity.this,CustAddrDtlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("g_op", "new");//操作类型：新增 new
				bundle.putString("addr_id", "");
				bundle.putString("g_b_addr_auditex", k_b_addr_auditex);
				it.putExtras(bundle);
				// Request code 51 marks an add; onActivityResult reloads the list when it comes
				// back with RESULT_OK.
				startActivityForResult(it, 51); 
				break;
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				// A cancelled dialog means this load's result is ignored; the flag is re-armed so
				// the following load is shown again.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				
				// Both collections are cleared before success is checked, so a failed load leaves
				// an empty list on screen together with the toast.
				lobj.clear();
				lkvs.clear();
				if (result.isSuccess()) {
					DoAccInfo accInfo=(DoAccInfo)result.getData();
					lobj.addAll(accInfo.getLaddr());
					// When no regular addresses come back but a default one does, the default is
					// shown as the single row; if laddr already has items, the default is not
					// added a second time.
					if(lobj.size()==0 && accInfo.getDefaddr()!=null){
						lobj.add(0,accInfo.getDefaddr());
					}
					// getData_three is cast unchecked to a string map, and initKvsValue then reads
					// k_b_addr_auditex from it.
					lkvs.putAll((HashMap<String,String>)result.getData_three());
					initKvsValue();

				} else {
					Toast.makeText(ListAddrActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}
				// The adapter receives k_b_addr_auditex as it stands at creation; being a String
				// passed by value, later refreshes of the field do not reach the adapter.
				if (itemadapter == null) {
					itemadapter = new AddrAdapter(ListAddrActivity.this, lobj,
							R.layout.layout_list_item_addr,ListAddrActivity.this,k_b_addr_auditex);
					lv_pull2refresh.setAdapter(itemadapter);
				} else {
					itemadapter.notifyDataSetChanged();
				}
				
			}
				break;
				
				case DELETE_DATA://删除或设置默认地址失败
				{
					if (!dialogMark) {
						dialogMark = true;
						return;
					}
					if (!result.isSuccess()) {
						Toast.makeText(ListAddrActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
					} 
				}
				break;
			}
		}
	};

	/**
	 * Sets the pull, refreshing and release texts for the top indicator (pull-down) and the bottom
	 * indicator (pull-up).
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);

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
		// Mode.BOTH enables both gestures, so both indicator proxies configured in initIndicator
		// are in use.
		lv_pull2refresh.setMode(Mode.BOTH);
		initIndicator();

		lv_pull2refresh
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The last-updated text is the current date and time in abbreviated form.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// queryData does the real reload behind its own dialog, while GetDataTask
						// only closes the pull indicator after about 100 ms, independently of the
						// load.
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
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.listaddr);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setText(R.string.back);
		txtLeftBtn.setOnClickListener(listener);
		
		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.user_addr_mgr);
		TextView txtRightBtn = (TextView) findViewById(R.id.topRightBtn);
		txtRightBtn.setBackgroundResource(R.drawable.nav_new);
		txtRightBtn.setText(R.string.add_addr);
		txtRightBtn.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		
		// The DAOs and the backing list are created here; queryData, the worker threads and the
		// handler all rely on them.
		dataDao = new JiyunDoAccInfoDao(this);
		lobj = new ArrayList<AccAddr>();
		dataaddrDao = new MgrUInfoDao(this);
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
		final String udata_info = "{" + uparam_base + "}";//查询邮寄地址
		
		new Thread() {
			@Override
			public void run() {
				// The result is stored before message 2 is posted, so the handler reads this
				// call's result; the dialog is dismissed only after posting.
				result = dataDao.trackDoaccs(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Delays about 100 ms off the UI thread, then on the UI thread ends the pull indicator's
	 * refreshing state.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Edit (52) and add (51) both reload on RESULT_OK; a cancelled child activity leaves the
		// list untouched.
		case 52://更新信息
		case 51://新增信息
			if (resultCode == RESULT_OK) { 
	        	queryData();
		    }		
		    break;
		}
	}
	
	/**
	 * Returns the value for k_key from lkvs, or "" when the key is absent.
	 */
	private String getKvs(String k_key) {
		if (lkvs.containsKey(k_key)) {
			return "" + lkvs.get(k_key).toString();
		}
		return "";
	}
	
	private void initKvsValue(){
		k_b_addr_auditex=KDCommon.getInstance().getStr(getKvs("k_b_addr_auditex"));
	}
	
	////////////////////////点击接口/////////////////////////////////
	@Override
	public void click(View v) {
		 // The row view's tag must be an Integer row index into lobj; otherwise the cast or the
		 // get below fails.
		 g_itemindex=(Integer) v.getTag();
		 AccAddr obj=lobj.get((Integer) v.getTag());
		 
		 switch(v.getId()){
		 	case R.id.layout_addr_del://删除地址
		 		DeleteDialog(g_itemindex);
		 		break;
		 	case R.id.layout_addr_edit://编辑地址
		 		System.out.println("editaddr ***************** ");
				Intent it = new Intent(ListAddrActivity.this,CustAddrDtlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("g_op", "edit");//操作类型：编辑 edit
				bundle.putString("addr_id", obj.getId());
				bundle.putString("g_b_addr_auditex", k_b_addr_auditex);
				it.putExtras(bundle);
				// Request code 52 marks an edit; the address id identifies the record to load in
				// CustAddrDtlActivity.
				startActivityForResult(it, 52); 
		 		break;
		 	case R.id.layout_def_addr://将地址设置为默认
		 		setDefAddr(obj);
		 		break;
		 }
	}
	
	/**
     * 警告对话框
     * */
    private void DeleteDialog(Integer g_Index) {
    	Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("确定删除该记录？");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Reads the field g_itemindex at confirmation time, not the g_Index argument.
    			AccAddr obj_temp=lobj.get(g_itemindex);
    			delAddr(obj_temp);
    		}
    	});
    	
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
			}
    	});
    	
    	AlertDialog alertDialog = builder.show();
    	// Each button gets 40% of the display width, e.g. 1080 px wide gives 432 px per button.
    	int btnWidth = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.4);
    	alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setWidth(btnWidth);
    	alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setWidth(btnWidth);
    }
	
	/**
     * 删除地址
     * */
	private void delAddr(final AccAddr obj){
		final ProgressDialog progressDialog = new ProgressDialog(ListAddrActivity.this);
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
		// The body is a JSON-like string with single-quoted keys: the base parameters plus the
		// addr_id of the chosen address.
		final String u_mgr = "'addr_id':'"+obj.getId()+"'";
		final String udata_info = "{" + uparam_base + "," + u_mgr + "}";
		final String udata_get = "{" + uparam_base + "}";
		
		new Thread() {
			@Override
			public void run() {
				// On success, a second call on the same thread reloads the list and its result
				// replaces result before message 2. On failure, the delete result stays in result
				// for the DELETE_DATA toast.
				result = dataaddrDao.deleteCustAddr(udata_info);
				if (result.isSuccess()) {
					result = dataDao.trackDoaccs(udata_get);//查询邮寄地址
					handler.sendEmptyMessage(2);
				}else {
					handler.sendEmptyMessage(DELETE_DATA);
				}
				progressDialog.dismiss();
			}
		}.start();
	
    }
	
	/**
     * 设置默认地址
     * */
	private void setDefAddr(final AccAddr obj){
		final ProgressDialog progressDialog = new ProgressDialog(ListAddrActivity.this);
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
		// A null address is sent as "". Only the address is passed through rntEncode; every field
		// is escaped.
		String detailed=obj.getAddress()==null?"":obj.getAddress();
		detailed=JsonRNT.getInstance().rntEncode(detailed);
		// The whole address record is resent with b_def set to '1', tied to the k_no value fk_no
		// and to this address's id.
		final String u_mgr = "'k_no':'"+fk_no+"','phone':'"+KDCommon.escapeJson(obj.getPhone())
				+"','linkman':'"+KDCommon.escapeJson(obj.getLinkman())
				+"','address':'"+KDCommon.escapeJson(detailed)
				+"','nation':'"+KDCommon.escapeJson(obj.getNation())
				+"','city':'"+KDCommon.escapeJson(obj.getCity())
				+"','post_code':'"+KDCommon.escapeJson(obj.getPost_code())
				+"','addr_id':'"+obj.getId()+"','b_def':'1'";
		final String udata_info = "{" + uparam_base + "," + u_mgr + "}";
		final String udata_get = "{" + uparam_base + "}";
		
		new Thread() {
			@Override
			public void run() {
				// Same flow as delAddr: on success the list is reloaded and redrawn, on failure
				// the update's description is shown.
				result = dataaddrDao.uCustAddr(udata_info);
				if (result.isSuccess()) {
					result = dataDao.trackDoaccs(udata_get);//查询邮寄地址
					handler.sendEmptyMessage(2);
				}else {
					handler.sendEmptyMessage(DELETE_DATA);
				}
				progressDialog.dismiss();
			}
		}.start();
	
    }

}
