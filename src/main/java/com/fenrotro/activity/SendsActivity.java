/*
 * Records "sends" scans of waybill numbers into a local store and later pushes the stored batch to
 * the server. onCreate reads the logged-in employee's company number, uid, site and name into
 * fields and binds views. A single click listener sends taps to scanning, next-site lookup, save,
 * upload and the hotline dialog. savedata and uploaddata do their database and network work on
 * background threads and report back through the handler, which resets the form through
 * initCtrlStatus and shows a toast. maplocal is the shared query filter (scan type plus recording
 * employee) for both the title counter and the upload query, so each user clears and refills it
 * first.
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
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.city.LookupCoDlg;
import com.kuaidiok.xinde88.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SendsActivity extends BaseActivity {
	public static final String SALES_HOTLINE = "010-55501234";
	public static final String SERVICE_HOTLINE = "010-55505678";

	protected EmployeeInfo employee = null;
	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;
	private InvokeDao invokeDao = null;
	private LocalSitesDao siteDao = null;

	private Integer k_no;
	private String employee_id;
	private String employee_name;
	private String uid;
	private String scan_title;
	private String site_id;
	private String site_name;
	private String def_pre_next_site_name;
	/**
	 * Shared filter map: initCtrlStatus and uploaddata each clear and refill it, so its content
	 * only lasts until the next call to either one.
	 */
	private Map<String, Object> maplocal = null;

	/**
	 * Message codes posted from the worker threads. Both handler and hintHandler switch on these
	 * values.
	 */
	public static final int msg_save_successful = 0;
	public static final int msg_upload_successful = 1;
	private Display display;
	private TextView topLeftBtn;
	private TextView topRightBtn;
	private TextView topTitle;
	private EditText edtbill_no;

	private EditText edtpre_next_site_name;
	private ImageView btncamera;
	private ImageView img_pre_next_site_name;
	private Button btnsave;
	private Button btnupload;

	/**
	 * One listener serves every clickable view registered in onCreate. It dispatches on the view
	 * id, and a click on any id not listed here does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				onBackPressed();
				break;
			case R.id.btnsave:
				savedata();
				break;
			case R.id.btnupload:
				uploaddata();
				break;
			case R.id.btn_camera:
				scansBarcode();
				break;
			case R.id.img_pre_next_site_name:
				selectpre_next_site_name();
				break;
			case R.id.serviceHotline:
				dialogView(SERVICE_HOTLINE);
				break;
			}
		}
	};

	private boolean dialogMark = true;
	/**
	 * Created on the UI thread, so messages from the save and upload threads are handled on that
	 * thread, where views may be touched. Both codes reset the form and recount the pending
	 * records before hintHandler shows the matching toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_save_successful:
				initCtrlStatus();
				break;
			case msg_upload_successful:
				initCtrlStatus();
				break;
			}

			hintHandler(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		setContentView(R.layout.sends);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		// The employee is dereferenced at once, so getEmployeeInfo must return a non-null object
		// here. Its company number and uid are used later for site lookups, the download button
		// and the upload payload.
		employee = getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();

		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();
		scan_title = getResources().getString(R.string.tab_sends);

		edtbill_no = (EditText) findViewById(R.id.edtbill_no);
		edtpre_next_site_name = (EditText) findViewById(R.id.edtpre_next_site_name);


		btnsave = (Button) findViewById(R.id.btnsave);
		btnsave.setOnClickListener(listener);

		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);

		btncamera = (ImageView) findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);
		findViewById(R.id.serviceHotline).setOnClickListener(listener);

		img_pre_next_site_name = (ImageView) findViewById(R.id.img_pre_next_site_name);
		img_pre_next_site_name.setOnClickListener(listener);

		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);
		siteDao = new LocalSitesDao(this);

		// Set only here, so every reset and every accepted scan leave the next-site field empty.
		def_pre_next_site_name = "";
		// Must run after localDao and maplocal are created above, because it counts pending
		// records through them.
		initCtrlStatus();

		topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setBackgroundResource(R.drawable.download_selector);

		invokeDao = GetInvokeDao();
		// The download button's state is prepared through the shared InvokeDao, keyed by this
		// company number and uid.
		invokeDao.InitDownloadVarStatus(this, k_no, uid, topRightBtn);
		invokeDao.initDownloadCtrlstatus(topRightBtn);
	}

	/**
	 * Readies the form for the next waybill. The title shows the tab text followed by the number
	 * of stored sends records for this employee, for example "(3)" after three saves. If counting
	 * throws, the count stays 0. Then it clears the bill number and refills the next-site field
	 * from the default.
	 */
	private void initCtrlStatus() {
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_sends));
		maplocal.put("rec_man", employee_name);
		int icount = 0;
		try {
			icount = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(scan_title + "(" + icount + ")");

		edtbill_no.setText("");
		edtpre_next_site_name.setText(def_pre_next_site_name);
		// Focus returns to the bill number so the next entry goes straight there.
		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is examined; the request code set in scansBarcode is not checked.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			boolean bscanreault = false;
			// Purely alphanumeric text is taken as is. Any other text is accepted only if it
			// contains ';'. For example, "AB123" is kept, and "AB123;x" is cut to "AB123".
			// "AB-123" has no ';', so it gets the wrong-number toast and the field is cleared.
			if (scanResult.matches("^[0-9a-zA-Z]*$")) {
				bscanreault = true;
			} else {
				// codes like "billno;extra" keep only the part before ';'
				int iindex = scanResult.indexOf(";");
				if (iindex > -1) {
					scanResult = scanResult.substring(0, iindex);
					bscanreault = true;
				} else {
					Toast.makeText(this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
				}
			}
			if (bscanreault) {
				edtbill_no.setText(scanResult);
				// An accepted scan also resets the next-site field to its default.
				edtpre_next_site_name.setText(def_pre_next_site_name);
			} else {
				edtbill_no.setText("");
			}
			break;
		case RESULT_CANCELED:
			// A cancelled scan clears the number and swaps in the scan-failure hint.
			edtbill_no.setText("");
			edtbill_no.setHint(R.string.hint_scan_fail);
			break;
		}
	}

	private void selectpre_next_site_name() {
		String sselect = edtpre_next_site_name.getText().toString();
		// The lookup dialog is given the field itself, the company number, the display and the
		// current text as the starting selection.
		new LookupCoDlg(this, siteDao, k_no, edtpre_next_site_name, display, sselect);
	}

	private void scansBarcode() {
		Intent openCameraIntent = new Intent(SendsActivity.this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);

	}

	/**
	 * Returns the "id" field of the site whose name matches, within the current company number. If
	 * the lookup throws, it returns the empty string; otherwise it returns whatever the DAO
	 * yields.
	 */
	private String findSiteInfoid(String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k_no", k_no);
		map.put("name", name);
		map.put("field_name", "id");
		String ssite_id = "";
		try {
			ssite_id = siteDao.findInfoObjId(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssite_id;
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
	 * Requires a non-empty bill number and next-site name, each rejected with its own toast. It
	 * builds the record on the UI thread and inserts it on a worker thread behind a progress
	 * dialog. The next-site id comes from findSiteInfoid and can be empty.
	 */
	private void savedata() {
		String sbill_no = edtbill_no.getText().toString();
		if (isEmpty(sbill_no)) {
			Toast.makeText(SendsActivity.this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		String spre_next_site_name = edtpre_next_site_name.getText().toString();
		if (isEmpty(spre_next_site_name)) {
			Toast.makeText(SendsActivity.this, R.string.b_must_input_pre_site_name, Toast.LENGTH_SHORT).show();
			return;
		}
		String spre_next_site_id = findSiteInfoid(spre_next_site_name);

		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);

		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.alpha = 0.8f;
		window.setAttributes(attributes);

		// Cancelling only sets dialogMark to false; the insert thread started below keeps running.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		queryDialog.show();

		try {
			final LocalScans scans = new LocalScans();
			// A random UUID with hyphens removed, giving 32 hex characters, serves as the local
			// record id.
			scans.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			scans.setK_no(k_no);
			scans.setScan_type(getResources().getString(R.string.scan_type_sends));
			// A single Date feeds both scan_at and rec_at, so the two timestamps are identical.
			Date dcurrent = new Date();
			scans.setScan_at(new java.sql.Timestamp(dcurrent.getTime()));
			scans.setSite_id(site_id);
			scans.setSite_name(site_name);
			scans.setCc(sbill_no);
			scans.setPiece(0);
			scans.setWeight(0);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			// rec_man holds the current employee's name, and initCtrlStatus and uploaddata filter
			// on it. The record's own employee_id and employee_name stay empty.
			scans.setRec_man(employee_name);
			scans.setRec_at(new java.sql.Timestamp(dcurrent.getTime()));
			scans.setRec_tag(3);
			scans.setRem("");
			scans.setEmployee_id("");
			scans.setEmployee_name("");
			scans.setPre_next_site_id(spre_next_site_id);
			scans.setPre_next_site_name(spre_next_site_name);
			scans.setGoods_payment(0);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man("");

			// The database insert runs off the UI thread. Only after it returns is the success
			// message posted, so the recount in initCtrlStatus already includes the new record.
			new Thread() {
				public void run() {
					localDao.add(scans);
					handler.sendEmptyMessage(msg_save_successful);
					queryDialog.dismiss();
				}

			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads every stored sends record of this employee and serialises them into one payload. A
	 * worker thread then uploads the payload and deletes the sent ids locally. It returns early
	 * with a toast if the query throws or finds no records.
	 */
	private void uploaddata() {
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_sends));
		maplocal.put("rec_man", employee_name);
		List<LocalScans> lcourser = null;
		try {
			lcourser = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		if (lcourser.size() == 0) {
			Toast.makeText(SendsActivity.this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}

		// Holds the id of each record written into the payload. The worker deletes by exactly
		// these ids, so a record saved after this query is not removed.
		String[] arr_id = new String[lcourser.size()];

		// payload in the server's single-quoted JSON form
		int iwkey = -1;
		// String values pass through escapeJson. Numbers and the Timestamp.toString() values are
		// inserted without escaping.
		String sdata = "'data':[";
		for (LocalScans courser : lcourser) {
			iwkey++;
			arr_id[iwkey] = courser.getId();
			String smpldata = "";
			smpldata = "{";
			smpldata += "'id':'" + KDCommon.escapeJson(courser.getId()) + "'";
			smpldata += ",'k_no':" + courser.getK_no();
			smpldata += ",'scan_type':'" + KDCommon.escapeJson(courser.getScan_type()) + "'";
			smpldata += ",'scan_at':'" + courser.getScan_at().toString() + "'";
			smpldata += ",'site_id':'" + KDCommon.escapeJson(courser.getSite_id()) + "'";
			smpldata += ",'site_name':'" + KDCommon.escapeJson(courser.getSite_name()) + "'";
			smpldata += ",'bill_no':'" + KDCommon.escapeJson(courser.getCc()) + "'";
			smpldata += ",'piece':" + courser.getPiece();
			smpldata += ",'weight': " + courser.getWeight();
			smpldata += ",'class_type':'" + KDCommon.escapeJson(courser.getClass_type()) + "'";
			smpldata += ",'traffic_type':'" + KDCommon.escapeJson(courser.getTraffic_type()) + "'";
			smpldata += ",'cc_type':'" + KDCommon.escapeJson(courser.getCc_type()) + "'";
			smpldata += ",'goods_type':'" + KDCommon.escapeJson(courser.getGoods_type()) + "'";
			smpldata += ",'rec_man':'" + KDCommon.escapeJson(courser.getRec_man()) + "'";
			smpldata += ",'rec_at':'" + courser.getRec_at().toString() + "'";
			smpldata += ",'rec_tag':" + courser.getRec_tag();
			smpldata += ",'rem':'" + KDCommon.escapeJson(courser.getRem()) + "'";
			smpldata += ",'employee_id':'" + KDCommon.escapeJson(courser.getEmployee_id()) + "'";
			smpldata += ",'employee_name':'" + KDCommon.escapeJson(courser.getEmployee_name()) + "'";

			smpldata += ",'pre_next_site_id':'" + KDCommon.escapeJson(courser.getPre_next_site_id()) + "'";
			smpldata += ",'pre_next_site_name':'" + KDCommon.escapeJson(courser.getPre_next_site_name()) + "'";
			smpldata += ",'goods_payment':" + courser.getGoods_payment();
			smpldata += ",'b_back':" + courser.getB_back();
			smpldata += ",'dest_name':'" + KDCommon.escapeJson(courser.getDest_name()) + "'";
			smpldata += ",'sign_man':'" + KDCommon.escapeJson(courser.getSign_man()) + "'";
			smpldata += "}";

			// Every object gets a trailing comma; the last one is cut off below.
			sdata = sdata + smpldata + ",";
		}

		String s_ultimate_data = "";
		s_ultimate_data = sdata;
		// The empty case already returned above, so this always holds here. It drops the final
		// comma, turning "'data':[{..},{..}," into "'data':[{..},{..}" before the closing "]" is
		// added.
		if (lcourser.size() > 0) {
			int iendpos = s_ultimate_data.length();
			s_ultimate_data = s_ultimate_data.substring(0, iendpos - 1);
		}
		s_ultimate_data += "]";
		// Resulting shape: {'uid':'…','status':'0','data':[…]}, with uid escaped in the same way
		// as the string fields.
		final String udata = "{'uid':'" + KDCommon.escapeJson(uid) + "'," + "'status':'0'," + s_ultimate_data + "}";
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);

			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.alpha = 0.8f;
			window.setAttributes(attributes);

			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			// Upload, local delete and the success message run in that order on this thread, and
			// the dialog is dismissed last.
			new Thread() {
				public void run() {
					scansDao.uploadscans(udata);
					localDao.del(arr_id);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();
				}

			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the given number in a masked dialog. Confirming opens the dialler with a "tel:" URI
	 * for that number; cancelling just closes the dialog.
	 */
	private void dialogView(final String tel) {

		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tel_dialog, null);
		// The content width is 90% of the display width, e.g. 648 px on a 720 px wide screen.
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (0.9 * display.getWidth()), LinearLayout.LayoutParams.MATCH_PARENT));

		TextView title = (TextView) layout.findViewById(R.id.dialog_news);
		title.setText(tel);
		((TextView) layout.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				dialog.dismiss();
			}
		});
		((TextView) layout.findViewById(R.id.quxiao)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
