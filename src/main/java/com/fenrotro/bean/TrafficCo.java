/*
 * One carrier entry with setters only; Java code can fill it, but its values are read back out
 * only through Gson, which accesses the private fields by name, so renaming a field changes the
 * serialized name.
 */
package com.fenrotro.bean;

/**
 * 承运商（服务器 data_traffic）。
 */
public class TrafficCo {

	private String id;
	private String co_id;
	private String k_no;
	private String code;
	private String name;
	private String rem;
	private String name_ft;
	private String w_first;
	private String w_next;

	public void setId(String id) {
		this.id = id;
	}

	public void setCo_id(String co_id) {
		this.co_id = co_id;
	}

	public void setK_no(String k_no) {
		this.k_no = k_no;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public void setName_ft(String name_ft) {
		this.name_ft = name_ft;
	}

	public void setW_first(String w_first) {
		this.w_first = w_first;
	}

	public void setW_next(String w_next) {
		this.w_next = w_next;
	}
}
