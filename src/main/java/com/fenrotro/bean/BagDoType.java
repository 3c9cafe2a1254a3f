/*
 * Holds a single package type name, set through its only method.
 */
package com.fenrotro.bean;

/**
 * 集运包裹类型（服务器字段 cc_type）。
 */
public class BagDoType {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
