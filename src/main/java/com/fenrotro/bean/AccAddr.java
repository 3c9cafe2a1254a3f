/*
 * Holds one address record as plain string fields with getters and setters, plus a nullable
 * selection flag and a grouping key. Values pass through unchanged; AddrAdapter reads linkman,
 * phone, address and b_def to draw a row.
 */
package com.fenrotro.bean;

/**
 * 寄件人/收件人地址。KhanDao、MgrUInfoDao、JiyunDoAccInfoDao 按服务器字段填充。
 * b_sel 为 null 时按 0（未选中）处理；py 是本地算出的拼音分组，不来自服务器。
 */
public class AccAddr {

	/**
	 * Every field is a string stored exactly as given; no setter checks format, length or null.
	 */
	private String id;
	private String name;
	private String linkman;
	private String phone;
	private String address;
	private String post_code;
	private String nation;
	private String nationtye;
	private String city;
	private String pro;
	private String coname;
	private String idcard;
	/**
	 * AddrAdapter marks this address as the default only when the value is exactly "1"; null or
	 * any other value draws an empty mark.
	 */
	private String b_def;
	/** 0 未选中，1 选中 */
	private Integer b_sel;
	/** 拼音分组（LookupPyAccDlg 按它分组） */
	private String py;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNationtye() {
		return nationtye;
	}

	public void setNationtye(String nationtye) {
		this.nationtye = nationtye;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getConame() {
		return coname;
	}

	public void setConame(String coname) {
		this.coname = coname;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getB_def() {
		return b_def;
	}

	public void setB_def(String b_def) {
		this.b_def = b_def;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
