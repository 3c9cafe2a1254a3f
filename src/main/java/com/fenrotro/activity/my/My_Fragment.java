/*
 * Shows the signed-in user's account screen: a pull-to-refresh list of navigation rows plus
 * summary panels for coupons, prepayment and points. getData seeds eight fixed rows and the user
 * DAO, then queryData fetches the account summary on a worker thread and posts message 2 to the
 * shared handler. The handler fills the summary views, appends server-supplied web rows once, and
 * binds or refreshes the adapter. Share-link and update checks follow the same worker-then-handler
 * path, with resultMyInfo, resultDesc and bean carrying results between threads. dialogMark lets a
 * cancelled progress dialog discard its pending result.
 */
package com.fenrotro.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.ComesActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.SendsActivity;
import com.fenrotro.activity.WebCommonActivity;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoFeeActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.ListCoNewsActivity;
import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.activity.more.ListWeightVActivity;
import com.fenrotro.adapter.NavAdapter;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.dialog.ShareAlert;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Overrides the Base_Fragment hooks initData, getData and queryData to build the view, seed local
 * rows and load the server summary.
 */
public class My_Fragment extends Base_Fragment {
	
	/**
	 * Wraps the ListView that shows lobj; click positions are offset by one, see onItemClick.
	 */
	private PullToRefreshListView lv_pull2refresh;
	
	/**
	 * itemListView
	 */
	private List<NavEntity> lobj = new ArrayList<NavEntity>();
	
	/**
	 * Created lazily in the handler's message 2 branch over lobj, which holds the fixed rows and
	 * any appended web rows; later results call notifyDataSetChanged instead of rebinding.
	 */
	private NavAdapter itemAdapter = null;
	
	private RelativeLayout layout_coupon,layout_yfk,layout_vantages;
	
	public final static int WAIT = 1000; 
	/**
	 * 有新版本
	 */
	public final static int TIP_UPDATE = 3;  
	/**
	 * 已是最新版本
	 */
	public final static int TIP_UnUPDATE = 4; 
	/**
	 * 分享链接返回
	 */
	public final static int msg_sharedata_successful = 61;

