/*
 * Sends a password-recovery request for a user name and shows the server's reply as a toast.
 * initData wires the back and commit buttons to one listener, getData prefills the name from
 * g_uname, and CommitData checks the name, builds the request and calls KhanDao.backUserPwd on a
 * worker thread. That thread stores resultDesc and posts msg_commit_successful. The handler shows
 * the reply and closes the screen only on success, so after a failure the user can correct the
 * name and try again.
 */
package com.fenrotro.activity.logon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

/**
 * 找回密码：按用户名提交（phoneGCommitPwdEmail），服务器把密码发到注册邮箱，界面显示服务器的答复。
 * 由登录界面打开，用户名来自 g_uname。
 */
public class BackPwdActivity extends BaseActivity {

	/**
	 * The only message code, sent once per submit.
	 */
	private static final int msg_commit_successful = 1;

	private EditText edtuname;
	private KhanDao khanDao;
	private ResultDesc resultDesc;

	/**
	 * Shared by the back button and the commit button, which are told apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.btnCommit:
				CommitData();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_commit_successful:
				Toast.makeText(BackPwdActivity.this, resultDesc.getDesc(), Toast.LENGTH_LONG).show();
				// On failure the screen stays open and the typed name is kept.
				if (resultDesc.isSuccess()) {
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void initData() {
		setContentView(R.layout.back_pwd);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.forgotPassword);
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);

		edtuname = (EditText) findViewById(R.id.et_name);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
	}

	@Override
	protected void getData() {
		khanDao = new KhanDao(this);
		edtuname.setText(fbundle.getString("g_uname"));
	}

	@Override
	protected void CommitData() {
		// Trimmed, so a name made only of spaces counts as empty.
		String uname = edtuname.getText().toString().trim();
		if (isEmpty(uname)) {
			Toast.makeText(this, R.string.hintUserName, Toast.LENGTH_SHORT).show();
			return;
		}
		hideInputMethod(this);
		// 未登录，公司编号取自 app_kno，与登录界面的忘记密码相同
		String k_no = getResources().getString(R.string.app_kno);
		// The user name goes through KDCommon.escapeJson before being placed inside single quotes;
		// kno is inserted as it is read from resources.
		final String udata = "{'kno':'" + k_no + "','uname':'" + KDCommon.escapeJson(uname) + "'}";

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.forgotPassword);
		progressDialog.setMessage(getString(R.string.tle_submit_wait));
		progressDialog.setIndeterminate(false);
		// Not cancelable: the user waits for the reply before doing anything else.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				resultDesc = khanDao.backUserPwd(udata);
				// The dialog is dismissed before the message is posted, so it is gone by the time
				// the toast appears.
				progressDialog.dismiss();
				handler.sendEmptyMessage(msg_commit_successful);
			};
		}.start();
	}
}
