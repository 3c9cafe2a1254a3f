/*
 * Base class for the home-screen tab fragments. It reads the logged-in employee from
 * MyApplication, derives uparam_base from it, and then runs the subclass hooks in a fixed order.
 * Subclasses return their root view from initData, so getData and queryData can rely on view being
 * set. showLeftMenu forwards to HomeActivity when that activity is the host.
 */
package com.fenrotro.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.bean.EmployeeInfo;

/**
 * 首页标签页的基类。onCreateView 先准备 employee 和 uparam_base，再调用
 * initData(inflater) 取得根视图，然后 getData()、queryData()。
 */
public class Base_Fragment extends Fragment {

	/** 根视图（initData 的返回值） */
	protected View view;
	protected EmployeeInfo employee;
	/** 请求公共参数，不带大括号 */
	protected String uparam_base = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null when no one is logged in; uparam_base then stays empty.
		employee = ((MyApplication) getActivity().getApplication()).getEmployee();
		if (employee != null) {
			uparam_base = BaseActivity.uparamBase(employee);
		}
		view = initData(inflater);
		getData();
		queryData();
		return view;
	}

	/** 加载界面，返回根视图 */
	protected View initData(LayoutInflater inflater) {
		// Returns null by default, so any subclass that shows something must override this.
		return null;
	}

	protected void getData() {
	}

	protected void queryData() {
	}

	/** 打开首页左侧菜单 */
	public void showLeftMenu() {
		Activity activity = getActivity();
		// Any other host activity ignores the call.
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).showLeftMenu();
		}
	}
}
