/*
 * Plain holder for one dictionary row: pid groups the entries and name is the text shown.
 */
package com.fenrotro.db.entity;

/**
 * 本地字典行（pid 为字典类别，如 "08" 问题件类型）。
 */
public class DictInfo {

	private String pid;
	private String name;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
