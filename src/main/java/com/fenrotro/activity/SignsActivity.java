/*
 * Records parcel sign-offs on the device and later uploads them in one batch. A waybill number is
 * typed or scanned through CaptureActivity and a signer name is entered. savesigns then stores a
 * LocalScans row on a worker thread. uploaddata reads back the local sign-off rows for this
 * employee, serialises them into one single-quoted JSON-style string, sends it and deletes the
 * sent rows. Both worker threads report back through handler, which resets the form via
 * initCtrlStatus, refreshes the pending count in the title and shows a toast.
 */
package com.fenrotro.activity;

import android.app.Activity;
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
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.LocalScans;
import com.kuaidiok.xinde88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SignsActivity extends TabBaseActivity {

	/**
	 * What values posted to handler by the save and upload worker threads; each one selects one
	 * toast in hintHandler.
	 */
	public static final int msg_save_successful = 0;
	public static final int msg_upload_successful = 1;

	public static final String SALES_HOTLINE = "000-00000001"; // 业务热线
	public static final String SERVICE_HOTLINE = "000-00000002"; // 服务热线

	/**
	 * Default display, kept so dialogView can size the hotline dialog to the screen width.
	 */
	private Display display;

	/**
	 * Employee details copied once in onCreate and written into each saved record and into the
	 * upload payload.
	 */
	private Integer k_no;
	private String uid;
	private String site_id;
	private String site_name;
	private String employee_id;
	private String employee_name;

	private String scan_title;

	private TextView topTitle;
	private EditText edtbill_no;
	private ImageView btncamera;

	private EditText edtsign_man;

	private Button btnsave;
	private Button btnupload;

	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;

	protected EmployeeInfo employee = null;
	/**
	 * Query filter shared by initCtrlStatus and uploaddata; each clears it and puts scan_type and
	 * rec_man before use, so earlier entries do not carry into the next query.
	 */
	private Map<String, Object> maplocal = null;
	
	/**
	 * 单击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// Routes taps from the save, upload, camera and service-hotline views registered in
		// onCreate.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnsave:
				savesigns();
				break;
			case R.id.btnupload:
				uploaddata();
				break;
			case R.id.btn_camera:
				scansBarcode();
				break;
			case R.id.serviceHotline:
				dialogView(SERVICE_HOTLINE);
			}	
		}
	};

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread; the worker threads post here instead of touching views themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_save_successful:
				initCtrlStatus();
				break;
			case msg_upload_successful:
				initCtrlStatus();
				break;
			}
			// Runs for every message after the reset above, so the toast appears once the form has
			// been cleared and recounted.
			hintHandler(msg);
		}
	};

	private boolean dialogMark = true;

	/**
	 * Resets the form after start-up, save or upload: it recounts the employee's local sign-off
	 * rows and shows them in the title, e.g. "Signs(3)" when three are pending. It then clears
	 * both fields and puts focus back on the waybill field for the next entry.
	 */
	private void initCtrlStatus() {
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_signs));
		maplocal.put("rec_man", employee_name);
		int localcount = 0;

		try {
			// A failed count is only logged, and the title then shows 0.
			localcount = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText(scan_title + "(" + localcount + ")");

		edtbill_no.setText("");
		edtsign_man.setText("");

		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	/**
	 * Order matters here: employee fields, views, DAOs and maplocal must all exist before
	 * initCtrlStatus, which reads each of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = this.getWindowManager();  
		display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		// 设置当前显示模式
		this.setContentView(R.layout.signs);

		//获得当前员工信息
		employee = getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();
		
		// Base text of the title; initCtrlStatus appends the pending count in brackets.
		scan_title = this.getResources().getString(R.string.tab_signs);
		
		edtbill_no = (EditText) this.findViewById(R.id.edtbill_no);	
		edtsign_man = (EditText) this.findViewById(R.id.edtsign_man);

		btnsave = (Button) this.findViewById(R.id.btnsave);
		btnsave.setOnClickListener(listener);
		btnupload = (Button) this.findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		btncamera = (ImageView) this.findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);
		findViewById(R.id.serviceHotline).setOnClickListener(listener);

		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);

		initCtrlStatus();
	}

	/* (non-Javadoc)
	 * 扫描结果只含字母数字则直接使用，否则截取";"之前部分；不含";"时清空单号
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Worked examples: "12345" passes the pattern unchanged; "AB-12;x" becomes "AB-12", which
        // is not checked against the pattern again; "AB-12" has no ';', so a toast appears and the
        // field is cleared. An empty result also matches, because the pattern allows zero
        // characters.
        switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");    // 账号   	
            boolean flag = true;
            
            if(!scanResult.matches("^[0-9a-zA-Z]*$")){
				int semicolonIndex = scanResult.indexOf(";");
				if(semicolonIndex > -1){
					scanResult = scanResult.substring(0, semicolonIndex);
				}else {
					flag = false;
					Toast.makeText(SignsActivity.this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
				}
			}
            
            // On success focus moves to the signer field, since the waybill is already filled.
            if(flag){
            	edtbill_no.setText(scanResult);
            	edtsign_man.setText("");
            	
            	edtsign_man.setFocusable(true);
            	edtsign_man.setFocusableInTouchMode(true);
    			edtsign_man.requestFocus();
    			edtsign_man.requestFocusFromTouch();
            }else {
            	edtbill_no.setText("");
            }
            break;
            
        case Activity.RESULT_CANCELED:
            // Empties the field and shows the scan-failed string as its hint.
            edtbill_no.setText("");
            edtbill_no.setHint(R.string.hint_scan_fail);
            break;
		}
    }
	
	/**
	 * Prepares a value for the single-quoted payload strings. Backslashes are doubled first so
	 * that the backslashes added by the later replacements are not doubled again; for example a'b
	 * becomes a\'b and a line break becomes \n. A null value comes back as null, which string
	 * concatenation then writes as the text null.
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * Request code 0 is not checked in onActivityResult; only the result code decides what
	 * happens.
	 */
	private void scansBarcode() {
		Intent openCameraIntent = new Intent(SignsActivity.this,CaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
	}

	private void hintHandler(Message msg) {
		switch (msg.what) {
		case msg_save_successful:
			Toast.makeText(this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
			break;
		case msg_upload_successful:
			Toast.makeText(this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Validates the two fields, then builds a LocalScans row and saves it on a worker thread; that
	 * thread dismisses the dialog after posting msg_save_successful.
	 */
	private void savesigns() {
		String bill_no = edtbill_no.getText().toString();

		if (isEmpty(new String[] { bill_no })) {
			Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		String sign_man = edtsign_man.getText().toString();
		if (isEmpty(sign_man)) {
			Toast.makeText(this, R.string.b_must_input_sign_man, Toast.LENGTH_SHORT).show();
			return;
		}

		// Cancelling with Back hides the dialog and sets dialogMark; it does not stop the worker
		// thread started below.
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(this.getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);// 设置进度条是否明确
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false); //设置点击进度对话框外的区域对话框不消失
		Window dialogWindow = queryDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();	
		// Makes the dialog window 80% opaque.
		lp.alpha = (float) 0.8;
		dialogWindow.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		queryDialog.show();

		try {
			final LocalScans scans = new LocalScans();
			// A random UUID without its hyphens (32 hex characters), used as the row key and later
			// collected into ids for deletion after upload.
			scans.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			scans.setK_no(k_no);
			scans.setScan_type(this.getResources().getString(R.string.scan_type_signs));
			Date curDate = new Date();			
			// scan_at and rec_at are built from the same Date, so both hold the same instant.
			scans.setScan_at(new Timestamp(curDate.getTime()));
			scans.setSite_id(site_id);
			scans.setSite_name(site_name);
			scans.setCc(bill_no);
			// Fields this screen does not collect get zero or empty values; only the waybill,
			// signer, site and employee fields carry input.
			scans.setPiece(0);
			scans.setWeight(0.0);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			scans.setRec_man(employee_name);
			scans.setRec_at(new Timestamp(curDate.getTime()));
			scans.setRec_tag(3);
			scans.setRem("");
			scans.setEmployee_id(employee_id);
			scans.setEmployee_name(employee_name);
			scans.setPre_next_site_id("");
			scans.setPre_next_site_name("");
			scans.setGoods_payment(0.0);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man(sign_man);

			// Runs add off the UI thread; the message is posted only after add returns, so the
			// count shown by initCtrlStatus includes the new row.
			new Thread() {
				@Override
				public void run() {
					localDao.add(scans);
					handler.sendEmptyMessage(msg_save_successful);	
					queryDialog.dismiss();					
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), 	Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the local sign-off rows for this employee, serialises them and uploads them on a
	 * worker thread; the fetched ids are deleted locally after the upload call returns.
	 */
	private void uploaddata() {
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_signs));
		maplocal.put("rec_man", employee_name);

		List<LocalScans> scans = null;

		try {
			scans = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// With nothing pending the method stops here, so no empty batch is sent and no dialog
		// appears.
		if (scans.size() == 0) {
			Toast.makeText(SignsActivity.this,
					R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// ids is filled in the same order as the records, so it names exactly the rows put into
		// this payload.
		final String[] ids = new String[scans.size()];
		int i = -1;
		
		String sdata = "'data':[";

		for (LocalScans scan : scans) {
			i = i + 1;
			ids[i] = scan.getId();
			
			// Each record becomes one single-quoted object. Text fields go through escapeJson and
			// are wrapped in quotes, while k_no, piece, weight, rec_tag, goods_payment and b_back
			// are written bare. The cc field is sent under the key bill_no.
			String tmp = "{" 
					+ "'id':" + "'"	+ escapeJson(scan.getId()) + "'"
					+ "," + "'k_no':" + scan.getK_no()
					+ "," + "'scan_type':" + "'" + escapeJson(scan.getScan_type()) + "'"
					+ "," + "'scan_at':" + "'" + scan.getScan_at().toString() + "'"
					+ "," + "'site_id':" +  "'" + escapeJson(scan.getSite_id()) + "'"
					+ "," + "'site_name':" + "'" + escapeJson(scan.getSite_name()) + "'"
					+ "," + "'bill_no':" + "'" + escapeJson(scan.getCc()) + "'"
					+ "," + "'piece':" + scan.getPiece()
					+ "," + "'weight': " + scan.getWeight()
					+ "," + "'class_type':" + "'" + escapeJson(scan.getClass_type()) + "'"
					+ "," + "'traffic_type':" + "'"	+ escapeJson(scan.getTraffic_type()) + "'"
					+ "," + "'cc_type':" + "'" + escapeJson(scan.getCc_type()) + "'" 
					+ "," + "'goods_type':" + "'" + escapeJson(scan.getGoods_type()) + "'"
					+ "," + "'rec_man':" + "'" + escapeJson(scan.getRec_man()) + "'"
					+ "," + "'rec_at':" + "'" + scan.getRec_at().toString() + "'"
					+ "," + "'rec_tag':" + scan.getRec_tag()
					+ "," + "'rem':" + "'" + escapeJson(scan.getRem()) + "'"
					+ "," + "'employee_id':" + "'" + escapeJson(scan.getEmployee_id()) + "'"
					+ "," + "'employee_name':" + "'" + escapeJson(scan.getEmployee_name()) + "'"
					+ "," + "'pre_next_site_id':" + "'" + escapeJson(scan.getPre_next_site_id()) + "'"
					+ "," + "'pre_next_site_name':" + "'" + escapeJson(scan.getPre_next_site_name()) + "'"
					+ "," + "'goods_payment':" + scan.getGoods_payment()
					+ "," + "'b_back':" + scan.getB_back()
					+ "," + "'dest_name':" + "'" + escapeJson(scan.getDest_name()) + "'"
					+ "," + "'sign_man':" + "'" + escapeJson(scan.getSign_man()) + "'"
					+ "}";
			sdata = sdata + tmp + ",";
		}

		if (scans.size() > 0) {
			// Strips the comma left after the last object: two records give "'data':[{...},{...},"
			// and then "'data':[{...},{...}]".
			sdata = sdata.substring(0, sdata.length() - 1);
		}
		sdata = sdata + "]";

		// The final payload wraps the array with the user id and a fixed status of '0', e.g.
		// {'uid':'…','status':'0','data':[…]}.
		final String udata = "{" + "'uid':" + "'" + escapeJson(uid) + "'," + "'status':" + "'0',"	+ sdata + "}";
		
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);// 设置进度条是否明确
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false); //设置点击进度对话框外的区域对话框不消失
			Window dialogWindow = queryDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();	
			lp.alpha = (float) 0.8;
			dialogWindow.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();	
			// uploadscans runs first and del only after it returns, so the local rows are removed
			// once the upload call has come back; if either call throws, the thread ends before
			// the success message is posted.
			new Thread() {
				@Override
				public void run() {
					scansDao.uploadscans(udata);				
					localDao.del(ids);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();				
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), 	Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * telephone
	 * 
	 */
	private void dialogView(final String tel) {
		// 加载dialog布局
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		// Builds the hotline dialog from tel_dialog at 90% of the screen width, e.g. 972 px on a
		// 1080 px display, and shows the number passed in.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tel_dialog, null);
		// 定义宽度为窗口宽度的90% 
		dialog.setContentView(layout , new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));

		TextView news = (TextView) layout.findViewById(R.id.dialog_news);
		news.setText(tel);
		TextView queding = (TextView) layout.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call. The dialog closes after the dialer is started.
				Intent call = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + tel));
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call); 
				dialog.dismiss();
			}
		});
		// The other button only closes the dialog.
		TextView quxiao = (TextView) layout.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
