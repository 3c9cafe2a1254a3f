/*
 * Screen in the international-shipment order flow that loads the user's saved sender addresses
 * from the server and lets the user pick one. It then forwards that sender, together with the
 * piece, weight and fee values it received, to JiyunInfoSelActivity. queryData runs
 * resultDao.trackDoaccs on a worker thread and posts message 2. The handler then fills laddr, lkvs
 * and lcctye and rebuilds the list adapter. Row taps mark one address with b_sel = 1, and the
 * commit button reads that mark through Initginfos before Order_Three_SelInfo builds the next
 * bundle. Results from request 31 close this screen with OK, while results from requests 51 and 52
 * reload the list.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.my.CustAddrDtlActivity;
import com.fenrotro.adapter.TrackCustAddrAdapter;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.Trans2PinYin;
import com.fenrotro.util.city.LookupPyAccDlg;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 国际件版本
 *
 */
public class JiyunAddrSelGuojiActivity extends BaseActivity implements TrackCustAddrAdapter.DtlCallback{
	public static final int msg_upload_successful = 11;
	/**
	 * Request code for the next order step; when that step returns RESULT_OK, onActivityResult
	 * finishes this screen with RESULT_OK too.
	 */
	private static final int NEXT_CCTYPE = 31;
	/**
	 * Static, so it is shared by every instance of this activity; getData replaces it with a new
	 * dao bound to the current activity.
	 */
	private static JiyunDoAccInfoDao resultDao = null;
	/**
	 * Written by the worker thread in queryData and read by the handler only after message 2
	 * arrives.
	 */
	private ResultDesc result = null;
	private DoAccInfo dodict = null;
	private EditText edtacc_man = null;
	private EditText edtacc_phone = null;
	private EditText edtacc_addr = null;
	private String g_acc_man = "";
	private String g_acc_phone = "";
	private String g_acc_addr = "";
	private String g_acc_city = "";
	private String g_acc_postcode = "";
	private String g_acc_goodstype = "";
	private Double g_acc_feeinsured = 0.0;
	private String g_acc_coname = "";
	private String g_acc_pro = "";
	private String g_acc_idcard = "";
	private Double g_acc_feedisp = 0.0;
	private Bitmap imgTemp = null;
	private String g_addrid = "";
	/**
	 * Reset to "0" on every load, then overwritten with the server value, which is null when the
	 * key is missing from lkvs.
	 */
	private String g_b_addr_audit = "0";
	/**
	 * Keeps the last loaded value and is passed to CustAddrDtlActivity for both new and edited
	 * addresses.
	 */
	private String g_b_addr_auditex = "0";
	private TrackCustAddrAdapter itemAdapter = null;
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * Rows shown in the list; null until the first load finishes, which Initginfos checks before
	 * reading a selection.
	 */
	private List<AccAddr> laddr = null;
	private Display display = null;
	/**
	 * Server-side key/value settings from getData_three, read through getKvs when the next step's
	 * bundle is built.
	 */
	private HashMap<String, String> lkvs = new HashMap<String, String>();
	/**
	 * Dictionary entries from getData_two, serialized to JSON as go_lobj for the next screen.
	 */
	private List<Dict> lcctye = new ArrayList<Dict>();
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (id == R.id.topRightBtn) {//新建寄件人信息
				Intent newintent = new Intent(JiyunAddrSelGuojiActivity.this,CustAddrDtlActivity.class);
				Bundle newbundle = new Bundle();
				newbundle.putString("g_op", "new");
				newbundle.putString("addr_id", "");//新建
				newbundle.putString("g_b_addr_auditex", g_b_addr_auditex);
				// "".equals(...) is true only for an empty string: an empty g_zqaddr sends "0",
				// while any other value, including a missing (null) one, sends "1".
				newbundle.putString("g_bzqd", "".equals(fbundle.getString("g_zqaddr")) ? "0" : "1");
				newintent.putExtras(newbundle);
				// Request 51 makes onActivityResult reload the list when the new-address screen
				// returns RESULT_OK.
				startActivityForResult(newintent,51);
			} else if (id == R.id.btnCommit) {
				Order_Three_SelInfo();
			}
		}
	};
	/**
	 * Copies bitmap into imgTemp and draws st in bold red near the centre, so the badge image
	 * shows the piece count.
	 */
	private Drawable createDrawable(Bitmap bitmap,String st)
	{
		
		//得到要绘制的Bitmap对象的宽和高
		int dw=bitmap.getWidth();
		int dh=bitmap.getHeight();
		/**
		* 创建与原始图像同宽高的新Bitmap对象，每个像素占用32位
		*/
		imgTemp = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		/**
		* 创建画布对象Canvas，绘制内容写入imgTemp
		*/
		Canvas canvas=new Canvas(imgTemp);
		/**
		* 创建图画笔，允许抖动和位图过滤
		*/
		Paint paint=new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		/**
		* 将原始图像按原宽高全部绘制在新图像上
		*/
		canvas.drawBitmap(bitmap, new Rect(0, 0, dw, dh),
		new Rect(0, 0, dw, dh),paint);
		/**
		* 创建文字画笔，抗锯齿
		*/
		Paint p=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(50f);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setColor(Color.RED);
		// Offsets roughly centre the text at 50px: on a 100x100 image one character starts at
		// x=35, baseline y=68, and two characters start at x=22. Three or more characters drop to
		// 30px so they fit, with baseline y=60.
		if(st.length() == 1)
			canvas.drawText(String.valueOf(st), dw/2-15, dh/2+18, p);
		else if (st.length() == 2)
			canvas.drawText(String.valueOf(st), dw/2-28, dh/2+18, p);
		else
		{
			p.setTextSize(30f);
			canvas.drawText(String.valueOf(st), dw/2-28, dh/2+10, p);
		}
		canvas.save();
		canvas.restore();
		/**
		* 以新图像创建并返回Drawable对象
		*/
		return new BitmapDrawable(getResources(),imgTemp);
	}
	@Override
	protected void initData() {
		super.initData(); 
		setContentView(R.layout.jiyun_do_sel_addr_guoji);
		// Kept for LookupPyAccDlg in selectacc_addr.
		display = getWindowManager().getDefaultDisplay();

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.jiyun_addr_sel);
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setBackgroundResource(R.drawable.nav_new);
		topRightBtn.setText(R.string.add_addr);
		topRightBtn.setOnClickListener(listener);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setText(R.string.hint_next);
		btnCommit.setOnClickListener(listener);
		CheckBox chkbill = (CheckBox) findViewById(R.id.check_bill);
		chkbill.setVisibility(android.view.View.GONE);
		 
		ImageView img_xh= (ImageView) findViewById(R.id.img_xh);
        Bitmap flag = BitmapFactory.decodeResource(getResources(), R.drawable.xh); 
        // The piece count passed in as g_piece becomes the text drawn on the xh badge.
        Drawable drawable = createDrawable(flag,fbundle.getString("g_piece"));
        img_xh.setBackgroundDrawable(drawable);
		
		TextView tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setText(fbundle.getString("g_weight"));
		TextView tv_exp_number = (TextView) findViewById(R.id.tv_exp_number);
		tv_exp_number.setText(fbundle.getString("g_co")+" 运费:"+fbundle.getString("g_fee"));
		
		// 初始化刷新控件
		lv_pull2refresh = (PullToRefreshListView)findViewById(R.id.lv_pull2refresh);
		// Must run after lv_pull2refresh is assigned, because it configures that view.
		initpull2fresh();
	}
	
	@Override
	protected void getData() {
		super.getData();
		resultDao = new JiyunDoAccInfoDao(this);
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		//初始化等待层
		final ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.tle_loading));
		waitDialog.setIndeterminate(false);
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(false);
		Window waitwindow = waitDialog.getWindow();
		WindowManager.LayoutParams lp = waitwindow.getAttributes();
		lp.alpha = 0.85f;
		waitwindow.setAttributes(lp);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		waitDialog.show();
		// Wraps the base parameters from the superclass in braces so they form one JSON object
		// body.
		final String udata = "{" + uparam_base + "}";
		new Thread() {
			public void run()
			{
				// The network call runs off the main thread; the handler was created with the
				// activity, so message 2 is handled on the main thread where views may be touched.
				result = resultDao.trackDoaccs(udata);
				JiyunAddrSelGuojiActivity.this.handler.sendEmptyMessage(2);
				waitDialog.dismiss();
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from the next step means the order went through, so this screen also closes with
		// OK.
		if (requestCode == NEXT_CCTYPE) {//下单
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if (requestCode == 52 || requestCode == 51) {//返回操作
			if (resultCode == RESULT_OK) {
				queryData();
			}
		}
	}
	
	/**
	 * true normally; a cancelled wait dialog sets it to false, and the handler then skips one
	 * result and sets it back to true.
	 */
	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// A cancelled load is ignored once: the list keeps its previous contents.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// Cleared before filling so that settings and dictionary entries from an earlier
				// load do not remain.
				lkvs.clear();
				lcctye.clear();
				g_b_addr_audit = "0";
				// On failure the list is replaced by an empty one and the server's description is
				// toasted, so a later commit reports that no sender is selected.
				if (result.isSuccess()) {
					dodict = (DoAccInfo) result.getData(); 
					laddr = dodict.getLaddr();
					lkvs.putAll((HashMap<String, String>) result.getData_three()); 
					g_b_addr_audit = lkvs.get("k_b_addr_audit");
					g_b_addr_auditex = lkvs.get("k_b_addr_auditex");
					lcctye.addAll((List<Dict>) result.getData_two());
				} else {
					laddr = new ArrayList<AccAddr>();
					Toast.makeText(JiyunAddrSelGuojiActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				// Rebuilt on every load; passing this as the DtlCallback routes the adapter's edit
				// taps to click(), and g_zqaddr is handed to the adapter as well.
				itemAdapter = new TrackCustAddrAdapter(
						JiyunAddrSelGuojiActivity.this, laddr,
						R.layout.layout_cofee_list_item, JiyunAddrSelGuojiActivity.this,fbundle.getString("g_zqaddr"));
				lv_pull2refresh.setAdapter(itemAdapter);
			} 
		}
	};
	
	/**
	 * Sets the pull, refreshing and release labels for the top (pull-down) and bottom (pull-up)
	 * loading indicators separately.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null) { 
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}
	private void initpull2fresh() {
		        
		        // 设置模式
		        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		        
		        // 刷新时显示的文本
		        initIndicator();
		        
		        // 事件监听器
		        lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		            // 下拉刷新时执行的方法
		            @Override
		            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		                // Shows the current date and time as the last-updated text on the
		                // indicator.
		                String label = DateUtils.formatDateTime(getApplicationContext(),
		                        System.currentTimeMillis(),
		                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		                // 显示最近更新的时间
		                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		                
		                // A real reload goes through queryData; GetDataTask only ends the refresh
		                // animation after 100 ms, whether or not the load has finished.
		                queryData();//加载明细数据
		                
		                // 模拟加载任务
		                new GetDataTask().execute();
		            }
		            
		            // 上拉加载时执行的方法
		            @Override
		            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		                // 模拟加载任务
		                new GetDataTask().execute();
		            }
		        });
		        
		        //列表单击事件
		        lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					// The list view's position is one ahead of laddr because of the refresh
					// header, so the first row (position 1) maps to index 0.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,final int position,long arg3) { 
						//重新设置各自是否为当修的				 
						final AccAddr addr = laddr.get(position - 1);
						// An address with no flag counts as unselected.
						Integer b_sel = addr.getB_sel() == null ? 0 : addr.getB_sel();
						// Tapping an unselected row clears every flag and then sets this one, so a
						// tap selects exactly one address; tapping the selected row changes
						// nothing.
						if (b_sel == 0) {//用如果是0，修改为1				
							Integer oldintstr = 0;
							Integer newintstr = 1;
							for (AccAddr accAddr : laddr) {
								accAddr.setB_sel(oldintstr);
							}
							addr.setB_sel(newintstr); 
							itemAdapter.notifyDataSetChanged();
						}
					}
				}); 
	}
	// 模拟的异步任务
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Waits 100 ms, then onPostExecute runs on the main thread and calls onRefreshComplete to
         * hide the indicator.
         */
        @Override
        protected String doInBackground(Void... params) {
            // 模拟加载数据，这里设置休眠100毫秒
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { 
            }
            return "";
        } 
        @Override
        protected void onPostExecute(String result) { 
            // 任务加载完成后，关闭刷新 
            lv_pull2refresh.onRefreshComplete();
        }
    }
    
    
    /**
	 * 查询寄件人详细信息
	 */
	private void selectacc_addr() {
		// Rebuilds laddr from the server rows for LookupPyAccDlg, copying only name, phone,
		// address, city and postcode plus a pinyin key.
		laddr = new ArrayList<AccAddr>();
		Integer jy_nums = dodict.getLaddr().size(); 
		//如果不超过8个，无需添加拼音
		String impy = "所有";
		for (int j = 0; j < dodict.getLaddr().size(); j++) {
			String jy_man = dodict.getLaddr().get(j).getLinkman();
			// The total count decides: with 8 or fewer addresses every entry gets the key "所有";
			// with 9 each entry gets the pinyin of its own linkman.
			if (jy_nums > 8) {
				impy = Trans2PinYin.trans2PinYinOne(jy_man);
			}
			AccAddr jiyunacc = new AccAddr();
			jiyunacc.setPy(impy);
			jiyunacc.setLinkman(jy_man);
			jiyunacc.setPhone(dodict.getLaddr().get(j).getPhone());
			jiyunacc.setAddress(dodict.getLaddr().get(j).getAddress());
			jiyunacc.setCity(dodict.getLaddr().get(j).getCity());
			jiyunacc.setPost_code(dodict.getLaddr().get(j).getPost_code());
			laddr.add(jiyunacc);
		}
		new LookupPyAccDlg(this,laddr,fk_no,edtacc_man,display,edtacc_man.getText().toString(),edtacc_phone,edtacc_addr);
	}

	/**
	 * 参数组装
	 */
	private boolean Initginfos() {
		//寄件人信息
		if (laddr == null) {
			Toast.makeText(this, R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false; 
		}
		AccAddr bs_addr = null;
		// Scans the whole list; if several entries had b_sel 1, the last one would win.
		for (int i = 0; i < laddr.size(); i++) {
			AccAddr accAddr = laddr.get(i);
			Integer b_sel = accAddr.getB_sel() == null ? 0 : accAddr.getB_sel(); 
			if (b_sel == 1) {
				bs_addr = accAddr;
			}
		}
		if (bs_addr == null) {
			Toast.makeText(this, R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		} 
		// Concatenating with "" turns a null linkman into the text "null", so only a truly empty
		// name fails the check below.
		g_acc_man = "" + bs_addr.getLinkman();
		g_acc_phone = bs_addr.getPhone();
		g_acc_addr = bs_addr.getAddress(); 
		// A stored address in g_zqaddr replaces the selected row's address unless it is an empty
		// string.
		if (!"".equals(fbundle.getString("g_zqaddr"))) {//暂存寄件人地址 
			g_acc_addr = fbundle.getString("g_zqaddr");
		}
		// Encoded before the empty check, so that check tests the encoded text.
		g_acc_addr = JsonRNT.getInstance().rntEncode(g_acc_addr);
		// Goods type and insured fee are reset on every commit rather than carried over from an
		// earlier attempt.
		g_acc_goodstype = ""; 
		g_acc_feeinsured = 0.0;
		g_acc_city = bs_addr.getCity();
		g_acc_postcode = bs_addr.getPost_code();
		g_acc_coname = bs_addr.getConame();
		g_acc_pro = bs_addr.getPro();
		g_acc_idcard = bs_addr.getIdcard();
		//必须要选中寄件人信息
		if("".equals(g_acc_man)){
			Toast.makeText(this, R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if("".equals(g_acc_phone)){
			Toast.makeText(this, R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if("".equals(g_acc_addr)){
			Toast.makeText(this, R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns "" for a key absent from the last loaded settings; otherwise returns the stored
	 * value as text.
	 */
	private String getKvs(String st)
	{
		return lkvs.containsKey(st) ? "" + lkvs.get(st).toString() : "";
	}
	
	
	/**
	 * 进入订单第三步
	 */
	private void Order_Three_SelInfo() {		
		// Nothing is started unless a sender is selected and its name, phone and address are
		// non-empty.
		if(Initginfos()){
			Intent intentcom = new Intent(this, JiyunInfoSelActivity.class);
			Bundle bundlecom = new Bundle();  
			
			//件数
			bundlecom.putString("g_piece", fbundle.getString("g_piece"));
			//重量
			bundlecom.putString("g_weight", fbundle.getString("g_weight"));
			bundlecom.putString("g_ccs", fbundle.getString("g_ccs"));  
			
			bundlecom.putString("g_co", fbundle.getString("g_co"));
			bundlecom.putString("g_dt", fbundle.getString("g_dt"));
			//运费
			bundlecom.putString("g_fee", fbundle.getString("g_fee"));
			bundlecom.putString("g_ccs", fbundle.getString("g_ccs")); 
			
			//发件人
			bundlecom.putString("g_acc_man", g_acc_man);
			bundlecom.putString("g_acc_phone", g_acc_phone);
			bundlecom.putString("g_acc_addr", g_acc_addr);
			bundlecom.putString("g_acc_goodstype", g_acc_goodstype);
			bundlecom.putDouble("g_acc_feeinsured", g_acc_feeinsured); 
			bundlecom.putString("g_acc_city",g_acc_city);
			bundlecom.putString("g_acc_postcode",g_acc_postcode);
			bundlecom.putString("g_site_id",fbundle.getString("g_site_id"));
			bundlecom.putString("g_acc_coname", g_acc_coname);
			bundlecom.putString("g_acc_pro", g_acc_pro);
			bundlecom.putString("g_acc_idcard", g_acc_idcard);
			//==接收公共的表单参数==
			String k_b_version_gj = KDCommon.getInstance().getStr(getKvs("k_b_version_gj"),"0");// 国际件版本
			String k_b_showdbfs = KDCommon.getInstance().getStr(getKvs("k_b_showdbfs"),"0");
			String k_b_showinsured_gt = KDCommon.getInstance().getStr(getKvs("k_b_showinsured_gt"),"0");
			bundlecom.putString("k_b_version_gj", k_b_version_gj);
			bundlecom.putString("k_b_showdbfs", k_b_showdbfs);
			bundlecom.putString("k_b_showinsured_gt", k_b_showinsured_gt);
			
			String k_desc_dbfs = KDCommon.getInstance().getStr(getKvs("k_desc_dbfs"));
			String k_desc_insuredgt = KDCommon.getInstance().getStr(getKvs("k_desc_insuredgt"));
			bundlecom.putString("k_desc_dbfs", k_desc_dbfs);
			bundlecom.putString("k_desc_insuredgt", k_desc_insuredgt);
			
		 
			//下一页对象
			bundlecom.putString("go_lobj", new Gson().toJson(lcctye));
			intentcom.putExtras(bundlecom);
			// Its result returns to onActivityResult under NEXT_CCTYPE.
			startActivityForResult(intentcom, NEXT_CCTYPE);  
		}
	}

	/**
	 * 修改寄件人
	 * @param position
	 */
	private void editAccAddr(Integer position) {
		final AccAddr addr = laddr.get(position);
        Intent intent = new Intent(this, CustAddrDtlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("g_op", "edit");
        bundle.putString("addr_id", addr.getId());
        bundle.putString("g_b_addr_auditex", g_b_addr_auditex);
        intent.putExtras(bundle);
        // Request 52 makes onActivityResult reload the list when the edit screen returns
        // RESULT_OK.
        startActivityForResult(intent, 52);
	}

	/**
	 * Adapter callback: the tapped view's tag carries the row index as an Integer, and only the
	 * right-hand tool view opens the edit screen.
	 */
	@Override
	public void click(final View v) {
		final Integer position = (Integer) v.getTag();
		int vid = v.getId();
		if (vid == R.id.layout_item_tool_right) {//修改
			editAccAddr(position);
		}
	}
}
