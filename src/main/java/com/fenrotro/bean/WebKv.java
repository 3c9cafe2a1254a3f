/*
 * A plain key/value pair of strings with no checks; either may be null.
 */
package com.fenrotro.bean;

/**
 * 键值对。
 */
public class WebKv {

	private String k;
	private String v;

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}
