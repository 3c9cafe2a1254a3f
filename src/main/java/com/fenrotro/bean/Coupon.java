/*
 * Holds one coupon as text fields that Gson reads and writes by their exact names, so renaming a
 * field changes what is passed between pages.
 */
package com.fenrotro.bean;

/**
 * 优惠券。字段名即服务器字段名（Gson 在页面间传递 List<Coupon>）。
 */
public class Coupon {

	private String id;
	private String money;
	private String at_e;
	private String code;
	private String tye;
	private String money_mini;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAt_e() {
		return at_e;
	}

	public void setAt_e(String at_e) {
		this.at_e = at_e;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * tye and money_mini have setters only; Gson still serializes them because it reads the
	 * private fields directly.
	 */
	public void setTye(String tye) {
		this.tye = tye;
	}

	public void setMoney_mini(String money_mini) {
		this.money_mini = money_mini;
	}
}
