/*
 * Holds one tab_sites row: id and name as text, plus pro, the province used to group rows.
 */
package com.fenrotro.db.entity;

/**
 * 本地网点行，按省份 pro 分组显示。
 */
public class SiteInfo {

	private String id;
	private String name;
	private String pro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}
}
