/*
 * Carries one customer's account, contact and address data as plain strings; every field, the
 * password included, is non-transient, so Gson writes all of them into the request params whenever
 * the object is sent.
 */
package com.fenrotro.bean;

/**
 * 客户资料。经 Gson 放入 ReqJson.params，字段名即服务器字段名。
 * 地区分三段保存：province、city、area。
 */
public class CustomerInfo {

	private String loginAccount;
	private String custPass;
	private String custId;
	private String custName;
	private String telephone;
	private String email;
	/**
	 * The region is split into province, city and area, and address holds whatever is set beyond
	 * them; code that shows a full address must join the parts itself.
	 */
	private String province;
	private String city;
	private String area;
	private String address;

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getCustPass() {
		return custPass;
	}

	public void setCustPass(String custPass) {
		this.custPass = custPass;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
