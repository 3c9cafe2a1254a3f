/*
 * Loads the user's account record, lets the user edit the email address and whether to accept
 * email, then saves it. initData sets the layout and buttons, and getData finds the form fields,
 * which needs that layout to be set first. queryData fetches the record on a worker thread behind
 * a cancellable progress dialog. The Commit button calls updatedata, which resends the stored
 * record's other fields along with the form's two values. Both worker threads store the reply in
 * result and post GET_DATA or UPDATA_DATA to the handler, which applies it on the UI thread.
 */
package com.fenrotro.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

/**
 * 用户信息编辑
 * 
 */
public class ListUserInfoActivity extends BaseActivity {
	/**
	 * Message codes the worker threads post to the handler to say which kind of reply is in
	 * result.
	 */
	public static final int GET_DATA = 1;
	public static final int UPDATA_DATA = 2;
	/**
	 * Static, so it is shared by all instances and replaced on each getData call.
	 */
	private static MgrUInfoDao mgruinfoDao;

	private EditText edtacc_email;

	private RadioButton ra_b_accept, ra_b_unaccept;

	AlertDialog mLoading;

	private ResultDesc result;

	/**
	 * The record from the last load; updatedata takes the fields not shown on the form from it.
	 */
	private EmployeeInfo userObj = null;

	protected EmployeeInfo employee = null;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// The radio buttons also use this listener, but their ids match neither branch, so
			// their clicks do nothing here.
			int btn_ctrl = v.getId();
			if (btn_ctrl == R.id.topLeftBtn) {
				ListUserInfoActivity.this.setResult(RESULT_CANCELED);
				ListUserInfoActivity.this.finish();
			} else if (btn_ctrl == R.id.btnCommit) {
				updatedata();
			}
		}
	};

	/**
	 * Cleared by either progress dialog's cancel listener; GET_DATA then skips one reply and sets
	 * it back to true.
	 */
	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				// Example: the user cancels loading and the flag is false, so the reply is
				// ignored, userObj stays null and the form keeps its defaults.
				if (dialogMark) {
					if (result.isSuccess()) {
						userObj = (EmployeeInfo) result.getData();
						edtacc_email.setText(userObj.getEmail());
						// A B_email of "1" checks accept; any other value, including null, checks
						// unaccept.
						if ("1".equals(userObj.getB_email())) {
							ra_b_accept.setChecked(true);
						} else {
							ra_b_unaccept.setChecked(true);
						}

					} else {
						// An empty record stands in after a failed load, so a later Commit goes on
						// to save instead of loading again.
						userObj = new EmployeeInfo();
						Toast.makeText(ListUserInfoActivity.this,
								result.getDesc(), Toast.LENGTH_SHORT).show();
					}
				} else {
					dialogMark = true;
				}
				break;
			// This case does not check dialogMark, so the reply is applied even when the save
			// dialog was cancelled.
			case UPDATA_DATA:
				// Shows the saved message and closes the screen once the update succeeds; a failure
				// shows its message and the screen stays.
				if (!result.isSuccess()) {
					Toast.makeText(ListUserInfoActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(ListUserInfoActivity.this,
						R.string.hint_save_successful, Toast.LENGTH_SHORT)
						.show();
				ListUserInfoActivity.this.finish();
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
		// getData's findViewById calls search this layout, so this has to run before getData.
		setContentView(R.layout.list_userinfo);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.more_userinfo);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
	}

	@Override
	protected void getData() {
		super.getData();
		mgruinfoDao = new MgrUInfoDao(this);

		edtacc_email = (EditText) findViewById(R.id.edtacc_email);

		ra_b_accept = (RadioButton) findViewById(R.id.ra_b_accept);
		ra_b_unaccept = (RadioButton) findViewById(R.id.ra_b_unaccept);
		ra_b_accept.setOnClickListener(listener);
		ra_b_unaccept.setOnClickListener(listener);
		// Unaccept stays the default until a loaded record says otherwise.
		ra_b_unaccept.setChecked(true);
	}

	/**
	 * 查询用户信息
	 */
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		progressDialog.show();
		// The request body is uparam_base wrapped in braces, with no other fields.
		String udata = "{" + uparam_base + "}";
		new Thread() {
			public void run() {
				// Runs off the UI thread; the handler reads result only after GET_DATA is posted.
				result = mgruinfoDao.getuinfo(udata);
				handler.sendEmptyMessage(GET_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updatedata() {
		// Phone, contact, address and post code are resent from the loaded record. Only email and
		// the email flag come from the form. Without a record (its load was cancelled) it is
		// loaded first.
		if (userObj == null) {
			queryData();
			return;
		}
		// These four values come from the stored record, so they are sent back unchanged.
		final String uphone = userObj.getUphone();
		final String linkman = userObj.getLinkman();
		final String address = userObj.getAddress();
		final String post_code = userObj.getPost_code();

		String sacc_email = edtacc_email.getText().toString();
		// Example: with unaccept checked this gives "0", and with accept checked it gives "1".
		String b_email = ra_b_unaccept.isChecked() ? "0" : "1";

		// An empty linkman in the loaded record stops the save here with a toast, before any
		// dialog or thread starts.
		if ("".equals(linkman)) {
			Toast.makeText(this, R.string.b_must_input_acc_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		progressDialog.show();
		// Builds single-quoted pairs such as 'phone':'…','linkman':'…', the values escaped. nation
		// and city are always sent empty.
		String s_data = "'phone':'" + KDCommon.escapeJson(uphone) + "','linkman':'" + KDCommon.escapeJson(linkman)
				+ "','address':'" + KDCommon.escapeJson(address)
				+ "','nation':'','city':'','post_code':'" + KDCommon.escapeJson(post_code)
				+ "','email':'" + KDCommon.escapeJson(sacc_email) + "','b_email':'" + b_email + "'";
		// Unlike queryData, a comma separates uparam_base from the pairs, and both sit inside one
		// pair of braces.
		String udata_info = "{" + uparam_base + "," + s_data + "}";
		new Thread() {
			public void run() {
				result = mgruinfoDao.updateuinfo(udata_info);
				// UPDATA_DATA lets the handler show the outcome and close the screen on success.
				handler.sendEmptyMessage(UPDATA_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}
}
