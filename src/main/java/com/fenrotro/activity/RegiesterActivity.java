/*
 * Registers a new account in one of two ways. The form path takes an account name, which must be
 * an 11-digit number starting with 1 or an email address, and a password typed twice. The quick
 * path uses the device's own phone number, or one typed into a popup, with a random six-digit
 * password. Both paths end in execution, which shows a cancellable progress dialog, builds the
 * CustomerInfo and calls UserInfoDao.register on a background thread. That thread stores the
 * outcome in resultDesc and posts NORMAL or FAST to the handler, which then runs registerHandler
 * or fastHandle on the main thread. On success, result hands the account and password back to the
 * calling activity before the activity finishes.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.UserInfoDao;
import com.kuaidiok.xinde88.R;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegiesterActivity extends Activity 
{
	/**
	 * Result code passed to setResult in result together with the name and password extras.
	 */
	public static int RESULT_CODE = 2;
	
	private EditText etName;//用户名
   	private EditText etPwd;//密码
   	private EditText etPwd2;//确认密码
   	private EditText edTel; //快速注册电话号码
   	private Button regBtn;//注册
   	private Button keyRegBtn;//固定快捷注册按钮
   	private TextView topLeftBtn;   //头部左上角控件
   	private UserInfoDao custInfoDao;
    /**
     * Set to false when the user cancels the progress dialog; the handler then drops the next
     * result message and sets this back to true, so a cancelled registration shows nothing.
     */
    private boolean dialogMark = true;
    /**
     * Written by the worker thread in execution and read by the handler; sendEmptyMessage is
     * called only after the assignment, so the handler sees the new value.
     */
    private ResultDesc resultDesc;
    protected ProgressDialog queryDialog;//登录等待框
    /**
     * Built in execution; both success dialogs read its login account and password, so it has to
     * stay the same between submission and the user's tap.
     */
    private CustomerInfo user;//注册用户信息
    
    private View view;
    /**
     * Created only when the device number cannot be read; it stays null on the automatic path,
     * which is why fastHandle checks it before dismissing.
     */
    private Dialog fastRegiesterDialog;    //快速注册dialog
    
    private Display display;
    
    /**
     * Message codes carried through execution to the handler to choose which result display runs.
     */
    private final static int NORMAL=0x00;//输入框完整
    private final static int FAST=0x01;//快速
    
    
    
    /**
     * Shared click handler for the page buttons and for the determine, empty and cancel buttons of
     * the quick-register popup; those three buttons are wired in fastRegiester each time the popup
     * is built.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg_btn://注册
				submitRegiester();
				break;
			case R.id.key_reg_btn://固定快捷注册按钮
				fastRegiester();
				break;
			case R.id.topLeftBtn:		
				onBackPressed();
				break;
			case R.id.determine://快速注册确认
				registerDetermine();
				break;
			// Clears the phone field in the popup; edTel is assigned only when the popup is built,
			// and this button exists only inside it.
			case R.id.empty:
				edTel.setText("");
				break;
			case R.id.cancel:
	             fastRegiesterDialog.dismiss();
			   break;
			default:
				break;
			}
			
		}
	};
	
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// A cancelled progress dialog leaves dialogMark false. The first message after that is
			// discarded and the flag is reset, so the next registration reports normally. Example:
			// the user cancels, the server answers, the message arrives, nothing is shown, and the
			// flag is true again.
			if(!dialogMark)
			{
				dialogMark=true;
				return;
			}
			switch(msg.what){
			case NORMAL:
				registerHandler();
				break;
			case FAST:
				fastHandle();
				break;
			}
		};
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.regiester);
        // Kept for fastRegiester, which sizes the popup from this display's width.
        display = this.getWindowManager().getDefaultDisplay();
        custInfoDao=new UserInfoDao(this);
        topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		((TextView) this.findViewById(R.id.topTitle))
		.setText(R.string.register);
        etName = (EditText) findViewById(R.id.et_name);
    	etPwd = (EditText) findViewById(R.id.et_pwd);
    	etPwd2 = (EditText) findViewById(R.id.et_pwd2);
        regBtn = (Button) findViewById(R.id.reg_btn);
        regBtn.setOnClickListener(listener);
        keyRegBtn = (Button) findViewById(R.id.key_reg_btn);
        keyRegBtn.setOnClickListener(listener);
        
    }
    
    
    //提交作验证
    private void submitRegiester(){
    	//如果为空
    	String name=etName.getText().toString();
    	// Checks run in order: empty name, name format, empty password, password length, empty
    	// confirmation, mismatch. The first failure shows a toast and stops.
    	if(isEmpty(name)){
    		Toast.makeText(this, R.string.hintUserName, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	//判断是否符合 手机号码/邮箱
    	 Pattern p1 = Pattern.compile("^1\\d{10}$");
    	 Pattern p2 = Pattern.compile("^[a-z0-9A-Z\\-\\_\\.\\$]+@[a-z0-9A-Z\\-\\_]+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?$");
    	 Matcher matcher1=p1.matcher(name);
    	 Matcher matcher2=p2.matcher(name);
    	 if(!matcher1.matches()&&!matcher2.matches()){
    		 Toast.makeText(this, R.string.userNameError, Toast.LENGTH_SHORT).show();
    		 return;
    	 }
    	 //验证密码
    	 String pwd=etPwd.getText().toString();
    	 if(isEmpty(pwd)){
    		 Toast.makeText(this, R.string.hintPwd, Toast.LENGTH_SHORT).show();
    		 return;
    	 }
    	 // Allows 6 to 12 characters inclusive, so 6 passes and 13 fails; spaces count because the
    	 // text itself is not trimmed.
    	 if(pwd.length()<6||pwd.length()>12){
    		 Toast.makeText(this, R.string.hintPwd, Toast.LENGTH_SHORT).show();
    		 return;
    	 }
    	 String pwd2=etPwd2.getText().toString();
    	 if(isEmpty(pwd2)){
    		 Toast.makeText(this, R.string.againInputPwd, Toast.LENGTH_SHORT).show();
    		 return;
    	 }
    	 // Exact comparison, so a trailing space in only one field makes the two differ.
    	 if(!pwd.equals(pwd2)){
    		 Toast.makeText(this, R.string.hintPwd2, Toast.LENGTH_SHORT).show();
    		 return;
    	 }
    	 execution(name, pwd,NORMAL);
    }
    
    
    
    
    /**
     * execution 本函数是处理提交逻辑的。
     * 针对不同的输入逻辑基本相同，前面处理账号不同而已。
     * 不同时候需要注意handler的标志。
     * @param loginname
     * @param loginpwd
     */
    private void execution(String loginname,String loginpwd,final int handlerFlag){
    	//弹出提示框
   	    queryDialog=new ProgressDialog(this);
   	    queryDialog.setMessage(getString(R.string.regiester_wait));
   	    queryDialog.setIndeterminate(false);
	    queryDialog.setCancelable(true);
	    queryDialog.setCanceledOnTouchOutside(false);
        Window window = queryDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // An alpha of 0.85 makes the dialog window slightly see-through.
        wl.alpha = 0.85f;
        window.setAttributes(wl);
        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark=false;
			}
		});	
    	queryDialog.show();
    	//判断是否手机号
   	    Pattern p1 = Pattern.compile("^1\\d{10}$");
   	    Matcher matcher=p1.matcher(loginname);
   	    user=new CustomerInfo();
    	if(matcher.matches())
    	{
    		user.setEmail("");
    		user.setTelephone(loginname);
    	}
    	else
    	{
    		user.setEmail(loginname);
    		user.setTelephone("");
    	}
    	user.setLoginAccount(loginname);
    	user.setCustPass(loginpwd);
    	// The network call runs off the main thread. resultDesc is set before the handler is
    	// messaged, and handlerFlag picks the display.
    	new Thread(){
			public void run() {
				resultDesc=custInfoDao.register(user);
				queryDialog.dismiss();
				handler.sendEmptyMessage(handlerFlag);
			};
		}.start();
    }
    
    /**
     * registerHandler 处理显示结果
     */
    private void registerHandler(){
    	// On failure, the server's description is shown and the form stays as it is, so the user
    	// can retry.
    	if(!resultDesc.isSuccess())
		{
			Toast.makeText(RegiesterActivity.this,
					resultDesc.getDesc(),Toast.LENGTH_SHORT).show();
			return;
		}
		try {			
			AlertDialog.Builder builder = new AlertDialog.Builder(RegiesterActivity.this);  
			builder.setTitle("");  
			builder.setMessage(R.string.register_success);
			builder.setCancelable(false); 
			builder.setIcon(android.R.drawable.ic_dialog_info);  
			builder.setPositiveButton(R.string.goLogin,  
					new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) { 
							// Returns the account and plain password to the caller before
							// finishing.
							result(user.getLoginAccount(),user.getCustPass());
							RegiesterActivity.this.finish();
						}  
			}).show();		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Shows the quick-registration result. On success it closes the phone popup if one exists and
     * shows the generated password in a non-cancelable dialog. On failure a long toast shows the
     * server description and the popup stays open for another try.
     */
    private void fastHandle(){
    	if(resultDesc.isSuccess())
		{
    		// 自动获取号码注册时未创建输入框
    		if(fastRegiesterDialog!=null){
    			fastRegiesterDialog.dismiss();
    		}
    		AlertDialog.Builder builder = new AlertDialog.Builder(RegiesterActivity.this);  
			builder.setTitle(R.string.regiest_success);
			builder.setMessage(R.string.regiest_success_desc);
			builder.setCancelable(false); 
			builder.setIcon(android.R.drawable.ic_dialog_info);  
			// Replaces the message set two lines above; the dialog shows the account, the password
			// and a reminder on separate lines.
			builder.setMessage(getString(R.string.your_account)+user.getLoginAccount()+"\r\n"
					             +getString(R.string.your_pwd)+user.getCustPass()+"\r\n"
					              +getString(R.string.remember_pwd));
			builder.setPositiveButton(R.string.login,  
					new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							result(user.getLoginAccount(),user.getCustPass());
							RegiesterActivity.this.finish();
						}  
			}).show();			
		}
		else
		{
			Toast.makeText(RegiesterActivity.this,
					resultDesc.getDesc(),Toast.LENGTH_LONG).show();
		}  
    }
    
    /**
     * fastRegiester快速注册
     * 1,判断能否获取手机电话号码
     * 2,如果是空，则提示手动输入
     * 
     */
    public void fastRegiester(){
    	// A null result, which getPhoneNo also returns when permission is refused, and an empty
    	// result both lead to the manual popup.
    	String phoneNo=getPhoneNo();
    	if(phoneNo!=null&&phoneNo.length()>0){
    		//提交注册
    		phoneNo=phoneNo.replaceAll("\\+86", "");
    		execution(phoneNo,getPassword(),FAST);
    	}
    	else{
    		//弹出提示框填写手机号
    		Toast.makeText(this, getString(R.string.get_phone_error), Toast.LENGTH_SHORT).show();
    		// A new dialog and view are inflated on each call, so edTel always points at the
    		// latest popup.
    		fastRegiesterDialog = new Dialog(this, R.style.mask_dialog);
    		view = LayoutInflater.from(this).inflate(
					R.layout.self_defining_input_dialog, null);
    		// The width is 90% of the display width, e.g. 720 px gives 648 after the int cast.
    		fastRegiesterDialog.setContentView(view, new LinearLayout.LayoutParams((int)(display.getWidth()*0.90), LinearLayout.LayoutParams.MATCH_PARENT));
    		((TextView)view.findViewById(R.id.title)).setText(R.string.phone_register);
    		edTel=(EditText)view.findViewById(R.id.input);    		
    		edTel.setInputType(InputType.TYPE_CLASS_NUMBER);
    		// Together with numeric input, this caps entry at 11 digits, the length the phone
    		// pattern needs.
    		InputFilter[] filters1={new InputFilter.LengthFilter(11)};
    		edTel.setFilters(filters1);
    		edTel.setHint(R.string.inputPhone);
    		((TextView)view.findViewById(R.id.determine)).setOnClickListener(listener);
    	    ((TextView)view.findViewById(R.id.empty)).setOnClickListener(listener);
    	    ((TextView)view.findViewById(R.id.cancel)).setOnClickListener(listener);
    	    fastRegiesterDialog.show();
    	}
    }
    
    /**
     * registerDetermine 快速注册提交
     */
    private void registerDetermine(){
		// Hides the keyboard before any toast or dialog appears.
		this.hideInputMethod();
		String telno=edTel.getText().toString();
		// Spaces are removed only for the empty test; the pattern check below uses the raw text,
		// so a number containing spaces fails it.
		if(telno==null||telno.replaceAll(" ", "").length()==0){
			//提示电话为空
			Toast.makeText(this, R.string.null_phone_free, Toast.LENGTH_SHORT).show();
			return ;
		}
		Pattern p1 = Pattern.compile("^1\\d{10}$");
   	    Matcher matcher=p1.matcher(telno);
	    if(!matcher.matches())
	    {
	    	Toast.makeText(this, R.string.key_register_free, Toast.LENGTH_SHORT).show();
	    	return ;
	    }
	    // Uses the same FAST flag as the automatic path, so fastHandle shows the generated
	    // password.
	    execution(telno, getPassword(), FAST);
    }
    
    
    //返回随机六位数字密码
    private String getPassword(){
    	// nextInt(1000000) gives 0 to 999999, and %06d pads with zeros, so 42 becomes "000042";
    	// the result always has six digits.
    	int rand=new SecureRandom().nextInt(1000000);
    	return String.format("%06d", rand);
    }
    
    /**
	 * result 返回数据
	 */
	private void result(String name,String password) {
		// Only sets the result; the caller must finish afterwards, as both success buttons do.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		// 密码没有加密的
		bundle.putString("password", password);
		intent.putExtras(bundle);
		setResult(RESULT_CODE, intent);
	}
    
    
	/**
	 * 获取本机电话号码
	 */
    public String getPhoneNo(){
    	try {
    		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    		// Reading the line number needs phone-state permission; a refusal throws
    		// SecurityException, which is turned into null so fastRegiester falls back to manual
    		// entry.
    		return tm.getLine1Number();
    	} catch (SecurityException e) {
    		return null; // 未获授权读取本机号码，按取不到处理
    	}
    }
    
	/**
	 * 关闭输入框
	 */
	public void hideInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Acts only when an input method is active; any exception is ignored so
			// registerDetermine carries on.
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}
    
	/**
	 * Returns true as soon as any argument is null or only whitespace, and false for no arguments.
	 * For example, isEmpty("a", " ") is true.
	 */
	protected boolean isEmpty(String... arg) {
		for (String str : arg) {
			if (str == null || str.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}
}
