package com.fenrotro.db.entity;

/**
 * 目的地：名称与拼音分组 py（列表按 py 分组，py 不能为空）。字段名即 Gson 往返的字段名。
 */
public class DestInfo {

	private String name;
	private String py;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
