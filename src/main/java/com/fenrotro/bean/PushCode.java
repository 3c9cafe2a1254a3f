/*
 * A pickup code record with setters only; Gson reads its private fields, and b_used stays a string
 * rather than a boolean.
 */
package com.fenrotro.bean;

/**
 * 取件码。
 */
public class PushCode {

	private String id;
	private String cc;
	private String code;
	private String at_site;
	private String b_used;

	public void setId(String id) {
		this.id = id;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAt_site(String at_site) {
		this.at_site = at_site;
	}

	public void setB_used(String b_used) {
		this.b_used = b_used;
	}
}
