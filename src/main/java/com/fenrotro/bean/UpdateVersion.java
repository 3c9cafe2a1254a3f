/*
 * Holds the newest version that UpdateVersionDao reads; id is a primitive int that stays 0 if
 * never set, unlike the string fields, which stay null.
 */
package com.fenrotro.bean;

/**
 * 服务器上的最新版本：id 为版本号（versionCode），versionName 为版本名，updateText 为更新说明。
 */
public class UpdateVersion {

	private int id;
	private String versionName;
	private String updateText;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateText() {
		return updateText;
	}

	public void setUpdateText(String updateText) {
		this.updateText = updateText;
	}
}