	/**
	 * Results written by worker threads and read by the handler: resultDesc comes from the update
	 * check, and resultMyInfo comes from both the account summary and the share-link request, so
	 * those two requests share one slot.
	 */
	private ResultDesc resultDesc, resultMyInfo;
	/**
	 * Latest version record from checkUpdate; getUpdateInfo reads its name and text for the update
	 * dialog.
	 */
	private UpdateVersion bean;
	private UpdateVersionDao updateDao;
	/**
	 * Version shown in the up-to-date toast; each checkUpdate run overwrites it with either the
	 * server or the local code.
	 */
	private Integer ver_server = 1001;
	/**
	 * Number of fixed rows seeded by initObjs (eight); initQueryData appends server rows only
	 * while lobj still has exactly this size, so repeated refreshes do not add them twice.
	 */
	private Integer cnt_itemcommon = 0;	
	private int mExtarFlag = 0;
	/**
	 * Key-value pairs from the last successful share-link result, searched by getKvs.
	 */
	private List<WebKv> kvs = null;
	/**
	 * Set false when a progress dialog is cancelled; the handler then drops the next summary or
	 * share result and sets it back to true, so each cancel ignores exactly one pending result.
	 */
	private boolean dialogMark=true; 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Sets texts for the top indicator (pull down) and the bottom indicator (pull up) separately;
	 * the boolean pair picks which end's loading layout the proxy changes.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true,
				false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 释放时

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 释放时
	}

	/**
	 * Configures the list once per view creation: both pull directions, their labels, the refresh
	 * listener, row clicks and a footer.
	 */
	private void initPullToRefreshListView() {
		// Set a listener to be invoked when the list should be refreshed.

		lv_pull2refresh.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		initIndicator();

		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull-down header with the current abbreviated date and time
						// as its last-updated label before the reload starts.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull down reloads the account summary through queryData; GetDataTask
						// only ends the refresh animation after a short pause.
						queryData();
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up fetches nothing; it only lets GetDataTask close the indicator.
						new GetDataTask().execute();
					}

				});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					// 点击项目
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Click positions are one past the lobj index because of the header the
						// pull-to-refresh list places first; for example, position 1 opens
						// lobj.get(0).
						NavEntity obj = lobj
								.get(position - 1);
						// Dispatches on nav_class. The share marker opens the channel picker, and
						// web rows open WebCommonActivity with their title and URL. Any other
						// non-empty class name except the divider marker is loaded by reflection
						// and started as an activity.
						if("OPShare".equals(obj.getNav_class())){
							share_coupon();
						}else if("com.fenrotro.activity.WebCommonActivity".equals(obj.getNav_class())){
							try {
								// Class.forName only confirms that the name resolves; the intent
								// targets WebCommonActivity directly.
								Class<?> c = Class.forName(obj.getNav_class());
								System.out.println("class name:" + c.getClass().getName());								
								Intent intent = new Intent(getActivity(), WebCommonActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("title", obj.getName());
								// nav_rem holds the URL that initQueryData copied from the
								// server's wrem field.
								bundle.putString("url", obj.getNav_rem());
								intent.putExtras(bundle);
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}   								
						}else if (!"".equals(obj.getNav_class()) && !"divide".equals(obj.getNav_class())){
							try {
								// If the class name does not resolve, the stack trace is printed
								// and the click does nothing.
								Class<?> c = Class.forName(obj.getNav_class());
								System.out.println("class name:" + c.getClass().getName());								
								Intent intent = new Intent(getActivity(), c);
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}   							
						}
					}
				});
		//add footer view
		LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View pv=inflater.inflate(R.layout.express_result_footer, null);  
		// The footer is added with isSelectable false, so it is not treated as a selectable row.
		lv_pull2refresh.getRefreshableView().addFooterView(pv,null,false);
		
	}	
	@Override
	protected View initData(LayoutInflater inflater) {
		// Inflates the layout, wires the logout button and the three summary panels to listener,
		// and shows the cached user name until the summary arrives.
		View view = inflater.inflate(R.layout.my, null);
		
		TextView topTitle = (TextView) view.findViewById(R.id.topTitle);
		topTitle.setText(R.string.tab_my);
		
		TextView topRightBtn = (TextView) view.findViewById(R.id.topRightBtn);
		// The top right button is labelled logout but calls exit, which ends the process after
		// confirmation.
		topRightBtn.setText(R.string.b_logout);
		topRightBtn.setOnClickListener(listener);
		/**
		 * 初始化itemList
		 */
		lv_pull2refresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull2refresh);

		initPullToRefreshListView(); 		
		
		layout_coupon = (RelativeLayout)view.findViewById(R.id.layout_coupon);
		layout_coupon.setOnClickListener(listener);
		
		layout_yfk = (RelativeLayout)view.findViewById(R.id.layout_yfk);
		layout_yfk.setOnClickListener(listener);
		
		layout_vantages = (RelativeLayout)view.findViewById(R.id.layout_vantages);
		layout_vantages.setOnClickListener(listener);
				
		TextView tvuname = (TextView)view.findViewById(R.id.tvuname);
		// Shows only the name at first; initQueryData later appends the member code in
		// parentheses.
		tvuname.setText(employee.getUname());
		
		return view;
	}
	/**
	 * 加载本地数据,无图片
	 */
	private void initObjs() {
		// Seeds eight rows in a fixed order; rows named divide with an empty nav_class separate
		// the nav_group values and are skipped by onItemClick.
		NavEntity  obj = new NavEntity ();
		obj.setName("中转站地址");
		obj.setHint("您的专属收货地址");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.more.ListCoAddrActivity");
		obj.setNav_group("0");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("用户管理");
		obj.setHint("邮箱设置");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.my.ListUserInfoActivity");
		obj.setNav_group("0");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("收货地址");
		obj.setHint("您的最终收货地址");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.my.ListAddrActivity");
		obj.setNav_group("0");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("divide");
		obj.setHint("");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("");
		obj.setNav_group("1");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("联系我们");
		obj.setHint("联系信息");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.more.ListCoLinksActivity");
		obj.setNav_group("1");
		lobj.add(obj);												
		
		obj = new NavEntity ();
		obj.setName("密码管理");
		obj.setHint("修改密码");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.my.ListUserPwdActivity");
		obj.setNav_group("1");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("更多");
		obj.setHint("运费计算、最新消息、版本更新");
		// The hint switches only when the value stored under the b_googleplay string equals "1".
		if("1".equals(KDCommon.getInstance().getStr(this.getResources().getString(R.string.b_googleplay))))
		obj.setHint("运费计算、体积计算、最新消息");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("com.fenrotro.activity.more.OtherActivity");
		obj.setNav_group("1");
		lobj.add(obj);	
		
		obj = new NavEntity ();
		obj.setName("divide");
		obj.setHint("");
		obj.setImg_nav("");
		obj.setImg_hint("");
		obj.setNav_class("");
		obj.setNav_group("2");
		lobj.add(obj);	
		
		//个数
		cnt_itemcommon=lobj.size();
	}
	/**
	 * 功能描述：入口函数，取得相关数据，把结果填到相关的页面控件
	 */
	@Override
	protected void getData() {
		super.getData();
		// Creates the DAO before the rows are seeded; queryData's worker thread reads mgruinfoDao,
		// so getData must have run first.
		mgruinfoDao 	=	new MgrUInfoDao(this.getActivity());
		/**
		 * 加载本地数据
		 */
		initObjs();
	}
	/**
	 * Static, so every instance of this fragment shares the DAO created by the most recent
	 * getData.
	 */
	private static MgrUInfoDao mgruinfoDao;
	/**
	 * 功能描述：查询和实现业务逻辑
	 */
	@Override
	protected void queryData() {
		// Shows a translucent progress dialog that the back key can cancel but an outside tap
		// cannot, then runs the summary request on a worker thread.
		super.queryData();
		
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//if touch the pad aborted?
		Window window =progressDialog.getWindow();
		WindowManager.LayoutParams attr=window.getAttributes();
		attr.alpha=0.85f;
		window.setAttributes(attr);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark=false;		
			}
		});
		progressDialog.show();
		
		// Wraps the inherited uparam_base in braces to form the request body.
		String udata_info="{"+uparam_base+"}";
		new Thread() {
			public void run() {									
				resultMyInfo = mgruinfoDao.trackMyInfo(udata_info);	            			
				// The result reaches the views through the handler as message 2, because this code
				// runs off the UI thread.
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();		
	}
	/**
	 * Compares the server's newest version id with the local integer version code on a worker
	 * thread. For local 5 and server 6 it posts TIP_UPDATE; for server 5 or lower it posts
	 * TIP_UnUPDATE. An unsuccessful lookup posts nothing, so the user sees no response.
	 */
	private void checkUpdate() {
		updateDao = new UpdateVersionDao(getActivity());
		MyApplication myapp = (MyApplication) getActivity().getApplication();

		final int ver_i = myapp.getVersionCode_i();
		final String ver_s = myapp.getVersionCode_s();
		// The app_kno string resource must parse as an integer, or parseInt throws here on the
		// calling thread.
		final Integer k_no = Integer.parseInt(getResources().getString(
				R.string.app_kno));
		new Thread() {

			@Override
			public void run() {
				resultDesc = updateDao.findMaxUpdateVersion(ver_s, k_no);
				if (!resultDesc.isSuccess()) {
					return;
				}
				bean = (UpdateVersion) resultDesc.getData();
				final int ver_server_i = bean.getId();

				if (ver_server_i > ver_i) {
					/*** 需要更新 **/
					handler.sendEmptyMessage(TIP_UPDATE);
					ver_server = ver_server_i;
				} else {
					ver_server = ver_i;
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}
			}
		}.start();
	}
	/** 消息处理器 */
	private Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// The handler is created in a field initializer, so it dispatches on the thread that
			// built the fragment; every view update from worker results happens here.
			switch (msg.what) {
			case TIP_UPDATE:
				tipUpdate();
				break;
			case TIP_UnUPDATE:
				untipUpdate();
				break;
			case 2:
				// After a cancelled dialog, this result is skipped and the flag is re-armed for
				// the next request.
				if(!dialogMark){
					dialogMark=true;		
					break;		
				}				
				if(resultMyInfo.isSuccess()){
					// Success fills the summary panels and failure shows the server's description;
					// either way the adapter is bound below, so the fixed rows appear.
					initQueryData();
				}else{
					Toast.makeText(getActivity(), resultMyInfo.getDesc(),	Toast.LENGTH_SHORT).show();	
				}
				// The adapter is built once over lobj with the item and divider layouts. Later
				// results only notify it, which also shows rows that initQueryData appended.
				if (itemAdapter == null) { 
					itemAdapter = new NavAdapter(getActivity(), lobj ,
							R.layout.layout_list_item_nav,R.layout.layout_list_item_nav_divide);
					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged();
				}
				break;
			// The share request toasts a failure; on success the channel's link (kv "link") is handed on.
			case msg_sharedata_successful:
				if(!dialogMark){
					dialogMark=true;		
					break;		
				}
				if(!resultMyInfo.isSuccess()){
					Toast.makeText(getActivity(), resultMyInfo.getDesc(),	Toast.LENGTH_SHORT).show();	
				}else{
					// kvs is replaced before getKvs runs; data_two carries the channel name that
					// getcouponurl sent.
					kvs = (List<WebKv>) resultMyInfo.getData();
					String uchannel = (String) resultMyInfo.getData_two(), link = getKvs("link");
					// The dedicated send is tried only for that single channel. Any other channel,
					// or a false return because the package is not installed, falls back to a
					// plain-text ACTION_SEND carrying the link.
					if(!"whatsapp".equals(uchannel) || !sendWhatsApp(getActivity(), link))
						startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
				}				
				break;				
			}
		}
	};

	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes clicks by view id to the matching screen; the update id runs checkUpdate
			// instead, and the top right button goes to exit.
			int id = v.getId();
			if(id==R.id.topRightBtn){
				exit();
			}else if(id==R.id.layout_usermgr){
				startActivity(new Intent(getActivity(), ListUserInfoActivity.class));
			}else if(id==R.id.layout_yfk){
				startActivity(new Intent(getActivity(), ListPrepayActivity.class));
			}else if(id==R.id.layout_coupon){
				startActivity(new Intent(getActivity(), ListCouponActivity.class));
			}else if(id==R.id.layout_vantages){
				startActivity(new Intent(getActivity(), ListScoreActivity.class));
			}else if(id==R.id.shap_userinfo){
				startActivity(new Intent(getActivity(), ListUserInfoActivity.class));
			}else if(id==R.id.shap_changepwd){
				startActivity(new Intent(getActivity(), ListUserPwdActivity.class));
			}else if(id==R.id.shap_feeback){
				startActivity(new Intent(getActivity(), ListFeeBacksActivity.class));
			}else if(id==R.id.shap_coaddr){
				startActivity(new Intent(getActivity(), ListCoAddrActivity.class));
			}else if(id==R.id.shap_colxfs){
				startActivity(new Intent(getActivity(), ListCoLinksActivity.class));
			}else if(id==R.id.shap_calcfee){
				startActivity(new Intent(getActivity(), ListCoFeeActivity.class));
			}else if(id==R.id.shap_calcw_v){
				startActivity(new Intent(getActivity(), ListWeightVActivity.class));
			}else if(id==R.id.shap_news){
				startActivity(new Intent(getActivity(), ListCoNewsActivity.class));
			}else if(id==R.id.shap_update){
				checkUpdate();
			}else if(id==R.id.shap_comes){
				startActivity(new Intent(getActivity(), ComesActivity.class));
			}else if(id==R.id.shap_sends){
				startActivity(new Intent(getActivity(), SendsActivity.class));
			}
		}
	};

	/**
	 * Shows the new version name and text from bean, with one confirm button that only closes the
	 * dialog.
	 */
	public void tipUpdate() {
			new AlertDialog.Builder(getActivity()).setMessage(getUpdateInfo()).setPositiveButton(R.string.btn_affirm, null).show();
		}
		private void untipUpdate() {
			// Shows ver_server, which checkUpdate has set to the local code in this branch.
			Toast.makeText(getActivity(), "你当前已经是最新版本(" + ver_server + ")", Toast.LENGTH_SHORT).show();

		}
		/**
		 * 更新数据
		 *
		 */
		private class GetDataTask extends AsyncTask<Void, Void, String> {

			/**
			 * Sleeps 100 ms off the UI thread, and an interruption just ends the wait early; the
			 * empty result is ignored.
			 */
			@Override
			protected String doInBackground(Void... params) {
				// Simulates a background job.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				// Call onRefreshComplete when the list has been refreshed.
				lv_pull2refresh.onRefreshComplete();
			}



		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * Reads the first record of the data array and writes the name with member code, the
		 * coupon count and total, the points and the prepayment into views found under the
		 * inherited view. An empty array leaves everything unchanged. A missing key throws
		 * JSONException, which prints the trace and stops the remaining steps.
		 */
		private void initQueryData() {
			if(resultMyInfo==null){
				return;
			}
			try {
				//内容
				JSONObject  json = (JSONObject)resultMyInfo.getData(); 
				
				if(json.getJSONArray("data").length()==0){
					return;
				}
				
				JSONArray json_list = json.getJSONArray("data");
				JSONObject item = (JSONObject) json_list.get(0);
				
				item.getString("uname");
				// Removes the word 会员 from the code, so only the remainder shows in parentheses.
				String ip_utel = KDCommon.getInstance().getStr(item.getString("ucode")).replaceAll("会员", "");

				Double uscore = KDCommon.parseDouble(item.getString("uscore"));
				
				String 	cnt = ""+item.getString("uc_cnt");
				// An empty uc_cnt is shown as 0.
				if("".equals(cnt)){
					cnt="0";
				}
				Double uc_money = KDCommon.parseDouble(item.getString("uc_money"));
				
				item.getString("unew_money");
				
				TextView tvuname = (TextView)view.findViewById(R.id.tvuname);
				tvuname.setText(employee.getUname()+"("+ip_utel+")");
				
				TextView tvcoupon_value = (TextView)view.findViewById(R.id.tvcoupon_value);
				// intValue truncates the money, so count "3" with 12.9 shows as 3张共12元.
				tvcoupon_value.setText(cnt+"张共"+uc_money.intValue()+"元");
				
				TextView  tvvantages_value = (TextView)view.findViewById(R.id.tvvantages_value);
				tvvantages_value.setText(""+uscore.intValue());
				
				String uyfk = item.getString("uyfk");
				TextView tvyfk_value = (TextView)view.findViewById(R.id.tvyfk_value);
				tvyfk_value.setText(uyfk);
				
				//通过后台进行设置
				if(lobj.size()==cnt_itemcommon&&json.has("data_itemnews")){
					for (int i = 0; i < json.getJSONArray("data_itemnews").length(); i++) {
						item = (JSONObject) json.getJSONArray("data_itemnews").get(i);   
						item.getString("id");
						String wname= item.getString("wname");
						String wrem	= item.getString("wrem");
						
						NavEntity obj = new NavEntity();
						
						obj.setName(wname);
						obj.setHint("");
						obj.setImg_nav("");
						obj.setImg_hint("");
						obj.setNav_class("com.fenrotro.activity.WebCommonActivity");
						obj.setNav_group("2");
						obj.setNav_rem(wrem);
						lobj.add(obj);
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		private String getUpdateInfo(){
			String newVerName = bean.getVersionName();	
			String updateTxt = bean.getUpdateText();		
			return getString(R.string.tle_soft_message)+" "+newVerName+"\r\n" +getString(R.string.tle_update_content)+ updateTxt;		
		}
		/**
		 * Linear search that returns the value of the first pair whose key matches, or an empty
		 * string when none does.
		 */
		private String getKvs(String key){
			String value="";
			for(WebKv obj:kvs){
				if(key.equals(obj.getK())){
					value=obj.getV();
					break;
				}
			}
			return value;	
		}	
		/**
		 * Uses the same dialog and worker pattern as queryData, but asks trackMyShareLink for the
		 * channel's link, stores it in resultMyInfo and posts msg_sharedata_successful.
		 */
		private void getcouponurl(final String uchannel){
			final ProgressDialog progressDialog = new ProgressDialog(My_Fragment.this.getActivity());
			progressDialog.setMessage(getString(R.string.tle_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);//if touch the pad aborted?
			Window window =progressDialog.getWindow();
			WindowManager.LayoutParams attr=window.getAttributes();
			attr.alpha=0.85f;
			window.setAttributes(attr);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dialogMark=false;		
				}
			});
			progressDialog.show();

			// The channel is inserted into a single-quoted fragment. For uchannel "qq" the payload
			// becomes {uparam_base,'uchannel':'qq'}.
			String addparam = "'uchannel':'"+uchannel+"'";
			String udata_info = "{"+uparam_base+","+ addparam +"}";
			new Thread() {
				public void run() {	
					resultMyInfo = mgruinfoDao.trackMyShareLink(udata_info);	
					handler.sendEmptyMessage(msg_sharedata_successful);
					progressDialog.dismiss();
				}
			}.start();			
			
		}
		private void share_coupon(){
			// Opens the channel picker; each recognized button starts one link request named after
			// its channel, and unrecognized ids do nothing.
			ShareAlert.showAlert(getActivity(), "http://www.baidu.com", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int id= v.getId();
					if(id==R.id.layout_public_webchat){
						getcouponurl("public_webchat");
					}else if(id==R.id.layout_public_qq){
						getcouponurl("public_qq");
					}						
					if(id==R.id.layout_webchat){
						getcouponurl("webchat");
					}else if(id==R.id.layout_qq){
						getcouponurl("qq");
					}else if(id==R.id.layout_whatsapp){
						getcouponurl("whatsapp");
					}else if(id==R.id.layout_line){
						getcouponurl("line");
					}else if(id==R.id.layout_facebook){
						getcouponurl("facebook");
					}else if(id==R.id.layout_twitter){
						getcouponurl("twitter");
					}
				}
			});
		}
		/**
		 * Appends the current milliseconds to type, or uses the milliseconds alone when type is
		 * null.
		 */
		private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
		: type + System.currentTimeMillis();
		}

		public static boolean isNullOrEmpty(String str) {
			return (str == null || "".equals(str));
		}

		/**
		 * Returns true once it has launched a plain-text send aimed at the one package it checks;
		 * false tells the caller to use the generic share. Empty content launches the send without
		 * text or subject.
		 */
		public static boolean sendWhatsApp(Context context, String content) {

			if (checkApkExist(context, "com.whatsapp")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage("com.whatsapp");
				intent.setType("text/plain");
				if (!isNullOrEmpty(content)) {
					intent.putExtra(Intent.EXTRA_TEXT, content); // 分享文字
					intent.putExtra(Intent.EXTRA_SUBJECT, "Subject"); // 分享文字标题
				}
				context.startActivity(intent);
				return true;
			}

			return false;
		}

		/**
		 * Null or empty names, and packages the manager cannot find, return false; the
		 * GET_UNINSTALLED_PACKAGES flag also counts packages removed with their data kept.
		 */
		private static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
	
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		}
		/**
		 * Shows a non-cancelable confirm dialog. Confirming finishes the activity and then ends
		 * the process with System.exit; cancelling only closes the dialog.
		 */
		private void exit() {
			//退出确认
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setTitle(R.string.exit_app);
			builder.setMessage(getString(R.string.exit_details));

			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	        	  getActivity().finish();

	        	  System.exit(0);
	        	  
	            }
	        });
			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	            }
	        });
			
			builder.setCancelable(false);
			
			   AlertDialog dialog = builder.show();
			   dialog.getWindow();
			   WindowManager wm =  getActivity().getWindowManager();
			   int screenWidth = wm.getDefaultDisplay().getWidth();
			   // Both buttons get 40 percent of the screen width, for example 432 pixels on a
			   // display 1080 pixels wide.
			   int buttonWidth = (int)(screenWidth*0.4);	
			   dialog.getButton(DialogInterface.BUTTON_POSITIVE).setWidth(buttonWidth);
	           dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setWidth(buttonWidth);	
		}		
	}
