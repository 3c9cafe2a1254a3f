/*
 * Holds a saved login. id and ser_name can only be set, while userName and password can also be
 * read back.
 */
package com.fenrotro.db.entity;

/**
 * 最近登录的用户（表 tab_user）。
 */
public class User {

	private String id;
	private String userName;
	private String password;
	private String ser_name;

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSer_name(String ser_name) {
		this.ser_name = ser_name;
	}
}
