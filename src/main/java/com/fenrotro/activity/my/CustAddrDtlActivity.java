/*
 * Shows one customer address for editing or for creating a new one. initData wires the views and
 * reads the mode from the launching bundle. queryData loads the record and the nation-type options
 * on a worker thread, passing them back through the shared result field and a message code to the
 * main-thread handler. The nation type drives which optional rows are visible; it comes from the
 * picker, the first option, or a guess from the address text. Commit validates the fields and
 * builds a single-quoted payload string, which is sent through MgrUInfoDao on a worker thread. On
 * success the handler closes the screen with RESULT_OK.
 */
package com.fenrotro.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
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
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDictActivity;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * fbundle, uparam_base, fk_no and hideInputMethod come from BaseActivity; queryData uses dataDao,
 * so getData must have run before it.
 */
public class CustAddrDtlActivity extends BaseActivity {

	private EditText edtacc_man;
	private EditText edtacc_phone;
	private EditText edtacc_city;
	private EditText edtacc_addr;
	private EditText edtacc_postcode;
	private EditText edtacc_coname;
	private EditText edtacc_pro;
	private EditText edtacc_idcard;
	private EditText edt_nationtye;
	private RelativeLayout layout_nationtye;
	private View viewline_nationtye;
	private AccAddr accaddr = null;
	private TextView topLeftBtn;
	AlertDialog mLoading;

	/**
	 * Holds "new" or "edit". It is set from the bundle in initData and set back to "new" by the
	 * top-right button; setNationTyeControls applies its new-mode defaults only when it equals
	 * "new".
	 */
	private String g_op = "";
	private String g_b_addr_auditex = "0"; // 是否需要审核
	private String g_bzqd = "0"; // 1为自取
	
	/**
	 * Nation-type options, refilled from the second data item of each successful load. They stay
	 * empty when no load has succeeded, and then the picker gets an empty JSON array and new mode
	 * gets no default.
	 */
	private List<Dict> lnationtye = new ArrayList<Dict>();

	/**
	 * Request code that links select_nationtye's startActivityForResult to the check in
	 * onActivityResult.
	 */
	public static final int OP_SEL_DICT = 61;

	/**
	 * Written by a worker thread just before it posts a message to handler, then read on the main
	 * thread for that message; each request overwrites it.
	 */
	private ResultDesc result;
	/**
	 * The record set by a successful load; editData reads its b_def, and the top-right button
	 * replaces it with an empty AccAddr.
	 */
	AccAddr addrObj = null;

	/**
	 * Created in getData; every worker thread in this class calls through it.
	 */
	private MgrUInfoDao dataDao = null;

