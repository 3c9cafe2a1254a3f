/*
 * One carrier fee row held as strings plus a selection flag; fee and the other values stay text,
 * so sorting or summing fees needs explicit parsing.
 */
package com.fenrotro.bean;

/**
 * 承运商运费行（服务器 data_fee）。
 */
public class TrafficCoFee {

	private String co;
	private String fee;
	private String rem;
	private String wt;
	private String dt;
	private String imgname;
	/** 0 未选中，1 选中 */
	private Integer b_sel;

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getWt() {
		return wt;
	}

	public void setWt(String wt) {
		this.wt = wt;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
