/*
 * Base activity for the app's screens. onCreate reads the launch extras, the logged-in employee
 * from MyApplication and that employee's company number and shared request parameters, then calls
 * initData, getData and queryData in that order. It also offers a locally stored customer profile
 * keyed by login uid, a blank-string check, keyboard hiding and a lazily created InvokeDao.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.google.gson.Gson;

/**
 * 界面基类。onCreate 先准备 fbundle、employee、fk_no 和 uparam_base，再依次调用
 * initData()、getData()、queryData()；子类在 initData 中 setContentView。
 */
public class BaseActivity extends Activity {

	/** 启动参数，没有参数时为空 Bundle */
	protected Bundle fbundle;
	/** 当前登录用户，未登录时为 null */
	protected EmployeeInfo employee;
	/** 公司编号 */
	protected Integer fk_no;
	/** 请求公共参数，不带大括号：'uid':'..','uname_id':'..','usite_id':'..','kno':N */
	protected String uparam_base = "";
	/**
	 * Wait dialog shared by subclasses; each new wait replaces the one held here.
	 */
	protected ProgressDialog queryDialog;

	private InvokeDao invokeDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fbundle = getIntent().getExtras();
		if (fbundle == null) {
			fbundle = new Bundle();
		}
		employee = getEmployeeInfo();
		// With no logged-in employee, fk_no stays null and uparam_base stays empty.
		if (employee != null) {
			fk_no = employee.getKno();
			uparam_base = uparamBase(employee);
		}
		// These hooks run after the fields above are set, so they can use employee and
		// uparam_base.
		initData();
		getData();
		queryData();
	}

	/**
	 * 由登录用户拼出请求公共参数
	 */
	public static String uparamBase(EmployeeInfo emp) {
		// For uid u1, uname_id n1, site s1 and kno 3 this gives
		// 'uid':'u1','uname_id':'n1','usite_id':'s1','kno':3. kno is left unquoted.
		return "'uid':'" + emp.getUid() + "','uname_id':'" + emp.getUname_id() + "','usite_id':'"
				+ emp.getSite_id() + "','kno':" + emp.getKno();
	}

	/** 初始化界面 */
	protected void initData() {
	}

	/** 读取参数、准备数据 */
	protected void getData() {
	}

	/** 查询数据 */
	protected void queryData() {
	}

	/** 提交数据 */
	protected void CommitData() {
	}

	public EmployeeInfo getEmployeeInfo() {
		return ((MyApplication) getApplication()).getEmployee();
	}

	/**
	 * 本机保存的客户资料（按登录用户保存），没有时由登录用户生成
	 */
	public CustomerInfo getCustomerInfo() {
		EmployeeInfo emp = getEmployeeInfo();
		SharedPreferences settings = getSharedPreferences("customerInfo", Context.MODE_PRIVATE);
		// One entry per login uid, so each user on the device has a separate profile.
		String json = settings.getString("cust_" + emp.getUid(), null);
		CustomerInfo cust = null;
		if (json != null) {
			cust = new Gson().fromJson(json, CustomerInfo.class);
		}
		if (cust == null) {
			cust = new CustomerInfo();
			cust.setLoginAccount(emp.getUname());
			cust.setCustName(emp.getEmployee_name());
			cust.setTelephone(emp.getUphone());
			cust.setEmail(emp.getEmail());
			// 登录不带地址：置空串，资料页比较时未填的地址才不算修改
			cust.setAddress("");
		}
		// The id and password always come from the current login, overriding any stored values.
		cust.setCustId(emp.getUid());
		cust.setCustPass(emp.getUpwd());
		return cust;
	}

	public void saveCustomerInfo(CustomerInfo cust) {
		SharedPreferences settings = getSharedPreferences("customerInfo", Context.MODE_PRIVATE);
		settings.edit().putString("cust_" + getEmployeeInfo().getUid(), new Gson().toJson(cust)).commit();
	}

	/**
	 * 任一参数为 null 或只有空白时返回 true
	 */
	public boolean isEmpty(String... arg) {
		// With no arguments, the loop does not run and the method returns false.
		for (String str : arg) {
			if (str == null || str.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 关闭输入法
	 */
	public void hideInputMethod(Activity activity) {
		try {
			// Any failure is ignored, so the caller never has to handle one.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	public InvokeDao GetInvokeDao() {
		// Created on first use, then reused for the life of this activity.
		if (invokeDao == null) {
			invokeDao = new InvokeDao(this);
		}
		return invokeDao;
	}
}
