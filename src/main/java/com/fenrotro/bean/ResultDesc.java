/*
 * Returned by the DAOs' server calls: success drives the caller's branch, code and desc explain a
 * failure, and the untyped data slots hold whatever each DAO puts there, such as a List<Track> or
 * an UpdateVersion.
 */
package com.fenrotro.bean;

import java.util.List;

/**
 * 每次调用服务器后的结果：code 为状态码，desc 为提示文字，success 表示是否成功，
 * data / data_two / data_three / data_four 为各调用自己的数据。
 * 服务器没有应答时保持默认值：code ""、desc ""、success false。
 */
public class ResultDesc {

	/**
	 * Because code and desc start as "" rather than null, callers can call equals on them or show
	 * desc on a fresh object without a null check.
	 */
	private String code = "";
	private String desc = "";
	private boolean success = false;
	private Object data;
	private Object data_two;
	private Object data_three;
	/**
	 * data_four has only a setter and is a raw List, so Java code can store it but not read it
	 * back.
	 */
	@SuppressWarnings("rawtypes")
	private List data_four;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData_two() {
		return data_two;
	}

	public void setData_two(Object data_two) {
		this.data_two = data_two;
	}

	public Object getData_three() {
		return data_three;
	}

	public void setData_three(Object data_three) {
		this.data_three = data_three;
	}

	@SuppressWarnings("rawtypes")
	public void setData_four(List data_four) {
		this.data_four = data_four;
	}
}
