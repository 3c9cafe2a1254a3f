/*
 * Carries one offline scan record whose fields map one to one, by name, onto the columns of
 * tab_local_scans. The two times are java.sql.Timestamp objects while the table declares scan_at
 * and rec_at as TEXT, so whatever writes the row has to turn them into text. The primitive fields
 * piece, weight, rec_tag, goods_payment and b_back start at 0 and cannot hold null, although the
 * INTEGER and REAL columns they map to can.
 */
package com.fenrotro.db.entity;

import java.sql.Timestamp;

/**
 * 离线扫描记录（发件、签收、问题件），上传成功后按 id 删除。
 */
public class LocalScans {

	/** 32 位 UUID */
	private String id;
	/**
	 * Boxed Integer, so unlike the primitive fields below it can be null.
	 */
	private Integer k_no;
	/**
	 * Free text; the table puts no check on its values.
	 */
	private String scan_type;
	private Timestamp scan_at;
	/**
	 * site_id and site_name are stored together as copies, so a later change in tab_sites does not
	 * alter a scan already recorded.
	 */
	private String site_id;
	private String site_name;
	/** 运单号，上传时字段名为 bill_no */
	private String cc;
	private int piece;
	private double weight;
	private String class_type;
	private String traffic_type;
	private String cc_type;
	private String goods_type;
	private String rec_man;
	private Timestamp rec_at;
	private int rec_tag;
	private String rem;
	private String employee_id;
	private String employee_name;
	/**
	 * The previous or next site is likewise stored as an id plus a copy of its name.
	 */
	private String pre_next_site_id;
	private String pre_next_site_name;
	/**
	 * Stored in a REAL column. Binary doubles cannot hold every decimal amount exactly; 0.1, for
	 * example, is only approximated.
	 */
	private double goods_payment;
	/**
	 * int, so an unset value reads as 0.
	 */
	private int b_back;
	private String dest_name;
	private String sign_man;

	/**
	 * id is the TEXT primary key of tab_local_scans, so each stored record needs a distinct id.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getK_no() {
		return k_no;
	}

	public void setK_no(Integer k_no) {
		this.k_no = k_no;
	}

	public String getScan_type() {
		return scan_type;
	}

	public void setScan_type(String scan_type) {
		this.scan_type = scan_type;
	}

	public Timestamp getScan_at() {
		return scan_at;
	}

	public void setScan_at(Timestamp scan_at) {
		this.scan_at = scan_at;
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

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getClass_type() {
		return class_type;
	}

	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}

	public String getTraffic_type() {
		return traffic_type;
	}

	public void setTraffic_type(String traffic_type) {
		this.traffic_type = traffic_type;
	}

	public String getCc_type() {
		return cc_type;
	}

	public void setCc_type(String cc_type) {
		this.cc_type = cc_type;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getRec_man() {
		return rec_man;
	}

	public void setRec_man(String rec_man) {
		this.rec_man = rec_man;
	}

	public Timestamp getRec_at() {
		return rec_at;
	}

	public void setRec_at(Timestamp rec_at) {
		this.rec_at = rec_at;
	}

	public int getRec_tag() {
		return rec_tag;
	}

	public void setRec_tag(int rec_tag) {
		this.rec_tag = rec_tag;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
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

	public String getPre_next_site_id() {
		return pre_next_site_id;
	}

	public void setPre_next_site_id(String pre_next_site_id) {
		this.pre_next_site_id = pre_next_site_id;
	}

	public String getPre_next_site_name() {
		return pre_next_site_name;
	}

	public void setPre_next_site_name(String pre_next_site_name) {
		this.pre_next_site_name = pre_next_site_name;
	}

	public double getGoods_payment() {
		return goods_payment;
	}

	public void setGoods_payment(double goods_payment) {
		this.goods_payment = goods_payment;
	}

	public int getB_back() {
		return b_back;
	}

	public void setB_back(int b_back) {
		this.b_back = b_back;
	}

	public String getDest_name() {
		return dest_name;
	}

	public void setDest_name(String dest_name) {
		this.dest_name = dest_name;
	}

	public String getSign_man() {
		return sign_man;
	}

	public void setSign_man(String sign_man) {
		this.sign_man = sign_man;
	}
}
