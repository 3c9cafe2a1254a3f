/*
 * Shows the bags returned by a tracking query as a selectable list, keeps a running count and
 * weight of the selected bags, and passes the selection on to JiyunCoSelActivity. queryData and
 * btnCBClick each call the dao on a worker thread and post the ResultDesc to handler. On the UI
 * thread, handler either rebuilds the bag list (message 2) or updates one bag's b_cb flag
 * (msg_item_cb). Row taps go through SelBag, which adjusts g_piece and g_weight by one bag, while
 * SelectAllBills and list reloads recount them through calcAllBag. When b_jiyun_site_more is 1,
 * selection is limited to bags sharing the site of the first selected bag.
 */
package com.fenrotro.activity.bill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBagsComeAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunBagsSelActivity extends BaseActivity implements TrackBagsComeAdapter.DefCallback {

	/**
	 * Request code for JiyunCoSelActivity; onActivityResult matches on it to pass a RESULT_OK back
	 * and close this screen.
	 */
	private static final int NEXT_COSEL = 0;

	private PullToRefreshListView lv_pull2refresh;
	
	private static BagsListDao resultDao;

	private TrackBagsComeAdapter itemAdapter = null;
	

	private ResultDesc result;
	private TextView txthint;
	
	
	/**
	 * Key/value settings taken from getData_three of the list query, refilled on each successful
	 * load and read through getKvs.
	 */
	private HashMap<String, String> lkvs = new HashMap<String, String>();
	
	/**
	 * 1 switches on the one-site selection rule; parsed from the "b_jiyun_site_more" entry on each
	 * successful list load.
	 */
	private Integer b_jiyun_site_more = 0;	// 多网点选择提示
	/**
	 * Kept in step with the bags' b_sel flags: SelBag moves it by one, calcAllBag recounts it from
	 * scratch.
	 */
	private Integer g_piece = 0;	// 选中数量
	private Double g_weight = 0.0;	// 选中重量
	private Double g_weightall = 0.0;	// 全部包裹重量
	private String g_ccs = "";		// 选中运单号
	private String g_site_id = "";  // 默认用户所属网点id
	/**
	 * Starts true although nothing is selected yet, so the first tap on the select-all row flips
	 * it to false and deselects; the second tap selects all.
	 */
	private boolean g_selall = true;
	/**
	 * Read from the "k_b_cb" setting with "0" as default, and handed to the adapter only when the
	 * adapter is first created.
	 */
	private String g_k_b_cb = "0";	// 是否展示超限字样
	
	
	/**
	 * The one list instance shown by the adapter; reloads clear and refill it rather than
	 * replacing it.
	 */
	private List<Bag> bags;
	
	
	@Override
	protected void initData() {
		super.initData();

		setContentView(R.layout.jiyun_do_sel_bags);
		// topbar
		TextView leftbtn = (TextView) findViewById(R.id.topLeftBtn);
		leftbtn.setOnClickListener(listener);
		leftbtn.setText(R.string.btn_cancel);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.func_bill_step_one);
		TextView topright = (TextView) findViewById(R.id.topRightBtn);
		topright.setVisibility(View.GONE);

		txthint = (TextView)findViewById(R.id.txthint);
		Button btn_commit_order = (Button) findViewById(R.id.btnCommit); // 下一步
		btn_commit_order.setText(R.string.btn_dobag_start);
		btn_commit_order.setOnClickListener(listener);
		
		RelativeLayout layout_check_bill = (RelativeLayout) findViewById(R.id.layout_check_bill);
		layout_check_bill.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new BagsListDao(this);
        bags = new ArrayList<Bag>();
	}

	@Override
	protected void queryData() {
		super.queryData();
		
		// Cancelling this dialog does not stop the worker thread; it clears dialogMark so that
		// handler drops the reply when it arrives.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		Window win = progressDialog.getWindow(); 
		WindowManager.LayoutParams lp = win.getAttributes(); 
		lp.alpha = 0.85f; 
		win.setAttributes(lp);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		
		progressDialog.show();
		
		// Request body in single-quoted JSON style, built on the base class's uparam_base with
		// uq_type '1'.
		String udata_info = "{"+uparam_base+",'uq_type':'1'}";
		// The dao call blocks, so it runs off the UI thread; its ResultDesc goes to handler as
		// message 2, which then touches views and bags on the UI thread.
		new Thread() {
			public void run() {
				// 2: 包裹列表加载完成
				handler.obtainMessage(2, resultDao.trackbags(udata_info)).sendToTarget();
				
				progressDialog.dismiss();
			};
		}.start();
	}

	private void initpull2fresh() {
		// BOTH enables pull-down and pull-up; pull-down reloads through queryData, while pull-up
		// only ends the refresh indicator.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				queryData();
				// GetDataTask only waits 100 ms and ends the refresh animation; the real reload
				// finishes separately through handler.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}

		});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 列表带有下拉头部，位置需减一
				SelBag(position-1);
			}
		});
		initIndicator();
	}

	/**
	 * Builds the summary "selected/total bags, selected/total KG"; e.g. 2 of 5 bags weighing 3.5
	 * of 10.25 gives "共2/5件包裹, 重量共: 3.5/10.25KG".
	 */
	private void showSelBagInfo(Integer piece,Double weight,Integer site_cb){
		KDCommon kd = KDCommon.getInstance();
		
		Double w = kd.RoundEx(weight,2);
		txthint.setText("共"+piece+"/"+bags.size()+"件包裹, 重量共: "+w+"/"+g_weightall+"KG");
	}
	@Override
	public void click(View v) {
		// The tag is used directly as an index into bags, so unlike onItemClick no header offset
		// is subtracted.
		Integer position = (Integer) v.getTag();
		
		int id = v.getId();
		if (id == R.id.layout_check_bill) {
			SelBag(position);
		}else if(id == R.id.layout_right_switch){
			btnCBClick(position);
		}
	}

	private void initIndicator() {
		// (true, false) gives the header labels and (false, true) the footer labels of the
		// pull-to-refresh list.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}

	/**
	 * Ends a pull gesture: sleeps 100 ms off the UI thread, then onRefreshComplete runs on the UI
	 * thread and hides the indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			//刷新动作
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

	/**
	 * 根据子布局点击事件进行跳转或其他处理
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:// 取消
				// Cancel reports RESULT_CANCELED to the caller with an empty Intent.
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
				break;
			case R.id.btnCommit:// 开始
				Order_Two_SelCo();
				break;
			case R.id.layout_check_bill:// 全选
				ImageView chk_sel = (ImageView) findViewById(R.id.img_chk_sel);
				// The flag flips first, so the icon and g_sel follow the new state: true selects
				// all (1), false clears all (0).
				g_selall = !g_selall;
				Integer g_sel = 1;
				if (g_selall) {
					chk_sel.setImageResource(R.drawable.chk_sel);
					g_sel = 1;
				} else {
					chk_sel.setImageResource(R.drawable.chk_empty);
					g_sel = 0;
				}
				SelectAllBills(g_sel);
				break;
			}
		}
	};

	/***
	 * 全选或全部取消选中
	 * 
	 * @param g_sel
	 *            1为选中，0为取消选中
	 */
	public void SelectAllBills(Integer g_sel) {
		// Nothing to do on an empty list; this also keeps itemAdapter untouched before the first
		// load has created it.
		if(bags.size() == 0) return;
		
		// In site mode the target site is that of an already selected bag, or "" if none, in which
		// case the first bag changed fixes it. Example: sites X, Y, X with nothing selected gives
		// select-all picking X, skipping Y and selecting the third bag.
		String site = "";
		if (b_jiyun_site_more == 1) {
			site = getCurSiteID();
		}
		
		for (int i = 0; i < bags.size(); i++) {
			Bag m = bags.get(i);
			// Bags already in the target state are skipped, so they never fix the site.
			if (m.getB_sel().intValue() == g_sel.intValue()) {
				continue;
			}
			
			if (b_jiyun_site_more == 1) {
				if ("".equals(site)) {
					site = m.getSite_id();
				}
				if (!"".equals(site) && !site.equals(m.getSite_id())) {
					continue;
				}
			}

			m.setB_sel(g_sel);
		}// for

		// Recounts from scratch rather than updating by one bag as SelBag does, since any number
		// of flags may have changed.
		calcAllBag();// 计算总数和总重量

		itemAdapter.notifyDataSetChanged();
	}

	private void Order_Two_SelCo() {
		// Going on needs at least one selected bag.
		if (g_piece == 0) {
			Toast.makeText(this, R.string.b_must_input_piece, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent nextinttwo = new Intent(this, JiyunCoSelActivity.class);
		Bundle bd = new Bundle();
		// Every value goes to the next screen as a string in the Bundle.
		bd.putString("g_piece", "" + g_piece);
		bd.putString("g_weight", "" + g_weight);
		g_ccs = "";
		g_site_id = "";
		Integer w_max = 0;
		for (Bag bag: bags) {
			Integer sel = bag.getB_sel();
			if (sel == null || sel == 0) {
				continue;
			}
			KDCommon kd = KDCommon.getInstance();
			
			String cc = bag.getCc();
			// Selected bag numbers are joined with "OK" between them: cc values A and B give
			// "OKAOKB", which substring(2) below trims to "AOKB".
			g_ccs += "OK" + cc;
			
			String siteid = kd.getStr(bag.getSite_id());
			// The first selected bag with a non-empty site supplies g_site_id; the employee's site
			// is the fallback when none has one.
			if("".equals(g_site_id) && !"".equals(siteid)){
				g_site_id = siteid;
			}
			
			// Largest w_max of the selected bags, truncated to an integer: 12.9 and 8 give 12.
			Integer wmax = kd.getDouble(bag.getW_max()).intValue();
			if(wmax > w_max){
				w_max = wmax;
			}
		}
		if (!"".equals(g_ccs)) {
			g_ccs = g_ccs.substring(2);
		}
		if("".equals(g_site_id)){
			g_site_id = employee.getSite_id();
		}

		bd.putString("g_ccs", g_ccs);
		bd.putString("g_site_id", g_site_id);
		
		bd.putString("g_wmax", ""+w_max);
		
		nextinttwo.putExtras(bd);
		startActivityForResult(nextinttwo, NEXT_COSEL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NEXT_COSEL) {
			// A successful next step closes this screen too and reports RESULT_OK upward; other
			// results leave it open.
			if(resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		}
	}

	/**
	 * Linear search by cc; returns the first match, or null when no bag matches.
	 */
	private Bag getBag(String cc) {
		Bag checkbag = null;
		for (int i = 0; i < bags.size(); i++) {
			Bag m = bags.get(i);
			if(cc.equals(m.getCc())) {
				checkbag = m;
				break;
			}
		}
		return checkbag;
	}

	private void calcAllBag() {
		g_piece = 0;
		g_weight = 0.0;
		g_weightall = 0.0;
		Integer site_cb = 0;
		for (int i = 0; i < bags.size(); i++) {
			Bag bag = bags.get(i);
			Integer b_sel = bag.getB_sel();
			// Every bag counts toward the total whether selected or not, each rounded to 2 places
			// first.
			g_weightall = g_weightall + KDCommon.getInstance().RoundEx(KDCommon.getInstance().getDouble(bag.getWeight()), 2);
			if (b_sel == 1) {
				// ""+null gives "null", which fails to parse, so the catch leaves weight at 0;
				// missing or bad weights count as 0 in the selected total.
				String b_weight = ""+bag.getWeight();
				if ("".equals(b_weight)) {
					b_weight = "0";
				}
				Double weight = 0.0;
				try {
					BigDecimal bg = new BigDecimal(Double.parseDouble(b_weight));
					weight = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				} catch (Exception e) {
				}
				if ("1".equals(bag.getB_cb())) {
					site_cb++;
				}
				g_piece++;
				g_weight = g_weight + weight;
			}
		}

		KDCommon kd = KDCommon.getInstance();
		g_weight = kd.RoundEx(g_weight, 2);
		// g_weightall, the weight of all bags in the list, is only recounted here. SelBag changes
		// g_weight but not this figure.
		g_weightall = kd.RoundEx(g_weightall, 2);
		showSelBagInfo(g_piece, g_weight, site_cb);
	}

	/**
	 * Shared by both progress dialogs: cancelling sets it false, and the next handler reply of
	 * type 2 or msg_item_cb is then dropped and the flag reset to true.
	 */
	private boolean dialogMark = true;

	private void RefreshCntCB(){
	}
	
	/**
	 * Returns the value stored for skey, or "" when the key is absent.
	 */
	private String getKvs(String skey) {
		String lkvs_1 = "";
		if (lkvs.containsKey(skey)) {
			lkvs_1 = "" + lkvs.get(skey).toString();
		}
		return lkvs_1;
	}
	
	/**
	 * Toggles one bag and moves the totals by its weight instead of recounting, so g_piece and
	 * g_weight must already match the flags, as calcAllBag leaves them after each load.
	 */
	private void SelBag(Integer position) {
		Bag m = bags.get(position);
		Integer site_cb = 0;
		if (b_jiyun_site_more == 1) {
			String sitebag = getCurSiteID();
			// In site mode a bag from a site other than the current selection's is refused with a
			// toast; with nothing selected any bag is accepted.
			if (!"".equals(sitebag) && !sitebag.equals(m.getSite_id())) {
				Toast.makeText(this, R.string.h_bag_sel_error, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		String b_weight = m.getWeight();
		if(b_weight == null) b_weight = "";
		if ("".equals(b_weight)) {
			b_weight = "0.0";
		}

		Integer sel = m.getB_sel();
		if (sel == null) {
			sel = 0;
		}
		// Rounded HALF_UP to 2 places before adding, as calcAllBag does; e.g. "3.125" becomes
		// 3.13.
		BigDecimal bg = new BigDecimal(Double.parseDouble(b_weight));
		double weight = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	
		Integer m_sel = 0;
		if (sel == 0) {
			m_sel = 1;
			g_piece++;
			g_weight = g_weight + weight;
		} else {
			g_piece--;
			g_weight = g_weight - weight;
		}

		KDCommon kd = KDCommon.getInstance();
		g_weight = kd.RoundEx(g_weight, 2);
		m.setB_sel(m_sel);
		showSelBagInfo(g_piece, g_weight, site_cb);
		
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Site of the first selected bag in list order, or "" when none is selected.
	 */
	private String getCurSiteID(){
		String siteid = "";
		for(int i=0;i<bags.size();i++){
			Bag m = bags.get(i);
			if(m.getB_sel() == 1){
				siteid = m.getSite_id();
				break;
			}
		}
		return siteid;
	}
	
	private void btnCBClick(Integer position) {
		Bag m = bags.get(position);
		// "1" becomes "0"; anything else, null included, becomes "1". The local flag changes only
		// when the server's reply reaches handler.
		String b_cb = m.getB_cb();
		String tmp_cb = "";
		if("1".equals(""+b_cb)){
			tmp_cb = "0";
		}else{
			tmp_cb = "1";
		}
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		Window win = progressDialog.getWindow(); 
		WindowManager.LayoutParams lp = win.getAttributes(); 
		lp.alpha = 0.85f; 
		win.setAttributes(lp);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		
		progressDialog.show();

		// Identifies the bag by id and sends the requested flag value.
		String strparam = "'id':'"+m.getId()+"','b_cb':'"+tmp_cb+"'";
		String udatainfo = "{"+uparam_base+","+strparam+"}";
		
		new Thread() {
			public void run() {
				handler.obtainMessage(msg_item_cb, resultDao.commitBagCb(udatainfo)).sendToTarget();
				
				progressDialog.dismiss();
			};
		}.start();
		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message is expected to carry a ResultDesc from the dao.
			result = (ResultDesc) msg.obj;

			switch (msg.what) {
			case 2:// 包裹列表加载完成
			{
				if(!dialogMark){
					dialogMark = true;
					return;
				}

				g_piece = 0;
				g_weight = 0.0;
				showSelBagInfo(g_piece, g_weight, 0);
				
				RefreshCntCB();
				
				lkvs.clear();
				List<Bag> tmpbags = null;
				if(result.isSuccess()){
					// data_three holds the settings map; the g_k_b_cb and b_jiyun_site_more values
					// read here reach the adapter only on the first load, when it is built.
					lkvs.putAll((HashMap<String, String>) result.getData_three());
					setViewCBVisible();
					
					tmpbags = (List<Bag>) result.getData();
					b_jiyun_site_more = Integer.parseInt(((HashMap<String, String>) result.getData_three()).get("b_jiyun_site_more"));
				}else{
					tmpbags = new ArrayList<Bag>();
					Toast.makeText(JiyunBagsSelActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
					
				// Clearing and refilling keeps the list instance the adapter was given, so
				// notifyDataSetChanged shows the new rows.
				bags.clear();
				bags.addAll(0, tmpbags);
				calcAllBag();
				if(itemAdapter == null){
					itemAdapter = new TrackBagsComeAdapter(JiyunBagsSelActivity.this, 
							bags,
							R.layout.layout_bag_list_item_choose,
							b_jiyun_site_more,g_k_b_cb,
							JiyunBagsSelActivity.this);
				
					lv_pull2refresh.setAdapter(itemAdapter);
				}else{
					itemAdapter.notifyDataSetChanged();
				}
				break;
			}
			case msg_item_cb://箱子是否超限
			{
				if(!dialogMark){
					dialogMark = true;
					return;
				}
				
				if(!result.isSuccess()){
					Toast.makeText(JiyunBagsSelActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}else{
					// The reply carries the updated bag; it is matched to the local one by cc, and
					// only its b_cb is copied.
					Bag o = (Bag) result.getData();
					if(o != null){
						String cc = o.getCc();
						Bag m = getBag(cc);
						m.setB_cb(o.getB_cb());
						itemAdapter.notifyDataSetChanged();
						
						RefreshCntCB();
					}
				}
				break;
			}
			case msg_item_sel://箱子选择
			{
				break;
			}
			}
		}
	};
	
	private void setViewCBVisible(){
		g_k_b_cb = KDCommon.getInstance().getStr(getKvs("k_b_cb"),"0");
	}
	
	/**
	 * Message codes for handler, used alongside the literal 2 for list loads.
	 */
	public static final int msg_item_cb = 32;
	public static final int msg_item_sel = 31;
}
