/*
 * One generic lookup entry of id, code, name and remark text, carried through Gson by field name.
 */
package com.fenrotro.bean;

/**
 * 通用字典项（id/code/name/rem）。字段名即 Gson 往返的字段名。
 */
public class Dict {

	private String id;
	private String code;
	private String name;
	private String rem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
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

	/**
	 * rem has no getter, yet Gson still includes it because it reads fields directly.
	 */
	public void setRem(String rem) {
		this.rem = rem;
	}
}
