/*
 * Application-wide holder for the signed-in EmployeeInfo and a concurrent map of GcdsInfo keyed by
 * string. It also reads this package's version code and version name from PackageManager, falling
 * back to 0 and "".
 */
package com.fenrotro.activity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.db.entity.GcdsInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用对象：保存登录用户、登录返回的基础数据版本（gcds），提供版本信息。
 */
public class MyApplication extends Application {

	private EmployeeInfo employee;
	/**
	 * Threads can read and write entries without extra locking. getLgcds returns this live map, so
	 * every caller shares the same state.
	 */
	private ConcurrentHashMap<String, GcdsInfo> lgcds = new ConcurrentHashMap<String, GcdsInfo>();

	public EmployeeInfo getEmployee() {
		return employee;
	}

	public void setEmployee(EmployeeInfo employee) {
		this.employee = employee;
	}

	public ConcurrentHashMap<String, GcdsInfo> getLgcds() {
		return lgcds;
	}

	/**
	 * Returns null if the package is not found; the version getters turn that into 0 or "".
	 */
	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 版本号（整数） */
	public int getVersionCode_i() {
		return getSystemVersionCode();
	}

	/** 版本名称，登录时作为 app_ver 发送 */
	public String getVersionCode_s() {
		return getSystemVersionName();
	}

	public int getSystemVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public String getSystemVersionName() {
		PackageInfo info = getPackageInfo();
		// versionName can be absent, so a null name is also returned as "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public String getSystemPackageName() {
		return getPackageName();
	}
}
