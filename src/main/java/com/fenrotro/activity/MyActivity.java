/*
 * Builds the account screen: header rows that open account screens and a pull-to-refresh list of
 * navigation entries, which starts with two fixed entries and gains news entries from the server.
 * A pull-down runs queryData on a worker thread, which posts message 2; the handler then fills the
 * header through initQueryData and sets or refreshes the adapter. Sharing follows the same
 * pattern: share_coupon picks a channel, getcouponurl fetches on a worker thread and posts
 * msg_sharedata_successful, and the handler hands the "link" value to a send intent. resultMyInfo
 * and dialogMark are shared between the worker threads, the cancel listeners and the handler, and
 * checkUpdate reports through TIP_UPDATE or TIP_UnUPDATE.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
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
import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoFeeActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.ListCoNewsActivity;
import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.activity.more.ListWeightVActivity;
import com.fenrotro.activity.my.ListAddrActivity;
import com.fenrotro.activity.my.ListCouponActivity;
import com.fenrotro.activity.my.ListPrepayActivity;
import com.fenrotro.activity.my.ListScoreActivity;
import com.fenrotro.activity.my.ListUserInfoActivity;
import com.fenrotro.activity.my.ListUserPwdActivity;
import com.fenrotro.activity.my.My_Fragment;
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

public class MyActivity extends TabBaseActivity {
	private static final int EDIT_CODE = 1;
	/**
	 * Message codes posted by the checkUpdate worker thread, one for a newer server version and
	 * one for no newer version.
	 */
	public static final int TIP_UPDATE = 3;
	public static final int TIP_UnUPDATE = 4;
    public static final int WAIT = 1000;
    
	private PullToRefreshListView lv_pull2refresh;
	private MgrUInfoDao mgruinfoDao;
	private UpdateVersionDao updateDao;
	/**
	 * resultDesc holds the update lookup; resultMyInfo holds whichever account or share-link query
	 * finished last, and the handler case reads it by message code.
	 */
	private ResultDesc resultDesc, resultMyInfo;
	/**
	 * Server version record set by checkUpdate before TIP_UPDATE is posted, then read by
	 * getUpdateInfo.
	 */
	private UpdateVersion bean;
	private RelativeLayout layout_usermgr;//用户信息
	private RelativeLayout layout_coupon;//我的优惠券(礼券)
	private RelativeLayout layout_yfk;//预付款
	private RelativeLayout layout_vantages;//我的积分
	
	// UI变量
	private List<NavEntity> lobj = new ArrayList<NavEntity>();
	private NavAdapter itemAdapter = null;
	/**
	 * Version shown in the up-to-date toast; checkUpdate sets it to the local code when the server
	 * is not newer.
	 */
	private Integer ver_server=1001;
	/**
	 * Set by initObjs; initQueryData appends news entries only while lobj.size() still equals this
	 * count.
	 */
	private Integer cnt_itemcommon=0;//初始导航数
	
	private int mExtarFlag = 0;
	public static final int msg_sharedata_successful = 61;//分享链接返回
	/**
	 * Key/value pairs from the last share-link result, searched by getKvs.
	 */
	private List<WebKv> kvs=null;
		
	/**
	 * One flag for both progress dialogs: cancelling sets it false, and the handler drops the next
	 * result and sets it back. Example: back pressed during a query, message 2 arrives, the header
	 * is left unchanged and the flag returns to true.
	 */
	private boolean dialogMark = true;	//进度框未被取消的标志
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created while the activity is built, so the no-argument Handler binds to the main thread and
	 * the worker threads' results are applied to views there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TIP_UPDATE:
				tipUpdate();
				break;
			case TIP_UnUPDATE:
				untipUpdate();
				break;
			// Posted by queryData once trackMyInfo returns.
			case 2:
				if(!dialogMark){		//进度框已取消则忽略本次结果
					dialogMark = true;
					return;
				}				
				//更新listview内容
				if (resultMyInfo.isSuccess()) {
					initQueryData();//数据动态查询完成
				}else{				
					Toast.makeText(MyActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
				}	

				// The adapter is created on the first result; later results only notify it after
				// initQueryData may have appended news entries.
				if(itemAdapter==null){
					itemAdapter = new NavAdapter(MyActivity.this,lobj,R.layout.layout_list_item_nav,R.layout.layout_list_item_nav_divide);
					lv_pull2refresh.setAdapter(itemAdapter);
				}else{
					itemAdapter.notifyDataSetChanged();
				}
				break;
				//分享优惠券返回信息
			case msg_sharedata_successful://数据查询完成
				if(!dialogMark){		//进度框已取消则忽略本次结果
					dialogMark = true;
					return;
				}
				if (resultMyInfo.isSuccess()) {					
					// 成功时把该渠道的链接（kv "link"）交给分享
					kvs = (List<WebKv>) resultMyInfo.getData();
					// The channel is read back from getData_two, and the link is the "link" key
					// found by getKvs, or "" if that key is absent.
					String uchannel = (String) resultMyInfo.getData_two(), link = getKvs("link");
					// For the channel string compared here, My_Fragment.sendWhatsApp is tried
					// first; if the channel differs or that call returns false, a plain-text
					// ACTION_SEND carries the link.
					if(!"whatsapp".equals(uchannel) || !My_Fragment.sendWhatsApp(MyActivity.this, link))
						startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
				}else{
					Toast.makeText(MyActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Routes clicks by view id: most ids open a screen, shap_update starts the version check and
	 * topRightBtn calls exit; ids with no case are ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.topRightBtn:
				exit();
				break;
			case R.id.layout_usermgr:
				Intent intent1 = new Intent(MyActivity.this,ListUserInfoActivity.class);
				startActivity(intent1);
				break;
			case R.id.layout_yfk:
				Intent intent2 = new Intent(MyActivity.this,ListPrepayActivity.class);
				startActivity(intent2);
				break;
			case R.id.layout_coupon:
				Intent intent3 = new Intent(MyActivity.this,ListCouponActivity.class);
				startActivity(intent3);
				break;
			case R.id.layout_vantages:
				Intent intent4 = new Intent(MyActivity.this,ListScoreActivity.class);
				startActivity(intent4);
				break;
				
			case R.id.shap_userinfo:
				Intent intent5 = new Intent(MyActivity.this,ListUserInfoActivity.class);
				startActivity(intent5);
				break;
			case R.id.shap_changepwd:
				Intent intent6 = new Intent(MyActivity.this,ListUserPwdActivity.class);
				startActivity(intent6);
				break;				
			case R.id.shap_feeback:
				Intent intent11 = new Intent(MyActivity.this,ListFeeBacksActivity.class);
				startActivity(intent11);
				break;		
			case R.id.shap_coaddr:
				Intent intent12 = new Intent(MyActivity.this,ListCoAddrActivity.class);
				startActivity(intent12);
				break;	
			case R.id.shap_colxfs:
				Intent intent13 = new Intent(MyActivity.this,ListCoLinksActivity.class);
				startActivity(intent13);
				break;	
			case R.id.shap_calcfee:
				Intent intent14 = new Intent(MyActivity.this,ListCoFeeActivity.class);
				startActivity(intent14);
				break;	
			case R.id.shap_calcw_v:
				Intent intent15 = new Intent(MyActivity.this,ListWeightVActivity.class);
				startActivity(intent15);
				break;					
			case R.id.shap_news:
				Intent intent16 = new Intent(MyActivity.this,ListCoNewsActivity.class);
				startActivity(intent16);
				break;					
			case R.id.shap_update:
				checkUpdate();
				break;
			case R.id.shap_comes:
				Intent intent8 = new Intent(MyActivity.this,ComesActivity.class);
				startActivity(intent8);
				break;
			case R.id.shap_sends:
				Intent intent9 = new Intent(MyActivity.this,SendsActivity.class);
				startActivity(intent9);
				break;				
			}
		}
	};
		
		/**
		 * 
		 * 刷新后短暂等待，再结束刷新状态
		 * 
		 */
		private class GetDataTask extends AsyncTask<Void, Void, String> {
			@Override
			protected String doInBackground(Void... params) {
				// Simulates a background job.
				try {
					// An interrupt only shortens the wait; the refresh still completes.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				return "";
			}
			@Override
			protected void onPostExecute(String result) {
				//完成下拉更新
				lv_pull2refresh.onRefreshComplete();
			}
		}
	
	//重写父类方法
	@Override
 	protected void initData() {
	    super.initData();
		setContentView(R.layout.my);
		//头部页面控制
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);	
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(this.listener);
		TextView mTextTitle = (TextView) findViewById(R.id.topTitle);
		mTextTitle.setText(R.string.tab_my);
				
		lv_pull2refresh= (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
		
		layout_usermgr = (RelativeLayout) findViewById(R.id.layout_usermgr);
		layout_usermgr.setOnClickListener(this.listener);
		layout_coupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		layout_coupon.setOnClickListener(this.listener);
		layout_yfk = (RelativeLayout) findViewById(R.id.layout_yfk);
		layout_yfk.setOnClickListener(this.listener);
		layout_vantages = (RelativeLayout) findViewById(R.id.layout_vantages);
		layout_vantages.setOnClickListener(this.listener);

		TextView tvuname = (TextView) findViewById(R.id.tvuname);
        tvuname.setText(employee.getUname());
        
	}

	/**
	 * Sets up the refresh modes, indicator labels, refresh and item listeners, and a footer.
	 */
	private void initPullToRefreshListView(){
		//上拉及下拉均可刷新
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);

		initIndicator();						
		
		//设置刷新监听
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新 
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> listview) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// 更新最后刷新时间
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 执行第一页查询动作
				queryData();				
				// Call onRefreshComplete when the list has been refreshed.
				new GetDataTask().execute();
			}
			//上拉刷新 
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> listView) {				
				// Call onRefreshComplete when the list has been refreshed.
				new GetDataTask().execute();
			}
		});
		
		// Opens a screen or starts sharing depending on the tapped entry's nav_class.
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    int j=position;
			    // Example: position 1 becomes index 0, the first fixed entry.
			    j=j-1;//初始加入了行头，所以默认偏移量为1

			    NavEntity nav= lobj.get(j);
			    
			    // Entries whose class matches none of the four strings, such as the news entries
			    // initQueryData adds, start nothing here.
			    if ("UserInfoVC".equals(nav.getNav_class())) {
					Intent intent = new Intent(MyActivity.this,ListUserInfoActivity.class);
					startActivity(intent);
				}
				else if ("ChangePwdPC".equals(nav.getNav_class())) {
					Intent intent = new Intent(MyActivity.this,ListUserPwdActivity.class);
					startActivity(intent);
				}
				else if ("AccAddrVC".equals(nav.getNav_class())) {
					Intent intent = new Intent(MyActivity.this,ListAddrActivity.class);
					startActivity(intent);
				}
				else if ("OPShare".equals(nav.getNav_class())) {
					share_coupon();//优惠券
				}
			}
		});
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View footer = inflater.inflate(R.layout.express_result_footer,null);

		//添加一个页脚视图
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	
		
	}
	
	/**
	 * Sets the pull, refreshing and release labels separately for the top indicator (proxy true,
	 * false) and the bottom one (false, true).
	 */
	private void initIndicator(){
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if(startLabels ==null){
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下拉达到一定距离时，显示的提示

		// 设置上拉刷新文本
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示		
	}

	
	//重写父类方法getData
	@Override
	protected void getData() {
		super.getData();

		// queryData and getcouponurl use this DAO, so getData must run before any query.
		mgruinfoDao = new MgrUInfoDao(this);
		
		// Runs once per getData call; a second call would add the fixed entries again and raise
		// cnt_itemcommon with them.
		initObjs();
	}

	//导航栏
	private void initObjs() {
		//item模拟数据
		NavEntity nav = new NavEntity();//用户档案			
		nav.setName("中转站地址");
		nav.setHint("专属收货地");
		nav.setImg_nav("");
		nav.setImg_hint("");
		nav.setNav_class("UserInfoVC");
		nav.setNav_group("0");
		lobj.add(nav);		
		
		nav = new NavEntity();//分享优惠券
		nav.setName("分享优惠券");
		nav.setHint("分享链接给好友");
		nav.setImg_nav("");
		nav.setImg_hint("");
		nav.setNav_class("OPShare");
		nav.setNav_group("0");
		lobj.add(nav);
		
		cnt_itemcommon=lobj.size();
	}


	/**
	 * Shows a cancelable progress dialog, sends the base parameters on a worker thread and posts
	 * message 2 with the result left in resultMyInfo.
	 */
	protected void queryData() {
		super.queryData();
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));		
		progressDialog.setIndeterminate(false);
		//可按返回键取消，点击外部不取消
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f; // 透明度
		window.setAttributes(lp);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {	//进度框消失
				dialogMark = false;
			}
		});	

		progressDialog.show();
		// uparam_base comes from the base class and is wrapped in braces to form the request
		// object.
		String udata_info="{"+this.uparam_base+"}";
		new Thread(){
			public void run() {					
				// The DAO call runs on this worker thread so the main thread is not held while it
				// completes.
				resultMyInfo = mgruinfoDao.trackMyInfo(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
		
		
	}

	
	private void exit() {
	}
	
	/**
	 * 检查软件是否有更新版本
	 */
	private void checkUpdate() {
		updateDao = new UpdateVersionDao(this);

		MyApplication application = (MyApplication)getApplication();

		final int ver_i = application.getVersionCode_i();
		final String ver_s = application.getVersionCode_s();
		final Integer k_no=Integer.parseInt(getResources().getString(R.string.app_kno));
		new Thread() {
			@Override
			public void run() {
				resultDesc = updateDao.findMaxUpdateVersion(ver_s,k_no);
				// A failed lookup ends the thread with no message, so the user sees nothing.
				if (!resultDesc.isSuccess()) {
					return;
				}
				bean = (UpdateVersion) resultDesc.getData();
				int intCode = bean.getId();              
				//远程版本比本地版本高
				if (intCode > ver_i) {
					handler.sendEmptyMessage(TIP_UPDATE);
					ver_server = intCode;
				} else {
					ver_server = ver_i;
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}
			}
		}.start();
	}
	
	
	/** 非更新提示 */
	private void untipUpdate() {
		Toast.makeText(MyActivity.this,"你当前已经是最新版本("+ver_server+")", Toast.LENGTH_SHORT).show();
	}

	
	/** 更新提示 */
	public void tipUpdate() {
		// The positive button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setMessage(getUpdateInfo()).setPositiveButton(R.string.btn_affirm, null).show();
	}
	
	/**
	 * 网络初始化数据
	 */
	private void initQueryData() {
	    String ucode="";
		if(null==resultMyInfo) return;
	    try {
	    	JSONObject jsb = (JSONObject) resultMyInfo.getData();	    	
	    	// An empty array returns here, so the news step is skipped as well.
	    	if(jsb.getJSONArray("data").length()==0) {//没有值则直接退出
	    		return;
	    	}
	    	JSONArray arr = jsb.getJSONArray("data");
	    	for (int i = 0; i < 1; i++) {
	    		JSONObject mjbackData = (JSONObject) arr.get(i);
	    		String u_saleid= mjbackData.getString("id");
	    		Integer s_saledid=Integer.valueOf(mjbackData.getInt("k_no"));

	    		String uname= mjbackData.getString("uname");
	    		ucode= mjbackData.getString("ucode");
	    		// The code is passed through KDCommon.getStr and every "会员" is removed before
	    		// display.
	    		ucode=KDCommon.getInstance().getStr(ucode).replaceAll("会员","");
	    		Double s_uscore= KDCommon.parseDouble(mjbackData.getString("uscore"));
	    		String cnt1= mjbackData.getString("uc_cnt");
	    		// An empty count is shown as "0".
	    		cnt1=(""+cnt1).isEmpty()?"0":cnt1;
	    		
	    		Double money1= KDCommon.parseDouble(mjbackData.getString("uc_money"));
	    		String money2= mjbackData.getString("unew_money");

	    		((TextView) MyActivity.this.findViewById(R.id.tvuname)).setText(uname+"("+ucode+")");//客户姓名和编号	    		
	    		((TextView) MyActivity.this.findViewById(R.id.tvcoupon_value)).setText(cnt1+"张共"+money1.intValue()+"元");//礼券信息
	    		((TextView) MyActivity.this.findViewById(R.id.tvvantages_value)).setText(""+s_uscore.intValue());//我的积分

	    		String uyfk= mjbackData.getString("uyfk");
	    		((TextView) MyActivity.this.findViewById(R.id.tvyfk_value)).setText(uyfk);//预付款信息
			}
	    	//新闻导航  只在导航未追加过时加入
	    	if(lobj.size()==this.cnt_itemcommon && jsb.has("data_itemnews")){
	    		for (int i = 0; i < jsb.getJSONArray("data_itemnews").length(); i++) {
	    		    JSONObject mjbackData = (JSONObject) jsb.getJSONArray("data_itemnews").get(i);
	    		    String u_saleid= mjbackData.getString("id");
	    		    String wname= mjbackData.getString("wname");
	    		    String wrem= mjbackData.getString("wrem");	    		    
	    			NavEntity nav = new NavEntity();
	    			nav.setName(wname);
	    			nav.setHint("");
	    			nav.setImg_nav("");
	    			nav.setImg_hint("");
					nav.setNav_class("com.fenrotro.activity.WebCommonActivity");
	    			nav.setNav_group("2");
	    			nav.setNav_rem(wrem);
	    			//放入大list中
	    			lobj.add(nav);	    		
	    		}
	    	}  

		} catch (JSONException e) {
			e.printStackTrace();
		}

	
	}
	

	/** 获取软件更新信息 */
	private String getUpdateInfo() {
		String version = bean.getVersionName();
		String info = bean.getUpdateText();
		return getString(R.string.tle_soft_message) + " " + version + "\r\n" + getString(R.string.tle_update_content)
				+ info;
	}
	
	
	/**
	 * Returns the value of the first pair whose key equals key, or "" if none matches; kvs must
	 * already be set by a share-link result.
	 */
	private String getKvs(String key){
		String rs="";
		for(WebKv kv:kvs){
			if(key.equals(kv.getK())){
				rs=kv.getV();
				break;
			}
		}
		return rs;
	}
		
	
	//GET分享连接
	private void getcouponurl(final String uchannel){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));		
		progressDialog.setIndeterminate(false);
		//可按返回键取消，点击外部不取消
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f; // 透明度
		window.setAttributes(lp);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {	//进度框消失
				dialogMark = false;
			}
		});	
		progressDialog.show();				
		String uparam_limit="'uchannel':'"+uchannel+"'";
		String udata_info="{"+this.uparam_base+","+uparam_limit+"}";
		new Thread(){
			public void run() {					
				resultMyInfo = mgruinfoDao.trackMyShareLink(udata_info);
				handler.sendEmptyMessage(msg_sharedata_successful);
				progressDialog.dismiss();
			}
		}.start();
		
		
	}
	
	/**
     * 分享优惠券，按所选渠道获取分享链接
     */
	    private void share_coupon() {
	    	String url = "http://www.baidu.com";

			ShareAlert.showAlert(MyActivity.this, url, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int viewId = v.getId();					
					if (viewId == R.id.layout_public_webchat) {
						MyActivity.this.getcouponurl("public_webchat");
					} else if (viewId == R.id.layout_public_qq) {
						MyActivity.this.getcouponurl("public_qq");
					}
					if (viewId == R.id.layout_webchat) {
						MyActivity.this.getcouponurl("webchat");
					} else if (viewId == R.id.layout_qq) {
						MyActivity.this.getcouponurl("qq");
					} else if (viewId == R.id.layout_whatsapp) {
					    MyActivity.this.getcouponurl("whatsapp");
					} else if (viewId == R.id.layout_line) {
					    MyActivity.this.getcouponurl("line");
					} else if (viewId == R.id.layout_facebook) {
					    MyActivity.this.getcouponurl("facebook");
					} else if (viewId == R.id.layout_twitter) {
					    MyActivity.this.getcouponurl("twitter");
					}
				}	
			});	
	    }
	    
	    //生成交易订单号
	    private String buildTransaction(final String type) {
	    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
	    			+ System.currentTimeMillis();
	    }
		
	    //检测为空
	    public static boolean isNullOrEmpty(String string) {
	        return string == null || "".equals(string);
	    }
	    
		//检查软件是否存在
		private static boolean checkApkExist(Context context, String packageName) {
			if(!isNullOrEmpty(packageName)) {
				try{
					ApplicationInfo info = context.getPackageManager().
					getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);

					if(info != null) return true;
				} catch(PackageManager.NameNotFoundException e) { }
			}	
			return false;
		}

}
