/*
 * Plain holder for one base-data version entry. id and k_no can only be set, while name and rev
 * can also be read back.
 */
package com.fenrotro.db.entity;

/**
 * 基础数据版本（登录返回的 datacds：id、name、rev），按 name 存放。
 */
public class GcdsInfo {

	private String id;
	private Integer k_no;
	private String name;
	private String rev;

	public void setId(String id) {
		this.id = id;
	}

	public void setK_no(Integer k_no) {
		this.k_no = k_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRev() {
		return rev;
	}

	public void setRev(String rev) {
		this.rev = rev;
	}
}
