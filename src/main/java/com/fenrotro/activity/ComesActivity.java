/*
 * Records arrival scans one waybill at a time into the local LocalScans table, tagged with the
 * current employee as receiver and the typed depot stored in rem. The title shows how many such
 * records are waiting. Upload reads those same records by scan type and receiver, builds one
 * single-quoted JSON-style payload, sends it through ScansDao and then deletes exactly the
 * uploaded ids. Saving and uploading each run on a worker thread behind a wait dialog, and the
 * handler resets the form and refreshes the count when they finish. A camera button fills the
 * waybill field from a barcode scan, and a hotline row opens the dialer.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 到件扫描（接货）：逐单记录到本地（接货人 rec_man 为当前员工，货柜 depot_name 记在 rem），
 * 标题显示待上传数量，上传时把该员工的到件记录一次提交。
 */
public class ComesActivity extends BaseActivity {
	/**
	 * Passed to dialogView as the number for the dialer.
	 */
	public static final String SERVICE_HOTLINE = "010-55505678"; // 服务热线

	public static final int msg_save_successful = 0;
	public static final int msg_upload_successful = 1;

	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;
	/**
	 * Reused query filter; it is cleared and refilled before each count or fetch so that no old
	 * keys remain.
	 */
	private Map<String, Object> maplocal = null;

	private Integer k_no;
	private String uid;
	private String site_id;
	private String site_name;
	private String employee_id;
	private String employee_name;
	private String scan_title;

