/*
 * Declares the same eight null-initialised text fields, accessors and toString as PrepayDtl as a
 * separate type, so neither class can be passed where the other is expected.
 */
package com.fenrotro.bean;

public class ScoreDtl {

	private String id;
	private String at;
	private String tye;
	/**
	 * The three money fields are plain strings with no link to one another; setting cur_money does
	 * not change before_money or after_money.
	 */
	private String before_money;
	private String cur_money;
	private String after_money;
	private String rem;
	private String cc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getTye() {
		return tye;
	}

	public void setTye(String tye) {
		this.tye = tye;
	}

	public String getBefore_money() {
		return before_money;
	}

	public void setBefore_money(String before_money) {
		this.before_money = before_money;
	}

	public String getCur_money() {
		return cur_money;
	}

	public void setCur_money(String cur_money) {
		this.cur_money = cur_money;
	}

	public String getAfter_money() {
		return after_money;
	}

	public void setAfter_money(String after_money) {
		this.after_money = after_money;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * Object equality is by identity, since equals and hashCode are not overridden, and only id
	 * and cc appear in the printed text.
	 */
	@Override
	public String toString() {
		return "Track [id=" + id + ", cc=" + cc + "]";
	}

}
