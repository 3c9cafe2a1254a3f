/*
 * One previous/next site entry; only name and py can be read from Java, while id, k_no and code
 * are set for Gson to carry along by field name.
 */
package com.fenrotro.bean;

/**
 * 上一站/下一站网点。字段名即 Gson 往返的字段名；py 为拼音分组（"所有" 或字母组）。
 */
public class PreSite {

	private String id;
	private String k_no;
	private String code;
	private String name;
	private String py;

	public void setId(String id) {
		this.id = id;
	}

	public void setK_no(String k_no) {
		this.k_no = k_no;
	}

	public void setCode(String code) {
		this.code = code;
	}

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
