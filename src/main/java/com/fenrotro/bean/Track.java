/*
 * One tracking step as two strings; TrackDao fills opt_at with at most 19 characters of the server
 * time and opt_content with its text.
 */
package com.fenrotro.bean;

/**
 * 一条物流轨迹：时间 opt_at（服务器 time）与内容 opt_content（服务器 context）。
 */
public class Track {

	private String opt_at;
	private String opt_content;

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
}
