/*
 * Holds one news item as strings; title, rem and at have getters, while id, k_no and b_readed can
 * only be set here.
 */
package com.fenrotro.bean;

/**
 * 公司新闻/推送消息。
 */
public class CoNews {

	private String id;
	private String k_no;
	private String title;
	private String rem;
	private String at;
	/**
	 * Stored as text; nothing in this class interprets it.
	 */
	private String b_readed;

	public void setId(String id) {
		this.id = id;
	}

	public void setK_no(String k_no) {
		this.k_no = k_no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setB_readed(String b_readed) {
		this.b_readed = b_readed;
	}
}
