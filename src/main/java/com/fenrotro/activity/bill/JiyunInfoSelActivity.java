/*
 * Shows a confirmation screen for a shipping bill whose details arrive in fbundle, and collects
 * the extra fields that the bundle's flags ask for. The flags are goods type and insured amount
 * for international bills, plus packing type and insured description. CommitData reads the same
 * flags, so the rows shown and the rows checked stay in step. It builds a quoted key/value payload
 * and sends it through billDao on a worker thread, then posts msg_upload_successful to handler. On
 * the UI thread, handler either opens the pay or bag check screen or finishes. onActivityResult
 * routes the results of the picker, pay and bag check screens back here, and a bag check OK runs
 * CommitData again.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDictExActivity;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDCommonData;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunInfoSelActivity extends BaseActivity {
	
	/**
	 * Request code for the bag check screen; an OK result from it reruns CommitData from the
	 * start.
	 */
	private static final int BAG_MODIFY = 6;
	
	public static final int CHECK = 0x1;	
	public static final int GUIDE = 0x2;
		
	/**
	 * Request code for the pay screen; both an OK and a canceled result from it finish this screen
	 * with RESULT_OK.
	 */
	private static final int NEXT_PAY = 5;	

	/**
	 * Request code shared by both SelDictExActivity launches, so onActivityResult writes the
	 * returned g_name into edt_cctye for either of them.
	 */
	public static final int OP_SEL_DICT = 62;

	private BillsListDao billDao = null;
	private EditText edtacc_goodstype; 	//国家单 物品种类信息
	private EditText edtacc_fee_insured;//国家单 物品保价金额	
	private EditText edtacc_remark;
	
	/**
	 * Message the worker thread posts after commitorder returns, whether the server accepted the
	 * order or not.
	 */
	public static final int msg_upload_successful = 11 ;
	
	private ResultDesc result;
	/**
	 * Assigned on the worker thread before the message is sent, so handleMessage reads the
	 * finished commit result.
	 */
	private ResultDesc result_commit;	
	/**
	 * Cleared at the start of each commit, then holds the trimmed packing type text sent as
	 * cctype.
	 */
	private String g_acc_dbfs = "" ;	
	private String g_acc_rem = "" ;	
	private String g_b_version_gj = "0" ;	
	private String g_b_showdbfs = "0" ;
	private String g_b_showinsured_gt = "0" ;
	/**
	 * Refilled from the server reply when the code is 304, then serialized for the bag check
	 * screen.
	 */
	private List<Bag> bags = new ArrayList<Bag>();	
	/**
	 * Packing type options parsed from go_lobj in initData; it stays an empty list when the
	 * packing flag is not "1".
	 */
	private List<Dict> lcctye = new ArrayList<Dict>();
		
	
	/**
	 * Keeps the remark on one line. Once the text holds a CR or LF and the field shows two or more
	 * lines, every break becomes a space, and the text is trimmed, written back and the keyboard
	 * hidden. For example "abc\n" becomes "abc". setText calls this watcher again, but the new
	 * text has no break, so only the else branch runs and it does not loop.
	 */
	private TextWatcher remtextwatcher=new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			if(content.contains("\r") || content.contains("\n")){
				if (edtacc_remark.getLineCount() >= 2) {
					// "\r\n" is replaced first so a CRLF pair turns into one space rather than
					// two.
					content = edtacc_remark.getText().toString()
							.replaceAll("\r\n", " ").replaceAll("\r", " ")
							.replaceAll("\n", " ").trim();
					edtacc_remark.setText(content);
					edtacc_remark.setSelection(edtacc_remark.getText().length());
					hideInputMethod(JiyunInfoSelActivity.this);
				}
			} else {
				edtacc_remark.setSelection(edtacc_remark.getText().length());
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}		
	};	

	/**
	 * One listener for the back button, both packing type views, the insured description button
	 * and the commit button, dispatched on view id.
	 */
	private View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			if(v.getId()==R.id.topLeftBtn){
				setResult(RESULT_CANCELED) ;
				finish() ;
			}
			else if(v.getId()==R.id.img_cctye || v.getId()==R.id.edt_cctye ){
				select_cctye();
			}
			else if(v.getId()==R.id.btn_insured_gt){
				select_insuredgt_desc();
			}
			else if(v.getId()==R.id.btnCommit){
				CommitData();
			}
		}
	}; 

	@Override
	protected void initData() {
		super.initData();
		this.setContentView(R.layout.jiyun_do_sel_info);
		
		TextView btnLeft=(TextView)this.findViewById(R.id.topLeftBtn);
		btnLeft.setBackgroundResource(R.drawable.nav_back);
		btnLeft.setText(R.string.back);
		btnLeft.setOnClickListener(listener);
		
		TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText(R.string.jiyun_addr_sel_guoji);		
		
		TextView topRightBtn =  (TextView) this.findViewById(R.id.topRightBtn);
		topRightBtn.setVisibility(View.GONE);
		
		edtacc_goodstype = (EditText) this.findViewById(R.id.edtacc_goodstype);
		
		edtacc_fee_insured = (EditText) this.findViewById(R.id.edtacc_fee_insured);		
		
		edtacc_remark = (EditText) this.findViewById(R.id.edtacc_remark);
		
		Button btnCommit = (Button) this.findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
		
		// Weight and fee are rounded to two decimals by RoundEx for display only; the fee is not
		// part of the commit payload.
		Double dbl_g_weight = KDCommon.getInstance().getDouble(fbundle.getString("g_weight"));
		Double dbl_g_weight_round = KDCommon.getInstance().RoundEx(dbl_g_weight,2);
		
		Double dbl_g_fee = KDCommon.getInstance().getDouble(fbundle.getString("g_fee"));
		dbl_g_fee = KDCommon.getInstance().RoundEx(dbl_g_fee,2);		
		
		// Pieces and weight, date, company, fee, receiver name and phone, and address, with line
		// breaks between groups. A missing bundle value is shown as "null" by string
		// concatenation.
		String _data = fbundle.getString("g_piece")+"件 "+dbl_g_weight_round+"KG," 
		 +fbundle.getString("g_dt")+","
		 +fbundle.getString("g_co")+"，\n"
		 +dbl_g_fee+"，\n"
		 +fbundle.getString("g_acc_man")+"，"
		 +fbundle.getString("g_acc_phone")+"，\n"
		 +fbundle.getString("g_acc_addr");
		 
		   // The keys read here are g_acc_man, g_acc_pro and g_acc_idcard. The extra line is added
		   // unless all three are empty.
		   String strMan = KDCommon.getInstance().getStr(fbundle.getString("g_acc_man"));
		   String strPro = KDCommon.getInstance().getStr(fbundle.getString("g_acc_pro"));		   
		   String strIdcard = KDCommon.getInstance().getStr(fbundle.getString("g_acc_idcard"));

		   if(!("".equals(strMan) && "".equals(strPro) && "".equals(strIdcard))) {
				_data += "\n"+strMan+" "+strPro+" "+strIdcard;
		   }		
		   
		//非国际单 隐藏物品种类和保价金额
		if(!"1".equals(fbundle.getString("k_b_version_gj"))) {
			// When the bill is not international, the title switches and the goods type and
			// insured amount rows and their separators are hidden. CommitData skips their checks
			// under the same flag.
			topTitle.setText(R.string.jiyun_rem_sel);
			((RelativeLayout)this.findViewById(R.id.layout_item_goodstype)).setVisibility(View.GONE);
			this.findViewById(R.id.line_item_goodstype).setVisibility(View.GONE);
			((RelativeLayout)this.findViewById(R.id.layout_item_feeinsured)).setVisibility(View.GONE);
			this.findViewById(R.id.line_item_feeinsured).setVisibility(View.GONE);
		}
		TextView _tv_billhint = (TextView)this.findViewById(R.id.tv_billhint);
		_tv_billhint.setText(_data);
		
		//-----增加 打包类型 选择-----
		if( "1".equals(fbundle.getString("k_b_showdbfs")) ) //有打包方式和描述信息
		{
			//获取 lcctye
			String go_lobj = fbundle.getString("go_lobj") ;
			
			// TypeToken keeps the generic List<Dict> type so that getClassObjs can deserialize the
			// JSON list with Gson.
			Type type = new TypeToken<List<Dict>>() {}.getType();
			lcctye = KDCommon.getInstance().getClassObjs(go_lobj, type);			
			
			RelativeLayout layout_item_cctye =  (RelativeLayout)this.findViewById(R.id.layout_item_cctye);
			View viewline_cctye = this.findViewById(R.id.viewline_cctye);
			
			ImageView selCctye = (ImageView)this.findViewById(R.id.img_cctye);
			layout_item_cctye.setVisibility(View.VISIBLE);
			viewline_cctye.setVisibility(View.VISIBLE);			
			EditText edt_cctye = (EditText)this.findViewById(R.id.edt_cctye);
			// With no key listener the field cannot be typed into, so its value only comes from
			// the picker result.
			edt_cctye.setKeyListener(null); 
			edt_cctye.setOnClickListener(listener);
			selCctye.setOnClickListener(listener);				
		}
		//-----增加 保价描述 输入框-----
		if( "1".equals(fbundle.getString("k_b_showinsured_gt")) ) //有保价描述
		{
			RelativeLayout layout_item_insured_gt =  (RelativeLayout)this.findViewById(R.id.layout_item_insured_gt);
			View viewline_insured_gt = this.findViewById(R.id.viewline_insured_gt);
		   
			layout_item_insured_gt.setVisibility(View.VISIBLE);
			viewline_insured_gt.setVisibility(View.VISIBLE);			
			
			Button btn_insured_gt = (Button)this.findViewById(R.id.btn_insured_gt);	
			btn_insured_gt.setOnClickListener(listener);
		}	
		
		edtacc_remark.addTextChangedListener(remtextwatcher);
		
	}

	@Override
	protected void getData() {
		super.getData();
		// billDao must exist before CommitData starts its worker thread.
		billDao = new BillsListDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();					
	}

	
	@Override
	protected void CommitData() {
		super.CommitData();
			
		getResources().getString(R.string.kb_gj);
						
		g_acc_dbfs = "" ;	
		String k_b_version_gj = "0";	 
		String k_b_showdbfs = "0";
		String k_b_showinsured_gt = "0";				
		
		// Bundle.getString gives null for a missing key, and "1".equals(null) is false, so a
		// missing flag counts as off.
		k_b_version_gj = fbundle.getString("k_b_version_gj");
		k_b_showdbfs = fbundle.getString("k_b_showdbfs");
		k_b_showinsured_gt = fbundle.getString("k_b_showinsured_gt");
		
		if("1".equals(k_b_showdbfs)) { //校验 打包类型
			EditText edt_cctye = (EditText)this.findViewById(R.id.edt_cctye);
			g_acc_dbfs = edt_cctye.getText().toString().trim();
			if("".equals(g_acc_dbfs)) {
				Toast.makeText(JiyunInfoSelActivity.this, R.string.b_must_input_acc_dbfs, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		String acc_goodstype = edtacc_goodstype.getText().toString();
		String acc_fee_insured = edtacc_fee_insured.getText().toString() + "" ; //保价金额
		String acc_remark = edtacc_remark.getText().toString();
		
		Double dbl_fee_insured = 0.00d; 
	    // Empty or non-numeric input leaves the insured amount at 0.0.
	    try{ dbl_fee_insured = Double.parseDouble(acc_fee_insured); }catch(Exception e) {}

		if("1".equals(k_b_version_gj)) {
			if("".equals(acc_goodstype)) {
				Toast.makeText(JiyunInfoSelActivity.this, R.string.b_must_input_acc_goodstype, Toast.LENGTH_SHORT).show();
				return;
			}		
			
			// intValue truncates, so 0.5 is rejected as zero, while 1.5 passes the check and is
			// still sent as 1.5.
			if( dbl_fee_insured.intValue() == 0 ) {
				Toast.makeText(JiyunInfoSelActivity.this, R.string.b_must_input_acc_insured, Toast.LENGTH_SHORT).show();
				return;			
			}
		}
		
		Integer k_int_gtype = 0;
		if("1".equals(k_b_showinsured_gt)) { //校验保价描述
			
			EditText edt_insured_gt = (EditText)this.findViewById(R.id.edt_insured_gt);
			// Text that is not an integer leaves k_int_gtype at 0. Non-empty text still passes the
			// empty check below, so it is sent as insured_gt 0.
			try{ k_int_gtype = Integer.parseInt( edt_insured_gt.getText().toString().trim() ); }catch(Exception e) {}

			if( "".equals(edt_insured_gt.getText().toString().trim()) ) {
				Toast.makeText(JiyunInfoSelActivity.this, R.string.b_must_input_acc_insuredgt, Toast.LENGTH_SHORT).show();
				return;			
			}
		}		

		// Only goods type, remark, address and province go through kdEncode. The other typed address
		// fields are escaped with escapeJson; the rest is put into the quoted string as it came in the
		// bundle.
		acc_goodstype = JsonRNT.getInstance().kdEncode(acc_goodstype);							
		acc_remark = JsonRNT.getInstance().kdEncode(acc_remark);							
						
		String acc_accaddr = JsonRNT.getInstance().kdEncode(fbundle.getString("g_acc_addr"));
		String acc_pro = JsonRNT.getInstance().kdEncode(fbundle.getString("g_acc_pro"));
					
		// Fields sit in single-quoted pairs; fk_no comes from the base activity and feeno is
		// always sent empty.
		String _keyval = "'k_no':'"+ fk_no + "',"+ 
		"'co':'" + fbundle.getString("g_co")+"',"+ 
		"'accman':'" + KDCommon.escapeJson(fbundle.getString("g_acc_man"))+"',"+ 
		"'accphone':'" + KDCommon.escapeJson(fbundle.getString("g_acc_phone"))+"',"+ 
		"'accaddr':'" + acc_accaddr +"',"+ 
		"'ccs':'" + fbundle.getString("g_ccs")+"',"+ 
		"'cctype':'" + g_acc_dbfs +"',"+ 
		"'accco':'" + KDCommon.escapeJson(fbundle.getString("g_acc_coname"))+"',"+ 
		"'pro':'" + acc_pro +"',"+ 
		"'city':'" + KDCommon.escapeJson(fbundle.getString("g_acc_city"))+"',"+ 
		"'pc':'" + KDCommon.escapeJson(fbundle.getString("g_acc_postcode"))+"',"+ 
		"'idcard':'" + KDCommon.escapeJson(fbundle.getString("g_acc_idcard"))+"',"+ 
		"'dt':'" + fbundle.getString("g_dt")+"',"+ 
		"'goodstype':'" + acc_goodstype +"',"+ 
		"'feeinsured':'" + dbl_fee_insured+"',"+  
		"'insured_gt':'" + k_int_gtype+"',"+ 
		"'rem':'" + acc_remark +"',"+ 
		"'feeno':'',"+ //yundanhao
		"'cc_site_id':'" + fbundle.getString("g_site_id")+"'" ;
		
		
		// uparam_base is placed first inside the braces, giving {base, 'k_no':'…', …}.
		final String udata_order = "{"+uparam_base + ","+ _keyval+"}";	
		
		try {
	        // The dialog can be cancelled with the back key but not by touching outside.
	        // Cancelling only clears dialogMark; the worker keeps running and the handler still
	        // gets its message.
	        queryDialog = new ProgressDialog(this);  
	        queryDialog.setMessage(getString(R.string.hint_upload_wait));          
	        queryDialog.setIndeterminate(false);  
	        queryDialog.setCancelable(true);  
	        queryDialog.setCanceledOnTouchOutside(false);  
	        Window window = queryDialog.getWindow();  
	        WindowManager.LayoutParams lp = window .getAttributes();
	        lp.alpha = 0.8f; // 0.0-1.0  
	        window.setAttributes(lp);  
	        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
	            @Override
	            public void onCancel(DialogInterface dialog) {  
	            	dialogMark = false;
	            }  
	        });  
	        queryDialog.show();          
	        
	        //执行耗时较长的操作  
	        new Thread() {
	            @Override  
	            public void run() {  
	                //线程运行时执行耗时操作  
	            	result_commit = billDao.commitorder(udata_order);//处理返回信息
	    			handler.sendEmptyMessage(msg_upload_successful);
	            	queryDialog.dismiss();
	            }  
	        }.start();   		
		} catch (Exception e) {
			Toast.makeText(JiyunInfoSelActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private boolean dialogMark = true;
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it
	 * uses the main looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == msg_upload_successful)
			{
			
				// On success the Bill comes from getData and the order map from getData_three.
				// When b_order_need_pay is "1", the pay screen opens with the bill id.
				if(result_commit.isSuccess()){
					Toast.makeText(JiyunInfoSelActivity.this,"",Toast.LENGTH_SHORT).show();
					Toast.makeText(JiyunInfoSelActivity.this,R.string.hint_commit_order_successful, Toast.LENGTH_LONG).show();
					Bill _bill =  (Bill)result_commit.getData();
					HashMap<String,String> _order = (HashMap<String, String>) result_commit.getData_three();
					if("1".equals(_order.get("b_order_need_pay"))) //web支付
					{
						String _orderid = _bill.getId(); //获取订单号
						String _pay_link = _order.get("pay_link");//获取链接
						
						jiyunWebPay( _orderid, _pay_link );
					}
					else { //不需要onlinepay	
						Intent intent = new Intent();
						JiyunInfoSelActivity.this.setResult(RESULT_OK, intent);
						JiyunInfoSelActivity.this.finish();						
					}
					
					Intent intent = new Intent();
					JiyunInfoSelActivity.this.setResult(RESULT_OK, intent);
					JiyunInfoSelActivity.this.finish();
				}else{
					Toast.makeText(JiyunInfoSelActivity.this, result_commit.getDesc(),Toast.LENGTH_LONG).show();
					
					// Code "304" carries a bag list in getData_two; bags is cleared first so the
					// new list replaces the old one.
					String code = result_commit.getCode() ;
					
					if("304".equals(code))
					{
						System.out.println("code******************** = " + code);
						
						bags.clear();
						bags.addAll((List<Bag>) result_commit.getData_two()) ;
						
						doBagCheckModify(result_commit.getDesc());						
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles either picker's result; g_name is read from the returned extras.
		if (requestCode == OP_SEL_DICT && resultCode == RESULT_OK){
			String g_name = data.getExtras().getString("g_name");
			EditText edt_cctye = (EditText)this.findViewById(R.id.edt_cctye);
			edt_cctye.setText( g_name ) ;
		}
		else if(requestCode == NEXT_PAY){ 
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				JiyunInfoSelActivity.this.setResult(RESULT_OK, intent);
				JiyunInfoSelActivity.this.finish();	
			}		
			else if (resultCode == RESULT_CANCELED) {
				Intent intent = new Intent();
				JiyunInfoSelActivity.this.setResult(RESULT_OK, intent);
				JiyunInfoSelActivity.this.finish();
			}
		}
		else if(requestCode == BAG_MODIFY && resultCode == RESULT_OK){
			// Reruns the whole commit, checks included, with the current field values.
			CommitData();			
		}
	}
	/**
	 * Sends the current packing options as JSON, a fixed title and the k_desc_dbfs description to
	 * the picker.
	 */
	private void select_cctye()
	{
		Intent intent = new Intent(this, SelDictExActivity.class);
		Bundle bundle = new Bundle();
				
		String lobjoption = new Gson().toJson( lcctye );

		bundle.putString("go_title", "打包类型") ;
		bundle.putString("go_lobj", lobjoption) ;
		bundle.putString("go_desc", fbundle.getString("k_desc_dbfs")) ;
		
		intent.putExtras(bundle);
		startActivityForResult(intent, OP_SEL_DICT);		
	}
	
	/**
	 * Sends an empty option list with go_b_only_desc "1" and the k_desc_insuredgt description. Its
	 * result comes back under OP_SEL_DICT like the packing picker's.
	 */
	private void select_insuredgt_desc()
	{
		Intent intent = new Intent(this, SelDictExActivity.class);
		Bundle bundle = new Bundle();

		List<Dict> lointured_gt = new ArrayList<Dict>();
		String lobjoption = new Gson().toJson( lointured_gt );

		bundle.putString("go_title", "保价描述") ;
		bundle.putString("go_lobj", lobjoption) ;
		bundle.putString("go_b_only_desc", "1") ;
		bundle.putString("go_desc", fbundle.getString("k_desc_insuredgt")) ;
		
		intent.putExtras(bundle);
		startActivityForResult(intent, OP_SEL_DICT);		
	}	
	
	/**
	 * The pay screen gets the original fee string, g_acc_rem, the order id and the fixed pay type
	 * "pt_dogj".
	 */
	private void jiyunWebPay(String g_orderid, String g_pay_link)
	{
		Intent intent = new Intent(this, JiyunShopPayActivity.class);
		Bundle bundle = new Bundle();

		bundle.putString("g_fee", fbundle.getString("g_fee"));
		bundle.putString("g_acc_rem", g_acc_rem);
		bundle.putString("g_orderid", g_orderid);
		bundle.putString("g_paytype", "pt_dogj");
		intent.putExtras(bundle);
		startActivityForResult(intent, NEXT_PAY);		
	}
	
	/**
	 * The bag list JSON is stored in KDCommonData's web key/values under "go_bags". The bundle
	 * carries only the text "KDCommonData" under that key, so the bag check screen must read the
	 * list from the shared store.
	 */
	private void doBagCheckModify(String errorInfo) {
		Intent intent = new Intent(this, JiyunBagsCheckActivity.class); 
		Bundle bundle = new Bundle();

		String lobjoption = new Gson().toJson( bags );
		//数据存放至公共环境
		KDCommonData.getInstance().AppendWebKvs("go_bags", lobjoption);
		bundle.putString("go_bags", "KDCommonData") ;
		
		bundle.putString("g_info", errorInfo) ;
		// Company and date are joined with no separator into one g_dt value.
		bundle.putString("g_dt", fbundle.getString("g_co") + fbundle.getString("g_dt")) ;
		intent.putExtras(bundle);
		startActivityForResult(intent, BAG_MODIFY);		
	}	
}
