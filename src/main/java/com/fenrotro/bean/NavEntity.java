/*
 * One row for a menu or payment-channel list: display text, image names, grouping and spare remark
 * fields, plus a selection flag.
 */
package com.fenrotro.bean;

/**
 * 菜单行或支付渠道行。name 为 "divide" 的行是分隔行（NavAdapter）。
 */
public class NavEntity {

	private String id;
	/**
	 * Compare it with equals, since a name built by Gson is a new String and == against the
	 * "divide" literal would not match.
	 */
	private String name;
	private String hint;
	private String img_nav;
	private String img_hint;
	private String nav_class;
	private String nav_group;
	private String nav_rem;
	/**
	 * nav_remone to nav_remthree have setters only, so Java code can fill them but only Gson
	 * serialization reads them back out.
	 */
	private String nav_remone;
	private String nav_remtwo;
	private String nav_remthree;
	/** 0 未选中，1 选中 */
	private Integer b_sel;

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

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getImg_nav() {
		return img_nav;
	}

	public void setImg_nav(String img_nav) {
		this.img_nav = img_nav;
	}

	public String getImg_hint() {
		return img_hint;
	}

	public void setImg_hint(String img_hint) {
		this.img_hint = img_hint;
	}

	public String getNav_class() {
		return nav_class;
	}

	public void setNav_class(String nav_class) {
		this.nav_class = nav_class;
	}

	public String getNav_group() {
		return nav_group;
	}

	public void setNav_group(String nav_group) {
		this.nav_group = nav_group;
	}

	public String getNav_rem() {
		return nav_rem;
	}

	public void setNav_rem(String nav_rem) {
		this.nav_rem = nav_rem;
	}

	public void setNav_remone(String nav_remone) {
		this.nav_remone = nav_remone;
	}

	public void setNav_remtwo(String nav_remtwo) {
		this.nav_remtwo = nav_remtwo;
	}

	public void setNav_remthree(String nav_remthree) {
		this.nav_remthree = nav_remthree;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
