/*
 * Lets the logged-in employee record problem-parcel entries by waybill number, store them in a
 * local scans table, and upload the pending ones in one batch; it also shows the hotline dialog
 * and sets up the download button. All clicks go through one listener, which routes to save,
 * upload, barcode scan, type picker or hotline dialog. Save and upload each show a progress dialog
 * and run their database or network work on a new thread. That thread then posts a message to the
 * handler, which resets the form through initCtrlStatus and shows a toast. initCtrlStatus and
 * uploaddata both refill the shared maplocal with the same filter (problem scan type plus this
 * employee's name), so the title count and the uploaded set cover the same records.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalDictsDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.DictInfo;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.RadioDialog;
import com.kuaidiok.xinde88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *  申请问题件/下载文件
 */
public class ProblemsActivity extends BaseActivity
{
	/* 默认销售热线 */
	public static final String SALES_HOTLINE = "0000-10000001";
	/* 默认客服热线 */
	public static final String SERVICE_HOTLINE = "0000-10000002";
	
	// 页面控件
	private Display display;
	private TextView topTitle;
	private TextView topLeftBtn,topRightBtn;
	private Button btnsave,btnupload;
	private ImageView btncamera,img_problem_type;
	private EditText edtbill_no,edtproblem_type;
	
	/**
	 * Copied once from the logged-in employee in onCreate; k_no goes into the dictionary query and
	 * into every saved record, and uid into the upload payload.
	 */
	private Integer k_no;
	private String uid,scan_title,site_id,site_name,employee_id,employee_name;

	/**
	 * localDao holds the pending records, scansDao sends them, dictDao reads the type list, and
	 * invokeDao drives the download button.
	 */
	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;
	private InvokeDao invokeDao = null;
	private LocalDictsDao dictDao = null;
	
	protected EmployeeInfo employee = null;//当前登录员工数据
	
	/**
	 * Rewritten by both initCtrlStatus and uploaddata, so each caller clears it before adding its
	 * keys.
	 */
	private Map<String, Object> maplocal = null;//本地扫描数据查询条件
	/**
	 * Filled on first use of the type picker and kept for the life of the activity, so later
	 * dictionary changes show only after the activity is recreated.
	 */
	public String[] pdictarray = null;//问题件类型数组
	/**
	 * Set in onCreate; written into the type field on every form reset and after every accepted
	 * scan.
	 */
	private String def_problem_type_name;//默认申请问题件类型

	// Handler消息处理类中的消息常量
	public static final int msg_save_successful = 0;
	/**
	 * Both codes lead to a form reset followed by a toast in the handler.
	 */
	public static final int msg_upload_successful = 1;
	
