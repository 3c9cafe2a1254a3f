/*
 * Changes the logged-in user's password. updatedata validates the three fields, shows a cancelable
 * wait dialog and sends the old and new password to MgrUInfoDao.updatePassword on a worker thread.
 * The worker stores the reply in result and posts UPDATA_DATA. The handler then either saves
 * new_upwd on the inherited employee and closes the screen, or shows the server's message.
 * dialogMark, new_upwd and result are shared between the click, the worker and the handler.
 */
package com.fenrotro.activity.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

/**
 * 密码管理：输入原密码、新密码及确认密码，提交 phoneUMgrUPwd 修改登录密码
 */
public class ListUserPwdActivity extends BaseActivity {
	/**
	 * Message code the worker posts once the password request has returned.
	 */
	public static final int UPDATA_DATA = 2;

	/**
	 * Static; updatedata uses the instance that getData creates.
	 */
	private static MgrUInfoDao mgruinfoDao;

	private EditText edt_old_pwd, edt_new_pwd, edt_new_pwd2;

	private ResultDesc result;

	/** 提交中的新密码，修改成功后记入登录用户 */
	private String new_upwd;

	/**
	 * Cleared when the user cancels the wait dialog; the handler then drops that result and sets
	 * it back.
	 */
	private boolean dialogMark = true;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int btn_ctrl = v.getId();
			if (btn_ctrl == R.id.topLeftBtn) {
				ListUserPwdActivity.this.setResult(RESULT_CANCELED);
				ListUserPwdActivity.this.finish();
			} else if (btn_ctrl == R.id.btnCommit) {
				updatedata();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_DATA:
				if (!dialogMark) {
					dialogMark = true;
					break;
				}
				// 原密码错误等失败情况显示服务器返回的信息
				if (result.isSuccess()) {
					employee.setUpwd(new_upwd);
					Toast.makeText(ListUserPwdActivity.this,
							R.string.hint_pwd_successful, Toast.LENGTH_SHORT)
							.show();
					ListUserPwdActivity.this.finish();
				} else {
					Toast.makeText(ListUserPwdActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * 初始化界面
	 */
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_user_pwd);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.modify_pwd);

		edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		edt_new_pwd2 = (EditText) findViewById(R.id.edt_new_pwd2);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
	}

	@Override
	protected void getData() {
		super.getData();
		mgruinfoDao = new MgrUInfoDao(this);
	}

	private void updatedata() {
		String old_pwd = edt_old_pwd.getText().toString();
		if (isEmpty(old_pwd)) {
			Toast.makeText(this, R.string.hintPassword, Toast.LENGTH_SHORT).show();
			return;
		}
		// 新密码须为 6-12 位，与注册时的规则相同
		String new_pwd = edt_new_pwd.getText().toString();
		// The length bounds are inclusive: a 5-character password is rejected, 6 and 12 characters
		// are accepted, and 13 is rejected.
		if (isEmpty(new_pwd) || new_pwd.length() < 6 || new_pwd.length() > 12) {
			Toast.makeText(this, R.string.hintPwd, Toast.LENGTH_SHORT).show();
			return;
		}
		String new_pwd2 = edt_new_pwd2.getText().toString();
		if (isEmpty(new_pwd2)) {
			Toast.makeText(this, R.string.againInputPwd, Toast.LENGTH_SHORT).show();
			return;
		}
		// Compared only after both fields are known to be non-empty, so a blank confirmation shows
		// the again-input toast, not the mismatch one.
		if (!new_pwd.equals(new_pwd2)) {
			Toast.makeText(this, R.string.hintPwd2, Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_submit_wait));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);

		// Cancelling only marks the coming result to be ignored; the request already sent is not
		// stopped.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		progressDialog.show();
		// Saved before the worker starts, so the handler applies the value that was submitted even
		// if the fields are edited meanwhile.
		new_upwd = new_pwd;
		// 密码按登录时的写法转义（\ 与 '），使新密码与登录所发的值一致
		String s_data = "'upwd':'" + quoteValue(old_pwd) + "','new_upwd':'"
				+ quoteValue(new_pwd) + "'";
		// The payload has the form {<uparam_base>,'upwd':'…','new_upwd':'…'}, with single-quoted
		// values.
		final String udata_info = "{" + uparam_base + "," + s_data + "}";
		new Thread() {
			public void run() {
				result = mgruinfoDao.updatePassword(udata_info);
				handler.sendEmptyMessage(UPDATA_DATA);
				// Dismissed only after the message is posted; if the user already cancelled, the
				// handler drops this result.
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Backslashes are doubled before quotes are escaped, because in the other order the backslash
	 * added before each quote would itself be doubled. Example: a'b\c becomes a\'b\\c.
	 */
	private static String quoteValue(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