	private KeyListener textKeyListener;
	private TextWatcher textwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 还原为单行输入 支持IME输入法
		public void afterTextChanged(Editable s) {
			String et_addr = s.toString();
			// A typed Enter leaves a line break in the text. Once the field spans more than two
			// lines, the breaks become spaces and focus moves to the next visible field, so Enter
			// acts as "next". Example: "Road 1\nBlock 2\n" over three lines becomes "Road 1 Block
			// 2". With a break but at most two lines, nothing is changed.
			if (et_addr.contains("\r") || et_addr.contains("\n")) {
				int nowcnt = edtacc_addr.getLineCount();
				if (nowcnt > 2) {
					String temp = edtacc_addr.getText().toString()
							.replaceAll("\r\n", " ").replaceAll("\r", " ")
							.replaceAll("\n", " ").trim();
					// setText fires this watcher again; the new text has no line breaks, so that
					// nested pass takes only the else branch and moves the cursor.
					edtacc_addr.setText(temp);
					edtacc_addr.setSelection(edtacc_addr.getText().length());

					// Postcode is tried before ID card; their visibility is whatever initData or
					// setNationTyeControls last set.
					RelativeLayout itemacc_postcode = (RelativeLayout) findViewById(R.id.itemacc_postcode);
					RelativeLayout itemacc_idcard = (RelativeLayout) findViewById(R.id.itemacc_idcard);
					if (itemacc_postcode.getVisibility() == View.VISIBLE) {// 可编辑
						edtacc_postcode.setSelection(edtacc_postcode.getText()
								.length());
						edtacc_postcode.requestFocus();
					} else if (itemacc_idcard.getVisibility() == View.VISIBLE) {// 可编辑
						edtacc_idcard.setSelection(edtacc_idcard.getText()
								.length());
						edtacc_idcard.requestFocus();
					} else {
						hideInputMethod(CustAddrDtlActivity.this); // 隐藏键盘
					}
				}
			} else {
				// Keeps the cursor at the end after each edit, including setText calls such as
				// those in the load handler.
				edtacc_addr.setSelection(edtacc_addr.getText().length());
			}
		}
	};

	// 按钮点击处理
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int btnid = v.getId();
			// This branch has no else, so the chain below still runs after finish(), but none of
			// its ids can match the same view.
			if (btnid == R.id.topLeftBtn) // 顶部返回箭头按钮 返回键一样处理
			{
				setResult(RESULT_CANCELED);
				finish();
			}

			if (btnid == R.id.topRightBtn) // 顶部右上角的新增按钮
			{
				// Switches to new mode and blanks the fields. The nation-type text is not cleared,
				// so the first-option default applies only if it was already empty.
				g_op = "new";
				addrObj = new AccAddr();
				edtacc_man.setText("");
				edtacc_phone.setText("");
				edtacc_city.setText("");
				edtacc_addr.setText("");
				edtacc_postcode.setText("");
				edtacc_coname.setText("");
				edtacc_pro.setText("");
				edtacc_idcard.setText("");
				setNationTyeControls();
			} else if (btnid == R.id.img_nationtye || btnid == R.id.edt_nationtye) // 国家类型选择
			{
				select_nationtye();
			} else if (btnid == R.id.btnCommit) { // 确定
				// Only the exact string "edit" updates; any other mode value creates a new
				// address.
				if ("edit".equals(g_op)) {
					editData();
				} else {
					newData();
				}
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_custaddrdtl);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn); // 左侧按钮
		topLeftBtn.setBackgroundResource(R.drawable.nav_back); // 背景图
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);

		TextView topTitle = (TextView) findViewById(R.id.topTitle); // 中间标题
		topTitle.setText(R.string.user_addr);

		final TextView buttomRightBtn = (TextView) findViewById(R.id.topRightBtn);
		buttomRightBtn.setBackgroundResource(R.drawable.nav_new);
		buttomRightBtn.setOnClickListener(listener);
		buttomRightBtn.setVisibility(Button.INVISIBLE);

		edtacc_man = (EditText) findViewById(R.id.edtacc_man);
		edtacc_phone = (EditText) findViewById(R.id.edtacc_phone);
		edtacc_city = (EditText) findViewById(R.id.edtacc_city);
		edtacc_addr = (EditText) findViewById(R.id.edtacc_addr);
		edtacc_postcode = (EditText) findViewById(R.id.edtacc_postcode);
		edtacc_coname = (EditText) findViewById(R.id.edtacc_coname);
		edtacc_pro = (EditText) findViewById(R.id.edtacc_pro);
		edtacc_idcard = (EditText) findViewById(R.id.edtacc_idcard);
		layout_nationtye = (RelativeLayout) findViewById(R.id.layout_nationtye);
		viewline_nationtye = findViewById(R.id.viewline_nationtye);
		edt_nationtye = (EditText) findViewById(R.id.edt_nationtye);
		// With no key listener the field cannot be typed in, so the nation type changes only
		// through the picker opened by this field or its icon.
		edt_nationtye.setKeyListener(null);
		edt_nationtye.setOnClickListener(listener);

		ImageView img_nationtye = (ImageView) findViewById(R.id.img_nationtye);
		img_nationtye.setOnClickListener(listener);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);

		// Defaults to "new" when the bundle has no g_op; any other value that is present gives the
		// edit title.
		g_op = "new";
		if (fbundle.containsKey("g_op"))
			g_op = fbundle.getString("g_op");
		if ("new".equals(g_op)) {
			topTitle.setText("新增" + topTitle.getText());
		} else {
			topTitle.setText("编辑" + topTitle.getText());
		}

		String gj = getResources().getString(R.string.kb_gj); // 1须要填写邮编，城市，公司名
		// When kb_gj is not "1", the city, postcode, company, pro and ID card rows start hidden.
		// setNationTyeControls later sets these rows from the nation type alone, overriding this.
		if (!"1".equals(gj)) {
			RelativeLayout itemacc_city = (RelativeLayout) findViewById(R.id.itemacc_city);
			View lineacc_city = findViewById(R.id.lineacc_city);
			itemacc_city.setVisibility(View.GONE);
			lineacc_city.setVisibility(View.GONE);

			RelativeLayout itemacc_postcode = (RelativeLayout) findViewById(R.id.itemacc_postcode);
			View lineacc_postcode = findViewById(R.id.lineacc_postcode);
			itemacc_postcode.setVisibility(View.GONE);
			lineacc_postcode.setVisibility(View.GONE);

			RelativeLayout itemacc_coname = (RelativeLayout) findViewById(R.id.itemacc_coname);
			View lineacc_coname = findViewById(R.id.lineacc_coname);
			itemacc_coname.setVisibility(View.GONE);
			lineacc_coname.setVisibility(View.GONE);

			RelativeLayout itemacc_pro = (RelativeLayout) findViewById(R.id.itemacc_pro);
			View lineacc_pro = findViewById(R.id.lineacc_pro);
			itemacc_pro.setVisibility(View.GONE);
			lineacc_pro.setVisibility(View.GONE);

			RelativeLayout itemacc_idcard = (RelativeLayout) findViewById(R.id.itemacc_idcard);
			View lineacc_idcard = findViewById(R.id.lineacc_idcard);
			itemacc_idcard.setVisibility(View.GONE);
			lineacc_idcard.setVisibility(View.GONE);
		}

		// Passes "0" as getStr's fallback for the bundle value.
		g_b_addr_auditex = KDCommon.getInstance().getStr(
				fbundle.getString("g_b_addr_auditex"), "0");
		System.out.println("g_b_addr_auditex:" + g_b_addr_auditex);
		// The watcher is attached last, so the setup above does not trigger it; later setText
		// calls, including those in the load handler, do.
		edtacc_addr.addTextChangedListener(textwatcher);
	}

	@Override
	protected void getData() {
		super.getData();
		dataDao = new MgrUInfoDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogMark = false;
					}
				});
		progressDialog.show();

		// The payload wraps uparam_base and the address id in braces as single-quoted pairs, for
		// example {<base>,'addr_id':'17'}.
		String bparam = "'addr_id':'" + fbundle.getString("addr_id") + "'";
		final String udataInfo = "{" + uparam_base + "," + bparam + "}";

		Thread thread = new Thread() {
			public void run() {
				result = dataDao.gCustAddr(udataInfo);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		};
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed pick updates the field; backing out of the picker keeps the current
		// nation type.
		if (requestCode == OP_SEL_DICT && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String g_name = bundle.getString("g_name");
			edt_nationtye.setText(g_name);
			setNationTyeControls();
		}
	}

	/**
	 * The option list goes to the picker as a Gson JSON string under go_lobj, with a fixed title;
	 * the chosen name returns as g_name in onActivityResult.
	 */
	private void select_nationtye() {
		Intent intent = new Intent(this, SelDictActivity.class);
		Bundle b = new Bundle();
		Gson t_gson = new Gson();
		String go_lobj = t_gson.toJson(lnationtye);

		b.putString("go_title", "地区类型");
		b.putString("go_lobj", go_lobj);
		intent.putExtras(b);
		startActivityForResult(intent, OP_SEL_DICT);
	}

	/**
	 * 根据地址设置地区类型对应的控件
	 */
	private void setNationTyeControls() {
		// Region is chosen in this order: the field's text; in new mode with an empty field, the
		// first option, which is written back to the field; a guess from the address text;
		// otherwise 香港. The guess and the default are not written back. Example: an empty field in
		// edit mode with an address containing 台灣 gives 台湾.
		String nt = edt_nationtye.getText().toString().trim();
		if ("".equals(nt) && "new".equals(g_op) && lnationtye.size() > 0) {
			nt += lnationtye.get(0).getName();
			edt_nationtye.setText(nt);
		}
		
		if ("".equals(nt)) { // 未手动选择
			String addr = edtacc_addr.getText().toString().trim();
			// 香港 is checked first, so an address containing both names resolves to 香港.
			if (addr.indexOf("香港") != -1)
				nt = "香港";
			else {
				if (addr.indexOf("台灣") != -1 || addr.indexOf("台湾") != -1) {
					nt = "台湾";
				}
			}
		}
		
		if ("".equals(nt)) { // 默认香港
			nt = "香港";
		}
		
		
		// All five optional rows and their divider lines are made visible first, so each call
		// starts from the same state. The branch below then hides whatever the region does not
		// use.
		RelativeLayout itemacc_idcard = (RelativeLayout) findViewById(R.id.itemacc_idcard);
		if (itemacc_idcard.getVisibility() != View.VISIBLE)
			itemacc_idcard.setVisibility(View.VISIBLE);
		View lineacc_idcard = findViewById(R.id.lineacc_idcard);
		if (lineacc_idcard.getVisibility() != View.VISIBLE)
			lineacc_idcard.setVisibility(View.VISIBLE);

		RelativeLayout itemacc_city = (RelativeLayout) findViewById(R.id.itemacc_city);
		if (itemacc_city.getVisibility() != View.VISIBLE)
			itemacc_city.setVisibility(View.VISIBLE);
		View lineacc_city = findViewById(R.id.lineacc_city);
		if (lineacc_city.getVisibility() != View.VISIBLE)
			lineacc_city.setVisibility(View.VISIBLE);

		RelativeLayout itemacc_postcode = (RelativeLayout) findViewById(R.id.itemacc_postcode);
		if (itemacc_postcode.getVisibility() != View.VISIBLE)
			itemacc_postcode.setVisibility(View.VISIBLE);
		View lineacc_postcode = findViewById(R.id.lineacc_postcode);
		if (lineacc_postcode.getVisibility() != View.VISIBLE)
			lineacc_postcode.setVisibility(View.VISIBLE);

		RelativeLayout itemacc_coname = (RelativeLayout) findViewById(R.id.itemacc_coname);
		if (itemacc_coname.getVisibility() != View.VISIBLE)
			itemacc_coname.setVisibility(View.VISIBLE);
		View lineacc_coname = findViewById(R.id.lineacc_coname);
		if (lineacc_coname.getVisibility() != View.VISIBLE)
			lineacc_coname.setVisibility(View.VISIBLE);

		RelativeLayout itemacc_pro = (RelativeLayout) findViewById(R.id.itemacc_pro);
		if (itemacc_pro.getVisibility() != View.VISIBLE)
			itemacc_pro.setVisibility(View.VISIBLE);
		View lineacc_pro = findViewById(R.id.lineacc_pro);
		if (lineacc_pro.getVisibility() != View.VISIBLE)
			lineacc_pro.setVisibility(View.VISIBLE);

		// 国际只隐藏身份证，台湾只显示身份证，其它则全部隐藏
		if ("国际".equals(nt)) {
			itemacc_idcard.setVisibility(View.GONE);
			lineacc_idcard.setVisibility(View.GONE);
		} else {
			// Both spellings match, so a stored or picked value in either form gives the same
			// layout.
			if ("台湾".equals(nt) || "台灣".equals(nt)) {
				itemacc_city.setVisibility(View.GONE);
				lineacc_city.setVisibility(View.GONE);
				itemacc_postcode.setVisibility(View.GONE);
				lineacc_postcode.setVisibility(View.GONE);
				itemacc_coname.setVisibility(View.GONE);
				lineacc_coname.setVisibility(View.GONE);
				itemacc_pro.setVisibility(View.GONE);
				lineacc_pro.setVisibility(View.GONE);
			} else {
				itemacc_city.setVisibility(View.GONE);
				lineacc_city.setVisibility(View.GONE);
				itemacc_postcode.setVisibility(View.GONE);
				lineacc_postcode.setVisibility(View.GONE);
				itemacc_coname.setVisibility(View.GONE);
				lineacc_coname.setVisibility(View.GONE);
				itemacc_pro.setVisibility(View.GONE);
				lineacc_pro.setVisibility(View.GONE);
				itemacc_idcard.setVisibility(View.GONE);
				lineacc_idcard.setVisibility(View.GONE);
			}
		}
		
		System.out.println("g_b_addr_auditex222:" + g_b_addr_auditex);
		"1".equals(g_b_addr_auditex);
		
		// For a new address whose bundle has g_bzqd "1", the address is fixed to 自取: removing the
		// key listener stops typing while the text stays selectable. This runs on every call in
		// that mode, so any typed address is replaced after each nation-type change.
		if("new".equals(g_op) && "1".equals(fbundle.getString("g_bzqd"))){
			edtacc_addr.setText("自取");
			edtacc_addr.setKeyListener(null);
			edtacc_addr.setTextIsSelectable(true);
		}
	}

	/**
	 * Checks run on the raw text in this order: phone, linkman, city (only when kb_gj is "1"),
	 * address. The first empty one shows a toast and stops. A value of only spaces passes, since
	 * nothing is trimmed.
	 */
	private void newData() { // 新增地址
		final String acc_phone = edtacc_phone.getText().toString();
		String acc_man = edtacc_man.getText().toString();
		String acc_addr = edtacc_addr.getText().toString();
		String acc_city = edtacc_city.getText().toString();
		String acc_postcode = edtacc_postcode.getText().toString();
		final String acc_coname = edtacc_coname.getText().toString();
		String acc_pro = edtacc_pro.getText().toString();
		String acc_idcard = edtacc_idcard.getText().toString();
		String g_nationtye = edt_nationtye.getText().toString();

		String gj = getResources().getString(R.string.kb_gj); // 1须要填写邮编，城市，公司名

		if ("".equals(acc_phone)) {
			Toast.makeText(this, R.string.b_must_input_acc_phone,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(acc_man)) {
			Toast.makeText(this, R.string.b_must_input_acc_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("1".equals(gj) && "".equals(acc_city)) {
			Toast.makeText(this, R.string.b_must_input_acc_city,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(acc_addr)) {
			Toast.makeText(this, R.string.b_must_input_acc_city,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The address is rntEncoded here and escaped as the payload is built; every other field is
		// only escaped.
		acc_addr = JsonRNT.getInstance().rntEncode(acc_addr);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialogMark = false;
					}
				});
		progressDialog.show();

		// The nation field is always sent empty, while nationtye carries the picker field's text.
		String bparam = "'k_no':'" + fk_no + "'," + "'phone':'" + KDCommon.escapeJson(acc_phone)
				+ "'," + "'linkman':'" + KDCommon.escapeJson(acc_man) + "'," + "'address':'"
				+ KDCommon.escapeJson(acc_addr) + "'," + "'nation':''," + "'city':'" + KDCommon.escapeJson(acc_city)
				+ "'," + "'post_code':'" + KDCommon.escapeJson(acc_postcode) + "'," + "'coname':'"
				+ KDCommon.escapeJson(acc_coname) + "'," + "'pro':'" + KDCommon.escapeJson(acc_pro) + "',"
				+ "'idcard':'" + KDCommon.escapeJson(acc_idcard) + "'," + "'nationtye':'"
				+ KDCommon.escapeJson(g_nationtye) + "'";

		final String udataInfo = "{" + uparam_base + "," + bparam + "}";

		// nCustAddr runs off the main thread; the handler reacts on code 13.
		Thread thread = new Thread() {
			public void run() {
				result = dataDao.nCustAddr(udataInfo);
				handler.sendEmptyMessage(13);
				progressDialog.dismiss();
			}
		};
		thread.start();
	}

	private void editData() { // 编辑地址
		String acc_phone = edtacc_phone.getText().toString();
		String acc_man = edtacc_man.getText().toString();
		String acc_addr = edtacc_addr.getText().toString();
		String acc_city = edtacc_city.getText().toString();
		String acc_postcode = edtacc_postcode.getText().toString();
		String acc_coname = edtacc_coname.getText().toString();
		String acc_pro = edtacc_pro.getText().toString();
		String acc_idcard = edtacc_idcard.getText().toString();
		String g_nationtye = edt_nationtye.getText().toString();

		// 编码处理
		acc_pro = JsonRNT.getInstance().kdEncode(acc_pro);
		// Unlike newData, the address is kdEncoded here before validation and rntEncoded after it.
		// The emptiness check therefore sees the kdEncoded text, and the sent address goes through
		// three steps.
		acc_addr = JsonRNT.getInstance().kdEncode(acc_addr);

		String gj = getResources().getString(R.string.kb_gj); // 1须要填写邮编，城市，公司名

		if ("".equals(acc_phone)) {
			Toast.makeText(this, R.string.b_must_input_acc_phone,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(acc_man)) {
			Toast.makeText(this, R.string.b_must_input_acc_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("1".equals(gj) && "".equals(acc_city)) {
			Toast.makeText(this, R.string.b_must_input_acc_city,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(acc_addr)) {
			Toast.makeText(this, R.string.b_must_input_acc_city,
					Toast.LENGTH_SHORT).show();
			return;
		}

		acc_addr = JsonRNT.getInstance().rntEncode(acc_addr);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialogMark = false;
					}
				});
		progressDialog.show();

		// b_def is the loaded address's flag; it falls back to "0" when none was loaded or it is empty.
		String b_def = "0";
		if (addrObj != null)
			b_def = "" + addrObj.getB_def();
		if ("".equals(b_def))
			b_def = "0";

		// The payload is single-quoted text built by string concatenation. Field values go in
		// escaped, the address and pro also encoded. The field order differs from newData and
		// adds addr_id and b_def.
		String bparam = "'k_no':'" + fk_no + "'," + "'phone':'" + KDCommon.escapeJson(acc_phone)
				+ "'," + "'linkman':'" + KDCommon.escapeJson(acc_man) + "'," + "'address':'"
				+ KDCommon.escapeJson(acc_addr) + "'," + "'nation':''," + "'city':'" + KDCommon.escapeJson(acc_city)
				+ "'," + "'post_code':'" + KDCommon.escapeJson(acc_postcode) + "'," + "'coname':'"
				+ KDCommon.escapeJson(acc_coname) + "'," + "'pro':'" + KDCommon.escapeJson(acc_pro) + "',"
				+ "'nationtye':'" + KDCommon.escapeJson(g_nationtye) + "'," + "'addr_id':'"
				+ fbundle.getString("addr_id") + "'," + "'b_def':'" + b_def
				+ "'," + "'idcard':'" + KDCommon.escapeJson(acc_idcard) + "'";

		final String udataInfo = "{" + uparam_base + "," + bparam + "}";

		// uCustAddr runs off the main thread; the handler reacts on code 12.
		Thread thread = new Thread() {
			public void run() {
				result = dataDao.uCustAddr(udataInfo);
				handler.sendEmptyMessage(12);
				progressDialog.dismiss();
			}
		};
		thread.start();
	}

	/**
	 * Cleared when the user cancels any of the three progress dialogs. Only case 2 reads it: it
	 * drops one load result and resets the flag to true.
	 */
	private boolean dialogMark = true;

	/**
	 * Created with the default constructor while the activity is built, so it runs on the main
	 * thread and may touch views. The worker threads post 2 for a load, 12 for an update and 13
	 * for a create.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 获取客户地址
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// The options are cleared before success is checked, so a failed load leaves the
				// picker empty.
				lnationtye.clear();
				if (result.isSuccess()) {
					addrObj = (AccAddr) result.getData();
					edtacc_man.setText(addrObj.getLinkman());
					edtacc_phone.setText(addrObj.getPhone());
					edtacc_city.setText(addrObj.getCity());
					edtacc_addr.setText(addrObj.getAddress());
					edtacc_postcode.setText(addrObj.getPost_code());
					edtacc_coname.setText(addrObj.getConame());
					edtacc_pro.setText(addrObj.getPro());
					edtacc_idcard.setText(addrObj.getIdcard());
					edt_nationtye.setText(addrObj.getNationtye());
					// getData_two is cast unchecked to List<Dict>. The list is filled before
					// setNationTyeControls, so a new-mode default can take its first entry.
					lnationtye.addAll((List<Dict>) result.getData_two());

					// Called only after every field is filled, because it reads both the
					// nation-type and the address text.
					setNationTyeControls();
				} else {
					Toast.makeText(CustAddrDtlActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Cases 11, 12 and 13 are handled the same way. On success the screen closes with
			// RESULT_OK. On failure the returned description is shown and the form stays open for
			// another try.
			case 11:
				if (result.isSuccess()) {
					Toast.makeText(CustAddrDtlActivity.this,
							R.string.hint_save_successful, Toast.LENGTH_SHORT)
							.show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(CustAddrDtlActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 12:// 编辑客户地址
				if (result.isSuccess()) {
					Toast.makeText(CustAddrDtlActivity.this,
							R.string.hint_save_successful, Toast.LENGTH_SHORT)
							.show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(CustAddrDtlActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 13:// 新增客户地址
				if (result.isSuccess()) {
					Toast.makeText(CustAddrDtlActivity.this,
							R.string.hint_save_successful, Toast.LENGTH_SHORT)
							.show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(CustAddrDtlActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
