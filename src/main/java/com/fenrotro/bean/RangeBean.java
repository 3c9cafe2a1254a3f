/*
 * A delivery-range site with getters only and no constructor, so its fields can only be filled
 * reflectively, such as by Gson; test both flags with "1".equals(...).
 */
package com.fenrotro.bean;

/**
 * 派送范围网点。两个标志 "1" 表示是。
 */
public class RangeBean {

	private String siteCode;
	private String siteName;
	private String ablePayFlag;
	private String recpayFlag;

	public String getSiteCode() {
		return siteCode;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getAblePayFlag() {
		return ablePayFlag;
	}

	public String getRecpayFlag() {
		return recpayFlag;
	}
}
