/*
 * Carries one set of account and session values as a mutable bean whose 31 fields each have a
 * getter and setter. Unlike a bare holder, every field starts with a default: the two Integer
 * fields at 0, four of the b_ fields at "0", mac_info and clt_info at fixed strings, and the rest
 * at "". A freshly built object therefore returns no null until a setter stores one. Values pass
 * through unchanged, and nothing validates, trims or links fields, so setting upwd leaves new_upwd
 * as it was.
 */
package com.fenrotro.bean;

public class EmployeeInfo {

	/**
	 * These are Integer rather than int, so setKno(null) is accepted and replaces the 0 default.
	 * After that, unboxing getKno() into an int throws NullPointerException.
	 */
	private Integer kno = 0;
	private Integer kcfg = 0;
	private String uid = "";
	private String uconame = "";
	private String uname = "";
	private String uname_id = "";
	private String upwd = "";
	private String uphone = "";
	private String employee_id = "";
	private String employee_name = "";
	private String site_id = "";
	private String site_name = "";
	private String new_upwd = "";

	private String linkman = "";
	private String address = "";
	private String nation = "";
	private String city = "";
	private String post_code = "";
	private String email = "";

	private String b_email = "";
	private String uweb_name = "";
	/**
	 * These defaults are the string "0", so code testing them must compare text, as in
	 * "0".equals(getB_guoji()). A numeric 0 or Boolean false never matches.
	 */
	private String b_guoji = "0";
	private String b_more_depot = "0";
	private String b_commit_need_pay = "0";

	private String mac_info = "android";
	private String clt_info = "1.0.0.1";
	private String link_wx = "";
	private String token = "";
	private String p_name = "";
	private String mac_os = "";
	private String b_valid="0";

	public Integer getKno() {
		return kno;
	}

	public void setKno(Integer kno) {
		this.kno = kno;
	}

	public Integer getKcfg() {
		return kcfg;
	}

	public void setKcfg(Integer kcfg) {
		this.kcfg = kcfg;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * The setters do not guard against null, so storing null here overrides the "" default and
	 * getUid() then returns null instead of an empty string.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUconame() {
		return uconame;
	}

	public void setUconame(String uconame) {
		this.uconame = uconame;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUname_id() {
		return uname_id;
	}

	public void setUname_id(String uname_id) {
		this.uname_id = uname_id;
	}

	public String getUpwd() {
		return upwd;
	}

	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getEmployee_name() {
		return employee_name;
	}

	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getNew_upwd() {
		return new_upwd;
	}

	public void setNew_upwd(String new_upwd) {
		this.new_upwd = new_upwd;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getB_email() {
		return b_email;
	}

	public void setB_email(String b_email) {
		this.b_email = b_email;
	}

	public String getUweb_name() {
		return uweb_name;
	}

	public void setUweb_name(String uweb_name) {
		this.uweb_name = uweb_name;
	}

	public String getB_guoji() {
		return b_guoji;
	}

	public void setB_guoji(String b_guoji) {
		this.b_guoji = b_guoji;
	}

	public String getB_more_depot() {
		return b_more_depot;
	}

	public void setB_more_depot(String b_more_depot) {
		this.b_more_depot = b_more_depot;
	}

	public String getB_commit_need_pay() {
		return b_commit_need_pay;
	}

	public void setB_commit_need_pay(String b_commit_need_pay) {
		this.b_commit_need_pay = b_commit_need_pay;
	}

	public String getMac_info() {
		return mac_info;
	}

	public void setMac_info(String mac_info) {
		this.mac_info = mac_info;
	}

	public String getClt_info() {
		return clt_info;
	}

	public void setClt_info(String clt_info) {
		this.clt_info = clt_info;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLink_wx() {
		return link_wx;
	}

	public void setLink_wx(String link_wx) {
		this.link_wx = link_wx;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getMac_os() {
		return mac_os;
	}

	public void setMac_os(String mac_os) {
		this.mac_os = mac_os;
	}

	public String getB_valid() {
		return b_valid;
	}

	public void setB_valid(String b_valid) {
		this.b_valid = b_valid;
	}

	/**
	 * The text is built from a fixed subset of fields under the label "CustomerInfo". A field not
	 * appended in this expression never shows up in the output, and the label does not follow the
	 * class name.
	 */
	@Override
	public String toString() {
		return "CustomerInfo [kno=" + kno + ", uname=" + uname + ", upwd="
				+ upwd + ", uphone=" + uphone + ", employee_id=" + employee_id
				+ ", employee_name=" + employee_name + ", site_id=" + site_id
				+ ", new_upwd=" + new_upwd + ", uname=" + uname + "]";
	}

}