	/**
	 * One listener shared by every clickable control; it picks the action by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener ()
	{
		@Override
		public void onClick (View v)
		{
			int cid = v.getId ();
			if (cid == R.id.topLeftBtn)// 返回
			{
				ProblemsActivity.this.onBackPressed();
			}
			else if (cid == R.id.btnsave)//点击保存按钮
			{
				savedata();
			}
			else if (cid == R.id.btnupload)//点击上传按钮
			{
				uploaddata();
			}
			else if (cid == R.id.btn_camera)// 点击扫描/输入运单二维条形码事件监听
			{
				scansBarcode();
			}
			else if (cid == R.id.img_problem_type) //选择问题件类型
			{
				selectProblem_type();
			}
			else if (cid==R.id.serviceHotline) //客服热线
			{
				dialogView(SERVICE_HOTLINE);
			}
		}
	};

	/**
	 * 初始化控件状态
	 */
	private void initCtrlStatus()
	{
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_problems));
		maplocal.put("rec_man", employee_name);
		
		//当前待上传数量
		int count = 0;
		try
		{
			// If counting fails, the error is only printed and the title shows zero pending.
			count = localDao.count(maplocal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		topTitle = (TextView)findViewById (R.id.topTitle);
		// With three pending records the title reads as the tab name followed by "(3)".
		topTitle.setText(scan_title + "(" + count + ")");//标题增加待上传数量显示
		
		//默认运单号为空，问题类型为默认问题类型
		edtbill_no.setText("");
		edtproblem_type.setText(def_problem_type_name);
		
		//自动获取运单号文本框焦点
		edtbill_no.setFocusable(true);
		// The focus is requested both normally and from touch so the cursor lands in the waybill
		// field even when the screen is in touch mode.
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	@Override    
	protected void onCreate (Bundle savedInstanceState)
	{   
	    super.onCreate (savedInstanceState);
	    
	    // Used only by dialogView to size the hotline dialog.
	    display = this.getWindowManager().getDefaultDisplay();//获取屏幕分辨率
	    
	    // 装载并显示数据录入页面
	    this.setContentView (R.layout.problems);
	    
	    topLeftBtn = (TextView)findViewById(R.id.topLeftBtn); //返回键
	    topLeftBtn.setBackgroundResource(R.drawable.back_selector);
	    topLeftBtn.setText(R.string.back);
	    topLeftBtn.setOnClickListener (listener);
	    
		employee = this.getEmployeeInfo();//获取当前登录员工数据
		k_no = employee.getKno();
		uid = employee.getUid();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();

		scan_title = this.getResources().getString(R.string.tab_problems);
		edtbill_no = (EditText)findViewById(R.id.edtbill_no);//运单号
		edtproblem_type = (EditText)findViewById(R.id.edtproblem_type);//问题件类型

		btnsave = (Button)findViewById(R.id.btnsave); //保存按钮
		btnsave.setOnClickListener (listener);
		
		btnupload = (Button)findViewById(R.id.btnupload); //上传按钮
		btnupload.setOnClickListener (listener);

		btncamera = (ImageView)findViewById(R.id.btn_camera); //扫描按钮
		btncamera.setOnClickListener (listener);
		findViewById(R.id.serviceHotline).setOnClickListener (listener);
		
		img_problem_type = (ImageView)findViewById(R.id.img_problem_type); //问题类型按钮
		img_problem_type.setOnClickListener (listener);
		
	    // The DAOs, maplocal and the two edit fields must exist before initCtrlStatus runs below,
	    // because it uses all of them.
	    localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object> ();
		scansDao = new ScansDao(this);
		dictDao = new LocalDictsDao(this);
	    def_problem_type_name="";//只申请问题件，问题件类型为空
	    initCtrlStatus();
		
		topRightBtn = (TextView)findViewById(R.id.topRightBtn);//下载按钮
	    topRightBtn.setBackgroundResource(R.drawable.download_selector);
	    
	    invokeDao = GetInvokeDao();
		// The download button is handed to invokeDao after its background is set, and invokeDao
		// sets up its state and listeners.
		invokeDao.InitDownloadVarStatus(ProblemsActivity.this, k_no, uid, topRightBtn);
		invokeDao.initDownloadCtrlstatus(topRightBtn);
	}
	
	@Override
	protected void onActivityResult (int a_requestCode, int a_resultCode, Intent a_data)
	{
		super.onActivityResult (a_requestCode, a_resultCode, a_data);
		
		// Dispatches on the result code only; scansBarcode is the only caller of
		// startActivityForResult here.
		switch (a_resultCode)
		{
		//扫描运单二维条码返回事件处理
		case RESULT_OK:
			Bundle bundle = a_data.getExtras ();
			String scanResult = bundle.getString ("result");
			boolean accepted=true,result=false;
			// Worked cases: "ABC123" is kept as is; "ABC123;XYZ" is cut to "ABC123"; "AB-12" has
			// no ';', so a toast is shown and the field is emptied. An empty result also matches
			// the pattern and is accepted.
			if (scanResult.matches("^[0-9a-zA-Z]*$")==false)
			{
				int location=scanResult.indexOf(";");
				if (location>-1)
				{
					scanResult=scanResult.substring(0, location);
					result=true;
				}
				else
				{
					Toast.makeText(ProblemsActivity.this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
					accepted=false;
				}

			}
			
			// From here result equals accepted. It is false only when a non-alphanumeric code had no ';'.
			if (accepted==true){result=true;}
			
			if (result==true)
			{
				edtbill_no.setText(scanResult);
				// Each accepted waybill also resets the type field to the default.
				edtproblem_type.setText(def_problem_type_name);
			}
			else{edtbill_no.setText("");}
			
			break;
		case RESULT_CANCELED:
			// A cancelled scan empties the bill number field and shows the scan-failed hint in it.
			edtbill_no.setText ("");
			edtbill_no.setHint (R.string.hint_scan_fail);
			break;
		default:
			break;
		}
	}
	
	/***名称:loadDictArray**************/
	/***功能:加载问题件类型数组*********/
	/***入参:无**************************/
	private void loadDictArray()
	{
		Map<String,Object>map=new HashMap<String,Object>();
		List<DictInfo>dictlist=null;

		map.put("k_no", k_no);
		map.put("pid", "08");//问题件类型
		
		try
		{
			// The query selects this company's entries whose parent code is the problem-type
			// group.
			dictlist = dictDao.get(map);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Names are copied in the order the DAO returns them, and the picker shows them in that
		// order.
		pdictarray = new String[dictlist.size()];
		for (int i = 0; i < dictlist.size(); i++)
		{
			DictInfo dict = dictlist.get(i);
			pdictarray[i] = dict.getName();
		}
	}
	
	/***名称:selectProblem_type**********/
	/***功能:选择问题件类型Dialog对话框**/
	/***入参:无****************************/
	/***返回:无****************************/
	private void selectProblem_type()
	{
		if (pdictarray == null)
		{
			//没有问题件类型，从本地数据库中获取
			loadDictArray();
		}
		
		// With no types defined the picker silently does nothing.
		if (pdictarray.length == 0)
		{
			return;
		}
		
		// The dialog is given the type field as its target.
		RadioDialog rd =  new RadioDialog(this, getString(R.string.toast_dict_sel_problem), pdictarray, edtproblem_type);
        rd.show();
		
	}
	
	private void scansBarcode()
	{
		Intent intent = new Intent(this, CaptureActivity.class);
		// Request code 0; the result comes back through onActivityResult.
		startActivityForResult(intent, 0);
	}

	private boolean dialogMark = true;

	// Handler消息处理类
	private Handler handler = new Handler ()
	{
	    @Override
	    public void handleMessage (Message a_msg)
	    {
	        switch (a_msg.what)
			{
	        	case msg_save_successful:
	        		// Resetting after a save or upload empties the fields and refreshes the
	        		// pending count in the title.
	        		initCtrlStatus();
	        		break;
				case msg_upload_successful:
					initCtrlStatus();
					break;
				default:
					break;
			}
	        
	        // The toast is shown after the reset, so it appears over the cleared form.
	        ProblemsActivity.this.hintHandler(a_msg);
	    }
	};

	/**
	 * 提示处理
	 * 
	 */
	private void hintHandler (Message a_msg)
	{
		switch (a_msg.what)
		{
		case msg_save_successful:
			Toast.makeText (this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show ();
			break;		
		case msg_upload_successful:
			Toast.makeText (this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show ();
		default:
			break;
		}
	}

	/**
	 * 保存录入数据
	 */
	private void savedata()
	{
		String bill_no = edtbill_no.getText().toString();
		if (isEmpty(new String[] { bill_no }))
		{
			Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String problem_type = edtproblem_type.getText().toString();
		// Both fields are checked before any dialog is shown; a failed check shows a toast and
		// saves nothing.
		if (isEmpty(problem_type))
		{
			Toast.makeText(this, R.string.b_must_input_problem_type_name, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// queryDialog is shared by save and upload, and the worker thread dismisses it when the
		// work ends.
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		//透明
	  	Window window = queryDialog.getWindow();
	  	WindowManager.LayoutParams wl = window.getAttributes();
	  	// An alpha of 0.8 makes the progress window 80% opaque.
	  	wl.alpha = 0.8f;
	  	window.setAttributes(wl);
		
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialogMark = false;
			}
		});   
	  	
		queryDialog.show();//显示队话框
               
		try
		{
			final LocalScans scans = new LocalScans();
			// A random UUID with its hyphens removed gives a 32-character hex id, which uploaddata
			// later uses to delete the row.
			scans.setId (UUID.randomUUID().toString().replaceAll("-", ""));
			scans.setK_no (k_no);
			scans.setScan_type (this.getResources().getString(R.string.scan_type_problems));
			// One Date feeds both scan_at and rec_at, so the two timestamps are equal.
			Date current_date = new Date();
			scans.setScan_at (new Timestamp(current_date.getTime()));
			scans.setSite_id(site_id);
			scans.setSite_name(site_name);
			scans.setCc(bill_no);
			// Fields this screen does not collect are filled with zero or empty values.
			scans.setPiece(0);
			scans.setWeight(0.0);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			scans.setRec_man(employee_name);
			scans.setRec_at(new Timestamp(current_date.getTime()));
			scans.setRec_tag(3);
			// The chosen problem type is stored in rem and is sent under that key on upload.
			scans.setRem(problem_type);
			scans.setEmployee_id("");
			scans.setEmployee_name("");
			scans.setPre_next_site_id("");
			scans.setPre_next_site_name("");
			scans.setGoods_payment(0.0);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man("");
			
			// The insert runs off the UI thread; the handler message then resets the form on the
			// UI thread.
			new Thread()
			{
				public void run() 
				{
					localDao.add (scans);
					handler.sendEmptyMessage(msg_save_successful);
					queryDialog.dismiss();
				}
			}.start();
			
		} 
		
		catch (Exception e)
		{
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 上传本地数据
	 */
	private void uploaddata()
	{
		// Uses the same filter as initCtrlStatus, so the records uploaded are the ones counted in
		// the title.
		maplocal.clear();		
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_problems));
		maplocal.put("rec_man", employee_name);
		
		//获取需要上传的数据
		List<LocalScans> LocalScanslist=null;
		try
		{
			LocalScanslist = localDao.get(maplocal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (LocalScanslist.size() == 0)
		{
			Toast.makeText(this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Ids are collected in list order so that exactly the uploaded rows are deleted
		// afterwards.
		final String[] ids = new String[LocalScanslist.size()];
		int i = -1;
		// The JSON is built by hand with single quotes; string values pass through
		// KDCommon.escapeJson and numbers are written as is. Two records give
		// "'data':[{...},{...}]" once the trailing comma is cut.
		String scansUpdataJson = "'data':[";
		for (LocalScans ls : LocalScanslist)
		{
			i++;
			ids[i] = ls.getId();			
			String scansjson = "{'id':'"
								+ KDCommon.escapeJson(ls.getId()) + "','k_no':"
								+ ls.getK_no() + ",'scan_type':'"
								+ KDCommon.escapeJson(ls.getScan_type())+ "','scan_at':'"
								+ ls.getScan_at().toString() + "','site_id':'"
								+ KDCommon.escapeJson(ls.getSite_id()) + "','site_name':'"
								+ KDCommon.escapeJson(ls.getSite_name()) + "','bill_no':'"
								+ KDCommon.escapeJson(ls.getCc()) + "','piece':"
								+ ls.getPiece() + ",'weight': "
								+ ls.getWeight() + ",'class_type':'"
								+ KDCommon.escapeJson(ls.getClass_type()) + "','traffic_type':'"
								+ KDCommon.escapeJson(ls.getTraffic_type()) + "','cc_type':'"
								+ KDCommon.escapeJson(ls.getCc_type()) + "','goods_type':'"
								+ KDCommon.escapeJson(ls.getGoods_type()) + "','rec_man':'"
								+ KDCommon.escapeJson(ls.getRec_man()) + "','rec_at':'"
								+ ls.getRec_at().toString()+ "','rec_tag':"
								+ ls.getRec_tag() + ",'rem':'"
								+ KDCommon.escapeJson(ls.getRem()) + "','employee_id':'"
								+ KDCommon.escapeJson(ls.getEmployee_id()) + "','employee_name':'"
								+ KDCommon.escapeJson(ls.getEmployee_name()) + "','pre_next_site_id':'"
								+ KDCommon.escapeJson(ls.getPre_next_site_id()) + "','pre_next_site_name':'"
								+ KDCommon.escapeJson(ls.getPre_next_site_name()) + "','goods_payment':"
								+ ls.getGoods_payment() + ",'b_back':"
								+ ls.getB_back() + ",'dest_name':'"
								+ KDCommon.escapeJson(ls.getDest_name()) + "','sign_man':'"
								+ KDCommon.escapeJson(ls.getSign_man()) + "'}";
			scansUpdataJson = scansUpdataJson + scansjson + ",";
		}
		if (LocalScanslist.size() > 0)
		{
			// Removes the comma left after the last object; the empty case already returned above.
			scansUpdataJson = scansUpdataJson.substring(0, scansUpdataJson.length() - 1);
		}
		scansUpdataJson = scansUpdataJson + "]";
		// The final payload has the form {'uid':'…','status':'0','data':[…]}.
		final String udata = "{'uid':'" + KDCommon.escapeJson(uid) + "','status':'0'," + scansUpdataJson+ "}";
		
		try
		{
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			//透明
		  	Window window = queryDialog.getWindow();
		  	WindowManager.LayoutParams wl = window.getAttributes();
		  	wl.alpha = 0.8f;
		  	window.setAttributes(wl);
			
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					dialogMark = false;
				}
			});   
		  	
			queryDialog.show();//显示队话框
	       
			new Thread()
			{
			  public void run()
			  {
				  // Local rows are deleted only after uploadscans returns, and the success message
				  // is sent only after the delete.
				  scansDao.uploadscans(udata);
				  localDao.del(ids);
				  handler.sendEmptyMessage(msg_upload_successful);
				  queryDialog.dismiss();
			  }
			}.start();

		}
		
		catch (Exception e)
		{
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}//end 上传本地数据
	
	
  	/**
	 * 客服热线/销售热线弹出Dlg
	 * 
	 */
	private void dialogView(final String tel) {
		// The dialog uses the mask_dialog style and the tel_dialog layout, and the given number is
		// shown as its text.
		final Dialog dlg = new Dialog(this, R.style.mask_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tel_dialog, null);
		// The dialog is 90% of the screen width; for example, a 1080-pixel-wide display gives 972
		// pixels.
		dlg.setContentView(layout,new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));
		TextView dialog_news = (TextView) layout.findViewById(R.id.dialog_news);
		dialog_news.setText(tel);
		TextView queding = (TextView) layout.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dlg.dismiss();
			}
		});
		TextView quxiao = (TextView) layout.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}

		});
		dlg.show();
	}
	
}
