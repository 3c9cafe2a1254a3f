/*
 * Holds one record of 35 text fields as a mutable bean. Each private field is reached only through
 * its own getter and setter pair, and no constructor, validation or derived state links the fields
 * to each other. Every field starts as null and stays null until its setter runs, so any caller
 * reading a getter must handle null. Quantities and amounts are also kept as raw strings, so any
 * parsing, rounding or comparison happens in the code that uses the object, not here.
 */
package com.fenrotro.bean;

/**
 * No constructor is declared, so the implicit no-argument one is the only way to build an
 * instance. Values are filled in afterwards through setters in any order, and nothing records
 * whether a field was ever set.
 */
public class Bill {

	private String id;
	private String k_no;
	private String cc;
	private String co_name;

	private String piece;
	/**
	 * weight and weight_bill are separate fields, and setting one never touches the other.
	 */
	private String weight;
	/**
	 * fee_freight, fee_bill and fee_last are independent strings. The class computes none of them
	 * from the others or from coupon_money, so keeping them consistent is the job of whatever code
	 * fills the bean.
	 */
	private String fee_freight;

	private String rec_at;
	private String order_type;
	private String dest_name_src;

	private String opt_at;
	private String opt_content;
	private String bill_status;
	private String accept_man;
	private String accept_man_phone;
	private String accept_man_address;
	private String rem;
	private String weight_bill;
	private String fee_bill;
	private String bill_rem;

	private String pro;
	private String b_pay;
	private String b_pay_cust;
	private String b_web;
	private String imgname;
	private String coupon_id;
	/**
	 * The value is stored exactly as given, whether "5.50", "" or null. Arithmetic on it needs an
	 * explicit parse such as new BigDecimal(getCoupon_money()), which throws NumberFormatException
	 * on "" or other non-numeric text and NullPointerException on null.
	 */
	private String coupon_money;
	private String fee_last;
	private String b_sign;
	private String cnt_f;
	private String i_score;
	private String d_feescore;
	private String bfee_unit;
	private String b_img;
	private String sn;

	public String getId() {
		return id;
	}

	/**
	 * Every setter stores the reference it receives as is, with no trimming or null check, so
	 * passing null clears a previously set value.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getK_no() {
		return k_no;
	}

	public void setK_no(String k_no) {
		this.k_no = k_no;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCo_name() {
		return co_name;
	}

	public void setCo_name(String co_name) {
		this.co_name = co_name;
	}

	public String getPiece() {
		return piece;
	}

	public void setPiece(String piece) {
		this.piece = piece;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getFee_freight() {
		return fee_freight;
	}

	public void setFee_freight(String fee_freight) {
		this.fee_freight = fee_freight;
	}

	public String getRec_at() {
		return rec_at;
	}

	public void setRec_at(String rec_at) {
		this.rec_at = rec_at;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getDest_name_src() {
		return dest_name_src;
	}

	public void setDest_name_src(String dest_name_src) {
		this.dest_name_src = dest_name_src;
	}

	public String getOpt_at() {
		return opt_at;
	}

	public void setOpt_at(String opt_at) {
		this.opt_at = opt_at;
	}

	public String getOpt_content() {
		return opt_content;
	}

	public void setOpt_content(String opt_content) {
		this.opt_content = opt_content;
	}

	public String getBill_status() {
		return bill_status;
	}

	public void setBill_status(String bill_status) {
		this.bill_status = bill_status;
	}

	public String getAccept_man() {
		return accept_man;
	}

	public void setAccept_man(String accept_man) {
		this.accept_man = accept_man;
	}

	public String getAccept_man_phone() {
		return accept_man_phone;
	}

	public void setAccept_man_phone(String accept_man_phone) {
		this.accept_man_phone = accept_man_phone;
	}

	public String getAccept_man_address() {
		return accept_man_address;
	}

	public void setAccept_man_address(String accept_man_address) {
		this.accept_man_address = accept_man_address;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getWeight_bill() {
		return weight_bill;
	}

	public void setWeight_bill(String weight_bill) {
		this.weight_bill = weight_bill;
	}

	public String getFee_bill() {
		return fee_bill;
	}

	public void setFee_bill(String fee_bill) {
		this.fee_bill = fee_bill;
	}

	public String getBill_rem() {
		return bill_rem;
	}

	public void setBill_rem(String bill_rem) {
		this.bill_rem = bill_rem;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getB_pay() {
		return b_pay;
	}

	public void setB_pay(String b_pay) {
		this.b_pay = b_pay;
	}

	public String getB_pay_cust() {
		return b_pay_cust;
	}

	public void setB_pay_cust(String b_pay_cust) {
		this.b_pay_cust = b_pay_cust;
	}

	public String getB_web() {
		return b_web;
	}

	public void setB_web(String b_web) {
		this.b_web = b_web;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getFee_last() {
		return fee_last;
	}

	public void setFee_last(String fee_last) {
		this.fee_last = fee_last;
	}

	public String getB_sign() {
		return b_sign;
	}

	public void setB_sign(String b_sign) {
		this.b_sign = b_sign;
	}

	public String getCnt_f() {
		return cnt_f;
	}

	public void setCnt_f(String cnt_f) {
		this.cnt_f = cnt_f;
	}

	public String getI_score() {
		return i_score;
	}

	public void setI_score(String i_score) {
		this.i_score = i_score;
	}

	public String getD_feescore() {
		return d_feescore;
	}

	public void setD_feescore(String d_feescore) {
		this.d_feescore = d_feescore;
	}

	public String getBfee_unit() {
		return bfee_unit;
	}

	public void setBfee_unit(String bfee_unit) {
		this.bfee_unit = bfee_unit;
	}

	public String getB_img() {
		return b_img;
	}

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * No equals or hashCode is declared, so two beans holding identical values are still unequal
	 * and hash by identity.
	 */
	@Override
	public String toString() {
		// Only id and k_no are reported, under the prefix "Track", so beans differing in any other
		// field print the same. For example, id "7" with k_no never set prints as Track [id=7,
		// k_no=null].
		return "Track [id=" + id + ", k_no=" + k_no + "]";
	}

}
