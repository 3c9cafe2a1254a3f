/*
 * Carries one bag record as string fields plus a selection flag. Several fields have only setters,
 * but Gson serializes fields directly, so their values still reach the JSON. TrackBagsComeAdapter
 * reads cc, weight, traffic_co_name, comes_at, site_name, b_cb and b_sel to draw a row.
 */
package com.fenrotro.bean;

/**
 * 包裹。字段名即服务器字段名：JiyunInfoSelActivity 用 Gson 序列化后交给 JiyunBagsCheckActivity。
 */
public class Bag {

	private String id;
	private String k_no;
	private String cc;
	private String cc_status;
	private String comes_at;
	private String goods_type;
	private String traffic_co_name;
	/**
	 * Kept as text; TrackBagsComeAdapter appends KG as is, so 2.5 shows as 2.5KG.
	 */
	private String weight;
	private String rem;
	private String site_id;
	/**
	 * Put in front of the arrival line only when the adapter's site flag is 1.
	 */
	private String site_name;
	/**
	 * The switch in TrackBagsComeAdapter shows as on only for exactly "1".
	 */
	private String b_cb;
	private String imgname;
	private String b_img;
	private String w_max;
	/** 0 未选中，1 选中 */
	private Integer b_sel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setCc_status(String cc_status) {
		this.cc_status = cc_status;
	}

	public String getComes_at() {
		return comes_at;
	}

	public void setComes_at(String comes_at) {
		this.comes_at = comes_at;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getTraffic_co_name() {
		return traffic_co_name;
	}

	public void setTraffic_co_name(String traffic_co_name) {
		this.traffic_co_name = traffic_co_name;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setRem(String rem) {
		this.rem = rem;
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

	public String getB_cb() {
		return b_cb;
	}

	public void setB_cb(String b_cb) {
		this.b_cb = b_cb;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public String getW_max() {
		return w_max;
	}

	public void setW_max(String w_max) {
		this.w_max = w_max;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