	private Display display;
	private TextView topLeftBtn;
	private TextView topTitle;
	private EditText edtbill_no;
	private EditText edtdepot_name;
	private ImageView btncamera;
	private Button btnsave;
	private Button btnupload;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				onBackPressed();
			} else if (id == R.id.btnsave) {
				savedata();
			} else if (id == R.id.btnupload) {
				uploaddata();
			} else if (id == R.id.btn_camera) {
				scansBarcode();
			} else if (id == R.id.serviceHotline) {
				dialogView(SERVICE_HOTLINE);
			}
		}
	};

	/**
	 * 保存、上传线程完成后回到主线程：重置表单、刷新标题数量，再提示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_save_successful:
				initCtrlStatus();
				Toast.makeText(ComesActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				break;
			case msg_upload_successful:
				initCtrlStatus();
				Toast.makeText(ComesActivity.this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		setContentView(R.layout.comes);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		// Reads the employee set in BaseActivity.onCreate, so this screen needs a logged-in user.
		k_no = employee.getKno();
		uid = employee.getUid();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();
		scan_title = getResources().getString(R.string.tab_comes);

		edtbill_no = (EditText) findViewById(R.id.edtbill_no);
		edtdepot_name = (EditText) findViewById(R.id.edtdepot_name);
		btnsave = (Button) findViewById(R.id.btnsave);
		btnsave.setOnClickListener(listener);
		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		btncamera = (ImageView) findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);
		findViewById(R.id.serviceHotline).setOnClickListener(listener);

		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);

		initCtrlStatus();
	}

	/**
	 * 标题显示该员工待上传的到件数量，清空运单号，货柜保留（同一货柜可连续接货），焦点回到运单号
	 */
	private void initCtrlStatus() {
		// Same filter as uploaddata, so the title count matches what an upload would send.
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_comes));
		maplocal.put("rec_man", employee_name);
		int icount = 0;
		try {
			icount = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		topTitle = (TextView) findViewById(R.id.topTitle);
		// For example, three waiting records show as scan_title followed by "(3)".
		topTitle.setText(scan_title + "(" + icount + ")");

		edtbill_no.setText("");
		// Focus goes back to the waybill field so the next scan or entry can start right away.
		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is used, so only the result code is checked.
		switch (resultCode) {
		case RESULT_OK:
			String scanResult = data.getExtras().getString("result");
			boolean flag = true;
			// 纯字母数字直接使用，否则取第一个";"之前的部分；没有";"则视为错误单号
			if (!scanResult.matches("^[0-9a-zA-Z]*$")) {
				int sign = scanResult.indexOf(";");
				if (sign > -1) {
					scanResult = scanResult.substring(0, sign);
				} else {
					flag = false;
					Toast.makeText(this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
				}
			}
			edtbill_no.setText(flag ? scanResult : "");
			break;
		case RESULT_CANCELED:
			// On cancel, the hint text is written into the waybill field itself.
			edtbill_no.setText(R.string.hint_scan_fail);
			break;
		}
	}

	private void scansBarcode() {
		Intent openCameraIntent = new Intent(ComesActivity.this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);
	}

	private void savedata() {
		String sbill_no = edtbill_no.getText().toString();
		if (isEmpty(sbill_no)) {
			Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}
		String sdepot_name = edtdepot_name.getText().toString();
		if (isEmpty(sdepot_name)) {
			Toast.makeText(this, R.string.b_must_input_depot_name, Toast.LENGTH_SHORT).show();
			return;
		}

		// The wait dialog opens here and the save thread dismisses it.
		showWait(R.string.login_wait);

		try {
			final LocalScans scans = new LocalScans();
			// A random UUID with dashes removed, giving 32 hex characters as the record id.
			scans.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			scans.setK_no(k_no);
			scans.setScan_type(getResources().getString(R.string.scan_type_comes));
			Date dcurrent = new Date();
			scans.setScan_at(new Timestamp(dcurrent.getTime()));
			scans.setSite_id(site_id);
			scans.setSite_name(site_name);
			scans.setCc(sbill_no);
			// Piece, weight, the type fields and the other values not entered on this screen are
			// set to zero or empty strings.
			scans.setPiece(0);
			scans.setWeight(0.0);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			// 接货人：当前员工，也是统计和上传的筛选条件
			scans.setRec_man(employee_name);
			scans.setRec_at(new Timestamp(dcurrent.getTime()));
			scans.setRec_tag(3);
			// 货柜记在 rem，上传时以 depot_name 发送
			scans.setRem(sdepot_name);
			scans.setEmployee_id(employee_id);
			scans.setEmployee_name(employee_name);
			scans.setPre_next_site_id("");
			scans.setPre_next_site_name("");
			scans.setGoods_payment(0.0);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man("");

			// The database insert runs off the main thread. The handler then resets the form and
			// recounts.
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
	 * 上传该员工的全部到件记录，成功后只删除已上传的这些记录
	 */
	private void uploaddata() {
		// Selects every arrival record whose receiver is this employee, the same set counted in
		// the title.
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_comes));
		maplocal.put("rec_man", employee_name);
		List<LocalScans> scans = null;
		try {
			scans = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only an empty list is reported; nothing is sent.
		if (scans.size() == 0) {
			Toast.makeText(this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}

		// ids follows the order of scans, so the delete after upload removes exactly these
		// records. Records saved during the upload are kept.
		final String[] ids = new String[scans.size()];
		int i = -1;
		String sdata = "'data':[";
		for (LocalScans scan : scans) {
			i++;
			ids[i] = scan.getId();
			// String fields pass through KDCommon.escapeJson and numbers are written raw.
			// Timestamps use Timestamp.toString, e.g. yyyy-mm-dd hh:mm:ss.f. The depot goes out
			// twice, as rem and as depot_name.
			String tmp = "{"
					+ "'id':'" + KDCommon.escapeJson(scan.getId()) + "'"
					+ ",'k_no':" + scan.getK_no()
					+ ",'scan_type':'" + KDCommon.escapeJson(scan.getScan_type()) + "'"
					+ ",'scan_at':'" + scan.getScan_at().toString() + "'"
					+ ",'site_id':'" + KDCommon.escapeJson(scan.getSite_id()) + "'"
					+ ",'site_name':'" + KDCommon.escapeJson(scan.getSite_name()) + "'"
					+ ",'bill_no':'" + KDCommon.escapeJson(scan.getCc()) + "'"
					+ ",'piece':" + scan.getPiece()
					+ ",'weight': " + scan.getWeight()
					+ ",'class_type':'" + KDCommon.escapeJson(scan.getClass_type()) + "'"
					+ ",'traffic_type':'" + KDCommon.escapeJson(scan.getTraffic_type()) + "'"
					+ ",'cc_type':'" + KDCommon.escapeJson(scan.getCc_type()) + "'"
					+ ",'goods_type':'" + KDCommon.escapeJson(scan.getGoods_type()) + "'"
					+ ",'rec_man':'" + KDCommon.escapeJson(scan.getRec_man()) + "'"
					+ ",'rec_at':'" + scan.getRec_at().toString() + "'"
					+ ",'rec_tag':" + scan.getRec_tag()
					+ ",'rem':'" + KDCommon.escapeJson(scan.getRem()) + "'"
					+ ",'employee_id':'" + KDCommon.escapeJson(scan.getEmployee_id()) + "'"
					+ ",'employee_name':'" + KDCommon.escapeJson(scan.getEmployee_name()) + "'"
					+ ",'pre_next_site_id':'" + KDCommon.escapeJson(scan.getPre_next_site_id()) + "'"
					+ ",'pre_next_site_name':'" + KDCommon.escapeJson(scan.getPre_next_site_name()) + "'"
					+ ",'goods_payment':" + scan.getGoods_payment()
					+ ",'b_back':" + scan.getB_back()
					+ ",'dest_name':'" + KDCommon.escapeJson(scan.getDest_name()) + "'"
					+ ",'sign_man':'" + KDCommon.escapeJson(scan.getSign_man()) + "'"
					// 接货用
					+ ",'depot_name':'" + KDCommon.escapeJson(scan.getRem()) + "'"
					+ "}";
			sdata = sdata + tmp + ",";
		}
		// Drops the trailing comma. For two records, "'data':[{..},{..}," becomes
		// "'data':[{..},{..}]". The empty check above ensures there is a comma to drop.
		sdata = sdata.substring(0, sdata.length() - 1) + "]";
		// The final payload reads {'uid':'..','status':'0','data':[...]}.
		final String udata = "{'uid':'" + KDCommon.escapeJson(uid) + "','status':'0'," + sdata + "}";

		try {
			showWait(R.string.hint_upload_wait);
			new Thread() {
				public void run() {
					// Uploads first, then deletes the local rows, then tells the handler, then
					// closes the wait dialog.
					scansDao.uploadscans(udata);
					localDao.del(ids);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 半透明等待框（保存、上传时）
	 */
	private void showWait(int msgId) {
		// Makes a new dialog on each call and stores it in queryDialog, which the worker threads
		// dismiss.
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(msgId));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.alpha = 0.8f;
		window.setAttributes(attributes);
		queryDialog.show();
	}

	/**
	 * 客服热线：确认后打开拨号界面
	 */
	private void dialogView(final String tel) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tel_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (0.9 * display.getWidth()),
				LinearLayout.LayoutParams.MATCH_PARENT));
		TextView title = (TextView) layout.findViewById(R.id.dialog_news);
		title.setText(tel);
		((TextView) layout.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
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
