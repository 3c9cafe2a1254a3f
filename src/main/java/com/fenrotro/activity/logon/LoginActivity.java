/*
 * Runs the login screen: it fills the name and password fields from the first saved user, checks
 * the input, and sends the login request on a worker thread. Each worker thread stores its reply
 * in the shared resultDesc field and posts LOGIN or GETPASSWORD to the handler, which reads that
 * field back on the main thread. The dialogMark flag lets a cancelled wait dialog cause the next
 * login result to be dropped. On success the screen stores the employee and site data in
 * MyApplication, keeps only the user who just logged in, opens HomeActivity and finishes. The same
 * screen also hosts the saved-user popup, the forgot-password dialog, registration, crash-log
 * upload and a forced-update prompt.
 */
package com.fenrotro.activity.logon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.RegiesterActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.adapter.UserAdapter;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.dao.TestHTTPDao;
import com.fenrotro.dao.UserInfoDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.User;
import com.fenrotro.util.CrashHandler;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDDevice;
import com.fenrotro.util.KDHost;
import com.fenrotro.util.SysCache;
import com.kuaidiok.xinde88.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends Activity implements
		EasyPermissions.PermissionCallbacks {

	/***
	 * 打开注册界面时需要用到
	 */
	public static int REQUEST_REGISTRATION = 1;

	private static int FORCE_UPDATE = 7; // APP版本过低，提升用户升级
	/**
	 * Message codes for the handler. Each worker thread posts one of them after it has written
	 * resultDesc.
	 */
	public static final int LOGIN = 0; // 登陆用
	public static final int GETPASSWORD = 1; // 忘记密码用
	public static final int msg_upload_successful = 11;
	/**
	 * Request code used by login_ureg; onActivityResult only reacts to registration results that
	 * come back with this code.
	 */
	private static final int LOGIN_REG = 1;
	private static final int LOGIN_BACKPWD = 2;

	private TextView empty;
	private TextView determine;
	private EditText forgetName;
	private TextView cancel;

	private Dialog forgetPwdDialog;
	private TextView lblgetupwd;
	private TextView lblureg;

	private ImageView historicalUser;
	private ImageView forgetPassword;
	private Button btnlogon;
	private EditText edtuname;
	private EditText edtupwd;

	public int width;

	private WindowManager wm;
	private PopupWindow popupWindow;
	private ListView userList;
	private View showView;
	private TestHTTPDao tddao;
	private UserInfoDao userInfoDao;
	private KhanDao custInfoDao;
	/**
	 * Shared reply slot. Background threads write it and the handler reads it, so a later request
	 * replaces the reply of an earlier one.
	 */
	private ResultDesc resultDesc;
	private Display display;
	private ProgressDialog queryDialog;
	private UserDao userDao;
	private TextView topTitle;

	/**
	 * Routes every click by view id. The same listener is also set on the determine, empty and
	 * cancel buttons of the forgot-password dialog, so those ids reach it only while that dialog
	 * exists.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_historical_user) {
				ShowPopupWindow(historicalUser);
			} else if (id == R.id.iv_forget_pwd) {
				forgetPwssword();
			} else if (id == R.id.btn_logon) {
				login();
			} else if (id == R.id.btn_logonlog) {
				uploadlog();
			} else if (id == R.id.determine) {
				forgetPwdDetermine();
			} else if (id == R.id.empty) {
				forgetName.setText("");
			} else if (id == R.id.cancel) {
				forgetPwdDialog.dismiss();
			} else if (id == R.id.login_backpwd) {// 找回密码
				backPwd();
			} else if (id == R.id.login_ureg) {// 用户注册
				login_ureg();
			}
		}
	};
	String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
	int PERMISSION_PHONE_CODE = 10001;
	String[] PERMS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Request code for the storage permission asked for in uploadlog; onPermissionsGranted uses it
	 * to retry the upload.
	 */
	int PERMISSION_STORAGE_CODE = 10002;
	String[] PERMS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 取消标题
		setContentView(R.layout.login);

		TextView btnleft = (TextView) findViewById(R.id.topLeftBtn);
		btnleft.setBackgroundResource(R.drawable.k_co_logo);

		topTitle = (TextView) findViewById(R.id.topTitle);
		// Resource flag read as an integer; a value of 1 turns on the recolouring at the end of
		// onCreate, and a non-numeric string would throw here.
		int need_setcloor = Integer.parseInt(this
				.getResources().getString(R.string.b_need_setcolor));
		lblgetupwd = (TextView) findViewById(R.id.login_backpwd);
		lblureg = (TextView) findViewById(R.id.login_ureg);
		lblgetupwd.setOnClickListener(listener);
		lblureg.setOnClickListener(listener);

		userDao = new UserDao(LoginActivity.this);
		custInfoDao = new KhanDao(this);
		userInfoDao = new UserInfoDao(this);
		// 历史用户信息
		historicalUser = (ImageView) findViewById(R.id.iv_historical_user);
		historicalUser.setOnClickListener(listener);
		// 忘记密码
		forgetPassword = (ImageView) findViewById(R.id.iv_forget_pwd);
		forgetPassword.setOnClickListener(listener);
		// 登录
		btnlogon = (Button) findViewById(R.id.btn_logon);
		btnlogon.setOnClickListener(listener);
		// 用户名编辑框
		edtuname = (EditText) findViewById(R.id.et_name);
		// 密码输入框
		edtupwd = (EditText) findViewById(R.id.et_password);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		display = this.getWindowManager().getDefaultDisplay();

		// This first value is replaced two lines down by the display metrics width, which later
		// sets the popup width.
		width = wm.getDefaultDisplay().getWidth();// 不能精确获取屏幕宽高
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;

		// The popup view is inflated once and reused, so every ShowPopupWindow call only swaps the
		// adapter on the same ListView.
		showView = LayoutInflater.from(this).inflate(
				R.layout.historical_user_pop, null);
		userList = (ListView) showView.findViewById(R.id.lv_user_name);
		// Must run after userDao and both edit fields are set up, because it writes the saved user
		// into those fields.
		readUserInfo();// 读取最近一个登录用户的信息

		Button btnlogonlog = (Button) findViewById(R.id.btn_logonlog);
        btnlogonlog.setOnClickListener(listener);
		// Sets up the crash handler with this activity before any upload through uploadlog can use
		// it.
		CrashHandler.getInstance().init(this);

		if (need_setcloor == 1) {
		
			lblureg.setTextColor(this.getResources().getColor(R.color.func_color_login));
			lblgetupwd.setTextColor(this.getResources().getColor(R.color.func_color_login));
			edtuname.setTextColor(this.getResources().getColor(R.color.func_color_login));
			edtupwd.setTextColor(this.getResources().getColor(R.color.func_color_login));
			
		    btnlogonlog.setTextColor(this.getResources().getColor(R.color.func_color_login));
			TextView lbluname=(TextView)findViewById(R.id.lbluname);
			TextView lblupwd=(TextView)findViewById(R.id.lblupwd);
			lbluname.setTextColor(this.getResources().getColor(R.color.func_color_login));
			lblupwd.setTextColor(this.getResources().getColor(R.color.func_color_login));
		}	
			
		
		
	}

	/**
	 * 读取历史用户信息，主要是登录窗口
	 */
	private void readUserInfo() {
		// Only the first user returned by the DAO is used. loginHandler clears the table before
		// adding a user, so after a successful login there is one entry. Any DAO error is printed
		// and the fields stay empty.
		List<User> userinfos = null;
		User n_userinfo = null;
		try {
			userinfos = userDao.get();
			if (userinfos != null) {
				if (userinfos.size() > 0) {
					n_userinfo = userinfos.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (n_userinfo != null) {
			edtuname.setText(n_userinfo.getUserName());
			// When a password is saved, focus moves to the password field and the cursor goes to
			// its end; a 6-character password gives selection index 6.
			if (n_userinfo.getPassword() != null) {
				edtupwd.setText(n_userinfo.getPassword());
				edtupwd.setFocusable(true);
				edtupwd.requestFocus();
				edtupwd.setSelection(n_userinfo.getPassword().length());
			}
		}

	}

	/**
	 * 打开用户注册页面
	 */
	private void registration() {

		Intent re = new Intent(this, RegiesterActivity.class);

		startActivityForResult(re, REQUEST_REGISTRATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reacts only to registration started with LOGIN_REG that returns
		// RegiesterActivity.RESULT_CODE. It copies the new name and password from the extras and
		// logs in straight away.
		if (requestCode == LOGIN_REG && resultCode == RegiesterActivity.RESULT_CODE) {
			Bundle b = data.getExtras();
			edtuname.setText(b.getString("name"));
			edtupwd.setText(b.getString("password"));
			// 注册完毕后直接登陆
			login();
		}
	}

	/**
	 * 弹窗
	 * 
	 * @param view
	 */
	private void ShowPopupWindow(View view) {

		try {

			// Re-reads the saved users each time the popup opens, so deletions made through
			// showDel show up the next time.
			List<User> userinfos = userDao.get();

			// 实例化适配器
			final UserAdapter adapter = new UserAdapter(this, userinfos,
					R.layout.history_user_list);
			userList.setAdapter(adapter);
			// ListView点击监听
			userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					// Tapping a row copies that user's name and password into the login fields and
					// closes the popup.
					User user_check = (User) parent.getItemAtPosition(position);

					edtuname.setText(user_check.getUserName());
					edtupwd.setText(user_check.getPassword());
					popupWindow.dismiss();

				}
			});

			// ListView长按监听
			userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// A long press opens the delete confirmation; returning true consumes the
					// event, so the normal click does not also fire.
					User user_delete = (User) parent.getItemAtPosition(position);
					showDel(user_delete, adapter);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The popup is half the screen width, for example 540 pixels on a 1080-pixel-wide screen,
		// and is built even if loading the list failed.
		popupWindow = new PopupWindow(showView, width / 2,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable true so the popup can be dismissed
		// with a touch or back key while it has focus.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view, 0, 0);

	}

	/***
	 * 删除用户和用户前端显示
	 * 
	 * @param user 要删除的用户
	 * @param adapter 用户适配器
	 */
	private void showDel(final User user, final UserAdapter adapter) {

		final Dialog dialog = new Dialog(LoginActivity.this,
				R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.delete_dialog, null);
		// The dialog is 90% of the display width, for example 972 pixels on a 1080-pixel display.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LayoutParams.MATCH_PARENT));

		TextView dialog_titile = (TextView) layout
				.findViewById(R.id.dialog_title);
		dialog_titile.setText(R.string.trompt);

		TextView dialog_news = (TextView) layout.findViewById(R.id.dialog_news);
		dialog_news.setText(R.string.delUserInfo);

		TextView determine = (TextView) layout.findViewById(R.id.determine);
		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the row from the database first and then from the adapter. Any exception
				// is swallowed and the dialog still closes.
				try {
					userDao.del(user.getUserName());
					adapter.del(user);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				dialog.dismiss();
			}
		});

		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 找回密码
	 */
	private void backPwd() {

		Intent intent = new Intent(this, BackPwdActivity.class);

		Bundle bundle = new Bundle();
		// Passes the trimmed current user name so the recovery screen can start with it.
		bundle.putString("g_uname", edtuname.getText().toString().trim());
		intent.putExtras(bundle);
		startActivityForResult(intent, LOGIN_BACKPWD);
	}

	/**
	 * 忘记密码 显示弹窗
	 */
	private void forgetPwssword() {

		// Stops a second forgot-password dialog from stacking on top of one that is already
		// showing.
		if (this.forgetPwdDialog != null && forgetPwdDialog.isShowing()) {
			return;
		}

		View forgetPwd = LayoutInflater.from(this).inflate(
				R.layout.self_defining_input_dialog, null);

		TextView tilte = (TextView) forgetPwd.findViewById(R.id.title);

		tilte.setText(R.string.forgotPassword);

		// These fields are reassigned with every new dialog, so forgetPwdDetermine and the empty
		// button always act on the dialog shown most recently.
		forgetName = (EditText) forgetPwd.findViewById(R.id.input);

		forgetName.setHint(R.string.inputRegiestUserName);
		String now_name = edtuname.getText().toString();
		// Pre-fills the recovery name only when the login name field is not empty.
		if (!"".equals(now_name)) {
			forgetName.setText(now_name);
		}
		determine = (TextView) forgetPwd.findViewById(R.id.determine);
		determine.setOnClickListener(listener);

		empty = (TextView) forgetPwd.findViewById(R.id.empty);
		empty.setOnClickListener(listener);

		cancel = (TextView) forgetPwd.findViewById(R.id.cancel);
		cancel.setOnClickListener(listener);

		forgetPwdDialog = new Dialog(this);
		forgetPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetPwdDialog.setContentView(forgetPwd);
		forgetPwdDialog.setCanceledOnTouchOutside(false);
		forgetPwdDialog.show();

	}

	/**
	 * 客户注册
	 */
	private void login_ureg() {
		Intent it = new Intent(this, RegiesterActivity.class);
		Bundle bd = new Bundle();
		// Sends this activity's toString as the uid extra.
		bd.putString("uid", this.toString());
		it.putExtras(bd);
		// 显示添加用户界面
		startActivityForResult(it, LOGIN_REG);
	}

	/**
	 * Set to false when the user cancels the login wait dialog. loginHandler then drops the next
	 * result once and resets the flag to true.
	 */
	private boolean dialogMark = true; // 等待框未被取消时为true

	@SuppressWarnings("unused")
	private void testhttp() {
		tddao = new TestHTTPDao(this);
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window queryWindow = queryDialog.getWindow();
		WindowManager.LayoutParams queryLayoutParams = queryWindow
				.getAttributes();
		queryLayoutParams.alpha = 0.8f;
		queryWindow.setAttributes(queryLayoutParams);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		queryDialog.show();
		final StringBuilder udata = new StringBuilder();
		udata.append("{");
		udata.append("'uid':'402881874e99e11f014e99ebe2db0008','uname_id':'loc53ma8c6q9hcmibabl064uu4','usite_id':'loc5j02m46s4a732vispkfkiu4','kno':263");
		udata.append(",");
		udata.append("'data':[");
		udata.append("{"); // --开始（一条扫描记录）
		udata.append("'id':'j0qphbqgk2qr5cumkseo9f41m3',");
		udata.append("'scan_type':'上架',");
		udata.append("'scan_at':'2015-07-17 16:00:00',");
		
		udata.append("'site_id':'j0qph4ql679bik1000jutc4dq5',");
		udata.append("'site_name':'服务中心',");
		udata.append("'bc':'168932100001',");
		// 接货用
		udata.append("'rec_man':'张三',");
		udata.append("'depot_name':'货柜1'");
		udata.append("}"); // --end（一条扫描记录）
		udata.append("]");
		udata.append("}");
		final String udata_info = udata.toString();
		final String url = tddao.baseurl() + "pdaGCommitScan.action";
		Thread t = new Thread() {
			public void run() {
				// 将信息保存至服务器
				resultDesc = tddao.testSimple(url, udata_info);
				handler.sendEmptyMessage(0);
				queryDialog.dismiss();
			}
		};
		t.start();
	}

	/***
	 * 获得手机唯一识别码
	 * 
	 * @return
	 */
	private String getdeviceid() {

		// Builds the device id from the telephony service and content resolver; login stops
		// without any message when the id comes back empty.
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		KDDevice kdDevice = KDDevice.getInstance();
		return kdDevice.getDeviceID(tm, this.getContentResolver(),
				LoginActivity.this);
	}

	private void uploadlog(){
		// Uploads only when storage permission is held. Otherwise it requests the permission with
		// PERMISSION_STORAGE_CODE, and onPermissionsGranted calls this method again once it is
		// granted.
		if (EasyPermissions.hasPermissions(this, PERMS_STORAGE)) {
			CrashHandler.getInstance().uploadExceptionsToServer(LoginActivity.this);
		}else{
			EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS_STORAGE);
		}

	}
	private void InitSysCha() {
		// Parses the numeric app_kno and app_kcfg string resources and the site name, and seeds
		// the shared SysCache with them.
		Integer k_no = Integer.parseInt(this.getResources().getString(
				R.string.app_kno));
		Integer cfg_no = Integer.parseInt(this.getResources().getString(
				R.string.app_kcfg));
		String web_name = this.getResources().getString(R.string.web_name);

		SysCache.getInstance().init(k_no, cfg_no, web_name);

	}

	/***
	 * 登陆操作
	 */
	private void login() {
		// A k_no of 0 in SysCache means it has not been initialised yet, so it is filled from
		// resources before the first login.
		if (SysCache.getInstance().getK_no() == 0) {
			InitSysCha();
		}

		String k_no = this.getResources().getString(R.string.app_kno);
		String k_cfg = this.getResources().getString(R.string.app_kcfg);

		Integer v_k_no = Integer.parseInt(k_no);
		Integer v_cfg_no = Integer.parseInt(k_cfg);

		// 用户名
		String uname = KDCommon.getInstance().getStr(edtuname.getText().toString(), "").trim();

		// 用户名带 _appex 或 _app 后缀时切换服务地址，并去掉后缀
		if (uname.endsWith("_appex")) {
			// A name such as "alice_appex" switches the host with setValidUrl and is sent as
			// "alice". A name such as "bob_app" calls reIniturl and is sent as "bob".
			KDHost.getInstance().setValidUrl();
			uname = uname.substring(0, uname.length() - "_appex".length());
		} else if (uname.endsWith("_app")) {
			KDHost.getInstance().reIniturl();
			uname = uname.substring(0, uname.length() - "_app".length());
		}

		// The empty check runs after the suffix is removed, so a name that is only "_app" is
		// rejected as empty.
		if ("".equals(uname)) {
			Toast.makeText(LoginActivity.this, R.string.hintUserName,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 密码
		String upwd = edtupwd.getText().toString();

		if (upwd == null || "".equals(upwd)) {
			Toast.makeText(LoginActivity.this, R.string.hintPassword,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 设备唯一识别码
		String deviceno = getdeviceid();

		if ("".equals(deviceno)) {
			return;
		}
		final EmployeeInfo employeeinfo = new EmployeeInfo();

		MyApplication application = ((MyApplication) getApplication());
		String client_info = application.getVersionCode_s(); // 版本号

		String pakName = application.getSystemPackageName(); // App包名
		// 机型
		String model_info = Build.BRAND + Build.MODEL;
		String mac_os = android.os.Build.VERSION.RELEASE; // 操作系统版本

		// 等待框
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);

		Window queryWindow = queryDialog.getWindow();
		WindowManager.LayoutParams queryLayoutParams = queryWindow
				.getAttributes();
		queryLayoutParams.alpha = 0.8f;

		queryWindow.setAttributes(queryLayoutParams);
		// Cancelling only marks dialogMark. The worker thread keeps running, and loginHandler
		// ignores its result.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				dialogMark = false;
			}
		});
		queryDialog.show();

		/**
		 * 登录信息
		 */

		CustomerInfo cust = new CustomerInfo();
		cust.setLoginAccount(uname);
		cust.setCustPass(upwd);
		
		employeeinfo.setKno(v_k_no);
		employeeinfo.setKcfg(v_cfg_no);
		employeeinfo.setUname(uname);
		employeeinfo.setUpwd(upwd);
		employeeinfo.setClt_info(client_info);
		// mac_info is set twice, and the model string written second is the value that remains.
		employeeinfo.setMac_info("android");
		employeeinfo.setMac_info(model_info);
		employeeinfo.setToken(deviceno);
		employeeinfo.setP_name(pakName);
		employeeinfo.setMac_os(mac_os);
		// 登录成功进入首页，登录失败出现提示
		Thread t = new Thread() {
			public void run() {
				resultDesc = userInfoDao.login(employeeinfo);
				handler.sendEmptyMessage(LOGIN);
				queryDialog.dismiss();
			}
		};

		t.start();
	}

	/**
	 * 获取找回密码返回信息
	 * 忘记密码确定
	 */
	private void forgetPwdDetermine() {
		// An empty name shows the hint toast and sends nothing.
		String user_name = forgetName.getText().toString();
		if (user_name == null || "".equals(user_name)) {
			Toast.makeText(LoginActivity.this, R.string.hintUserName,
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
			pd.setTitle(R.string.forgotPassword);
			pd.setMessage(getString(R.string.tle_submit_wait));
			pd.setIndeterminate(false);
			// The wait dialog cannot be cancelled, so it stays until the worker thread dismisses
			// it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);

			Window window = pd.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 0.85f;
			window.setAttributes(wl);
			pd.show();

			String k_no = this.getResources().getString(R.string.app_kno);

			StringBuilder sb = new StringBuilder();
			Integer v_k_no = Integer.parseInt(k_no);
			// Builds a body quoted with single quotes. For kno 5 and name bob the result is
			// {'kno':'5','uname':'bob'}, with the name passed through escapeJson.
			sb.append("'").append("kno").append("'").append(":").append("'")
					.append(v_k_no).append("'").append(",").append("'")
					.append("uname").append("'").append(":").append("'")
					.append(KDCommon.escapeJson(user_name)).append("'");
			String info_s = sb.toString();
			final String udata = "{" + info_s + "}";
			Thread t = new Thread() {
				public void run() {
					// Dismisses the progress dialog before posting GETPASSWORD, and the handler
					// then shows the server's description.
					resultDesc = custInfoDao.backUserPwd(udata);
					pd.dismiss();
					handler.sendEmptyMessage(GETPASSWORD);
				}
			};
			t.start();
		} catch (Exception e) {
		}

	}

	/**
	 * 获得站点信息
	 */
	@SuppressWarnings("unchecked")
	private void HandlerAppGcds() {
		// Reads the "datacds" array from the second data payload and fills the application's site
		// map, using each entry's name as the key.
		JSONObject result_json = (JSONObject) resultDesc.getData_two();

		try {
			// 获得站点信息
			JSONArray json_array_a = result_json.getJSONArray("datacds");
			MyApplication application = ((MyApplication) getApplication());
			ConcurrentHashMap<String, GcdsInfo> lgcds = application.getLgcds();
			GcdsInfo gcds = null;
			Integer k_no = application.getEmployee().getKno();
			for (int i = 0; i < json_array_a.length(); i++) {
				JSONObject _obj = json_array_a.getJSONObject(i);

				gcds = new GcdsInfo();
				gcds.setId(_obj.getString("id"));
				gcds.setK_no(k_no);
				gcds.setName(_obj.getString("name"));
				gcds.setRev(_obj.getString("rev"));
				// Entries are keyed by name, so when two entries share a name the later one
				// replaces the earlier. Any parse error stops the loop and leaves the entries
				// added so far.
				lgcds.put(gcds.getName(), gcds);
			}

		} catch (Exception e) {
		}
	}

    /**
     * Stores the flag under "u_b_valid" in the private "profileName" preferences, which default to
     * 0. It writes only when the value changes; a stored 0 and a new 1 leads to a commit of 1.
     */
    private void setu_b_valid(Integer u_b_valid) {
        SharedPreferences settings = getSharedPreferences("profileName", Context.MODE_PRIVATE);
        Integer u_b_valid_catch=  settings.getInt("u_b_valid", 0);
        if (u_b_valid_catch.intValue() == u_b_valid.intValue()) {
            return;
        } else {

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("u_b_valid", u_b_valid);
            editor.commit();
        }
    }

	/**
	 * 处理登录结果，登录失败出现提示
	 */
	private void loginHandler() {
		// A cancelled wait dialog consumes this result and resets the flag, so the next login is
		// handled normally.
		if (!dialogMark) {
			dialogMark = true;
			return;
		}

		if (resultDesc.isSuccess()) {
			try {

				EmployeeInfo employeeinfo = (EmployeeInfo) resultDesc.getData();

				SysCache syscache = SysCache.getInstance();
				// SysCache and MyApplication receive the logged-in employee before the site data
				// is parsed, because HandlerAppGcds reads the employee's kno from the application.
				syscache.initloginInfo(employeeinfo.getUid(),
						employeeinfo.getUname_id());
				MyApplication application = ((MyApplication) getApplication());
				application.setEmployee(employeeinfo);
				//判断是否允许开单
                String str_u_b_valid=employeeinfo.getB_valid();
                // The b_valid string is parsed with "0" passed as the default. A non-numeric value
                // throws here, the catch below prints it, and the screen stays on login.
                setu_b_valid(Integer.parseInt(KDCommon.getInstance().getStr(str_u_b_valid, "0")));

				HandlerAppGcds();

				User user = new User();
				user.setUserName(edtuname.getText().toString());// 设置userinfo用户名
				user.setPassword(edtupwd.getText().toString());
				user.setSer_name("");
				// Clears every saved user before saving the one who just logged in, so
				// readUserInfo and the popup show only that user.
				userDao.delAll();// 删除所有数据
				userDao.add(user);// 加入最近一次成功登录用户的信息

				Intent intent = new Intent(LoginActivity.this,
						HomeActivity.class);
				startActivity(intent);
				Toast.makeText(
						LoginActivity.this,
						"登录成功！\r\n" + this.getResources().getString(R.string.app_name) + "欢迎您"+employeeinfo.getUname(),
						Toast.LENGTH_LONG).show();

				// Finishing removes the login screen from the back stack, so back from
				// HomeActivity does not return here.
				finish();

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(LoginActivity.this, resultDesc.getDesc(),
					Toast.LENGTH_SHORT).show();
			String code = resultDesc.getCode();

			// The failure toast is shown for every failed reply. Code "707" also opens the update
			// dialog, using the "p_url" and "ver" fields of the third data payload.
			if ("707".equals(code)) {
				JSONObject jsonObject = (JSONObject) resultDesc.getData_three();

				try {
					forceUpdate(resultDesc.getDesc(),
							jsonObject.getString("p_url"),
							jsonObject.getString("ver"));
				} catch (Exception e) {
					System.out.println("e.toString() = " + e.toString());
				}
			}
			return;
		}
	}

	/**
	 * 处理后台线程返回的结果
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created this handler and reads resultDesc, which the worker
		// thread wrote before sending the message.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOGIN:// 进入登录
				loginHandler();
				break;
			case GETPASSWORD:// 显示找回密码结果
				Toast.makeText(LoginActivity.this, resultDesc.getDesc(), Toast.LENGTH_LONG).show();
				// The forgot-password dialog closes only on success, so after a failure the user
				// can correct the name and submit again.
				if (resultDesc.isSuccess()) {
					forgetPwdDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(LoginActivity.this,
				R.style.exitapp_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.exit_dialog, null);
		// The exit dialog is 80% of the display width, for example 864 pixels on a 1080-pixel
		// display.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), LayoutParams.MATCH_PARENT));

		TextView queding = (TextView) layout.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// After finishing the activity it ends the whole process with System.exit(0).
				finish();
				System.exit(0);
			}
		});

		TextView quxiao = (TextView) layout.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Re-runs the action that asked for the permission: the phone code restarts login, and the
		// storage code retries uploadlog, which now finds the permission.
		if(requestCode==PERMISSION_PHONE_CODE){
			login();
		}
		else if(requestCode==PERMISSION_STORAGE_CODE){
			uploadlog();
		}
		
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
	/**
	 * 升级app
	 * @param msg
	 * @param url
	 * @param version
	 */
	public void forceUpdate(String msg,String url, String version) {
		// Builds a dialog that cannot be cancelled. Its title holds the version, and the confirm
		// button opens the given URL with an ACTION_VIEW intent.
		final Uri uri = Uri.parse(url);
		new AlertDialog.Builder(this).setTitle(getString(R.string.tle_soft_message) + " " + version)
				.setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}).show();
	}
}
