/*
 * Sends a feedback message with an optional phone number. The upload button builds a single-quoted
 * JSON-style payload holding the user id, k_no, phone and content, and SuggestDao.uploaddata sends
 * it on a worker thread. That thread posts msg_upload_successful to handler, which resets the form
 * through initCtrlStatus and shows a toast.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.SuggestDao;
import com.kuaidiok.xinde88.R;

public class SuggestActivity extends BaseActivity {

	public static final int msg_upload_successful = 1;

	private Integer k_no;
	private String uid;
	/**
	 * Phone number restored by each reset; it starts empty and takes the entered number on each
	 * upload, so the field keeps that number after a successful send.
	 */
	private String def_phone_no;
	private String scan_title;

	private TextView topTitle;
	private TextView topLeftBtn;
	
	private EditText edtphone;

	private EditText edtfeeback;

	private Button btnupload;

	private SuggestDao suggestDao = null;

	protected EmployeeInfo employee = null;

	/**
	 * 单击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				onBackPressed();
				break;
			case R.id.btnupload:
				uploaddata();
				break;
			}
		}
	};

	/**
	 * Created on the main thread, so the reset and the toast run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_upload_successful:
				initCtrlStatus();
				break;
			}
			hintHandler(msg);
		}
	};

	private boolean dialogMark = true;

	/**
	 * Clears only the feedback text; the phone field is refilled from def_phone_no and gets focus.
	 */
	private void initCtrlStatus() {
		topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText(scan_title);

		edtphone.setText(def_phone_no);
		edtfeeback.setText("");

		edtphone.setFocusable(true);
		edtphone.setFocusableInTouchMode(true);
		edtphone.requestFocus();
		edtphone.requestFocusFromTouch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前显示模式
		this.setContentView(R.layout.suggest);

		topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		
		// 获得当前员工信息
		employee = getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();

		scan_title = this.getResources().getString(R.string.tab_suggest);

		edtphone = (EditText) this.findViewById(R.id.edtphone);
		edtfeeback = (EditText) this.findViewById(R.id.edtfeeback);

		btnupload = (Button) this.findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);

		suggestDao = new SuggestDao(this);

		// Must be set before initCtrlStatus, which copies it into the phone field.
		def_phone_no = "";
		initCtrlStatus();
	}

	/**
	 * Backslashes are doubled first so the escapes added afterwards stay single; quotes and line
	 * breaks are then escaped for the single-quoted payload, and null is returned unchanged.
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	private void hintHandler(Message msg) {
		switch (msg.what) {
		case msg_upload_successful:
			Toast.makeText(this, R.string.hint_suggest_successful, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	private void uploaddata() {
		def_phone_no = edtphone.getText().toString();
		String content = edtfeeback.getText().toString();

		// Only the content is required; an empty phone number is sent as ''.
		if (isEmpty(content)) {
			Toast.makeText(this, R.string.b_must_input_feeback, Toast.LENGTH_SHORT).show();
			return;
		}
		String data = "'data':" + "{" 
				+ "'phone_no':" + "'" + escapeJson(def_phone_no) + "'"
				+ "," + "'k_no':" + k_no
				+ "," + "'content':" + "'" + escapeJson(content) + "'}";
		// Example: phone 123, k_no 7 and content hi give
		// {'uid':'…','status':'0','data':{'phone_no':'123','k_no':7,'content':'hi'}}.
		final String udata = "{" + "'uid':" + "'" + escapeJson(uid) + "'," + "'status':" + "'0',"	+ data + "}";

		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);// 设置进度条是否明确
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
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
			// The upload runs off the UI thread; the message is posted after uploaddata returns,
			// and only then is the dialog dismissed.
			new Thread() {
				@Override
				public void run() {
					suggestDao.uploaddata(udata);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
